/*
 * Collects missing profile fields (emotion, want-go, nickname, age, gender) before publishing,
 * sends them to the server and caches what the server accepts in the host's preferences. The
 * constructor hides every row whose preference is already set and prefills all fields from those
 * preferences, so submit, which needs all five non-blank, can pass on cached values. Gender, age
 * and emotion are chosen through wheel pickers that write back into their fields. The photo popup
 * starts the camera or gallery for the host Activity, and a successful save tells the host, as
 * ImprovedPublishListener, to publish.
 */
package com.solvetra.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.adapter.DateArrayAdapter;
import com.solvetra.adapter.MaritalStatusAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.inteface.ImprovedPublishListener;
import com.solvetra.model.ModifyPersonInfo;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.io.File;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class CompleteInfoDialog extends Dialog {

	private Context context;
	private TextView tvEmotion, tvSubmit;
	private EditText etWantgo, etNickName;
	private TextView tvGender, tvAge;
	private ModifyPersonInfo info;
	private LinearLayout llNickName, llAge, llGender, llWantgo, llEmotion;
	private ImageView line2, line3, line4, line5, line6;
	/**
	 * Shared by all three pickers and replaced on each picker call; the confirm listeners read
	 * this field, so they dismiss whichever instance it holds at that moment.
	 */
	private WheelTwoColumnDialog dialog;
	/**
	 * The host Activity cast in the constructor; it must implement ImprovedPublishListener, and it
	 * is told to publish only after the server accepts the profile.
	 */
	private ImprovedPublishListener improvedPublishListener;

	private TextView tvCamera = null;
	private TextView tvPicture = null;
	private CircleImageView headPhoto = null;
	/**
	 * Created on the first tap of the photo and reused on later taps.
	 */
	private PopupWindow claimWindow;

	/**
	 * Starts out pointing at the temp file below and is reassigned on each camera tap; static
	 * fields initialise before instance fields, so IMAGE_FILE_LOCATION is ready here even though
	 * it is declared later.
	 */
	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	private static final String IMAGE_FILE_LOCATION = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/solvetra/temp.jpg";

	/**
	 * The Activity must be a BaseActivity that implements ImprovedPublishListener; the casts here
	 * and in the listeners throw ClassCastException otherwise.
	 */
	public CompleteInfoDialog(Activity context) {
		super(context, R.style.Dialog_Fullscreen);
		this.context = context;
		improvedPublishListener = (ImprovedPublishListener) context;
		info = new ModifyPersonInfo();
		LayoutInflater lay = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.dialog_improved_infomation, null);
		tvEmotion = (TextView) v.findViewById(R.id.tv_emotion);
		tvSubmit = (TextView) v.findViewById(R.id.tv_submit);
		etWantgo = (EditText) v.findViewById(R.id.et_wantgo);
		etNickName = (EditText) v.findViewById(R.id.et_nickname);
		tvGender = (TextView) v.findViewById(R.id.tv_gender);
		tvAge = (TextView) v.findViewById(R.id.tv_age);
		llNickName = (LinearLayout) v.findViewById(R.id.ll_nickname);
		llAge = (LinearLayout) v.findViewById(R.id.ll_age);
		llGender = (LinearLayout) v.findViewById(R.id.ll_gender);
		llWantgo = (LinearLayout) v.findViewById(R.id.ll_wantgo);
		llEmotion = (LinearLayout) v.findViewById(R.id.ll_emotion);
		line2 = (ImageView) v.findViewById(R.id.line2);
		line3 = (ImageView) v.findViewById(R.id.line3);
		line4 = (ImageView) v.findViewById(R.id.line4);
		line5 = (ImageView) v.findViewById(R.id.line5);
		line6 = (ImageView) v.findViewById(R.id.line6);
		headPhoto = (CircleImageView) v.findViewById(R.id.iv_head_photo);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// All five fields must be non-blank after trimming; rows hidden because a
				// preference was set still hold that cached text, so only the visible rows need
				// user input.
				if (!StringUtil.isBlank(tvEmotion.getText().toString().trim())
						&& !StringUtil.isBlank(etWantgo.getText().toString()
								.trim())
						&& !StringUtil.isBlank(etNickName.getText().toString()
								.trim())
						&& !StringUtil.isBlank(tvAge.getText().toString()
								.trim())
						&& !StringUtil.isBlank(tvGender.getText().toString()
								.trim())) {
					// The values are stored untrimmed, and the token comes from the host's
					// preferences.
					info.setToken(((BaseActivity) context)
							.readPreference("token"));
					info.setMarital_status(tvEmotion.getText()
							.toString());
					info.setWant_go(etWantgo.getText().toString());
					info.setNickname(etNickName.getText().toString());
					info.setAge((tvAge.getText().toString()));
					info.setGender(tvGender.getText().toString());
					modifyUserInfo(info);
					// Closes the form at once, before the request returns; the same dismiss runs
					// again in onCompleteTask on success.
					dismiss();
				} else {
					((BaseActivity) context).showMyToast("完善信息后再发布");
				}
			}
		});
		headPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCompLainWindow();
			}
		});
		tvGender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getGenderDialog();
			}
		});
		tvAge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getAgeDialog();
			}
		});
		tvEmotion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getEmotionDialog();
			}
		});
		if( !StringUtil.isBlank(((BaseActivity) context).readPreference("emotion"))){
			headPhoto.setVisibility(View.GONE);
		}
		// Each non-blank cached preference hides its row and the divider line paired with it:
		// emotion with line6, wantgo with line5, name with line2, age with line4, gender with
		// line3.
		if (!StringUtil.isBlank(((BaseActivity) context)
				.readPreference("emotion"))) {
			llEmotion.setVisibility(View.GONE);
			line6.setVisibility(View.GONE);
		}
		if (!StringUtil.isBlank(((BaseActivity) context)
				.readPreference("wantgo"))) {
			llWantgo.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
		}

		if (!StringUtil
				.isBlank(((BaseActivity) context).readPreference("name"))) {
			llNickName.setVisibility(View.GONE);
			line2.setVisibility(View.GONE);
		}
		if (!StringUtil
				.isBlank(((BaseActivity) context).readPreference("age"))) {
			llAge.setVisibility(View.GONE);
			line4.setVisibility(View.GONE);
		}
		if (!StringUtil.isBlank(((BaseActivity) context)
				.readPreference("gender"))) {
			llGender.setVisibility(View.GONE);
			line3.setVisibility(View.GONE);
		}
		// Prefilling runs after the hiding steps, so hidden rows keep their cached value both for
		// the submit check and for the request.
		tvEmotion.setText(((BaseActivity) context)
				.readPreference("emotion"));
		etWantgo.setText(((BaseActivity) context).readPreference("wantgo"));
		etNickName.setText(((BaseActivity) context).readPreference("name"));
		tvAge.setText(((BaseActivity) context).readPreference("age"));
		tvGender.setText(((BaseActivity) context).readPreference("gender"));

		setContentView(v);
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wl.width = Util.dip2px(context, 280);
		window.setAttributes(wl);

		setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
	}

	private void getGenderDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_age_layout, null);

		final WheelView wvDay = (WheelView) v.findViewById(R.id.wv_day);
		// Wheel index 0 is 男 and index 1 is 女; the confirm listener maps any index other than 1 to
		// 男.
		String months[] = { "男", "女" };
		wvDay.setViewAdapter(new DateArrayAdapter(context, months, 0));
		dialog = new WheelTwoColumnDialog((Activity) context,
				R.style.Dialog_Fullscreen, v);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int dayIndex = wvDay.getCurrentItem();

				String gender = "男";

				if (dayIndex == 1) {
					gender = "女";
				}

				tvGender.setText(gender);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fills tvAge with the entry of MaritalStatusAdapter.getMaritalStatuses() at the wheel's
	 * current index. The wheel shows five rows and starts at index 1, so confirming without
	 * scrolling picks the second entry.
	 */
	private void getAgeDialog() {
		LayoutInflater lay = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lay.inflate(R.layout.dialog_marital_status_layout, null);

		final WheelView wvMaritalStatus = (WheelView) v
				.findViewById(R.id.wv_marital_status);
		wvMaritalStatus.setVisibleItems(5);
		final MaritalStatusAdapter maritalStatusAdapter = new MaritalStatusAdapter(
				context);
		wvMaritalStatus.setViewAdapter(maritalStatusAdapter);
		wvMaritalStatus.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

			}
		});
		wvMaritalStatus.setCurrentItem(1);
		dialog = new WheelTwoColumnDialog((Activity) context,
				R.style.Dialog_Fullscreen, v);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String curMaritalStatus = maritalStatusAdapter
						.getMaritalStatuses()[wvMaritalStatus.getCurrentItem()];
				tvAge.setText(curMaritalStatus);

				dialog.dismiss();
			}
		});
	}

	private void getEmotionDialog() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_age_layout, null);

		final WheelView wvDay = (WheelView) v.findViewById(R.id.wv_day);
		// On confirm, months[index] is written straight into tvEmotion, so these five labels are
		// exactly what is sent as marital_status and cached under emotion.
		final String months[] = { "单身求勾搭", "热恋中", "已婚", "保密", "独身主义" };
		wvDay.setViewAdapter(new DateArrayAdapter(context, months, 0));
		dialog = new WheelTwoColumnDialog((Activity) context,
				R.style.Dialog_Fullscreen, v);
		dialog.setOnConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int dayIndex = wvDay.getCurrentItem();

				tvEmotion.setText(months[dayIndex]);

				dialog.dismiss();
			}
		});
	}

	/**
	 * Runs the save through a BaseHttpAsyncTask bound to the host Activity: run performs the
	 * modifyPersonInfo call, and onCompleteTask receives its BaseResult.
	 */
	private void modifyUserInfo(final ModifyPersonInfo info) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(
				(Activity) context, true) {

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().modifyPersonInfo(info);
			}

			@Override
			protected void onCompleteTask(BaseResult baseResult) {
				// Code 0 means success. Only then are want-go, name, age, gender and emotion cached
				// and the listener told to publish. On failure the server message is shown, or a
				// fallback text when it is blank.
				if (baseResult.getCode() == 0) {
					if (!StringUtil.isBlank(info.getWant_go())) {
						((BaseActivity) context).writePreference(
								"wantgo", info.getWant_go());
					}
					if (!StringUtil.isBlank(info.getNickname())) {
						((BaseActivity) context).writePreference(
								"name", info.getNickname());
					}
					if (!StringUtil.isBlank(info.getAge())) {
						((BaseActivity) context).writePreference(
								"age", info.getAge());
					}
					if (!StringUtil.isBlank(info.getGender())) {
						((BaseActivity) context).writePreference(
								"gender", info.getGender());
					}
					if (!StringUtil.isBlank(info.getMarital_status())) {
						((BaseActivity) context).writePreference(
								"emotion", info.getMarital_status());
					}
					improvedPublishListener.improveandpublish();
					dismiss();
				} else if (StringUtil.isBlank(baseResult.getMsg())) {
					((BaseActivity) context).showMyToast("修改信息失败");
				} else {
					((BaseActivity) context).showMyToast(baseResult
							.getMsg());
				}
			}
		}.execute();

	}

	/**
	 * Builds the photo-source popup once. On every call it reapplies the animation, focus and
	 * white background, dims this dialog to 0.2 alpha and shows the popup at the bottom, anchored
	 * on headPhoto; its dismiss listener restores full alpha.
	 */
	private void showCompLainWindow() {
		if (claimWindow == null) {
			View claimView = LayoutInflater.from(context).inflate(
					R.layout.pop_choose_photo, null);

			tvCamera = (TextView) claimView.findViewById(R.id.tv_camera);
			tvPicture = (TextView) claimView.findViewById(R.id.tv_picture);
			tvCamera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// If creating the temp file fails, the exception is only printed and the
					// camera still gets the URI of that path.
					File fos = null;
					try {
						fos = new File(IMAGE_FILE_LOCATION);
						fos.createNewFile();

					} catch (Exception e) {
						e.printStackTrace();
					}
					imageUri = Uri.fromFile(fos);

					Intent camera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera app write the full image to imageUri. The host
					// Activity receives request code 21 for the camera and 22 for the gallery pick
					// below.
					camera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
					((BaseActivity) context).startActivityForResult(camera,
							21);
					// claimWindow is read when the click happens, and by then the constructor call
					// below has assigned it.
					claimWindow.dismiss();
				}
			});
			tvPicture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					((BaseActivity) context).startActivityForResult(intent,
							22);
					claimWindow.dismiss();
				}
			});
			claimWindow = new PopupWindow(claimView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		claimWindow.setAnimationStyle(R.style.popupAnimation);
		changeBackground(0.2f);
		claimWindow.setFocusable(true);
		claimWindow.setOutsideTouchable(false);
		claimWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				changeBackground(1.0f);
			}
		});
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		claimWindow.setBackgroundDrawable(dw);
		claimWindow.showAtLocation(headPhoto, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Changes the alpha of this dialog's own window, not the Activity's: 0.2 while the popup is
	 * open and 1.0 once it closes.
	 */
	private void changeBackground(float value) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = value;
		getWindow().setAttributes(lp);
	}
}
