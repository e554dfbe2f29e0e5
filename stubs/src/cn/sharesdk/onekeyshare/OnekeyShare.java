// Stand-in for ShareSDK's OnekeyShare (not available from a registry): a panel of the caller's own tiles; a direct platform share fails.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Unlike ShareSDK's OnekeyShare, this stub ignores the theme, SSO and notification settings and
 * shows no platform icons in its panel, only the tiles passed to setCustomerLogo.
 */
public class OnekeyShare {
	private final HashMap<String, Object> content = new HashMap<String, Object>();
	private final List<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
	private String platform;
	private AlertDialog dialog;

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		content.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		content.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		content.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		content.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		content.put("url", url);
	}

	public void setComment(String comment) {
		content.put("comment", comment);
	}

	public void setSite(String site) {
		content.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		content.put("siteUrl", siteUrl);
	}

	/** Adds a tile of the caller's own to the panel; a tap on it runs listener. */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, View.OnClickListener listener) {
		CustomerLogo logo = new CustomerLogo();
		logo.logo = enableLogo;
		logo.label = label;
		logo.listener = listener;
		customerLogos.add(logo);
	}

	/** With a platform set, shares straight to it (the service is out of reach: a toast tells so); otherwise opens the panel. */
	public void show(final Context context) {
		if (platform != null) {
			Platform plat = ShareSDK.getPlatform(context, platform);
			plat.setPlatformActionListener(new PlatformActionListener() {
				public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				}

				public void onError(Platform platform, int action, Throwable t) {
					Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
				}

				public void onCancel(Platform platform, int action) {
				}
			});
			Platform.ShareParams params = new Platform.ShareParams();
			// Only the title, text and URL reach the platform here; the image, title URL, comment
			// and site set on this object are dropped, though ShareSDK's OnekeyShare passes them
			// on.
			params.setTitle((String) content.get("title"));
			params.setText((String) content.get("text"));
			params.setUrl((String) content.get("url"));
			plat.share(params);
			return;
		}
		LinearLayout tiles = new LinearLayout(context);
		tiles.setGravity(Gravity.CENTER);
		for (CustomerLogo logo : customerLogos) {
			TextView tile = new TextView(context);
			tile.setText(logo.label);
			tile.setGravity(Gravity.CENTER);
			tile.setPadding(30, 30, 30, 30);
			if (logo.logo != null) {
				tile.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(context.getResources(), logo.logo), null, null);
			}
			tile.setOnClickListener(logo.listener);
			tiles.addView(tile);
		}
		dialog = new AlertDialog.Builder(context).setTitle("分享").setView(tiles).setNegativeButton("取消", null).create();
		dialog.show();
	}

	/** Closes the panel. */
	public void onFinish() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private static class CustomerLogo {
		Bitmap logo;
		String label;
		View.OnClickListener listener;
	}
}
