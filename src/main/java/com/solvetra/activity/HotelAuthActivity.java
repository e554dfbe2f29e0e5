/*
 * Collects a hotel's verification details, including five required photo slots, up to nine extra
 * grid photos and a set of form fields, then checks, uploads and submits them. A first-time
 * submission then continues into a paid order. onCreate wires the views and, when an existing
 * record is passed in, pre-fills the form from it. Each slot photo is uploaded as soon as it is
 * taken or picked (uploadPhoto, addPhoto, imageLoad), and its server URL is stored in the slot
 * field chosen by mSequence. Grid photos picked from the album stay as local paths until submit.
 * Submitting runs validate, uploadMorePhoto, commit, getAuthPrice, the price and pay dialogs,
 * createOrder and the payment SDK, whose result returns through onActivityResult.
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
import com.solvetra.model.HotelAuthInfo;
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
 * Reads two intent extras: extra_key_from, which decides how back behaves, and extra_info_key, an
 * existing UserAuth that switches the screen into showing or resubmitting that record.
 */
public class HotelAuthActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Channel strings placed in NewOrderParam.setChannel by showPayDialog: index 0 uses PAY_ZFB
     * and index 1 uses PAY_WECHAT.
     */
    private static final String PAY_WECHAT = "wx";
    private static final String PAY_ZFB = "alipay";
    /**
     * Request codes that onActivityResult switches on; the album multi-select in
     * showPhotoSelectDialog uses the literal 1038 instead of a constant.
     */
    public static final int REQUEST_CAMERA_PHOTO = 0x404;
    public static final int REQUEST_CODE_SEL_PHOTO = 0x405;
    private static final int REQUEST_CODE_PAYMENT = 1010;
    private static final int REQUEST_CODE_OP_DEL = 0x7e8;
    /**
     * Non-null when an existing record was passed in. It decides whether slot taps are allowed
     * (only status -1), whether back exits the app, and whether a successful commit finishes or
     * goes on to payment.
     */
    private UserAuth mExtraUserAuth;
    /**
     * Compared with "MainActivity" in onBackPressed; when the extra is absent it stays null, and
     * equals() on the literal then simply returns false.
     */
    private String mExtraValueFrom = "";
    /**
     * Server URLs of the five required slots, in slot order. uploadMorePhoto joins them as the
     * first five comma-separated entries, and validate refuses to submit while any of them is
     * empty.
     */
    private String mFirstUrl;
    private String mSecondUrl;
    private String mThridUrl;
    private String mFourthUrl;
    private String mFifthUrl;

    View ll_status;
    TextView tv_status;
    TextView tvRight;
    TextView tv_city;
    TextView tv_hotel_type;
    TextView tv_hotel_price;
    EditText et_hotel_name;
    EditText et_hotel_address;
    EditText et_hotel_tel;
    EditText et_hotel_wechat;
    EditText et_hotel_detail;
    TextView tv_count;
    TextView tv_tip;
    GridView gv_photos;

    ImageView iv_sample_1;
    ImageView iv_sample_2;
    ImageView iv_sample_3;
    ImageView iv_sample_4;
    ImageView iv_sample_5;
    /**
     * Snapshot of the detail text taken before each edit, restored by afterTextChanged when an
     * edit pushes the count past 100.
     */
    private String beforeTextChanged;
    /**
     * Built only by a successful validate() and then filled with the picture string in
     * uploadMorePhoto before commit sends it, so validate must run first.
     */
    private HotelAuthInfo mHotelAuthInfo;
    private String mPay;
    /**
     * Shown by addPhoto for each slot or grid upload. Every completion path dismisses it, as does
     * getAuthPrice if it is still set.
     */
    private LoadingDlg aLoadingDlg;
    /**
     * True when the picker was opened from the grid's add cell. addPhoto then appends the uploaded
     * URL to the grid instead of filling a slot.
     */
    private boolean mMorePhoto;
    /**
     * Holds the grid's extra photos as strings that may be remote http URLs (from pre-fill or
     * camera upload) or local file paths (from album multi-select).
     */
    private LimitPhotoAdapter mPhotoAdapter;
    /**
     * Slot number 1 to 5 that the next uploaded slot photo fills, set by showSelPicDialog and read
     * when imageLoad completes.
     */
    private int mSequence;
    /**
     * Target URI given to the camera. onActivityResult falls back to it when the camera returns no
     * data URI.
     */
    Uri cameraImageUri;
    /**
     * Slot numbers that imageLoad maps to iv_sample_1..5 and mFirstUrl..mFifthUrl.
     */
    public static final int SEQUENCE_FIRST = 0x1;
    public static final int SEQUENCE_SECOND = 0x2;
    public static final int SEQUENCE_THIRD = 0x3;
    public static final int SEQUENCE_FOURTH = 0x4;
    public static final int SEQUENCE_FIFTH = 0x5;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before bindView and inflateData because it creates the views and
        // mPhotoAdapter they use. inflateData runs last so a passed-in record overrides the slot
        // URLs that bindView reads from preferences.
        setContentView(R.layout.activity_hotel_auth);
        mExtraValueFrom = getIntent().getStringExtra("extra_key_from");
        findView();
        bindView();
        inflateData();

    }


    private void inflateData() {
        // Splits the stored comma-separated picture string. Indexes 0 to 4 are read
        // unconditionally, so it must hold at least five entries. For example, "a,b,c,d,e,f,g"
        // fills the slots with a to e and puts [f, g] into the grid.
        mExtraUserAuth = (UserAuth) getIntent().getSerializableExtra("extra_info_key");
        if (mExtraUserAuth != null) {
            ll_status.setVisibility(View.VISIBLE);
            String[] pics = mExtraUserAuth.getPic().split(",");
            mFirstUrl = pics[0];
            mSecondUrl = pics[1];
            mThridUrl = pics[2];
            mFourthUrl = pics[3];
            mFifthUrl = pics[4];

            List<String> picList = new ArrayList<>();
            if (pics.length > 5) {
                for (int i = 5; i < pics.length; i++) {
                    picList.add(pics[i]);
                }
            }
            mPhotoAdapter.addAll(picList);
            UrlImageViewHelper.setUrlDrawable(iv_sample_1, mFirstUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_2, mSecondUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_3, mThridUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_4, mFourthUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_5, mFifthUrl);


            // Status -1 keeps the submit button so a rejected record can be resubmitted. Statuses
            // 0 and 1 hide it, and any other value leaves both the status text and the button as
            // they are.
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
            tv_hotel_type.setText(mExtraUserAuth.getHotelInfo().getCategory());
            et_hotel_name.setText(mExtraUserAuth.getHotelInfo().getName());
            tv_hotel_price.setText(mExtraUserAuth.getHotelInfo().getPrice());
            et_hotel_address.setText(mExtraUserAuth.getHotelInfo().getAddr());
            et_hotel_tel.setText(mExtraUserAuth.getMobile());
            et_hotel_wechat.setText(mExtraUserAuth.getWeixin());
            et_hotel_detail.setText(mExtraUserAuth.getExplain());
        } else {
            // A new submission has no review state, so the status row is hidden.
            ll_status.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化页面控件
     */
    private void findView() {
        // Looks up every view, sets the title and submit label, and installs the detail text's
        // word limit, the scroll handling and the grid's click logic. It also creates
        // mPhotoAdapter.
        ll_status = findViewById(R.id.ll_status);
        tv_status = (TextView) findViewById(R.id.tv_status);

        ((TextView) findViewById(R.id.tv_title)).setText("旅店认证");
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("提交");
        tvRight.setOnClickListener(this);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        SpannableString ss = new SpannableString("（请务必按示例上传证件照片）");
        // Colours the two characters at indexes 5 and 6 of the hint. INCLUSIVE_EXCLUSIVE means
        // text inserted right before index 5 would take the colour, while text at index 7 would
        // not.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb65c")), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_tip.setText(ss);

        iv_sample_1 = (ImageView) findViewById(R.id.iv_sample_1);
        iv_sample_2 = (ImageView) findViewById(R.id.iv_sample_2);
        iv_sample_3 = (ImageView) findViewById(R.id.iv_sample_3);
        iv_sample_4 = (ImageView) findViewById(R.id.iv_sample_4);
        iv_sample_5 = (ImageView) findViewById(R.id.iv_sample_5);


        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_count = (TextView) findViewById(R.id.tv_count);


        tv_hotel_type = (TextView) findViewById(R.id.tv_hotel_type);
        tv_hotel_price = (TextView) findViewById(R.id.tv_hotel_price);
        et_hotel_name = (EditText) findViewById(R.id.et_hotel_name);
        et_hotel_address = (EditText) findViewById(R.id.et_hotel_address);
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
                // Counts words with SystemUtil.statisticsWordCount. When an edit goes past 100,
                // the snapshot is put back; that setText fires the watcher again with the old
                // text, which recounts and updates the counter. For example, pasting into a
                // 98-word text to reach 105 reverts it to the 98-word text.
                if (TextUtils.isEmpty(s.toString())) {
                    tv_count.setText("0/100");
                } else {
                    int wordCount = SystemUtil.statisticsWordCount(s.toString());
                    if (wordCount > 100) {
                        et_hotel_detail.setText(beforeTextChanged);
                        showMyToast("字数已超过限制!");
                    } else {
                        tv_count.setText(wordCount + "/100");
                    }
                }
            }
        });
        /**
         * 解决EditText和ScrollView滑动冲突问题
         */
        et_hotel_detail.setOnTouchListener(new View.OnTouchListener() {
            // While the detail box can still scroll, this stops the parent from taking the gesture
            // so the box scrolls its own text, and hands control back on ACTION_UP. Returning
            // false lets the EditText still handle the touch normally.
            public boolean onTouch(View v, MotionEvent event) {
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
        // Fixes the photo grid to two columns.
        gv_photos.setNumColumns(2);
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With fewer than 9 grid items, a tap on the last adapter position opens the
                // picker in grid mode. Any other tap, including every tap once 9 items exist,
                // opens the preview.
                if (mPhotoAdapter.getItems().size() < 9 && position == mPhotoAdapter.getCount() - 1) {
                    mMorePhoto = true;
                    showPhotoSelectDialog();
                } else {
                    // Wraps each grid string into a PhotoModel for the preview. extra_key_op 1 is
                    // passed along, and the preview's REQUEST_CODE_OP_DEL result returns the
                    // position that onActivityResult removes from the grid.
                    List<String> picList = mPhotoAdapter.getItems();
                    ArrayList<PhotoModel> photoList = new ArrayList<>();
                    for (String uri : picList) {
                        PhotoModel model = new PhotoModel();
                        model.setOriginalPath(uri);
                        photoList.add(model);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photos", photoList);
                    bundle.putSerializable("position", position);
                    bundle.putInt("extra_key_op", 1);
                    Intent intent = new Intent(HotelAuthActivity.this, PhotoPreviewActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, REQUEST_CODE_OP_DEL);
                }
            }
        });

        // The adapter is created here, at the end of findView, because bindView and inflateData
        // rely on it existing.
        mPhotoAdapter = new LimitPhotoAdapter(this);
        gv_photos.setAdapter(mPhotoAdapter);


    }

    private void showPhotoSelectDialog() {
        // Picker for grid photos. The camera path stores the URI returned by AlbumUtil.openCamera.
        // The album path allows only the remaining capacity: with 6 items, key_max is 9 - 6 = 3,
        // and the result returns under code 1038.
        AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
            @Override
            public void onDialogCameraClick() {
                cameraImageUri = AlbumUtil.openCamera(HotelAuthActivity.this);
            }

            @Override
            public void onDialogAlbumClick() {
                Intent intent = new Intent(HotelAuthActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("key_max", 9 - mPhotoAdapter.getItems().size());
                startActivityForResult(intent, 1038);
            }
        });
    }

    private void bindView() {
        // Registers this activity as the click handler for the five slots, the three selection
        // rows and the back label.
        iv_sample_1.setOnClickListener(this);
        iv_sample_2.setOnClickListener(this);
        iv_sample_3.setOnClickListener(this);
        iv_sample_4.setOnClickListener(this);
        iv_sample_5.setOnClickListener(this);
        findViewById(R.id.rl_hotel_type).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_hotel_price).setOnClickListener(this);
        findViewById(R.id.tv_left).setOnClickListener(this);

        // Only slots 1 and 2 are restored from preferences; with an empty default nothing is drawn
        // and validate still asks for them.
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
        // Slot taps open the picker for a new submission, or for a record with status -1; for any
        // other status they do nothing. The city, type and price rows write the chosen value
        // directly into their TextViews, which validate later reads.
        switch (v.getId()) {

            case R.id.iv_sample_1:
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
            case R.id.rl_city:
                AppDialogHelper.showCityDialog(HotelAuthActivity.this, tv_city);
                break;
            case R.id.rl_hotel_type:
                AppDialogHelper.showSingleWheelDialog(HotelAuthActivity.this, R.array.hotel_type, tv_hotel_type);
                break;
            case R.id.rl_hotel_price:
                AppDialogHelper.showSingleWheelDialog(HotelAuthActivity.this, R.array.hotel_price, tv_hotel_price);
                break;
            case R.id.tv_left:
                onBackPressed();
                break;
            case R.id.tv_right:
                // Submission waits for both a passing validate() and a confirm in the dialog;
                // uploadMorePhoto then relies on mHotelAuthInfo that validate built.
                if (validate()) {
                    AppDialogHelper.showNormalDialog(this, "提交后无法修改认证类型，是否提交？", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
                        @Override
                        public void onDialogConfirmClick() {
                            // 提交表单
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

        // super.onBackPressed is never called, so back always goes through a confirm dialog. A
        // first-time user coming from MainActivity exits the whole app through AppUtil.exit;
        // otherwise only this screen finishes.
        if ("MainActivity".equals(mExtraValueFrom) && mExtraUserAuth == null) {
            AppDialogHelper.showNormalDialog(this, "取消认证，将进入游客模式。", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
                @Override
                public void onDialogConfirmClick() {
                    AppUtil.exit(HotelAuthActivity.this);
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


    private boolean validate() {
        // Checks fields in a fixed order and stops at the first failure with a toast and false.
        // The order is ID slots 1 and 2, slot 3, city, type, name, price, address and phone. Then
        // come the detail text, at least 20 words of detail, slot 4 and slot 5. The WeChat field
        // is optional.
        boolean CanCommit = false;

        if (TextUtils.isEmpty(mFirstUrl) || TextUtils.isEmpty(mSecondUrl)) {
            showMyToast("请上传身份证照片");
            return CanCommit;
        }
        if (TextUtils.isEmpty(mThridUrl)) {
            showMyToast("请上传营业执照");
            return CanCommit;
        }
        String city = tv_city.getText().toString();
        String hotelType = tv_hotel_type.getText().toString();
        String hotelName = et_hotel_name.getText().toString();
        String hotelPrice = tv_hotel_price.getText().toString();
        String hotelAddress = et_hotel_address.getText().toString();
        String hotelTel = et_hotel_tel.getText().toString();
        String hotelWechat = et_hotel_wechat.getText().toString();
        String hotelDetail = et_hotel_detail.getText().toString();

        if (TextUtils.isEmpty(city)) {
            showMyToast("请选择所在城市");
            return CanCommit;
        }
        if (TextUtils.isEmpty(hotelType)) {
            showMyToast("请选择旅店类型");
            return CanCommit;
        }

        if (TextUtils.isEmpty(hotelName)) {
            showMyToast("请填写旅店名称");
            return CanCommit;
        }

        if (TextUtils.isEmpty(hotelPrice)) {
            showMyToast("请选择旅店价格");
            return CanCommit;
        }
        if (TextUtils.isEmpty(hotelAddress)) {
            showMyToast("请填写详细地址");
            return CanCommit;
        }

        if (TextUtils.isEmpty(hotelTel)) {
            showMyToast("请填写电话");
            return CanCommit;
        }
        if (TextUtils.isEmpty(hotelDetail)) {
            showMyToast("请填写详细介绍");
            return CanCommit;
        }
        int wordCount = SystemUtil.statisticsWordCount(hotelDetail);
        if (wordCount < 20) {
            showMyToast("详细介绍至少20个字");
            return CanCommit;
        }


        if (TextUtils.isEmpty(mFourthUrl)) {
            showMyToast("请上传旅店外观照片");
            return CanCommit;
        }

        if (TextUtils.isEmpty(mFifthUrl)) {
            showMyToast("请上传房间内部照片");
            return CanCommit;
        }

        // Only reached when every check passed. It copies the form into a new HotelAuthInfo with
        // the stored token; the picture string is added later by uploadMorePhoto.
        mHotelAuthInfo = new HotelAuthInfo();
        mHotelAuthInfo.setToken(readPreference("token"));
        mHotelAuthInfo.setCity(city);
        mHotelAuthInfo.setCategory(hotelType);
        mHotelAuthInfo.setName(hotelName);
        mHotelAuthInfo.setPrice(hotelPrice);
        mHotelAuthInfo.setAddress(hotelAddress);
        mHotelAuthInfo.setMobile(hotelTel);
        mHotelAuthInfo.setWeixin(hotelWechat);
        mHotelAuthInfo.setExplain(hotelDetail);
        mPhotoAdapter.getItems();
        CanCommit = true;
        return CanCommit;

    }

    public void uploadMorePhoto() {
        List<String> pics = mPhotoAdapter.getItems();
        //将五张照片提交
        final StringBuilder picsBuilder = new StringBuilder();
        picsBuilder.append(mFirstUrl).append(",");
        picsBuilder.append(mSecondUrl).append(",");
        picsBuilder.append(mThridUrl).append(",");
        picsBuilder.append(mFourthUrl).append(",");
        picsBuilder.append(mFifthUrl).append(",");

        // With an empty grid, the result is "a,b,c,d,e" and it is submitted at once without any
        // upload.
        if (pics.isEmpty()) {
            //如果数组为空的话，需要删除掉最后一个逗号
            picsBuilder.deleteCharAt(picsBuilder.length() - 1);
            mHotelAuthInfo.setPic(picsBuilder.toString());
            commit();
        } else {
            final List<File> files = new ArrayList<>();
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
                    // On success, the returned URLs are appended and the final comma is dropped
                    // before commit. On failure, nothing is submitted and the server message, or a
                    // default text, is shown.
                    if (result.getCode() == 0) {
                        for (String temp : result.getPhotoList()) {
                            picsBuilder.append(temp).append(",");
                        }
                        picsBuilder.deleteCharAt(picsBuilder.length() - 1);
                        mHotelAuthInfo.setPic(picsBuilder.toString());
                        commit();
                    } else {
                        if (StringUtil.isEmpty(result.getMsg())) {
                            showMyToast("图片上传失败！");
                        } else {
                            showMyToast(result.getMsg());
                        }
                    }
                }

                @Override
                protected PhotoUploadResult run(Void... params) {
                    return HttpRequestUtil.getInstance().uploadPhoto(files);
                }
            }.execute();
        }
    }

    private void commit() {
        // Sends mHotelAuthInfo. A successful resubmission of an existing record just finishes; a
        // first-time submission goes on to fetch the fee and start payment. Failures show the
        // server message.
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, false) {

            @Override
            protected void onCompleteTask(BaseResult baseResult) {
                if (baseResult.getCode() == 0) {
                    if (mExtraUserAuth != null) {
                        showMyToast("提交成功");
                        finish();
                    } else {
                        getAuthPrice();
                    }
                } else {
                    showMyToast(baseResult.getMsg());
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance().hotelAuth(mHotelAuthInfo);
            }
        }.execute();
    }

    private void getAuthPrice() {
        // Fetches the payable kinds with the stored token and takes the partner amount as the fee.
        // That amount is passed through the explanation dialog into the pay dialog.
        new BaseHttpAsyncTask<Void, Void, PlatformAllAuthResult>(this, false) {
            @Override
            protected void onCompleteTask(PlatformAllAuthResult result) {
                if (aLoadingDlg != null) {
                    aLoadingDlg.dismiss();
                }

                if (result.getCode() == 0) {
                    final String price = result.getPlatformAllAuth().getPartener().getAmount();
                    showPartnerWhyAuthDialog(price);
                } else {
                    showMyToast(result.getMsg());
                }
            }

            @Override
            protected PlatformAllAuthResult run(Void... params) {
                String token = readPreference("token");
                return HttpRequestUtil.getInstance().getPayKind(token);
            }
        }.execute();
    }

    private void showPartnerWhyAuthDialog(final String price) {
        // Confirming the explanation dialog opens the pay dialog with the same price string.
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
                // Position -1 means no method was chosen and only shows a hint. Positions 0 and 1
                // each build a "Partner" order with their channel and the token.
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
                        NewOrderParam param2 = new NewOrderParam();
                        param2.setCategory("Partner");
                        param2.setChannel(mPay);
                        param2.setToken(readPreference("token"));
                        createOrder(param2);
                        break;

                }
            }
        });
    }

    private void createOrder(final NewOrderParam param) {
        new BaseHttpAsyncTask<Void, Void, String>(this) {

            @Override
            protected void onCompleteTask(String result) {
                // Parses the reply as JSON. When "Err" is "0", the "Items" string is handed to
                // Pingpp.createPayment, and the outcome later arrives in onActivityResult under
                // REQUEST_CODE_PAYMENT.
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
                // If parsing throws, err stays "" and this branch fails. A parsed object then
                // falls to reading "Msg" as a nested JSON object with a "message" field, and an
                // unparseable reply shows the generic toast.
                if (err.equals("0")) {
                    LogUtil.d("data", data);
                    Pingpp.createPayment(HotelAuthActivity.this, data);
                } else if (jb != null) {
                    try {
                        JSONObject object = new JSONObject(jb.getString("Msg"));
                        showMyToast(object.getString("message"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    showMyToast("操作失败");
                }

            }

            @Override
            protected String run(Void... params) {
                return HttpRequestUtil.getInstance().createOrder(param);
            }
        }.execute();


    }

    /**
     * 选择证件照片
     */
    private void showSelPicDialog(final int sequence) {
        // Resets grid mode and records the target slot before the dialog opens, so the later
        // upload result lands in this slot.
        mMorePhoto = false;
        mSequence = sequence;
        AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
            @Override
            public void onDialogCameraClick() {
                // The camera writes into a new file named by the current time in milliseconds, for
                // example 1700000000000.jpg, and the result returns under REQUEST_CAMERA_PHOTO.
                File file = FileUtil.getNewFile(System.currentTimeMillis() + ".jpg");
                cameraImageUri = Uri.fromFile(file);
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(camera, REQUEST_CAMERA_PHOTO);
            }

            @Override
            public void onDialogAlbumClick() {
                // Lets the user pick one image from external storage, with the result returning
                // under REQUEST_CODE_SEL_PHOTO.
                Intent intent = new Intent(
                        Intent.ACTION_PICK, null);
                intent.setDataAndType(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQUEST_CODE_SEL_PHOTO);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled pickers, previews and payments are ignored
        // here.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CAMERA_PHOTO:

                    // Some camera apps return a data URI; when one is present it replaces the
                    // EXTRA_OUTPUT URI saved earlier.
                    if (data != null && data.getData() != null) {
                        cameraImageUri = data.getData();
                    }
                    uploadPhoto(cameraImageUri);
                    break;
                case REQUEST_CODE_SEL_PHOTO:
                    uploadPhoto(data.getData());
                    break;
                case REQUEST_CODE_PAYMENT:
                    String result = data.getExtras().getString("pay_result");
                    // Only "success" counts as paid and opens MainSlidingActivity; any other result stays
                    // on this screen.
                    if (result.equals("success")) {
                        showMyToast("付款完成！");
                        Intent intent = new Intent(this, MainSlidingActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                        String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
                        showMyToast("付款未完成");
                    }
                    break;
                case REQUEST_CODE_OP_DEL:
                    // The preview returns the position to delete, and a missing extra defaults to
                    // 0.
                    int position = data.getIntExtra("position", 0);
                    mPhotoAdapter.remove(position);
                    break;
                case 1038:
                    List<PhotoModel> selected = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
                    // Removes from the selection any path already in the grid. The i-- offsets the
                    // removal so the following element is not skipped. For example, grid [p1] and
                    // selection [p1, p2] removes p1 at i = 0, rechecks index 0, which is now p2,
                    // and adds only [p2].
                    for (int i = 0; i < selected.size(); i++) {
                        for (int j = 0; j < mPhotoAdapter.getItems().size(); j++) {
                            if (selected.get(i).getOriginalPath().equals(mPhotoAdapter.getItems().get(j))) {
                                selected.remove(i);
                                i--;
                                break;
                            }
                        }
                    }
                    List<String> pendingAdd = new ArrayList<>();
                    for (PhotoModel model : selected) {
                        pendingAdd.add(model.getOriginalPath());
                    }
                    // These album paths stay local in the grid until uploadMorePhoto uploads them
                    // at submit time.
                    mPhotoAdapter.addAll(pendingAdd);
                    break;
            }
        }

    }


    private void uploadPhoto(Uri uri) {
        // Resolves the content or file URI to a file path through ImageUtil.getRealPath and
        // uploads it as a one-file list.
        String tempPath = ImageUtil.getRealPath(this, uri);
        File file = new File(tempPath);
        List<File> imgs = new ArrayList<>();
        imgs.add(file);
        addPhoto(imgs);
    }

    private void addPhoto(final List<File> imgs) {
        // The loading dialog stays up across the upload and, in slot mode, the image download in
        // imageLoad; every outcome below dismisses it.
        aLoadingDlg = LoadingDlg.show(this);
        new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, false) {
            @Override
            protected void onCompleteTask(PhotoUploadResult result) {
                if (result.getCode() == 0) {

                    // Grid mode appends only the first returned URL. Slot mode passes it to
                    // imageLoad, which stores the URL only once the image has loaded.
                    if (mMorePhoto) {
                        List<String> pendingAdd = new ArrayList<>();
                        pendingAdd.add(result.getPhotoList().get(0));
                        mPhotoAdapter.addAll(pendingAdd);
                        if (aLoadingDlg != null) {
                            aLoadingDlg.dismiss();
                        }
                    } else {

                        imageLoad(result.getPhotoList().get(0));
                    }

                } else if (StringUtil.isBlank(result.getMsg())) {
                    if (aLoadingDlg != null) {
                        aLoadingDlg.dismiss();
                    }
                    showMyToast("操作失败");
                } else {
                    if (aLoadingDlg != null) {
                        aLoadingDlg.dismiss();
                    }
                    showMyToast(result.getMsg());
                }
            }

            @Override
            protected PhotoUploadResult run(Void... params) {
                // Runs off the main thread. Each file is re-encoded through
                // PictureUtil.bitmapToPath, and any file that throws IOException is left out of
                // the upload list.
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

    public void imageLoad(final String url) {
        // Downloads the uploaded image with Universal Image Loader. On success, the URL and bitmap
        // go into the slot named by mSequence at completion time.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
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
                    case SEQUENCE_FIFTH:
                        mFifthUrl = url;
                        iv_sample_5.setImageBitmap(loadedImage);
                        break;
                }
                if (aLoadingDlg != null) {
                    aLoadingDlg.dismiss();
                }
            }


            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        FailReason failReason) {
                // On failure the slot keeps its previous URL and picture, so validate still treats
                // it as empty if it was empty before.
                super.onLoadingFailed(imageUri, view, failReason);
                showMyToast("照片上传失败，请检查网络");
                if (aLoadingDlg != null) {
                    aLoadingDlg.dismiss();
                }
            }
        });
    }

}
