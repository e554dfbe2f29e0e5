/*
 * Static helpers that query the running app and device: version code, package name, device
 * identifier, screen metrics, status bar height, installed packages and resource IDs read by
 * reflection. They also provide a logout routine. Most lookups catch failures and fall back to a
 * default such as 0 or false instead of throwing. exit is the heavy path. It blanks the session
 * preferences that UserUtil.isLogin reads and tears down the push, share and chat sessions. It
 * then notifies listeners by broadcast and bus, and replaces the current activity with
 * MainSlidingActivity.
 */
package com.solvetra.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.chat.EMChatManager;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.model.SystemUtil;

public class AppUtil {
 
	/**
	 * 获取应用程序版本
	 */
	public static int getAppVersion (Context ctx) {
		// Stays 0 if the package lookup throws, so callers can't tell a failure from a real
		// version code of 0.
		int value = 0;
		try {
			PackageManager mgr = ctx.getPackageManager();
			PackageInfo info = mgr.getPackageInfo(ctx.getPackageName(), 0);
			value = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return value;
	}
 
	/**
	 * 获取应用程序包名
	 */
	public static String getAppPackageName (Context ctx) {
		return ctx.getPackageName();
	}
	
	// 获取设备的唯一标识
	public static String getDeviceId(Context ctx) {
	    TelephonyManager tm = (TelephonyManager) ctx.getSystemService(
	                              Context.TELEPHONY_SERVICE);
	    // TextUtils.isEmpty treats null and "" alike, so either one triggers the fallback below.
	    String deviceId = tm.getDeviceId();
	    if (TextUtils.isEmpty(deviceId)) {//平板或者没有电话功能的设备，获取不到imei，使用Mac地址代替
	        deviceId = SystemUtil.getMacAddress();
	    }
	    return deviceId;
	}
	
	/**
	 * 获取屏幕高、宽信息
	 */
	public static DisplayMetrics getDisplayMetrics(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);  
        // Filled in place by getMetrics with the default display's values.
        DisplayMetrics metric = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(metric); 
        return metric;
	}
	
	/**
	 * 获取状态栏的高度
	 */
	public static int getStatusBarHeight(Context ctx) {
		int statusBarHeight = 0;
		int result = 0;
		// Looks up the platform dimen by name at runtime; getIdentifier returns 0 when it is
		// absent, and the height then stays 0.
		int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
		    result = ctx.getResources().getDimensionPixelSize(resourceId);
		}
		
		statusBarHeight = result;
		return statusBarHeight;
	}
	
	/**
	 * 判断应用是否已安装
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		PackageInfo packageInfo = null;
		try {
			PackageManager pm = context.getPackageManager();
			// A missing package throws NameNotFoundException, which leaves packageInfo null so the
			// method returns false.
			packageInfo = pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return packageInfo != null;
	}
	
	/**
	 * Reads a resource ID by reflection from the generated R inner class. For example,
	 * "com.solvetra", "drawable", "icon" reads com.solvetra.R$drawable.icon. Any failure returns 0.
	 */
	public static int getComponentID (String pkgName, String type, String value) {
		int id = 0;
		try {
			// The nested resource type class is named with $, as in R$drawable; the field is
			// static, so the argument passed to getInt is ignored.
			Class<?> cls = Class.forName(pkgName + ".R$" + type);
			id = cls.getField(value).getInt(cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
	
    /**
     * Logs the user out. It resets the cached profile and session preferences, writing "out" to
     * the login flags, "0" to counters and "" to the rest, so isLogin fails right after. It then
     * stops push delivery and sets result code 1 for the activity that started this one. Next it
     * sends an ordered exit broadcast, revokes stored authorization on three third-party login
     * platforms and logs out of the chat server. Last, it opens MainSlidingActivity and finishes
     * this activity.
     */
    public static void exit(BaseActivity activity) {
        activity.writePreference("login_status", "out");
        activity.writePreference("login_state", "out");
        activity.writePreference("token", "");
        activity.writePreference("uid", "");
        activity.writePreference("gender", "");
        activity.writePreference("tour_join_count", "0");
        activity.writePreference("tour_like_name", "");
        activity.writePreference("tour_join_name", "");
        activity.writePreference("like_date", "");
        activity.writePreference("tour_like_date", "");
        activity.writePreference("tour_join_date", "");
        activity.writePreference("im_content", "");
        activity.writePreference("im_date", "");
        activity.writePreference("sys_date", "");
        activity.writePreference("sys_name", "");
        activity.writePreference("sys_count", "");
        activity.writePreference("tour_comment_date", "");
        activity.writePreference("tour_comment_name", "");
        activity.writePreference("tour_comment_count", "0");
        activity.writePreference("fans_count", "0");
        activity.writePreference("like_count", "0");
        activity.writePreference("lucky_money", "0");
        activity.writePreference("headphoto", "");
        activity.writePreference("name", "");
        activity.writePreference("age", "0");
        activity.writePreference("address", "");
        activity.writePreference("emotion", "");
        activity.writePreference("wantgo", "");
        activity.writePreference("tags", "");
        activity.writePreference("workarea", "");
        activity.writePreference("school", "");
        activity.writePreference("freetime", "");
        activity.writePreference("budget", "");
        activity.writePreference("home", "");
        activity.writePreference("lifearea", "");
        activity.writePreference("logintype", "");
        activity.writePreference("idphoto1", "");
        activity.writePreference("idphoto2", "");
        activity.writePreference("activityphone", "");
        activity.writePreference("activityid", "");
        activity.writePreference("file1", "");
        activity.writePreference("file2", "");
        activity.writePreference("ordercount", "0");
        activity.writePreference("customcount", "0");
        activity.writePreference("couponcount", "0");
        
        JPushInterface.stopPush(activity);//logout jpush
        activity.setResult(1);
        
        Intent exitIntent = new Intent("action_jpush_exit_message_recieve");
        exitIntent.putExtra("exit_action", "Done");
        exitIntent.putExtras(new Bundle());
        // Receivers of this action get it one at a time in priority order; the null permission
        // lets any receiver get it.
        activity.sendOrderedBroadcast(exitIntent, null);
        
        // Initialised before the getPlatform calls below; each removeAccount runs only when
        // isValid reports a stored authorization.
        ShareSDK.initSDK(activity.getApplicationContext());
        //清除三方登录的授权
        Platform qzonePlatform = ShareSDK.getPlatform(activity, QZone.NAME); 
        if(qzonePlatform.isValid()){
            qzonePlatform.removeAccount();  
        }
        Platform wechatPlatform = ShareSDK.getPlatform(activity, Wechat.NAME); 
        if(wechatPlatform.isValid()){
        	wechatPlatform.removeAccount();  
        }
        Platform weiboPlatform = ShareSDK.getPlatform(activity, SinaWeibo.NAME); 
        if(weiboPlatform.isValid()){
            weiboPlatform.removeAccount();  
        }
        EMChatManager.getInstance().logout();//logout im server
        
        Intent loginIntent = new Intent(activity, MainSlidingActivity.class);
        
        // The bus event is posted before MainSlidingActivity starts and this activity finishes.
        BusProvider.getUIBusInstance().post(0);
        
        activity.startActivity(loginIntent);
        activity.finish();
    }
}
