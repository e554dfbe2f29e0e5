/*
 * Edits the user's profile. After registration the form starts empty apart from the passed user's
 * head photo; in the other entry paths it starts from stored preferences. fillUser() copies the
 * form into user before saving or before the back confirmation. Saving runs two requests in order
 * on the background task: updateUserInfo runs only if modifyPersonInfo returned code 0. The result
 * code and extras then depend on afterRegister, type and the calling activity. startInfo is a
 * currentInfo() snapshot taken at the end of init; onBackPressed compares it with a fresh one to
 * detect edits. Async callbacks check btnLeft, nulled in onDestroy, to skip UI work after the
 * screen is gone.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.MaritalStatusAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.ModifyPersonInfo;
import com.solvetra.model.User;
import com.solvetra.result.BaseResult;
import com.solvetra.result.PhotoUploadResult;
import com.solvetra.util.AppDialogHelper;
import com.solvetra.util.FileUtil;
import com.solvetra.util.ImageUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.view.BackConfirmDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 个人资料编辑：头像、昵称、性别、年龄、情感状态、想去和职业。
 * 四种进入方式：注册后带"user"（保存后即登录，返回1）；完善资料提示框带"type"（返回1，"finish"为
 * "true"/"false"，"type"原样返回）；发布结伴前的资料检查（请求1001，保存后返回1）；编辑自己的资料（返回11，
 * 未保存的修改在返回时由BackConfirmDialog保存）。
 */
public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Default result in plain edit mode; the save path keeps it unless it sets another result.
	 */
	private final int RESULT_INFO = 11;
	private final int REQUEST_CAMERA = 21;
	private final int REQUEST_ALBUM = 22;
	/**
	 * The job picker is started with 99 and must also reply with result code 99 for its value to
	 * be used.
	 */
	private final int REQUEST_JOB = 99;

	private Button btnLeft;
	private TextView tvTitle;
	private ImageView ivHeadPhoto;
	private EditText etNickName;
	private TextView tvGender;
	private EditText etAge;
	private TextView tvEmotion;
	private EditText etWantgo;
	private TextView tvJob;
	private Button btnSave;

	/** 正在编辑的资料 */
	private User user;
	/** 注册后完善资料 */
	private boolean afterRegister;
	/** 完善资料提示框传入的操作类型 */
	private String type;
	/** 进入时的资料，返回时据此判断是否有修改 */
	private String startInfo;
	/**
	 * Path of the file the camera was asked to write, used when the camera result carries no data
	 * URI.
	 */
	private Uri cameraUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_edit);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivHeadPhoto = (ImageView) findViewById(R.id.iv_head_photo);
		etNickName = (EditText) findViewById(R.id.et_nickname);
		tvGender = (TextView) findViewById(R.id.tv_gender);
		etAge = (EditText) findViewById(R.id.et_age);
		tvEmotion = (TextView) findViewById(R.id.tv_emotion);
		etWantgo = (EditText) findViewById(R.id.et_wantgo);
		tvJob = (TextView) findViewById(R.id.tv_job);
		btnSave = (Button) findViewById(R.id.btn_save);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		ivHeadPhoto.setOnClickListener(this);
		tvGender.setOnClickListener(this);
		tvEmotion.setOnClickListener(this);
		tvJob.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		type = getIntent().getStringExtra("type");
		user = (User) getIntent().getSerializableExtra("user");
		// A user extra marks the after-registration path; type may also be set, and onBackPressed
		// checks type first.
		afterRegister = user != null;
		if (afterRegister || type != null) {
			tvTitle.setText("完善资料");
		} else {
			tvTitle.setText("编辑资料");
			// BackConfirmDialog只在保存成功时设置返回值，其他关闭本界面的路径不设置，所以先设为11，个人主页返回后刷新
			setResult(RESULT_INFO);
		}
		if (!afterRegister) {
			// Outside the registration path a fresh User carries only the token and head photo
			// from preferences; the other fields come from the form when fillUser runs.
			user = new User();
			user.setToken(readPreference("token"));
			user.setHeadPhoto(readPreference("headphoto"));
			etNickName.setText(readPreference("nick_name"));
			tvGender.setText(readPreference("gender"));
			etAge.setText(readPreference("age"));
			tvEmotion.setText(readPreference("emotion"));
			etWantgo.setText(readPreference("wantgo"));
			tvJob.setText(readPreference("job"));
		}
		showHeadPhoto();
		// Taken after the form and photo are filled, so the starting values count as unchanged.
		startInfo = currentInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			onBackPressed();
			break;
		case R.id.iv_head_photo:
			AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
				@Override
				public void onDialogCameraClick() {
					// The output file is named from the current time in milliseconds plus ".jpg".
					cameraUri = Uri.fromFile(FileUtil.getNewFile(System.currentTimeMillis() + ".jpg"));
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
					startActivityForResult(camera, REQUEST_CAMERA);
				}

				@Override
				public void onDialogAlbumClick() {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, REQUEST_ALBUM);
				}
			});
			break;
		case R.id.tv_gender:
			AppDialogHelper.showSingleWheelDialog(this, new String[] { "男", "女" }, tvGender);
			break;
		case R.id.tv_emotion:
			AppDialogHelper.showSingleWheelDialog(this, new MaritalStatusAdapter(this).getMaritalStatuses(), tvEmotion);
			break;
		case R.id.tv_job:
			startActivityForResult(new Intent(this, ChoiceJobActivity.class), REQUEST_JOB);
			break;
		case R.id.btn_save:
			// A head photo and every field except job must be non-blank before saving; job may
			// stay empty.
			if (StringUtil.isBlank(user.getHeadPhoto())) {
				showMyToast("请上传头像");
			} else if (StringUtil.isBlank(etNickName.getText().toString())
					|| StringUtil.isBlank(tvGender.getText().toString())
					|| StringUtil.isBlank(etAge.getText().toString())
					|| StringUtil.isBlank(tvEmotion.getText().toString())
					|| StringUtil.isBlank(etWantgo.getText().toString())) {
				showMyToast("完善信息后再保存");
			} else {
				save();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		if (type != null) {
			// From the completion prompt, back always reports finish "false" with the original
			// type and never offers to save edits.
			Intent intent = new Intent();
			intent.putExtra("finish", "false");
			intent.putExtra("type", type);
			setResult(1, intent);
			finish();
		} else if (!afterRegister && !currentInfo().equals(startInfo)) {
			// The form is copied into user first, so the dialog saves the current edits.
			fillUser();
			new BackConfirmDialog(this, user).show();
		} else {
			// After registration with no type, back finishes without setting a result, so the
			// caller sees RESULT_CANCELED.
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			// Uses the data URI when the camera returns one, otherwise the file passed as
			// EXTRA_OUTPUT.
			uploadPhoto(data != null && data.getData() != null ? data.getData() : cameraUri);
		} else if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null) {
			uploadPhoto(data.getData());
		} else if (requestCode == REQUEST_JOB && resultCode == 99) {
			tvJob.setText(data.getStringExtra("job"));
		}
	}

	/**
	 * 上传选好的头像，成功后换上新头像
	 */
	private void uploadPhoto(final Uri uri) {
		new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, true) {
			@Override
			protected PhotoUploadResult run(Void... params) {
				List<File> files = new ArrayList<File>();
				// The URI is resolved to a file path on the background task, and exactly one file
				// is uploaded.
				files.add(new File(ImageUtil.getRealPath(MyInfoEditActivity.this, uri)));
				return HttpRequestUtil.getInstance().uploadPhoto(files);
			}

			@Override
			protected void onCompleteTask(PhotoUploadResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						// Only the first returned URL is used. The new photo is not saved until
						// the profile is saved, but it changes currentInfo(), so backing out
						// offers to save it.
						user.setHeadPhoto(result.getPhotoList().get(0));
						showHeadPhoto();
					} else if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("头像上传失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}
		}.execute();
	}

	/**
	 * 保存资料：完善资料的各项用modifyPersonInfo，ModifyPersonInfo中没有的头像和职业再用updateUserInfo
	 */
	private void save() {
		fillUser();
		final ModifyPersonInfo info = new ModifyPersonInfo();
		info.setToken(user.getToken());
		info.setNickname(user.getName());
		info.setGender(user.getGender());
		info.setAge(user.getAge());
		info.setMarital_status(user.getMaritalStatus());
		info.setWant_go(user.getWantGo());
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
			@Override
			protected BaseResult run(Void... params) {
				// The second request runs only after the first succeeds, and the returned result
				// is from the last request made.
				BaseResult result = HttpRequestUtil.getInstance().modifyPersonInfo(info);
				if (result.getCode() == 0) {
					result = HttpRequestUtil.getInstance().updateUserInfo(user);
				}
				return result;
			}

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (btnLeft != null) {
					if (result.getCode() == 0) {
						showToastMsg("保存成功！");
						// The registration path stores a full login and returns 1 with no extras;
						// it sends no broadcast.
						if (afterRegister) {
							LoginActivity.saveLogin(MyInfoEditActivity.this, user);
							setResult(1);
						} else {
							// Other paths store the user info and send an ordered broadcast with
							// update_info "Done" so listeners reload the profile.
							LoginActivity.saveUserInfo(MyInfoEditActivity.this, user);
							Intent infoIntent = new Intent("action_jpush_my_info_message_recieve");
							infoIntent.putExtra("update_info", "Done");
							sendOrderedBroadcast(infoIntent, null);
							if (type != null) {
								Intent intent = new Intent();
								intent.putExtra("finish", "true");
								intent.putExtra("type", type);
								setResult(1, intent);
							} else if (getCallingActivity() != null
									&& PublishTogetherNewStep4Activity.class.getName().equals(getCallingActivity().getClassName())) {
								setResult(1);
							}
						}
						finish();
					} else if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("保存失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}
		}.execute();
	}

	/**
	 * 把界面上的资料填入user
	 */
	private void fillUser() {
		// The nickname fills both name and nickname, and the job fills both job and work.
		user.setName(etNickName.getText().toString());
		user.setNickname(etNickName.getText().toString());
		user.setGender(tvGender.getText().toString());
		user.setAge(etAge.getText().toString());
		user.setMaritalStatus(tvEmotion.getText().toString());
		user.setWantGo(etWantgo.getText().toString());
		user.setJob(tvJob.getText().toString());
		user.setWork(tvJob.getText().toString());
	}

	private String currentInfo() {
		// Fields are joined with "|"; a null head photo becomes "null" in both snapshots, so it
		// still compares as unchanged.
		return user.getHeadPhoto() + "|" + etNickName.getText() + "|" + tvGender.getText() + "|" + etAge.getText()
				+ "|" + tvEmotion.getText() + "|" + etWantgo.getText() + "|" + tvJob.getText();
	}

	private void showHeadPhoto() {
		// A blank photo leaves the current image; otherwise a 100x100 size is appended to the URL
		// with the default head photo as placeholder.
		if (!StringUtil.isBlank(user.getHeadPhoto())) {
			UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, user.getHeadPhoto() + "&size=100x100", R.drawable.icon_default_head_photo);
		}
	}
}
