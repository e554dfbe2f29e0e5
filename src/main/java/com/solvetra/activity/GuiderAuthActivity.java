/*
 * Collects a guide or travel-agency certification: four required ID and licence photos in fixed
 * slots, up to nine extra photos in a grid, and city, rank, phone and description fields. Each
 * chosen photo is uploaded at once, and the returned URL either goes into a slot or into the grid,
 * depending on the shared fields mSequence and mMorePhoto. On submit, validate builds the request
 * object; uploadMorePhoto then uploads any local grid photos and calls commit. For a new
 * registration, commit then fetches the price and starts a Ping++ payment. One loading dialog is
 * carried through these chained tasks.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.LimitPhotoAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.GuiderAuthInfo;
import com.solvetra.model.NewOrderParam;
import com.solvetra.model.SystemUtil;
import com.solvetra.model.UserAuth;
import com.solvetra.result.BaseResult;
import com.solvetra.result.PhotoUploadResult;
import com.solvetra.result.PlatformAllAuthResult;
import com.solvetra.util.AlbumUtil;
import com.solvetra.util.AppDialogHelper;
import com.solvetra.util.AppUtil;
import com.solvetra.util.FileUtil;
import com.solvetra.util.ImageUtil;
import com.solvetra.util.LogUtil;
import com.solvetra.util.PictureUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.view.LoadingDlg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.ui.PhotoSelectorActivity;
import com.pingplusplus.android.Pingpp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 导游认证
 *
 */
public class GuiderAuthActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Channel strings sent to createOrder through mPay: "alipay" for choice 0 of the pay dialog
	 * and "wx" for choice 1.
	 */
	private static final String PAY_ZFB = "alipay";

	// 渠道常量
	private static final String PAY_WECHAT = "wx";

	// 支付结果请求
	private static final int REQUEST_CODE_PAYMENT = 1010;

	// 拍照，获取原图
	public static final int REQUEST_CAMERA_PHOTO = 1028;
	// 从相册选择图片
	public static final int REQUEST_CODE_SEL_PHOTO = 1029;

	// 图像1
	public static final int SEQUENCE_FIRST = 1;
	// 图像2
	public static final int SEQUENCE_SECOND = 2;
	// 图像3
	public static final int SEQUENCE_THIRD = 3;
	// 图像4
	public static final int SEQUENCE_FOURTH = 4;
	// 图像5
	public static final int SEQUENCE_FIFTH = 5;

	/**
	 * Request code for the grid preview; a successful return removes the photo at the returned
	 * position from the grid.
	 */
	private static final int REQUEST_CODE_OP_DEL = 2024;

	/**
	 * Filled from the "extra_key_from" extra; the literal-first equals in onBackPressed also copes
	 * with a null value here.
	 */
	private String mExtraValueFrom = "";

	///////////////// 控件定义 //////////////////
	View ll_status;
	/**
	 * Shows the review status text, and only appears when an existing certification was passed in.
	 */
	TextView tv_status;

	/**
	 * Submit button; inflateData hides it while an existing certification is under review or
	 * approved, so only new or rejected ones can be submitted.
	 */
	TextView tvRight;

	TextView tv_tip;

	GridView gv_photos;

	/**
	 * Holds the grid entries, either local file paths or "http" URLs; the click handler and the
	 * album limit keep it at nine or fewer.
	 */
	private LimitPhotoAdapter mPhotoAdapter;

	// 第一张图片URL
	private String mFirstUrl;
	// 第二张图片URL
	private String mSecondUrl;
	// 第三张图片URL
	private String mThridUrl;
	// 第四张图片URL
	private String mFourthUrl;
	// 第五张图片URL
	private String mFifthUrl;

	/**
	 * Camera output URI shared by both camera paths; onActivityResult falls back to it when the
	 * camera returns no data Uri.
	 */
	Uri cameraImageUri;

	// 选择第几张图片
	private int mSequence;

	/**
	 * True when the pick started from the grid's add cell, false when it started from a slot;
	 * addPhoto reads it to route the uploaded URL.
	 */
	private boolean mMorePhoto;

	// 详细介绍修改前的内容
	private String beforeTextChanged;

	///////////// 控件定义 ///////////////
	// 示例1图片
	ImageView iv_sample_1;
	// 示例2图片
	ImageView iv_sample_2;
	// 示例3图片
	ImageView iv_sample_3;

	ImageView iv_sample_4;
	// 所在城市
	TextView tv_city;
	// 详细介绍字数
	TextView tv_count;

	/**
	 * Shared loading dialog; one upload or submit chain shows it and a later callback in the same
	 * chain dismisses it.
	 */
	private LoadingDlg aLoadingDlg;

	EditText et_hotel_name;
	// 酒店地址
	EditText et_hotel_address;
	// 酒店电话
	EditText et_hotel_tel;
	// 导游等级
	TextView tv_guide_rank;
	// 导游微信
	EditText et_hotel_wechat;
	// 导游详细介绍
	EditText et_hotel_detail;

	// 导游认证信息
	private GuiderAuthInfo mGuiderAuthInfo;

	/**
	 * Null means a new registration, with editable slots and payment after submit; non-null means
	 * an update of an existing one.
	 */
	private UserAuth mExtraUserAuth;

	// 支付渠道
	private String mPay; // {alipay,wx},必填

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// findView must run before inflateData because it creates mPhotoAdapter. When an existing
		// certification is passed in, inflateData overwrites the first two URLs that bindView
		// restores from preferences.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guider_auth);

		mExtraValueFrom = getIntent().getStringExtra("extra_key_from");

		findView();
		bindView();
		inflateData();
	}

	private void inflateData() {
		// 得到需要更新的UserAuth对象
		mExtraUserAuth = (UserAuth) getIntent().getSerializableExtra("extra_info_key");
		// 已有认证信息，进行数据回显
		if (mExtraUserAuth != null) {
			ll_status.setVisibility(View.VISIBLE);
			// 图片数据回显
			String[] pics = mExtraUserAuth.getPic().split(",");
			// The first four comma-separated entries are the slot URLs, in the same order that
			// uploadMorePhoto writes them.
			mFirstUrl = pics[0];
			mSecondUrl = pics[1];
			mThridUrl = pics[2];
			mFourthUrl = pics[3];

			List<String> picList = new ArrayList<String>();
			// Extra photos start at index 4, after the four slots uploadMorePhoto writes first. For
			// example, "a,b,c,d,e,f" puts e and f into the grid.
			if (pics.length > 4) {
				for (int i = 4; i < pics.length; ++i) {
					picList.add(pics[i]);
				}
			}
			mPhotoAdapter.addAll(picList);

			UrlImageViewHelper.setUrlDrawable(iv_sample_1, mFirstUrl);
			UrlImageViewHelper.setUrlDrawable(iv_sample_2, mSecondUrl);
			UrlImageViewHelper.setUrlDrawable(iv_sample_3, mThridUrl);
			UrlImageViewHelper.setUrlDrawable(iv_sample_4, mFourthUrl);

			// The status sets the label and decides whether the submit button stays visible.
			int status = mExtraUserAuth.getStatus();

			// 1:已审核 0:审核中 -1:认证未通过
			switch (status) {
			// 审核未通过
			case -1:
				// Only this status keeps submit visible, and onClick lets slot photos be picked
				// again only in this status.
				tv_status.setText("未通过");
				break;
			// 审核中
			case 0:
				tv_status.setText("审核中");
				tvRight.setVisibility(View.GONE);
				break;
			// 已通过
			case 1:
				tv_status.setText("已通过");
				tvRight.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			// 信息回显
			tv_city.setText(mExtraUserAuth.getCity());
			// Rank and address come from the nested travel info, while the phone number, WeChat ID
			// and description are read from the top level.
			tv_guide_rank.setText(mExtraUserAuth.getTravelInfo().getLevel());
			et_hotel_address.setText(mExtraUserAuth.getTravelInfo().getAddr());
			et_hotel_tel.setText(mExtraUserAuth.getMobile());
			et_hotel_wechat.setText(mExtraUserAuth.getWeixin());
			et_hotel_detail.setText(mExtraUserAuth.getExplain());

		}
		else {
			// Without an existing certification the status row is hidden and every field starts
			// empty, apart from the first two slots that bindView may have restored.
			ll_status.setVisibility(View.GONE);

		}
	}

	/**
	 * 实例化控件
	 */
	private void findView() {
		ll_status = findViewById(R.id.ll_status);
		tv_status = (TextView) findViewById(R.id.tv_status);

		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("导游、旅行社认证");
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvRight.setText("提交");
		tvRight.setOnClickListener(this);

		tv_tip = (TextView) findViewById(R.id.tv_tip);
		SpannableString ss = new SpannableString("（请务必按示例上传证件照片）");
		// Indices 5 to 7 cover the two characters "示例", which are drawn in the parsed hex colour.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb65c")), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv_tip.setText(ss);

		iv_sample_1 = (ImageView) findViewById(R.id.iv_sample_1);
		iv_sample_2 = (ImageView) findViewById(R.id.iv_sample_2);
		iv_sample_3 = (ImageView) findViewById(R.id.iv_sample_3);
		iv_sample_4 = (ImageView) findViewById(R.id.iv_sample_4);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_count = (TextView) findViewById(R.id.tv_count);

		tv_guide_rank = (TextView) findViewById(R.id.tv_guide_rank);
		SpannableString rankSs = new SpannableString("等级(认证导游填写)");
		// The span runs from index 2 to the end, so "(认证导游填写)" is drawn at 70% size while "等级"
		// keeps the normal size.
		rankSs.setSpan(new RelativeSizeSpan(0.7f), 2, rankSs.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		tv_guide_rank.setHint(rankSs);

		et_hotel_address = (EditText) findViewById(R.id.et_hotel_address);
		et_hotel_tel = (EditText) findViewById(R.id.et_hotel_tel);
		et_hotel_wechat = (EditText) findViewById(R.id.et_hotel_wechat);
		et_hotel_detail = (EditText) findViewById(R.id.et_hotel_detail);

		et_hotel_detail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Snapshot of the text before every edit, so an edit that goes over the limit can
				// be rolled back.
				beforeTextChanged = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s.toString())) {
					tv_count.setText("0/100");
				} else {
					// When the count goes above 100, the previous snapshot is restored. That
					// setText runs this watcher again, which recounts the restored text. For
					// example, typing a 101st word puts back the 100-word text and shows
					// "100/100".
					int count = SystemUtil.statisticsWordCount(s.toString());
					if (count > 100) {
						et_hotel_detail.setText(beforeTextChanged);
						showMyToast("字数已超过限制!");
					} else {
						tv_count.setText(count + "/100");
					}
				}
			}
		});

		et_hotel_detail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A negative direction checks upward scrolling; Android treats 0 like a positive
				// direction, so the second call checks downward scrolling. While the text can
				// scroll, the parent may not intercept, so a drag scrolls the field. The hold is
				// released on ACTION_UP, and returning false leaves normal EditText touch handling
				// in place.
				if (et_hotel_detail.canScrollVertically(-1) || et_hotel_detail.canScrollVertically(0)) {
					// 禁止父控件截断触摸事件，输入框可滑动
					et_hotel_detail.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// 允许父控件截断触摸事件
						et_hotel_detail.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});

		gv_photos = (GridView) findViewById(R.id.gv_photos);
		gv_photos.setNumColumns(2);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With fewer than nine photos, the last cell is treated as the add cell. With
				// nine, every cell opens the preview.
				if ((mPhotoAdapter.getItems().size() < 9) && (position == mPhotoAdapter.getCount() - 1)) {
					mMorePhoto = true;
					showPhotoSelectDialog();
				} else {
					// 打开本地图片预览
					List<String> picList = mPhotoAdapter.getItems();
					ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
					for (String uri : picList) {
						PhotoModel model = new PhotoModel();
						model.setOriginalPath(uri);
						photoList.add(model);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("photos", photoList);
					// The position is boxed as a Serializable Integer. The preview's result comes
					// back under REQUEST_CODE_OP_DEL.
					bundle.putSerializable("position", position);
					bundle.putInt("extra_key_op", 1);
					Intent intent = new Intent(GuiderAuthActivity.this, PhotoPreviewActivity.class);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, REQUEST_CODE_OP_DEL);

				}
			}
		});

		mPhotoAdapter = new LimitPhotoAdapter(this);
		mPhotoAdapter.setAddResId(R.drawable.daoyou_pic_buchong);
		gv_photos.setAdapter(mPhotoAdapter);
	}

	/**
	 * 显示上传图片对话框
	 */
	private void showPhotoSelectDialog() {
		AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
			@Override
			public void onDialogCameraClick() {
				// AlbumUtil.openCamera returns the URI that is kept for the camera result.
				cameraImageUri = AlbumUtil.openCamera(GuiderAuthActivity.this);
			}

			@Override
			public void onDialogAlbumClick() {
				Intent intent = new Intent(GuiderAuthActivity.this ,PhotoSelectorActivity.class);
				// The multi-picker's limit is the space left: with 6 photos held, at most 3 more.
				// The result returns under request code 1038.
				intent.putExtra("key_max" ,9 - mPhotoAdapter.getItems().size());
				startActivityForResult(intent, 1038);
			}
		});
	}

	/**
	 * 实例化控件后，绑定控件等操作
	 */
	private void bindView() {
		iv_sample_1.setOnClickListener(this);
		iv_sample_2.setOnClickListener(this);
		iv_sample_3.setOnClickListener(this);
		iv_sample_4.setOnClickListener(this);

		findViewById(R.id.rl_guide_rank).setOnClickListener(this);
		findViewById(R.id.rl_city).setOnClickListener(this);
		findViewById(R.id.tv_left).setOnClickListener(this);

		// Only the first two slot URLs are restored from preferences, and each is drawn only if it
		// is non-empty.
		mFirstUrl = readPreference("pref_key_id_first_url", "");
		mSecondUrl = readPreference("pref_key_id_second_url", "");

		if (!TextUtils.isEmpty(mFirstUrl)) {
			UrlImageViewHelper.setUrlDrawable(iv_sample_1, mFirstUrl);
		}

		if (!TextUtils.isEmpty(mSecondUrl)) {
			UrlImageViewHelper.setUrlDrawable(iv_sample_2, mSecondUrl);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_sample_1:
			// Each slot can be re-picked only for a new certification or a rejected one (status
			// -1); the same rule holds for slots 2 to 4.
			if (mExtraUserAuth != null) {
				if (mExtraUserAuth.getStatus() == -1) {
					showSelPicDialog(SEQUENCE_FIRST);
				}
			} else {
				showSelPicDialog(SEQUENCE_FIRST);
			}

			break;
		case R.id.iv_sample_2:
			if (mExtraUserAuth != null) {
				if (mExtraUserAuth.getStatus() == -1) {
					showSelPicDialog(SEQUENCE_SECOND);
				}
			} else {
				showSelPicDialog(SEQUENCE_SECOND);
			}

			break;

		case R.id.iv_sample_3:
			if (mExtraUserAuth != null) {
				if (mExtraUserAuth.getStatus() == -1) {
					showSelPicDialog(SEQUENCE_THIRD);
				}
			} else {
				showSelPicDialog(SEQUENCE_THIRD);
			}

			break;

		// 显示城市选择对话框
		case R.id.rl_city:
			AppDialogHelper.showCityDialog(this, tv_city);
			break;

		case R.id.iv_sample_4:
			if (mExtraUserAuth != null) {
				if (mExtraUserAuth.getStatus() == -1) {
					showSelPicDialog(SEQUENCE_FOURTH);
				}
			} else {
				showSelPicDialog(SEQUENCE_FOURTH);
			}
			break;

		// 弹出等级显示
		case R.id.rl_guide_rank:
			AppDialogHelper.showSingleWheelDialog(this, R.array.guider_rank, tv_guide_rank);
			break;
		// 返回
		case R.id.tv_left:
			onBackPressed();
			break;
		// 确定
		case R.id.tv_right:
			// 数据校验
			if (validate()) {

				AppDialogHelper.showNormalDialog(this, "提交后无法修改认证类型，是否提交？", "取消", "确定", new AppDialogHelper.DialogOperCallback() {

					@Override
					public void onDialogConfirmClick() {
						uploadMorePhoto();
					}
				});
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// 主页面带过来确定返回
		if ("MainActivity".equals(mExtraValueFrom) && mExtraUserAuth == null) {
			AppDialogHelper.showNormalDialog(this, "取消认证，将进入游客模式。", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
				@Override
				public void onDialogConfirmClick() {
					AppUtil.exit(GuiderAuthActivity.this);
				}
			});

		} else {
			AppDialogHelper.showNormalDialog(this, "确定返回吗？", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
				@Override
				public void onDialogConfirmClick() {
					finish();
				}
			});
		}
	}

	/**
	 * 校验输入的认证信息是否有效
	 */
	private boolean validate() {
		// Checks run in a fixed order: slots 1–2, slot 3, slot 4, city, rank, phone, description,
		// then length. Only the first failure is shown as a toast.
		boolean ok = false;
		// 必须上传第一张图片和第二张图片
		if (TextUtils.isEmpty(mFirstUrl) || TextUtils.isEmpty(mSecondUrl)) {
			showMyToast("请上传身份证照片");
		} else if (TextUtils.isEmpty(mThridUrl)) {
			showMyToast("请上传证件照片");
		} else if (TextUtils.isEmpty(mFourthUrl)) {
			showMyToast("请上传营业执照");
		} else {

			String city = tv_city.getText().toString();
			String guideRank = tv_guide_rank.getText().toString();

			// 酒店地址
			String hotelAddress = et_hotel_address.getText().toString();
			String hotelTel = et_hotel_tel.getText().toString();
			String hotelWechat = et_hotel_wechat.getText().toString();
			String hotelDetail = et_hotel_detail.getText().toString();

			// 所在城市不为空
			if (TextUtils.isEmpty(city)) {
				showMyToast("请选择所在城市");
			} else if (TextUtils.isEmpty(guideRank)) {
				showMyToast("请选择导游等级");
			}
			// 电话不为空
			else if (TextUtils.isEmpty(hotelTel)) {
				showMyToast("请填写电话");
			} else if (TextUtils.isEmpty(hotelDetail)) {
				showMyToast("请填写详细介绍");
			} else if (SystemUtil.statisticsWordCount(hotelDetail) < 20) {
				showMyToast("详细介绍至少20个字");
			} else {
				// The request object is built only here. Its token is read from preferences, and
				// address and WeChat are not checked, so they may be empty.
				mGuiderAuthInfo = new GuiderAuthInfo();

				// 获取这次写入的token
				mGuiderAuthInfo.setToken(readPreference("token"));
				mGuiderAuthInfo.setCity(city);
				mGuiderAuthInfo.setAddress(hotelAddress);
				mGuiderAuthInfo.setMobile(hotelTel);
				mGuiderAuthInfo.setWeixin(hotelWechat);
				mGuiderAuthInfo.setExplain(hotelDetail);
				mGuiderAuthInfo.setLevel(guideRank);
				ok = true;
			}
		}
		return ok;
	}

	/**
	 * 上传多张图片
	 */
	public void uploadMorePhoto() {
		// This dialog is dismissed when the upload fails, when the submission ends, or after the
		// price request finishes.
		aLoadingDlg = LoadingDlg.show(this);
		// 添加照片图片到StringBuilder
		final List<String> pics = mPhotoAdapter.getItems();
		// Every slot URL is followed by a comma, so the last character is always a comma until it
		// is trimmed.
		final StringBuilder picsBuilder = new StringBuilder();
		picsBuilder.append(mFirstUrl).append(",");
		picsBuilder.append(mSecondUrl).append(",");
		picsBuilder.append(mThridUrl).append(",");
		picsBuilder.append(mFourthUrl).append(",");
		// 如果图片为空，直接提交
		if (pics.isEmpty()) {
			// 这里需要删除最后
			picsBuilder.deleteCharAt(picsBuilder.length() - 1);
			mGuiderAuthInfo.setPic(picsBuilder.toString());
			commit();
		} else {
			// 待上传的图片
			final List<File> files = new ArrayList<File>();
			for (String pic : pics) {
				if (pic.startsWith("http")) {
					picsBuilder.append(pic).append(",");

				} else {
					File file = new File(pic);
					files.add(file);
				}

			}

			new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, false) {

				@Override
				protected void onCompleteTask(PhotoUploadResult result) {
					if (result.getCode() == 0) {
						for (String temp : result.getPhotoList()) {
							picsBuilder.append(temp).append(",");
						}
						// 这里需要删除最后
						picsBuilder.deleteCharAt(picsBuilder.length() - 1);
						mGuiderAuthInfo.setPic(picsBuilder.toString());
						commit();
					} else {
						if (aLoadingDlg != null)
							aLoadingDlg.dismiss();

						if (StringUtil.isEmpty(result.getMsg())) {
							showMyToast("图片上传失败！");
						} else {
							showMyToast(result.getMsg());
						}
					}

				}

				@Override
				protected PhotoUploadResult run(Void... params) {
					// Runs in the background and uploads only the queued local files.
					return HttpRequestUtil.getInstance().uploadPhoto(files);
				}
			}.execute();

		}
	}

	/**
	 * 提交
	 */
	private void commit() {

		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, false) {

			@Override
			protected void onCompleteTask(BaseResult baseResult) {
				// On success an update dismisses the dialog and closes the screen. A new
				// registration keeps the dialog open and goes on to getAuthPrice.
				if (baseResult.getCode() == 0) {
					// 更新导游认证，不付款
					if (mExtraUserAuth != null) {
						if (aLoadingDlg != null)
							aLoadingDlg.dismiss();
						showMyToast("提交成功");
						finish();
					} else {
						// 注册导游，付款，不返回
						getAuthPrice();
					}

				} else {
					if (aLoadingDlg != null)
						aLoadingDlg.dismiss();
					showMyToast(baseResult.getMsg());
				}

			}

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().guiderAuth(mGuiderAuthInfo);
			}
		}.execute();
	}

	/**
	 * 得到认证价格
	 */
	private void getAuthPrice() {
		new BaseHttpAsyncTask<Void, Void, PlatformAllAuthResult>(this, false) {

			@Override
			protected void onCompleteTask(PlatformAllAuthResult result) {
				if (result.getCode() == 0) {
					// The partner amount is passed on as a string through the explanation dialog,
					// then the pay dialog, then createOrder.
					String price = result.getPlatformAllAuth().getPartener().getAmount();

					// 显示认证提示对话框
					showPartnerWhyAuthDialog(price);

				} else {
					showMyToast(result.getMsg());
				}
			}

			@Override
			protected void finallyRun() {
				// Dismisses the dialog carried from uploadMorePhoto whether or not the price
				// request succeeded.
				if (aLoadingDlg != null)
					aLoadingDlg.dismiss();
			}

			@Override
			protected PlatformAllAuthResult run(Void... params) {
				return HttpRequestUtil.getInstance().getPayKind(readPreference("token"));
			}
		}.execute();
	}

	/**
	 * 弹出分销认证提示对话框
	 * 
	 * @param price
	 *            价格
	 */
	private void showPartnerWhyAuthDialog(final String price) {
		AppDialogHelper.showPartnerWhyAuthDialog(this, price, new AppDialogHelper.DialogOperCallback() {
			@Override
			public void onDialogConfirmClick() {
				showPayDialog(price);
			}
		});
	}

	/**
	 * 弹出支付对话框
	 * 
	 * @param price
	 *            需支付的价格
	 */
	private void showPayDialog(final String price) {
		AppDialogHelper.showAuthPayDialog(this, price, new AppDialogHelper.DialogItemSelectListener() {
			@Override
			public void onItemSelect(int position) {
				// -1 means nothing was chosen, 0 is Alipay and 1 is WeChat; any other value does
				// nothing.
				switch (position) {
				// 未选择
				case -1:
					showMyToast("请选择支付方式");
					break;
				// 支付宝支付
				case 0:
					mPay = PAY_ZFB;
					// 创建订单参数
					NewOrderParam param = new NewOrderParam();
					// Both channels send the same category and token; only the channel differs.
					param.setCategory("Partner");
					param.setChannel(mPay);
					param.setToken(readPreference("token"));
					createOrder(param);
					break;
				// 微信支付
				case 1:
					mPay = PAY_WECHAT;
					// 创建订单参数
					NewOrderParam wechatParam = new NewOrderParam();
					wechatParam.setCategory("Partner");
					wechatParam.setChannel(mPay);
					wechatParam.setToken(readPreference("token"));
					createOrder(wechatParam);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 创建订单
	 * 
	 * @param param
	 *            订单参数
	 */
	private void createOrder(final NewOrderParam param) {
		new BaseHttpAsyncTask<Void, Void, String>(this) {

			@Override
			protected void onCompleteTask(String result) {
				// err starts as an empty string, so a response that fails to parse goes to the
				// error branch instead of the payment.
				JSONTokener jsonTokener = new JSONTokener(result);
				JSONObject jb = null;

				String err = "";
				String data = "";

				try {
					jb = new JSONObject(jsonTokener);
					err = jb.getString("Err");
					data = jb.getString("Items");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (err.equals("0")) {
					LogUtil.d("data", data);
					// The "Items" string is handed to Ping++ unchanged to start the payment.
					Pingpp.createPayment(GuiderAuthActivity.this, data);
				} else {
					try {
						if (jb == null) {
							showMyToast("操作失败");
							return;
						}
						// "Msg" is itself a JSON string, and its "message" field is shown. If the
						// response never parsed, the generic failure toast is shown instead.
						JSONObject object = new JSONObject(jb.getString("Msg"));
						showMyToast(object.getString("message"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected String run(Void... params) {
				return HttpRequestUtil.getInstance().createOrder(param);
			}
		}.execute();
	}

	///////////////////// 以下方法为选择图片 ////////////////////////////////////

	/**
	 * 选择图片
	 *
	 * @param sequence
	 *            第几张图片
	 */
	private void showSelPicDialog(int sequence) {
		// Clearing mMorePhoto and recording the slot here tells addPhoto and imageLoad where the
		// uploaded photo belongs.
		mMorePhoto = false;
		mSequence = sequence;
		AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
			@Override
			public void onDialogCameraClick() {
				// 调用相机拍照,系统拍照
				File file = FileUtil.getNewFile(System.currentTimeMillis() + ".jpg");
				// A new file named after the current time in milliseconds is passed as
				// EXTRA_OUTPUT, so the camera writes the full image there.
				cameraImageUri = Uri.fromFile(file);
				Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
				startActivityForResult(camera, REQUEST_CAMERA_PHOTO);
			}

			@Override
			public void onDialogAlbumClick() {
				// 系统图库
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, REQUEST_CODE_SEL_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == RESULT_OK) {
				// Only "success" counts as paid; it opens MainSlidingActivity and closes this
				// screen. Any other result only shows a toast.
				String result = data.getExtras().getString("pay_result");
				// 支付结果为 success 时表示付款成功
				if (result.equals("success")) {
					showMyToast("付款完成！");

					// 回到主页面
					Intent intent = new Intent(this, MainSlidingActivity.class);
					startActivity(intent);
					finish();
				} else {
					String errorMsg = data.getExtras().getString("error_msg");
					String extraMsg = data.getExtras().getString("extra_msg");
					showMyToast("付款未完成");
				}
			}
		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA_PHOTO:
				// Uses the returned data Uri when there is one, otherwise the output URI saved
				// before the camera was launched.
				if (data != null && data.getData() != null) {
					cameraImageUri = data.getData();
				}
				uploadPhoto(cameraImageUri);
				break;

			// 上传从相册获取的图片
			case REQUEST_CODE_SEL_PHOTO:
				uploadPhoto(data.getData());
				break;
			// 预览页面删除图片
			case REQUEST_CODE_OP_DEL:
				// The preview's returned position defaults to 0 when the extra is missing.
				int position = data.getIntExtra("position", 0);
				mPhotoAdapter.remove(position);
				break;

			// 多图选择返回，去掉已添加的图片
			case 1038:
				List<PhotoModel> selected = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
				// Removes picks that are already in the grid. i is stepped back after a removal so
				// the element that slid into index i is still checked. For example, picks [a,b]
				// with a already held leaves only [b].
				for (int i = 0; i < selected.size(); i++) {
					for (int j = 0; j < mPhotoAdapter.getItems().size(); j++) {
						if (selected.get(i).getOriginalPath().equals(mPhotoAdapter.getItems().get(j))) {
							selected.remove(i);
							i--;
							break;
						}
					}
				}
				List<String> pendingAdd = new ArrayList<String>();
				for (PhotoModel model : selected) {
					pendingAdd.add(model.getOriginalPath());
				}

				mPhotoAdapter.addAll(pendingAdd);
				break;

			default:
				break;
			}
		}
	}

	private void uploadPhoto(Uri uri){
		// Resolves the content URI to a file path and uploads it as a one-item list.
		String tempPath = ImageUtil.getRealPath(this ,uri);
		File file = new File(tempPath);
		List<File> imgs = new ArrayList<File>();
		imgs.add(file);
		addPhoto(imgs);
	}

	private void addPhoto(final List<File> imgs) {
		aLoadingDlg = LoadingDlg.show(this);
		new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, false) {

			@Override
			protected void onCompleteTask(PhotoUploadResult result) {
				if (result.getCode() == 0) {
					// Grid picks add the first returned URL at once. Slot picks load it first, so
					// the dialog stays open until imageLoad ends.
					if (mMorePhoto) {
						List<String> pendingAdd = new ArrayList<String>();
						pendingAdd.add(result.getPhotoList().get(0));
						mPhotoAdapter.addAll(pendingAdd);
						if (aLoadingDlg != null)
							aLoadingDlg.dismiss();
					} else {
						imageLoad(result.getPhotoList().get(0));
					}
				} else {
					if (aLoadingDlg != null)
						aLoadingDlg.dismiss();
					if (StringUtil.isBlank(result.getMsg())) {
						showMyToast("操作失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}

			@Override
			protected PhotoUploadResult run(Void... params) {

				// Each file is converted by PictureUtil before upload. A file whose conversion
				// throws is skipped, so the uploaded list can be shorter than the input.
				List<File> newFileList = new ArrayList<File>();
				for (File file : imgs) {
					String path;
					try {
						path = PictureUtil.bitmapToPath(file.getAbsolutePath());
						File newFile = new File(path);
						newFileList.add(newFile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				return HttpRequestUtil.getInstance().uploadPhoto(newFileList);
			}
		}.execute();
	}

	/**
	 * 网络图片加载
	 * 
	 * @param url
	 *            路径
	 */
	public void imageLoad(final String url) {
		// The slot URL is stored only after the image loads, so a failed load keeps the slot's
		// previous URL and shows a network toast.
		ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				super.onLoadingFailed(imageUri, view, failReason);
				showMyToast("照片上传失败，请检查网络");
				if (aLoadingDlg != null) {
					aLoadingDlg.dismiss();
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);

				// 根据加载的第几张图片，显示Bitmap
				switch (mSequence) {
				case SEQUENCE_FIRST:
					mFirstUrl = url;
					iv_sample_1.setImageBitmap(loadedImage);
					break;
				case SEQUENCE_SECOND:
					mSecondUrl = url;
					iv_sample_2.setImageBitmap(loadedImage);
					break;

				case SEQUENCE_THIRD:
					mThridUrl = url;
					iv_sample_3.setImageBitmap(loadedImage);
					break;

				case SEQUENCE_FOURTH:
					mFourthUrl = url;
					iv_sample_4.setImageBitmap(loadedImage);
					break;
				default:
					break;
				}

				if (aLoadingDlg != null) {
					aLoadingDlg.dismiss();
				}
			}
		});
	}
}
