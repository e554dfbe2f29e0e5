/*
 * Second step of composing a companion-travel post: it receives a PublishTogether through the
 * intent, lets the user write a remark, pick up to nine photos in a draggable grid, choose an
 * origin city and at most one share target, then uploads, publishes and optionally shares.
 * photoList is the working set of photos and its order follows the grid; pics mirrors their paths
 * for draft storage; together collects every edit. Publishing always runs uploadPhoto first,
 * because it fills the image field, and only then publish. The back key and pay() end the screen
 * with result code 1 and hand back the edited together.
 */
package com.solvetra.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.db.LoginDbManager;
import com.solvetra.form.PublishTogether;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.inteface.ImprovedPublishListener;
import com.solvetra.inteface.PayListener;
import com.solvetra.result.PhotoUploadResult;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.util.BusProvider;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.BackDialog;
import com.solvetra.view.DraggableGridView;
import com.solvetra.view.OnRearrangeListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the title bar and location row, and receives improveandpublish()
 * and pay() callbacks through the two listener interfaces.
 */
public class PublishTogetherNewStep4Activity extends BaseActivity implements View.OnClickListener, ImprovedPublishListener, PayListener {

	private TextView tvLeft;

	private TextView tvRight;

	private TextView tvTitle;

	private TextView tvLocation;

	private EditText etContent;

	private RelativeLayout rlLocation;

	private DraggableGridView dgv;

	private ArrayList<PhotoModel> photoList;

	/**
	 * Local files only, rebuilt on every uploadPhoto call; photos already on the server are left
	 * out.
	 */
	private List<File> files;

	/**
	 * Trimmed remark as first shown, with any auto tag prefix removed; pay() and onKeyDown compare
	 * against it to tell whether the text was edited.
	 */
	private String Together_Content;

	/**
	 * The post being built, read from the intent extra "together"; initData relies on it being
	 * present.
	 */
	private PublishTogether together;

	/**
	 * Shared loader options: disk cache only, EXIF rotation applied, RGB_565 bitmaps scaled
	 * exactly to the view.
	 */
	public static DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_picture_loading)
			.showImageOnFail(R.drawable.ic_picture_loadfailed).cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

	private LoginDbManager dbManager;

	/**
	 * Sent back as the "flag" extra; starts true and is set false when the remark matches
	 * Together_Content.
	 */
	private boolean isChange = true;

	private CheckBox rbCircle;

	private CheckBox rbWechat;

	private CheckBox rbWeibo;

	private CheckBox rbZone;

	private CheckBox rbQQ;

	/**
	 * The single checked share box, or null for no sharing; the five check listeners keep at most
	 * one box checked.
	 */
	private CheckBox rbSelected;

	private TextView tvFontCount;

	/**
	 * Auto tag prefix built from the start date and the shared-room flag; it is shown in the hint
	 * and put in front of the remark on publish.
	 */
	private String recommended;

	/**
	 * Photo paths as stored in the draft table or in the post's comma-separated image field.
	 */
	private List<String> pics;

	/**
	 * True while the remark exceeds 140 counted characters; the publish button checks it.
	 */
	private boolean isMinus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_publish_together_new_step4);

		// Views must be found before bindView attaches listeners, and initData runs last because
		// setting the remark text fires the TextWatcher, which writes to tvFontCount.
		initView();

		bindView();

		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initView() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvLocation = (TextView) findViewById(R.id.tv_area);
		etContent = (EditText) findViewById(R.id.et_content);
		dgv = (DraggableGridView) findViewById(R.id.dgv);
		rlLocation = (RelativeLayout) findViewById(R.id.rl_location);
		tvFontCount = (TextView) findViewById(R.id.tv_font_count);

		rbCircle = (CheckBox) findViewById(R.id.rb_share_circle);
		rbWechat = (CheckBox) findViewById(R.id.rb_share_wechat);
		rbWeibo = (CheckBox) findViewById(R.id.rb_share_weibo);
		rbZone = (CheckBox) findViewById(R.id.rb_share_zone);
		rbQQ = (CheckBox) findViewById(R.id.rb_share_qq);
	}

	private void bindView() {
		tvLeft.setOnClickListener(this);

		tvRight.setOnClickListener(this);

		rlLocation.setOnClickListener(this);

		// 拖动
		dgv.setOnRearrangeListener(new OnRearrangeListener() {

			@Override
			public void onRearrange(int oldIndex, int newIndex) {
				// Moves the model to the grid's new slot so that photoList order, which later sets
				// the uploaded image order, matches what the user sees.
				photoList.add(newIndex, photoList.remove(oldIndex));
			}
		});

		// 点击
		dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
				// The add tile is the grid's last child only while fewer than nine photos exist;
				// at nine the last child is a photo, so a tap there opens the preview.
				if (position == dgv.getChildCount() - 1 && photoList.size() < 9) {// 点击了最后一个添加图片，启动相册

					Intent intent = new Intent(PublishTogetherNewStep4Activity.this, PhotoSelectorActivity.class);

					// Limits the picker to the free slots, e.g. 6 photos already chosen gives 3;
					// the result returns with request code 3.
					intent.putExtra("key_max", 9 - photoList.size());

					startActivityForResult(intent, 3);
				} else {// 点击了图片跳转到相册预览界面
					Bundle bundle = new Bundle();

					bundle.putSerializable("photos", photoList);
					bundle.putSerializable("position", position);
					bundle.putInt("op", 1);

					CommonUtils.launchActivity(PublishTogetherNewStep4Activity.this, PhotoPreviewActivity.class, bundle);

				}

			}
		});

		etContent.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Shows the plain running count; afterTextChanged runs after this and replaces it
				// when the limit is passed.
				tvFontCount.setText(getChineseLength(s.toString()) + "/140");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int i = getChineseLength("" + s.toString());
				isMinus = false;
				if (i > 140) {
					// Shows how far over the limit the text is, e.g. 145 characters gives
					// "-5/140"; the span covers everything except the trailing "/140", so only
					// "-5" is highlighted.
					SpannableStringBuilder style = new SpannableStringBuilder((140 - i) + "/140");

					style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), 0, style.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					tvFontCount.setText(style);

					isMinus = true;
				}
			}
		});

		// Starts with the circle box treated as selected, so checking another box first unchecks
		// it.
		rbSelected = rbCircle;

		// All five listeners share one pattern: checking a box unchecks rbSelected and takes its
		// place. The setChecked(false) call re-enters the old box's listener, whose unchecked
		// branch sets rbSelected to null; the caller then assigns itself, so after switching from
		// circle to chat rbSelected is rbWechat. Unchecking the selected box clears rbSelected, so
		// nothing is shared.
		rbCircle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rbSelected == null || rbSelected.getId() == rbCircle.getId()) {
						rbCircle.setChecked(true);

						rbSelected = rbCircle;
					} else {
						if (rbSelected.getId() != rbCircle.getId()) {
							rbSelected.setChecked(false);

							rbCircle.setChecked(true);

							rbSelected = rbCircle;
						}
					}
				} else {
					if (rbSelected.getId() == rbCircle.getId()) {
						rbSelected = null;
						rbCircle.setChecked(false);
					}
				}
			}
		});

		rbWechat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rbSelected == null || rbSelected.getId() == rbWechat.getId()) {
						rbWechat.setChecked(true);

						rbSelected = rbWechat;
					} else {
						if (rbSelected.getId() != rbWechat.getId()) {
							rbSelected.setChecked(false);

							rbWechat.setChecked(true);

							rbSelected = rbWechat;
						}
					}
				} else {
					if (rbSelected.getId() == rbWechat.getId()) {
						rbSelected = null;
						rbWechat.setChecked(false);
					}
				}
			}
		});

		rbWeibo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rbSelected == null || rbSelected.getId() == rbWeibo.getId()) {
						rbWeibo.setChecked(true);

						rbSelected = rbWeibo;
					} else {
						if (rbSelected.getId() != rbWeibo.getId()) {
							rbSelected.setChecked(false);

							rbWeibo.setChecked(true);

							rbSelected = rbWeibo;
						}
					}
				} else {
					if (rbSelected.getId() == rbWeibo.getId()) {
						rbSelected = null;
						rbWeibo.setChecked(false);
					}
				}
			}
		});

		rbZone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rbSelected == null || rbSelected.getId() == rbZone.getId()) {
						rbZone.setChecked(true);

						rbSelected = rbZone;
					} else {
						if (rbSelected.getId() != rbZone.getId()) {
							rbSelected.setChecked(false);

							rbZone.setChecked(true);

							rbSelected = rbZone;
						}
					}
				} else {
					if (rbSelected.getId() == rbZone.getId()) {
						rbSelected = null;
						rbZone.setChecked(false);
					}
				}
			}
		});

		rbQQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					if (rbSelected == null || rbSelected.getId() == rbQQ.getId()) {
						rbQQ.setChecked(true);

						rbSelected = rbQQ;
					} else {
						if (rbSelected.getId() != rbQQ.getId()) {
							rbSelected.setChecked(false);

							rbQQ.setChecked(true);

							rbSelected = rbQQ;
						}
					}
				} else {
					if (rbSelected.getId() == rbQQ.getId()) {
						rbSelected = null;
						rbQQ.setChecked(false);
					}
				}
			}
		});
	}

	private void initData() {
		photoList = new ArrayList<PhotoModel>();
		files = new ArrayList<File>();

		pics = new ArrayList<String>();

		dbManager = new LoginDbManager(this);

		together = (PublishTogether) getIntent().getSerializableExtra("together");

		// With flag "edit" the pictures come from the post's own comma-separated image field;
		// otherwise they are restored from the draft table.
		if ("edit".equals(getIntent().getStringExtra("flag"))) {
			if (!StringUtil.isBlank(together.getImg())) {
				try {
					pics = new ArrayList<String>(Arrays.asList(together.getImg().split(",")));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			// 恢复草稿箱的图片
			pics = dbManager.queryPictures();
		}

		// 图片界面默认布局
		ImageView iv = new ImageView(this);

		// 70dp add tile; it stays the grid's last child as long as fewer than nine photos are
		// shown.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 70), Util.dip2px(
				PublishTogetherNewStep4Activity.this, 70));

		iv.setLayoutParams(params);
		iv.setBackgroundResource(R.drawable.icon_pic_add);

		tvTitle.setText("发约游（2/2）");

		SpannableStringBuilder style = new SpannableStringBuilder("发布");

		style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvRight.setText(style);

		dgv.addView(iv);

		String s = "";
		// The start date is parsed as yy-MM-dd and formatted back, the dashes become dots, and
		// substring(3) drops the two-digit year and its dot, leaving MM.dd in the tag. If parsing
		// fails, s stays empty and no tag prefix is used.
		SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd");
		try {
			Date date = sdf.parse(together.getStartDate());
			s = "#" + sdf.format(date).replace("-", ".").substring(3) + "号出发，求约伴# ";
			// The shared-room tag is added when the flag is "true" or "1".
			if (together.getIsCohabit().equals("true") || together.getIsCohabit().equals("1")) {
				s += "#求拼房#";
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Taken before the prompt text is appended, so recommended holds only the tags and its
		// length marks the highlighted span in the hint.
		recommended = s;
		s += "请简单编写一下您的行程";
		SpannableStringBuilder o = new SpannableStringBuilder(s);

		o.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8000")), 0, recommended.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		etContent.setHint(o);

		if (StringUtil.isBlank(together.getRemark())) {
			together.setRemark("");
		} else {
			// Strips the tag prefix that publishing put in front of a saved remark, so it is not
			// added twice when recommended is prepended again. With "#A# #B#text", cutting after
			// the '#' found from index 1 leaves " #B#text"; if it also holds the shared-room tag,
			// cutting after the '#' found from index 2 leaves "text".
			if (together.getRemark().startsWith("#")) {
				int indexOf = together.getRemark().indexOf("#", 1);

				if (indexOf > 0) {
					together.setRemark(together.getRemark().substring(indexOf + 1));

					if (together.getRemark().startsWith(" #") && together.getRemark().contains("求拼房#")) {
						int indexOf2 = together.getRemark().indexOf("#", 2);

						together.setRemark(together.getRemark().substring(indexOf2 + 1));
					}
				}
			}
		}

		// This fires the TextWatcher, so the character count shows the remark's real length from
		// the start.
		etContent.setText(together.getRemark());

		etContent.setSelection(together.getRemark().length());

		tvLocation.setText(together.getOriginCity());

		// 获取默认图片
		if (pics.size() > 0) {
			// Only called when there are pictures; with none, the grid keeps just the add tile
			// added above.
			getDefaultPictures(pics);
		}

		// Read after setText, so the snapshot is the stripped remark, the same form pay() and
		// onKeyDown later compare.
		Together_Content = etContent.getText().toString().trim();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.tv_left:

			BackDialog dialog = new BackDialog(this);

			dialog.show();

			break;

		case R.id.rl_location:

			Intent intent = new Intent(this, CityListActivity.class);

			startActivityForResult(intent, 1);

			break;

		case R.id.tv_right:

			// 友盟统计发布icon
			MobclickAgent.onEvent(this, "Release_2release");

			// Checks run in order: empty remark, over the length limit, no photos; the first that
			// fails shows a toast and stops the publish.
			if (StringUtil.isBlank(etContent.getText().toString().trim())) {
				showMyToast("请简单编写一下您的行程");
				break;
			}

			if (isMinus) {
				showMyToast("字数超限");
				break;
			}

			if (photoList.size() < 1) {
				showMyToast("请上传图片");
				break;
			}

			// Coordinates come from stored preferences, not a fresh location fix.
			String latitude = readPreference("latitude");

			String longitude = readPreference("longitude");

			together.setLatitude(latitude);

			together.setLongitude(longitude);

			// Joins the tag prefix to the remark text; pay() and onKeyDown store the remark
			// without it.
			together.setRemark(recommended + etContent.getText().toString().trim());

			// If any of these six profile values is blank, the profile screen opens first. Result
			// code 1 from it, request 1001, uploads the photos and publishes.
			if (StringUtil.isBlank(readPreference("headphoto")) || StringUtil.isBlank(readPreference("emotion")) || StringUtil.isBlank(readPreference("age"))
					|| StringUtil.isBlank(readPreference("wantgo")) || StringUtil.isBlank(readPreference("name")) || StringUtil.isBlank(readPreference("gender"))) {
				Intent infointent = new Intent(this, MyInfoEditActivity.class);

				startActivityForResult(infointent, 1001);
			} else {
				uploadPhoto();
			}

		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1001 信息完善后的返回码
		if (1001 == requestCode && 1 == resultCode) {
			uploadPhoto();
		}

		if (resultCode == 1 && requestCode == 1) {// 获取从城市界面回传的数据
			tvLocation.setText(data.getStringExtra("city"));
			// The placeholder text is what the location row shows when no city is set, so it is
			// never stored as the origin city.
			if (!"所在位置".equals(tvLocation.getText().toString())) {
				together.setOriginCity(tvLocation.getText().toString());
			}
		}

		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			List<PhotoModel> selected = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");

			// 去掉重复的图片
			for (int i = 0; i < selected.size(); i++) {
				for (int w = 0; w < photoList.size(); w++) {
					if (selected.get(i).getOriginalPath().equals(photoList.get(w).getOriginalPath())) {
						selected.remove(i);
						i--;
						break;
					}
				}
			}

			photoList.addAll(selected);

			// Rebuilds the whole grid from photoList, so existing photos and new picks alike get
			// fresh tiles, and pics is refilled in the same order.
			dgv.removeAllViews();

			pics.clear();
			for (PhotoModel photo : photoList) {

				pics.add(photo.getOriginalPath());

				ImageView iv = new ImageView(this);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

				iv.setLayoutParams(params);

				if (photo.getOriginalPath().startsWith("http://")) {
					UrlImageViewHelper.setUrlDrawable(iv, photo.getOriginalPath(), R.drawable.icon_default_image);
				} else {
					ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), iv, imageOptions);
				}

				LogUtil.d("图片路径：" + photo.getOriginalPath());

				ImageView iv_del = new ImageView(this);

				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 25),
						Util.dip2px(PublishTogetherNewStep4Activity.this, 25));

				params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				iv_del.setLayoutParams(params1);
				// The tag links the delete button to its model so the click can remove that exact
				// PhotoModel from photoList.
				iv_del.setTag(photo);// 标识
				iv_del.setBackgroundResource(R.drawable.icon_pic_del);

				iv_del.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dgv.removeView((View) v.getParent());
						photoList.remove(v.getTag());

						// At nine photos the add tile is absent, so dropping to eight adds it
						// back; deleting from a smaller set leaves the existing tile in place.
						if (photoList.size() == 8) {
							ImageView iv = new ImageView(PublishTogetherNewStep4Activity.this);

							AbsListView.LayoutParams params = new AbsListView.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 70), Util.dip2px(
									PublishTogetherNewStep4Activity.this, 70));

							iv.setLayoutParams(params);
							iv.setBackgroundResource(R.drawable.icon_pic_add);
							dgv.addView(iv);
						}
					}
				});

				RelativeLayout relativeLayout = new RelativeLayout(this);

				relativeLayout.addView(iv);
				relativeLayout.addView(iv_del);

				dgv.addView(relativeLayout);
			}

			int count = dbManager.queryPictures().size();

			// Stored pictures are wiped first when the new list plus the stored count exceeds 10,
			// e.g. 4 picks with 7 stored gives 11, so only the current 4 are saved.
			if (pics.size() + count > 10) {
				dbManager.deletePictures();
			}

			dbManager.savePictures(pics);

			ImageView iv = new ImageView(this);

			AbsListView.LayoutParams params = new AbsListView.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 70), Util.dip2px(
					PublishTogetherNewStep4Activity.this, 70));

			iv.setLayoutParams(params);
			iv.setBackgroundResource(R.drawable.icon_pic_add);

			// 最大页面数为9
			if (photoList.size() <= 8) {
				dgv.addView(iv);
			}
		}

		// Request code 4 with result 1 closes this screen too.
		if (requestCode == 4 && resultCode == 1) {
			this.finish();
		}
	}

	private void uploadPhoto() {
		files.clear();
		for (PhotoModel photo : photoList) {
			File file = new File(photo.getOriginalPath());

			if (!photo.getOriginalPath().startsWith("http://")) {
				files.add(file);
			}
		}

		LogUtil.d("图片个数：" + files.size());

		boolean gifFlg = false;

		for (File file : files) {
			String extName = Util.getExtName(file);

			LogUtil.d("后缀名" + extName);
			// A single GIF, upper or lower case extension, cancels the whole upload and publish.
			if (extName.equals("gif") || extName.equals("GIF")) {
				showMyToast("暂时不支持上传gif动图(⊙o⊙)");
				gifFlg = true;
				break;
			}
		}

		if (!gifFlg) {
			if (files.size() > 0) {
				new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, true) {

					@Override
					protected void onCompleteTask(PhotoUploadResult result) {
						// A null check on the view before acting on the result.
						if (null != PublishTogetherNewStep4Activity.this.tvLeft) {

							if (result.getCode() == 0) {
								String img = "";

								// The image field lists the remote URLs first, in photoList order,
								// then the newly returned ones, so for mixed sets it can differ
								// from the grid order. The trailing comma is then trimmed, e.g.
								// "a,b," becomes "a,b".
								for (PhotoModel mode : photoList) {
									if (mode.getOriginalPath().startsWith("http://")) {
										img += (mode.getOriginalPath() + ",");
									}
								}

								for (String temp : result.getPhotoList()) {
									img += (temp + ",");
								}

								if (img.length() > 0) {
									img = img.substring(0, img.length() - 1);
								}

								together.setImg(img);

								// Publishing waits until the upload succeeds, so the image field
								// is set before the post is sent.
								publish();

							} else {
								if (StringUtil.isEmpty(result.getMsg())) {
									showMyToast("图片上传失败！");
								} else {
									showMyToast(result.getMsg());
								}
							}
						}

					}

					@Override
					protected PhotoUploadResult run(Void... params) {
						return HttpRequestUtil.getInstance().uploadPhoto(files);
					}
				}.execute();

			} else {
				// No local files: the image field is built only from existing URLs and publishing
				// goes ahead without an upload.
				String img = "";

				for (PhotoModel mode : photoList) {

					if (mode.getOriginalPath().startsWith("http://")) {

						img += (mode.getOriginalPath() + ",");
					}

				}

				if (img.length() > 0) {
					img = img.substring(0, img.length() - 1);
				}

				together.setImg(img);

				publish();
			}
		}

	}

	private void publish() {

		new BaseHttpAsyncTask<Void, Void, PublishTogetherResult>(this, true) {

			@Override
			protected void onCompleteTask(PublishTogetherResult result) {
				if (null != PublishTogetherNewStep4Activity.this.tvRight) {
					if (result.getCode() == 0) {
						// 友盟统计发布成功数量
						MobclickAgent.onEvent(PublishTogetherNewStep4Activity.this, "Release_succee");

						showMyToast("发布成功！");

						Intent togetherIntent = new Intent(PublishTogetherNewStep4Activity.this, TogetherSuccessActivity.class);

						// When the post has a comId, a "refresh" event is posted on the UI bus and
						// the success screen gets flag "gone_hotel".
						if (!StringUtil.isEmpty(together.getComId())) {
							// 用于通知更新
							BusProvider.getUIBusInstance().post("refresh");

							togetherIntent.putExtra("flag", "gone_hotel");
						}

						togetherIntent.putExtra("result", result);

						PublishTogetherNewStep4Activity.this.startActivityForResult(togetherIntent, 1);

						// After the success screen starts: earlier steps are told to close, draft
						// data and saved pictures are cleared, the share runs if a box is checked,
						// then this screen finishes.
						exitSchedule();

						dbManager.deleteDraftData();

						// 删除保存的图片
						dbManager.deletePictures();

						// 分享
						if (rbSelected != null) {
							// The share link uses the id of the post the server returned; headUrl
							// is passed empty here, so the fixed default image is used.
							share(rbSelected.getId(), result.getTogether().getId(), "");
						}

						PublishTogetherNewStep4Activity.this.finish();
					} else {
						if (StringUtil.isEmpty(result.getMsg())) {
							showMyToast("发布失败！");
						} else {
							showMyToast(result.getMsg());
						}
					}
				}
			}

			@Override
			protected PublishTogetherResult run(Void... params) {
				return HttpRequestUtil.getInstance().publishTogether(together);
			}
		}.execute();
	}

	/**
	 * Sends the "ScheduleExit" broadcast so any registered receiver for that action can close.
	 */
	private void exitSchedule() {
		Intent intent = new Intent();
		intent.setAction("ScheduleExit");
		sendBroadcast(intent);
	}

	/**
	 * Called through ImprovedPublishListener; repeats the publish-button setup but checks only the
	 * photos, not the remark or the length limit, and skips the profile check.
	 */
	@Override
	public void improveandpublish() {

		if (photoList.size() < 1) {
			showMyToast("请上传图片");
			return;
		} else {
			String latitude = readPreference("latitude");

			String longitude = readPreference("longitude");

			together.setLatitude(latitude);

			together.setLongitude(longitude);

			together.setRemark(recommended + etContent.getText().toString().trim());

			uploadPhoto();
		}
	}

	// 判断字数
	public int getChineseLength(String str) {

		// Each character adds 1 whether or not it falls in the range, so the result equals
		// str.length(); "ab中" gives 3.
		int valueLength = 0;
		String chinese = "[\u0391-\uffe5]";
		/* 获取字段值的长度，如果含中文字符，则每个中文字符长度为1，否则为1 */
		for (int i = 0; i < str.length(); i++) {
			/* 获取一个字符 */
			String temp = str.substring(i, i + 1);
			/* 判断是否为中文字符 */
			if (temp.matches(chinese)) {
				/* 中文字符长度为1 */
				valueLength += 1;
			} else {
				/* 其他字符长度为1 */
				valueLength += 1;
			}
		}
		return valueLength;
	}

	/**
	 * 获取默认图片
	 */
	private void getDefaultPictures(List<String> pics) {

		// The loop appends to photoList, then the grid and pics are rebuilt from it; in initData
		// the argument is the pics field itself, so it is cleared and refilled with the same
		// paths.
		for (int i = 0; i < pics.size(); i++) {

			PhotoModel model = new PhotoModel();

			model.setOriginalPath(pics.get(i));

			model.setChecked(true);

			photoList.add(model);
		}

		dgv.removeAllViews();

		pics.clear();

		for (PhotoModel photo : photoList) {

			pics.add(photo.getOriginalPath());

			ImageView iv = new ImageView(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			iv.setLayoutParams(params);

			// In edit mode every path is treated as a URL; otherwise the draft paths load as local
			// files.
			if ("edit".equals(getIntent().getStringExtra("flag"))) {
				UrlImageViewHelper.setUrlDrawable(iv, photo.getOriginalPath(), R.drawable.icon_default_image);
			} else {
				ImageLoader.getInstance().displayImage("file://" + photo.getOriginalPath(), iv, imageOptions);
			}

			ImageView iv_del = new ImageView(this);

			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 25),
					Util.dip2px(PublishTogetherNewStep4Activity.this, 25));

			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			iv_del.setLayoutParams(params1);
			iv_del.setTag(photo);// 标识
			iv_del.setBackgroundResource(R.drawable.icon_pic_del);

			iv_del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dgv.removeView((View) v.getParent());
					photoList.remove(v.getTag());

					// Same rule as the picker tiles: the add tile comes back only when the count
					// drops from nine to eight.
					if (photoList.size() == 8) {
						ImageView iv = new ImageView(PublishTogetherNewStep4Activity.this);

						AbsListView.LayoutParams params = new AbsListView.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 70), Util.dip2px(
								PublishTogetherNewStep4Activity.this, 70));

						iv.setLayoutParams(params);
						iv.setBackgroundResource(R.drawable.icon_pic_add);
						dgv.addView(iv);
					}
				}
			});

			RelativeLayout relativeLayout = new RelativeLayout(this);
			relativeLayout.addView(iv);
			relativeLayout.addView(iv_del);

			dgv.addView(relativeLayout);
		}

		ImageView iv = new ImageView(this);

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(Util.dip2px(PublishTogetherNewStep4Activity.this, 70), Util.dip2px(
				PublishTogetherNewStep4Activity.this, 70));

		iv.setLayoutParams(params);
		iv.setBackgroundResource(R.drawable.icon_pic_add);

		if (photoList.size() <= 8) {
			dgv.addView(iv);
		}

	}

	/** 分享 */
	private void share(int id, String yid, String headUrl) {

		// The share SDK is set up before any platform is fetched.
		ShareSDK.initSDK(this);

		// Picks the platform from the checked box's view id; an id that matches no case shares
		// nothing.
		switch (id) {
		case R.id.rb_share_circle:

			WechatMoments.ShareParams wmsp = new WechatMoments.ShareParams();
			wmsp.setShareType(Platform.SHARE_WEBPAGE);

			if (StringUtil.isBlank(headUrl)) {
				wmsp.setImageUrl("http://m.travelshare.example/Public/images/200.png");
			} else {
				wmsp.setImageUrl(headUrl + "200×200");
			}

			wmsp.setUrl("http://m.travelshare.example/ShareLineTest/?yid=" + yid);

			wmsp.setTitle("想去" + together.getDesCity() + "的筒子们，一起啊！");

			wmsp.setText(together.getStartDate() + "去" + together.getDesCity() + "，不跟团、自由行，有人一起吗？");

			Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
			wechatmoments.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
			// 执行图文分享
			wechatmoments.share(wmsp);
			break;

		case R.id.rb_share_wechat:

			Wechat.ShareParams wcsp = new Wechat.ShareParams();

			wcsp.setShareType(Platform.SHARE_WEBPAGE);

			if (StringUtil.isBlank(headUrl)) {
				wcsp.setImageUrl("http://m.travelshare.example/Public/images/200.png");
			} else {
				wcsp.setImageUrl(headUrl + "200x200");
			}

			wcsp.setUrl("http://m.travelshare.example/ShareLineTest/?yid=" + yid);
			wcsp.setTitle("想去" + together.getDesCity() + "的筒子们，一起啊！");

			wcsp.setText(together.getStartDate() + "去" + together.getDesCity() + "，不跟团、自由行，有人一起吗？");

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
			// 执行图文分享
			wechat.share(wcsp);
			break;

		case R.id.rb_share_weibo:

			SinaWeibo.ShareParams wbsp = new SinaWeibo.ShareParams();

			// Weibo parameters have no separate link field here, so the post link is appended to
			// the text after a newline.
			wbsp.setText(together.getStartDate() + "去" + together.getDesCity() + "，不跟团、自由行，有人一起吗？\nhttp://m.travelshare.example/ShareLineTest/?yid=" + yid);

			// The default image is set first and replaced only when a head image URL is given.
			wbsp.setImageUrl("http://m.travelshare.example/Public/images/200.png");

			if (!StringUtil.isBlank(headUrl)) {
				wbsp.setImageUrl(headUrl + "200x200");
			}

			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);

			weibo.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
			// 执行图文分享
			weibo.share(wbsp);
			break;

		case R.id.rb_share_zone:

			QZone.ShareParams qqsp = new QZone.ShareParams();

			// QZone and QQ take the link as a title URL and again as a site URL next to the app
			// name.
			qqsp.setTitle("想去" + together.getDesCity() + "的筒子们，一起啊！");

			qqsp.setTitleUrl("http://m.travelshare.example/ShareLineTest/?yid=" + yid); // 标题的超链接

			qqsp.setText(together.getStartDate() + "去" + together.getDesCity() + "，不跟团、自由行，有人一起吗？");

			if (StringUtil.isBlank(headUrl)) {
				qqsp.setImageUrl("http://m.travelshare.example/Public/images/200.png");
			} else {
				qqsp.setImageUrl(headUrl + "200x200");
			}

			qqsp.setSite(getString(R.string.app_name));

			qqsp.setSiteUrl("http://m.travelshare.example/ShareLineTest/?yid=" + yid);

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			qzone.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
			// 执行图文分享
			qzone.share(qqsp);
			break;

		case R.id.rb_share_qq:

			QQ.ShareParams qq = new QQ.ShareParams();

			qq.setTitle("想去" + together.getDesCity() + "的筒子们，一起啊！");
			qq.setTitleUrl("http://m.travelshare.example/ShareLineTest/?yid=" + yid);

			qq.setText(together.getStartDate() + "去" + together.getDesCity() + "，不跟团、自由行，有人一起吗？");

			if (StringUtil.isBlank(headUrl)) {
				qq.setImageUrl("http://m.travelshare.example/Public/images/200.png");
			} else {
				qq.setImageUrl(headUrl + "200x200");
			}
			qq.setSite(getString(R.string.app_name));
			qq.setSiteUrl("http://m.travelshare.example/ShareLineTest/?yid=" + yid);

			Platform qqplat = ShareSDK.getPlatform(QQ.NAME);
			qqplat.setPlatformActionListener(new PlatFormListener()); // 设置分享事件回调
			// 执行图文分享
			qqplat.share(qq);
			break;

		default:
			break;
		}
	}

	/**
	 * 分享回调
	 */
	class PlatFormListener implements PlatformActionListener {

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			showMyToast("分享成功");
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			showMyToast("分享失败");
		}

		@Override
		public void onCancel(Platform platform, int action) {
			showMyToast("取消分享");
		}
	}

	@Override
	public void pay(String flag) {
		Intent intent = new Intent();

		// Stores the remark without the tag prefix so that it matches Together_Content when the
		// text is unchanged.
		together.setRemark(etContent.getText().toString().trim());

		if (!"所在位置".equals(tvLocation.getText().toString())) {
			together.setOriginCity(tvLocation.getText().toString());
		}

		if (Together_Content.equals(together.getRemark())) {
			isChange = false;
		}

		intent.putExtra("together", together);

		intent.putExtra("flag", isChange);

		// Result code 1 hands the edited post back to the caller together with the changed flag.
		PublishTogetherNewStep4Activity.this.setResult(1, intent);

		PublishTogetherNewStep4Activity.this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back saves the remark and city into together, returns it with result code 1 and
		// finishes; super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();

			together.setRemark(etContent.getText().toString().trim());

			if (!"所在位置".equals(tvLocation.getText().toString())) {
				together.setOriginCity(tvLocation.getText().toString());
			}

			// Compares like for like, since both the snapshot and this remark are without the tag
			// prefix.
			if (Together_Content.equals(together.getRemark())) {
				isChange = false;
			}

			intent.putExtra("together", together);

			intent.putExtra("flag", isChange);

			PublishTogetherNewStep4Activity.this.setResult(1, intent);

			PublishTogetherNewStep4Activity.this.finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}
