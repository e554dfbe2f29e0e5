/*
 * Colors the status bar and switches its icons between dark and light so they stay readable; both
 * methods do nothing below API 23.
 */
package com.solvetra.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

public class SystemUiUtil {
	
	public static void setStatusBarColor(Activity ctx, int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        // Without this flag the window doesn't draw the bar background, and setStatusBarColor
	        // has no effect.
	        ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	        ctx.getWindow().setStatusBarColor(color);
	        boolean isDrak = ColorUtils.isDark(color);
	        adjustStatusBarIcon(ctx,isDrak);
	    }
    }

	public static void adjustStatusBarIcon(Activity ctx, boolean isDrak){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//设置状态栏图标的颜色
	        View decorView = ctx.getWindow().getDecorView();
	        if (decorView != null) {
	        	int vis = decorView.getSystemUiVisibility();
	        	// The light-status-bar flag gives dark icons, so it is set on a light color and
	        	// cleared on a dark one; other visibility bits are kept.
	        	if(!isDrak){
	        		vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
	        	} else {
	        		vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
	        	}
	        	decorView.setSystemUiVisibility(vis);
	        }
	    }
    }
}
