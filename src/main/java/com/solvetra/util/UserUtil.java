/*
 * Checks the "login_status" preference, which AppUtil.exit sets to "out", and opens LoginActivity
 * with request code 1 when the user is logged out.
 */
package com.solvetra.util;

import android.content.Intent;

import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.activity.LoginActivity;

public class UserUtil {

    public static boolean isLogin(BaseFragmentActivity activity){
        return activity.readPreference("login_status").equals("in");
    }
    
	/**
	 * Returns true when the login screen was started, and false when the user is already logged
	 * in.
	 */
	public static boolean doLoginIfLogout(BaseFragmentActivity activity){
		boolean needPerformed = true;
		if(isLogin(activity)){
			needPerformed = false;
		} else {
			Intent intent = new Intent(activity, LoginActivity.class);
        	activity.startActivityForResult(intent,1);
		}
		return needPerformed;
	}
}
