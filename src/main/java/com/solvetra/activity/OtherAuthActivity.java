/*
 * Runs a form for sending an "other" authorisation: two sample photo slots, city, category, phone,
 * a social contact field, a description of 20 to 100 counted words, and a grid of up to 9 extra
 * photos. onCreate calls findView, bindView and inflateData, in that order, to build the views,
 * restore the slot URLs and fill the form from any existing auth. Submit runs validate, a
 * confirmation dialog, then uploadMorePhoto, which uploads local grid photos and joins every URL
 * into one pic string before commit posts the form. A new submission then goes on to getAuthPrice,
 * the explanation and pay dialogs, createOrder and Pingpp, and the payment result arrives back in
 * onActivityResult. The slot URL fields, mSequence and mMorePhoto decide where each upload result
 * goes, and the upload, commit and price steps share one loading dialog.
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
import com.solvetra.model.NewOrderParam;
import com.solvetra.model.OtherAuthInfo;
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
 * Acts as the one click listener for the title bar buttons, the sample images and the city row,
 * and onClick picks the action by view id.
 */
public class OtherAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Slot numbers passed to showSelPicDialog and kept in mSequence so that imageLoad knows which
     * sample slot an uploaded photo fills.
     */
    public static final int SEQUENCE_FIRST = 0x01;
    public static final int SEQUENCE_SECOND = 0x02;
    public static final int SEQUENCE_THIRD = 0x03;
    public static final int SEQUENCE_FOURTH = 0x04;
    public static final int SEQUENCE_FIFTH = 0x05;

    /**
     * Channel strings sent as the NewOrderParam channel; pay dialog position 0 maps to PAY_ZFB and
     * position 1 to PAY_WECHAT.
     */
    private static final String PAY_ZFB = "alipay";
    private static final String PAY_WECHAT = "wx";
    private static final int REQUEST_CODE_PAYMENT = 1010;

    /**
     * Request codes that onActivityResult switches on; the grid's album picker uses the literal
     * 1038 instead of a named constant.
     */
    public static final int REQUEST_CAMERA_PHOTO = 1028;
    public static final int REQUEST_CODE_SEL_PHOTO = 1029;
    private static final int REQUEST_CODE_OP_DEL = 2024;
    ImageView iv_sample_1, iv_sample_2;
    Uri cameraImageUri;
    /**
     * Slot that the next single-photo upload belongs to; showSelPicDialog sets it and imageLoad
     * reads it when loading finishes.
     */
    private int mSequence;
    /**
     * Hosted URL of the first sample slot; validate refuses to submit while it is empty, and it is
     * the first entry of the comma-joined pic string.
     */
    private String mFirstUrl;
    private String mSecondUrl;

    TextView tv_city, tv_count;
    EditText tv_type;
    TextView tv_tip, tv_status;
    View ll_status;
    EditText et_hotel_tel, et_hotel_wechat;
    EditText et_hotel_detail;

    GridView gv_photos;
    private LimitPhotoAdapter mPhotoAdapter;
    /**
     * Built by validate only when every check passes; uploadMorePhoto and commit read it, so they
     * must run after a successful validate.
     */
    private OtherAuthInfo mOtherAuthInfo;
    /**
     * One loading dialog shared by the upload, commit and price steps; each final branch of the
     * chain dismisses it, and each new show replaces the reference.
     */
    private LoadingDlg aLoadingDlg;
    /**
     * True when the current upload came from the grid's add tile and false when it came from a
     * sample slot; addPhoto uses it to route the returned URL.
     */
    private boolean mMorePhoto;

    TextView tvRight;

    /**
     * Existing authorisation passed in by the caller; when present, the form shows its data,
     * sample taps depend on its status, and a successful commit closes the screen instead of
     * moving to payment.
     */
    private UserAuth mExtraUserAuth;
    /**
     * Caller tag read from "extra_key_from"; the value "MainActivity" with no existing auth makes
     * back exit the app after confirmation.
     */
    private String mExtraValueFrom = "";
    /**
     * Third slot URL, set here only from an existing auth's pic string and written back into the
     * pic string by uploadMorePhoto, as are the fourth and fifth.
     */
    private String mThridUrl;
    private String mFourthUrl;

    private String mFifthUrl;
    /**
     * Snapshot of the description taken before each edit and restored when an edit pushes the
     * count past 100.
     */
    private String beforeTextChanged;
    /**
     * Channel last chosen in the pay dialog.
     */
    private String mPay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // findView must run before inflateData because it creates mPhotoAdapter, which inflateData
        // fills; bindView runs before inflateData so that URLs from an existing auth replace those
        // read from preferences.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_auth);
        mExtraValueFrom = getIntent().getStringExtra("extra_key_from");
        findView();
        bindView();
        inflateData();
    }

    /**
     * Copies an existing auth into the form, or hides the status row when there is none.
     */
    private void inflateData() {
        mExtraUserAuth = (UserAuth) getIntent().getSerializableExtra("extra_info_key");
        if (mExtraUserAuth != null) {
            ll_status.setVisibility(View.VISIBLE);
            // The pic string is comma-separated: the first five entries fill the fixed slots and
            // the rest go to the grid. For "a,b,c,d,e,f,g", the slots get a to e and the grid gets
            // f and g.
            String[] pics = mExtraUserAuth.getPic().split(",");
            mFirstUrl = pics[0];
            mSecondUrl = pics[1];
            mThridUrl = pics[2];
            mFourthUrl = pics[3];
            mFifthUrl = pics[4];

            List<String> picList = new ArrayList<>();
            if (pics.length > 5) {
                for (int i = 5; i < pics.length; i++) picList.add(pics[i]);
            }
            mPhotoAdapter.addAll(picList);

            UrlImageViewHelper.setUrlDrawable(iv_sample_1, mFirstUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_2, mSecondUrl);
            // Status -1 leaves submit visible so the form can be sent again; 0 and 1 hide submit;
            // any other value leaves the status text as it was laid out.
            int status = mExtraUserAuth.getStatus();
            switch (status) {
                case -1:
                    tv_status.setText("未通过");
                    break;
                case 0:
                    tv_status.setText("审核中");
                    tvRight.setVisibility(View.GONE);
                    break;
                case 1:
                    tv_status.setText("已通过");
                    tvRight.setVisibility(View.GONE);
                    break;
            }
            tv_city.setText(mExtraUserAuth.getCity());
            tv_type.setText(mExtraUserAuth.getOtherInfo().getCategory());
            et_hotel_tel.setText(mExtraUserAuth.getMobile());
            et_hotel_wechat.setText(mExtraUserAuth.getWeixin());
            et_hotel_detail.setText(mExtraUserAuth.getExplain());
        }else{
            ll_status.setVisibility(View.GONE);
        }

    }

    /**
     * Looks up the views, colours part of the tip, wires the description counter, the touch
     * scrolling and the photo grid, and creates the grid adapter.
     */
    private void findView() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        ll_status = findViewById(R.id.ll_status);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("其他认证");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("提交");
        tvRight.setOnClickListener(this);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        SpannableString ss = new SpannableString("（请务必按示例上传证件照片）");
        // Colours only the characters between the two prefix lengths: "（请务必按" has length 5 and
        // "（请务必按示例" has length 7, so indexes 5 and 6 get the colour.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb65c")), "（请务必按".length(), "（请务必按示例".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_tip.setText(ss);

        iv_sample_1 = (ImageView) findViewById(R.id.iv_sample_1);
        iv_sample_2 = (ImageView) findViewById(R.id.iv_sample_2);

        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_type =  (EditText)findViewById(R.id.tv_type);
        et_hotel_tel = (EditText) findViewById(R.id.et_hotel_tel);
        et_hotel_wechat = (EditText) findViewById(R.id.et_hotel_wechat);
        et_hotel_detail = (EditText) findViewById(R.id.et_hotel_detail);

        et_hotel_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeTextChanged = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows 0/100 without counting; otherwise
                // SystemUtil.statisticsWordCount gives the count.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_count.setText("0/100");
                } else {
                    int i = SystemUtil.statisticsWordCount(s.toString());
                    // Above 100 the edit is rolled back; setText runs this watcher again with the
                    // restored text, and that second pass updates tv_count. For example, with 100
                    // words, typing one more restores the 100-word text and shows the toast.
                    if (i > 100) {
                        // over the limit: restore the previous text
                        et_hotel_detail.setText(beforeTextChanged);
                        showMyToast("字数已超过限制!");
                    } else {
                        tv_count.setText(i + "/" + 100);
                    }
                }

            }
        });

        et_hotel_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field can scroll, the parent is asked not to intercept touches so that
                // drags scroll the text; on ACTION_UP the parent gets them back. Returning false
                // lets the EditText still handle the event itself.
                if (et_hotel_detail.canScrollVertically(-1) || et_hotel_detail.canScrollVertically(0)) {
                    et_hotel_detail.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With fewer than 9 photos, the last grid position (getCount() - 1) is treated as
                // the add tile and opens the picker; with 9 photos, or at any other position, the
                // tap opens the preview.
                if (mPhotoAdapter.getItems().size() < 9 &&
                        position == mPhotoAdapter.getCount() - 1) {
                    mMorePhoto = true;
                    showPhotoSelectDialog();
                } else {
                    List<String> picList = mPhotoAdapter.getItems();
                    ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
                    for (String uri : picList) {
                        PhotoModel model = new PhotoModel();
                        model.setOriginalPath(uri);
                        photoList.add(model);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", photoList);
                    // The preview gets every path as a PhotoModel, plus the tapped position and op
                    // flag 1; its result returns under REQUEST_CODE_OP_DEL with the position to
                    // remove.
                    bundle.putSerializable("position", position);
                    bundle.putInt("extra_key_op", 1);
                    Intent intent = new Intent(OtherAuthActivity.this, PhotoPreviewActivity.class);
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
     * Picker for grid photos: the camera goes through AlbumUtil.openCamera, which also supplies
     * cameraImageUri, and the album goes through PhotoSelectorActivity.
     */
    private void showPhotoSelectDialog() {
        AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
            @Override
            public void onDialogCameraClick() {
                cameraImageUri = AlbumUtil.openCamera(OtherAuthActivity.this);
            }

            @Override
            public void onDialogAlbumClick() {
                Intent intent = new Intent(OtherAuthActivity.this, PhotoSelectorActivity.class);
                // Caps the selection at the room left under 9, so 4 photos already held allow 5
                // more; the result returns under request 1038.
                intent.putExtra("key_max", 9 - mPhotoAdapter.getItems().size());
                startActivityForResult(intent, 1038);
            }
        });
    }

    /**
     * Registers the clicks and restores the first two slot URLs from preferences, loading each
     * into its image view only if it is non-empty.
     */
    private void bindView() {
        iv_sample_1.setOnClickListener(this);
        iv_sample_2.setOnClickListener(this);

        findViewById(R.id.rl_type).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);
        mFirstUrl = readPreference("pref_key_id_first_url", "");
        mSecondUrl = readPreference("pref_key_id_second_url", "");
        if (!TextUtils.isEmpty(mFirstUrl))
            UrlImageViewHelper.setUrlDrawable(iv_sample_1, mFirstUrl);
        if (!TextUtils.isEmpty(mSecondUrl))
            UrlImageViewHelper.setUrlDrawable(iv_sample_2, mSecondUrl);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sample_1:
                // A sample image can be picked again only on a new submission or when the existing
                // auth has status -1; other statuses ignore the tap.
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
            case R.id.iv_sample_5:
                if (mExtraUserAuth != null) {
                    if (mExtraUserAuth.getStatus() == -1) {
                        showSelPicDialog(SEQUENCE_FIFTH);
                    }
                } else {
                    showSelPicDialog(SEQUENCE_FIFTH);
                }
                break;
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Submit needs a passing validate and then a confirmation before the photos are
                // uploaded and the form is sent.
                if (validate()) {
                    AppDialogHelper.showNormalDialog(this, "提交后无法修改认证类型，是否提交？", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
                        @Override
                        public void onDialogConfirmClick() {
                            uploadMorePhoto();
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A new submission opened from MainActivity exits the app on confirm; in every other case
        // confirm just finishes this screen.
        if ("MainActivity".equals(mExtraValueFrom) && mExtraUserAuth == null) {
            AppDialogHelper.showNormalDialog(OtherAuthActivity.this, "取消认证，将进入游客模式。", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
                @Override
                public void onDialogConfirmClick() {
                    AppUtil.exit(OtherAuthActivity.this);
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
     * Runs the checks in a fixed order and shows a toast only for the first failure.
     * et_hotel_wechat is not checked, so it may be empty. Returns true only after rebuilding
     * mOtherAuthInfo from the form values and the saved token.
     */
    private boolean validate() {
        boolean valid = false;
        if (TextUtils.isEmpty(mFirstUrl) || TextUtils.isEmpty(mSecondUrl)) {
            showMyToast("请上传身份证照片");
        } else {
            String city = tv_city.getText().toString();
            String hotelType = tv_type.getText().toString();
            String hotelTel = et_hotel_tel.getText().toString();
            String hotelWechat = et_hotel_wechat.getText().toString();
            String hotelDetail = et_hotel_detail.getText().toString();
            if (TextUtils.isEmpty(city)) {
                showMyToast("请选择所在城市");
            } else if (TextUtils.isEmpty(hotelType)) {
                showMyToast("请填写类型");
            } else if (TextUtils.isEmpty(hotelTel)) {
                showMyToast("请填写电话");
            } else if (TextUtils.isEmpty(hotelDetail)) {
                showMyToast("请填写详细介绍");
            } else if (SystemUtil.statisticsWordCount(hotelDetail) < 20) {
                showMyToast("详细介绍至少20个字");
            } else {
                mOtherAuthInfo = new OtherAuthInfo();
                mOtherAuthInfo.setToken(readPreference("token"));
                mOtherAuthInfo.setCity(city);
                mOtherAuthInfo.setCategory(hotelType);
                mOtherAuthInfo.setMobile(hotelTel);
                mOtherAuthInfo.setWeixin(hotelWechat);
                mOtherAuthInfo.setExplain(hotelDetail);
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Builds the comma-joined pic string with the five slot URLs first and the grid entries after
     * them. It also shows the loading dialog that the later steps dismiss.
     */
    public void uploadMorePhoto() {
        aLoadingDlg = LoadingDlg.show(this);

        final List<String> pics = mPhotoAdapter.getItems();
        final StringBuilder picsBuilder = new StringBuilder();
        picsBuilder.append(mFirstUrl).append(",");
        picsBuilder.append(mSecondUrl).append(",");
        picsBuilder.append(mThridUrl).append(",");
        picsBuilder.append(mFourthUrl).append(",");
        picsBuilder.append(mFifthUrl).append(",");
        // With an empty grid, the comma after the fifth slot is dropped and the form is sent at
        // once, giving for example "a,b,c,d,e".
        if (pics.isEmpty()) {
            picsBuilder.deleteCharAt(picsBuilder.length() - 1);
            mOtherAuthInfo.setPic(picsBuilder.toString());
            commit();
        } else {
            // already uploaded photos are kept as urls, local ones are uploaded first
            final List<File> files = new ArrayList<>();
            for (String pic : pics) {
                // Entries starting with "http" are already hosted and go straight into the string;
                // all others are treated as local paths to upload. Hosted entries are added during
                // this loop and uploaded ones only after the upload returns, so a grid of [local1,
                // http2] ends as "...,e,http2,<url of local1>".
                if (pic.startsWith("http")) {
                    picsBuilder.append(pic).append(",");
                    continue;
                }
                File file = new File(pic);
                files.add(file);
            }
            new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, false) {
                @Override
                protected void onCompleteTask(PhotoUploadResult result) {
                    // On success the returned URLs are appended, the last trailing comma is
                    // removed and the form is committed; on failure the server message is shown,
                    // or a default toast when that message is empty.
                    if (result.getCode() == 0) {
                        for (String temp : result.getPhotoList())
                            picsBuilder.append(temp).append(",");
                        picsBuilder.deleteCharAt(picsBuilder.length() - 1);
                        mOtherAuthInfo.setPic(picsBuilder.toString());
                        commit();
                    } else {
                        if (aLoadingDlg != null) aLoadingDlg.dismiss();
                        if (StringUtil.isEmpty(result.getMsg())) {
                            showMyToast("图片上传失败！");
                        } else {
                            showMyToast(result.getMsg());
                        }

                    }
                }

                @Override
                protected PhotoUploadResult run(Void... voids) {
                    return HttpRequestUtil.getInstance().uploadPhoto(files);
                }
            }.execute();
        }
    }


    /**
     * Posts mOtherAuthInfo. On code 0, a resubmission of an existing auth closes the screen, while
     * a new submission goes on to fetch the price with the loading dialog still showing.
     */
    private void commit() {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, false) {
            @Override
            protected void onCompleteTask(BaseResult baseResult) {
                if (baseResult.getCode() == 0) {
                    if (mExtraUserAuth != null) {
                        if (aLoadingDlg != null) aLoadingDlg.dismiss();
                        showMyToast("提交成功");
                        finish();
                    } else {
                        getAuthPrice();
                    }
                } else {
                    if (aLoadingDlg != null) aLoadingDlg.dismiss();
                    showMyToast(baseResult.getMsg());
                }
            }

            @Override
            protected BaseResult run(Void... ts) {
                return HttpRequestUtil.getInstance().otherAuth(mOtherAuthInfo);
            }
        }.execute();
    }

    /**
     * Fetches the partner amount with the saved token; on success it opens the explanation dialog,
     * whose confirm button opens the pay dialog with the same price.
     */
    private void getAuthPrice() {
        new BaseHttpAsyncTask<Void, Void, PlatformAllAuthResult>(this, false) {
            @Override
            protected void onCompleteTask(PlatformAllAuthResult result) {
                if (aLoadingDlg != null)
                    aLoadingDlg.dismiss();
                if (result.getCode() == 0) {
                    String price = result.getPlatformAllAuth().getPartener().getAmount();
                    showPartnerWhyAuthDialog(price);
                } else {
                    showMyToast(result.getMsg());
                }
            }

            @Override
            protected void finallyRun() {
                super.finallyRun();
                // Dismisses the loading dialog here as well as in onCompleteTask.
                if (aLoadingDlg != null) aLoadingDlg.dismiss();
            }

            @Override
            protected PlatformAllAuthResult run(Void... ts) {
                return HttpRequestUtil.getInstance().getPayKind(readPreference
                        ("token"));
            }
        }.execute();
    }

    private void showPartnerWhyAuthDialog(String price) {
        AppDialogHelper.showPartnerWhyAuthDialog(this, price, new AppDialogHelper.DialogOperCallback() {
            @Override
            public void onDialogConfirmClick() {
                showPayDialog(price);
            }
        });
    }

    private void showPayDialog(String price) {
        AppDialogHelper.showAuthPayDialog(this, price, new AppDialogHelper.DialogItemSelectListener() {
            @Override
            public void onItemSelect(int position) {
                // The dialog reports -1 when no channel is chosen; 0 and 1 build the same
                // "Partner" order and differ only in channel.
                switch (position) {
                    case -1:
                        showMyToast("请选择支付方式");
                        break;
                    case 0:
                        mPay = PAY_ZFB;
                        NewOrderParam param = new NewOrderParam();
                        param.setCategory("Partner");
                        param.setChannel(mPay);
                        param.setToken(readPreference("token"));
                        createOrder(param);
                        break;
                    case 1:
                        mPay = PAY_WECHAT;
                        NewOrderParam param1 = new NewOrderParam();
                        param1.setCategory("Partner");
                        param1.setChannel(mPay);
                        param1.setToken(readPreference("token"));
                        createOrder(param1);
                        break;
                }
            }
        });
    }

    /**
     * Requests an order with the chosen channel and, when the reply's Err is "0", passes its Items
     * string to Pingpp.createPayment.
     */
    private void createOrder(NewOrderParam param) {
        new BaseHttpAsyncTask<Void, Void, String>(this) {
            @Override
            protected void onCompleteTask(String result) {
                JSONTokener jsonTokener = new JSONTokener(result);
                JSONObject jb = null;
                String Err = "";
                String data = "";
                try {
                    // If a field is missing, Err stays "" and the error branch runs; a body that
                    // does not parse leaves jb null and shows nothing.
                    jb = new JSONObject(jsonTokener);
                    Err = jb.getString("Err");
                    data = jb.getString("Items");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (Err.equals("0")) {
                    LogUtil.d("data", data);
                    Pingpp.createPayment(OtherAuthActivity.this, data);
                } else if (jb != null) {
                    JSONObject o = null;
                    try {
                        // The Msg field holds its own JSON string, and the "message" value inside
                        // it is shown as a toast; any parse failure is only logged.
                        o = new JSONObject(jb.getString("Msg"));
                        showMyToast(o.getString("message"));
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

    /**
     * Clears mMorePhoto and records the slot before the dialog opens, so the upload that
     * onActivityResult starts lands in that slot.
     */
    private void showSelPicDialog(int sequence) {
        mMorePhoto = false;
        mSequence = sequence;
        AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
            @Override
            public void onDialogCameraClick() {
                // The camera writes to a new file named after the current time in milliseconds and
                // passed as EXTRA_OUTPUT, so the result intent may carry no data and
                // cameraImageUri is used instead.
                File file = FileUtil.getNewFile(System.currentTimeMillis() + ".jpg");
                cameraImageUri = Uri.fromFile(file);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(camera, REQUEST_CAMERA_PHOTO);
            }

            @Override
            public void onDialogAlbumClick() {
                // Picks from external image media; the chosen uri comes back in the result data.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_SEL_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CAMERA_PHOTO:
                    // A uri returned by the camera app is used instead of the saved output uri.
                    if (data != null && data.getData() != null) {
                        cameraImageUri = data.getData();
                    }
                    uploadPhoto(cameraImageUri);
                    break;
                case REQUEST_CODE_SEL_PHOTO:
                    Uri uri = data.getData();
                    uploadPhoto(uri);
                    break;
                case 1038:
                    List<PhotoModel> selected = (ArrayList<PhotoModel>) data
                            .getSerializableExtra("photos");
                    // drop photos that are already in the adapter
                    for (int i = 0; i < selected.size(); i++)
                        for (int j = 0; j < mPhotoAdapter.getItems().size(); j++) {
                            if (selected.get(i).getOriginalPath().equals(
                                    mPhotoAdapter.getItems().get(j))) {
                                // Removing index i and then stepping i back stops the next element
                                // from being skipped: with [A, B] where A is already held, A is
                                // removed, i goes to -1, and the outer loop checks index 0 again,
                                // which now holds B.
                                selected.remove(i);
                                i--;
                                break;
                            }
                        }
                    List<String> pendingAdd = new ArrayList<>();
                    for (PhotoModel model : selected) pendingAdd.add(model.getOriginalPath());
                    // Only new paths are added; uploadMorePhoto uploads these local paths at
                    // submit time.
                    mPhotoAdapter.addAll(pendingAdd);
                    break;
                case REQUEST_CODE_OP_DEL:
                    // Removes the grid item at the position the preview reports, which defaults to
                    // 0.
                    int position = data.getIntExtra("position", 0);
                    mPhotoAdapter.remove(position);
                    break;
                case REQUEST_CODE_PAYMENT:
                    String result = data.getExtras().getString("pay_result");
                    // Only "success" counts as paid and moves on to MainSlidingActivity. Any other result
                    // stays on this screen.
                    if (result.equals("success")) {
                        showMyToast("付款完成！");
                        Intent intent = new Intent(this, MainSlidingActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String errorMsg = data.getExtras().getString("error_msg");
                        // 错误信息
                        String extraMsg = data.getExtras().getString("extra_msg");
                        showMyToast("付款未完成");
                    }

                    break;


            }
        }
    }

    /**
     * Resolves the uri to a file path with ImageUtil.getRealPath and uploads that single file.
     */
    private void uploadPhoto(Uri uri) {
        String tempPath = ImageUtil.getRealPath(this, uri);
        File file = new File(tempPath);
        List<File> imgs = new ArrayList<>();
        imgs.add(file);
        addPhoto(imgs);
    }

    /**
     * Uploads files in the background and routes the first returned URL: to the grid when
     * mMorePhoto is set, otherwise to imageLoad for the slot in mSequence.
     */
    private void addPhoto(final List<File> imgs) {
        aLoadingDlg = LoadingDlg.show(this);

        new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, false) {
            @Override
            protected void onCompleteTask(PhotoUploadResult result) {
                if (result.getCode() == 0) {
                    if (mMorePhoto) {
                        List<String> pendingAdd = new ArrayList<>();
                        pendingAdd.add(result.getPhotoList().get(0));
                        mPhotoAdapter.addAll(pendingAdd);
                        if (aLoadingDlg != null) aLoadingDlg.dismiss();
                    } else {
                        // The loading dialog stays up here, and imageLoad dismisses it once the
                        // image loads or fails.
                        imageLoad(result.getPhotoList().get(0));
                    }

                } else {
                    if (aLoadingDlg != null) aLoadingDlg.dismiss();
                    if (StringUtil.isBlank(result.getMsg())) {
                        showMyToast("操作失败");
                    } else {
                        showMyToast(result.getMsg());
                    }
                }
            }

            @Override
            protected PhotoUploadResult run(Void... params) {
                // Each file is replaced by the path that PictureUtil.bitmapToPath returns; a file
                // that throws IOException is left out, so fewer files than given may be sent.
                List<File> newFileList = new ArrayList<>();
                for (File file : imgs) {
                    try {
                        String path = PictureUtil.bitmapToPath(file.getAbsolutePath());
                        newFileList.add(new File(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return HttpRequestUtil.getInstance().uploadPhoto(newFileList);
            }
        }.execute();
    }

    /**
     * Loads the uploaded URL through ImageLoader and, once it has loaded, stores the URL and
     * bitmap in the slot named by mSequence. A failed load keeps the previous URL, so validate
     * still sees the old value.
     */
    public void imageLoad(final String url) {
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                showMyToast("照片上传失败，请检查网络");
                if (aLoadingDlg != null) aLoadingDlg.dismiss();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                // Only the first and second sequences have a case here; for any other sequence no
                // URL or view changes.
                switch (mSequence) {
                    case SEQUENCE_FIRST:
                        mFirstUrl = url;
                        iv_sample_1.setImageBitmap(loadedImage);
                        break;
                    case SEQUENCE_SECOND:
                        mSecondUrl = url;
                        iv_sample_2.setImageBitmap(loadedImage);
                        break;
                }
                if (aLoadingDlg != null) aLoadingDlg.dismiss();
            }
        });
    }

}
