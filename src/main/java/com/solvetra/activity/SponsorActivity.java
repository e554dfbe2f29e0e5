/*
 * Shows the sponsor screen. The back icon closes the screen, and the right button opens a fixed
 * sponsor page in WebActivity. Each of the two rows hides both rows and opens a full-screen
 * dialog. The dialog's title and text are fetched in the background using the key "how_to_dr" or
 * "why_to_dr". Dismissing the dialog brings both rows back. btnLeft also works as a liveness flag:
 * onDestroy nulls it, and the fetch callback checks it before touching any view.
 */
package com.solvetra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.result.ReverseNoticeResult;
import com.solvetra.util.StringUtil;

/**
 * 赞助页面
 * 
 * @ClassName: SponsorActivity
 */
public class SponsorActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Besides being the back button, this field is read by the fetch callback in howAndWhy; null
	 * means the screen has been destroyed.
	 */
	private ImageView btnLeft;
	private TextView btnRight;
	private static String title;
	private static String content;
	/**
	 * Holds the most recently opened dialog. The close icon's listener reads this field when
	 * clicked, so it dismisses whatever dialog is stored at that moment.
	 */
	private Dialog dialog;
	/**
	 * layoutHow and layoutWhy are the two entry rows. They are hidden while a dialog is showing
	 * and restored by the dialog's dismiss listener.
	 */
	private RelativeLayout layoutHow;
	private RelativeLayout layoutWhy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findView, because findViewById searches it. bindView then
		// relies on findView having filled every field.
		setContentView(R.layout.activity_sponsor);
		findView();
		bindView();
		initView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clearing this reference tells any pending howAndWhy request to skip its view updates.
		btnLeft = null;
	}

	private void findView() {
		btnLeft = (ImageView) findViewById(R.id.btn_left);
		btnRight = (TextView) findViewById(R.id.btn_right);
		layoutHow = (RelativeLayout) findViewById(R.id.layout_how);
		layoutWhy = (RelativeLayout) findViewById(R.id.layout_why);
	}

	private void bindView() {
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		layoutHow.setOnClickListener(this);
		layoutWhy.setOnClickListener(this);
	}

	private void initView() {
	}

	private void init() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			this.finish();
			break;
		case R.id.btn_right:
			Intent intent = new Intent(SponsorActivity.this, WebActivity.class);
			// The page address goes to WebActivity under the "url" extra.
			intent.putExtra("url",
					"http://mp.sponsor.example/Public/regist.html");
			this.startActivity(intent);
			break;
		case R.id.layout_how:
			// Both rows stay hidden while the dialog is up. The dismiss listener set in openDialog
			// makes them visible again.
			layoutHow.setVisibility(View.GONE);
			layoutWhy.setVisibility(View.GONE);
			openDialog("how_to_dr");
			break;
		case R.id.layout_why:
			layoutHow.setVisibility(View.GONE);
			layoutWhy.setVisibility(View.GONE);
			openDialog("why_to_dr");
			break;
		default:
			break;
		}
	}

	/**
	 * 根据传入的to_dr打开弹出框显示内容 "how_to_dr"或者"why_to_dr"
	 * 
	 * @param action
	 *            : how_to_dr
	 */
	private void openDialog(String action) {

		// 加载dialogview
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.dialog_sponsor, null);
		final TextView tvContent = (TextView) view
				.findViewById(R.id.tv_content);
		final TextView tvTheme = (TextView) view.findViewById(R.id.tv_theme);
		ImageView ivClose = (ImageView) view.findViewById(R.id.iv_close);

		// 加载内容
		if ("how_to_dr".equals(action)) {
			howAndWhy("how_to_dr", tvTheme, tvContent);
		} else {
			howAndWhy("why_to_dr", tvTheme, tvContent);
		}

		// Each call builds a fresh dialog and overwrites the field.
		dialog = new Dialog(SponsorActivity.this, R.style.dialog_search);
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		// Touches outside the dialog do not close it, so the close icon is the on-screen way to
		// dismiss it.
		dialog.setCanceledOnTouchOutside(false);

		// 获取Dialog所在的窗体
		Window dialogWindow = dialog.getWindow();
		// 获得窗体的属性
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 获取屏幕的宽、高
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// The window is sized to the full display in pixels. For example, a 1080x1920 screen gives
		// a 1080x1920 dialog window.
		lp.width = width; // 宽度
		lp.height = height; // 高度
		dialogWindow.setAttributes(lp);
		dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);

		// Runs on every dismiss path, including the close icon, so the rows always come back when
		// the dialog closes.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
				layoutHow.setVisibility(View.VISIBLE);
				layoutWhy.setVisibility(View.VISIBLE);
			}
		});
		dialog.show();
	}

	/**
	 * @param name
	 *            : how_to_dr或者why_to_dr
	 */
	private void howAndWhy(final String name, final TextView tvTitle,
			final TextView tvContent) {
		// Both fields are blanked so the dialog shows no stale text until the response arrives.
		tvTitle.setText("");
		tvContent.setText("");
		// The true flag is the same argument SystemMessageActivity passes as isShowDlg.
		new BaseHttpAsyncTask<Void, Void, ReverseNoticeResult>(this, true) {

			@Override
			protected ReverseNoticeResult run(Void... params) {
				ReverseNoticeResult result = null;
				result = HttpRequestUtil.getInstance().getHowToSponsor(name);
				return result;
			}

			@Override
			protected void onCompleteTask(ReverseNoticeResult result) {
				// Skips all view work and toasts once onDestroy has nulled btnLeft.
				if (btnLeft != null) {
					// Code 0 counts as success: the notice's title fills the heading and its value
					// fills the body. Any other code falls back to a toast.
					if (result.getCode() == 0) {
						tvTitle.setText(result.getNotice().getTitle());
						tvContent.setText(result.getNotice().getValue());
					} else {
						// Uses a generic failure text when the server sends no message.
						if (StringUtil.isEmpty(result.getMsg())) {
							showToastMsg("获取信息失败！");
						} else {
							showToastMsg(result.getMsg());
						}
					}
				}
			}

			@Override
			protected void onError() {
			}

		}.execute();
	}

}
