/*
 * Runs the driver verification form: five fixed photo slots, a grid of up to nine extra photos,
 * city, seat count, phone, WeChat and a 20 to 100 word description. A slot photo goes through
 * showSelPicDialog, onActivityResult, uploadPhoto and addPhoto, then imageLoad stores the returned
 * URL, with mSequence and mMorePhoto deciding where it lands. Submitting runs validate, then a
 * confirm dialog, then uploadMorePhoto, which joins all photo URLs into one comma-separated string
 * before commit sends the form. A first submission then chains getAuthPrice, the payment dialogs
 * and createOrder, and the payment result returns through onActivityResult. When an earlier
 * submission is passed in, inflateData prefills the screen, and the slots can only be changed
 * while its status is -1.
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
import com.solvetra.model.DriverAuthInfo;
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
 * @desc 司机认证
 */

public class DriverAuthActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra naming the screen that opened this one; onBackPressed compares its value with
     * "MainActivity".
     */
    public final static String EXTRA_KEY_FROM = "extra_key_from";
    /**
     * Request codes for a single slot photo, from the camera or the gallery; onActivityResult
     * sends both results to uploadPhoto.
     */
    public final static int REQUEST_CAMERA_PHOTO = 1028;
    public final static int REQUEST_CODE_SEL_PHOTO = 1029;

    /**
     * Slot numbers for iv_sample_1 to iv_sample_5; showSelPicDialog stores one in mSequence and
     * imageLoad reads it to pick the URL field and image view to fill.
     */
    public static final int SEQUENCE_FIRST = 1;
    public static final int SEQUENCE_SECOND = 2;
    public static final int SEQUENCE_THIRD = 3;
    public static final int SEQUENCE_FOURTH = 4;
    public static final int SEQUENCE_FIFTH = 5;

    /**
     * onActivityResult reads "pay_result" from the extras of a result with this code.
     */
    private static final int REQUEST_CODE_PAYMENT = 1010;

    /**
     * Channel values put into NewOrderParam by showPayDialog for list positions 0 and 1.
     */
    private static final String PAY_ZFB = "alipay";
    private static final String PAY_WECHAT = "wx";

    /**
     * Request code for the photo preview; its result carries the grid position that the adapter
     * removes.
     */
    private static final int REQUEST_CODE_OP_DEL = 2024;

    /**
     * Read from the intent in onCreate, so it is null when the extra is absent; onBackPressed
     * calls equals on the constant, so null is handled.
     */
    private String mExtraValueFrom = "";

    TextView tvRight;
    TextView tv_status;
    View ll_status;

    TextView tv_tip;
    ImageView iv_sample_1;
    ImageView iv_sample_2;
    ImageView iv_sample_3;
    ImageView iv_sample_4;
    ImageView iv_sample_5;

    /**
     * The city and seat views are filled by AppDialogHelper dialogs, and validate reads their text
     * back as form values.
     */
    TextView tv_city;
    TextView tv_count;
    TextView tv_driver_seat;
    EditText et_hotel_tel;
    EditText et_hotel_wechat;
    EditText et_hotel_detail;
    GridView gv_photos;
    private LimitPhotoAdapter mPhotoAdapter;

    /**
     * Remote URLs of the five slots. A null or empty value means the slot has no upload yet, which
     * validate rejects. uploadMorePhoto writes them, in this order, as the first five entries of
     * the pic string.
     */
    private String mFirstUrl;
    private String mSecondUrl;
    private String mThridUrl;
    private String mFourthUrl;
    private String mFifthUrl;
    /**
     * Earlier submission passed under "extra_info_key". When it is non-null the screen re-edits
     * that submission: slots are locked unless its status is -1, and a successful commit finishes
     * instead of asking for payment.
     */
    private UserAuth mExtraUserAuth;

    /**
     * Created by validate, which fills its text fields; uploadMorePhoto adds the pic string just
     * before commit sends it.
     */
    private DriverAuthInfo mDriverAuthInfo;

    /**
     * Text of the description before each edit, restored by afterTextChanged when an edit goes
     * past 100 words.
     */
    private String beforeTextChanged;

    private String mPay;
    /**
     * One loading dialog spans the chained upload, commit and price requests; each path that ends
     * the chain, on success or on failure, dismisses it.
     */
    private LoadingDlg aLoadingDlg;
    /**
     * Camera target Uri, set before the camera starts; onActivityResult replaces it only if the
     * camera result carries its own data Uri.
     */
    Uri cameraImageUri;
    /**
     * True when the next upload belongs to the extra-photo grid, false when it fills a slot;
     * addPhoto checks it on completion.
     */
    private boolean mMorePhoto;
    private int mSequence;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_auth);
        mExtraValueFrom = getIntent().getStringExtra(EXTRA_KEY_FROM);
        // findView creates mPhotoAdapter, so it must run before inflateData, which adds the stored
        // extra photos to it. bindView loads the first two slot URLs from preferences, and
        // inflateData then overwrites them when a submission is passed in.
        findView();
        bindView();
        inflateData();
    }

    private void inflateData() {
        // The stored submission supplies every form value, and its pic string holds the slot URLs
        // followed by the extra photos.
        mExtraUserAuth = (UserAuth) getIntent().getSerializableExtra("extra_info_key");
        if (mExtraUserAuth != null) {
            ll_status.setVisibility(View.VISIBLE);
            // Entries 0 to 4 are read directly, so the stored string must hold at least five. For
            // "a,b,c,d,e,f,g" the slots get a to e and the grid gets [f, g].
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
            // Exactly five entries give an empty list here, so the grid keeps only what the
            // adapter already had.
            mPhotoAdapter.addAll(picList);

            UrlImageViewHelper.setUrlDrawable(iv_sample_1, mFirstUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_2, mSecondUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_3, mThridUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_4, mFourthUrl);
            UrlImageViewHelper.setUrlDrawable(iv_sample_5, mFifthUrl);

            // Statuses 0 and 1 hide the submit button, which leaves the form view-only. Status -1
            // keeps the button so a rejected submission can be sent again, and onClick then
            // unlocks the slots. Any other value leaves the status text as the layout set it.
            int status = mExtraUserAuth.getStatus();
            switch (status) {
                case 0:
                    tv_status.setText("审核中");
                    tvRight.setVisibility(View.GONE);
                    break;
                case -1:
                    tv_status.setText("未通过");
                    break;
                case 1:
                    tv_status.setText("已通过");
                    tvRight.setVisibility(View.GONE);
                    break;
            }

            tv_city.setText(mExtraUserAuth.getCity());
            // The seat value sits in the nested driver info, not on UserAuth itself.
            tv_driver_seat.setText(mExtraUserAuth.getDriverInfo().getSeat());
            et_hotel_tel.setText(mExtraUserAuth.getMobile());
            et_hotel_wechat.setText(mExtraUserAuth.getWeixin());
            et_hotel_detail.setText(mExtraUserAuth.getExplain());
        } else {
            // Without a stored submission there is no status to show, so the whole status row is
            // hidden.
            ll_status.setVisibility(View.GONE);
        }

    }

    private void findView() {
        tv_status = (TextView) findViewById(R.id.tv_status);
        ll_status = findViewById(R.id.ll_status);
        ((TextView) findViewById(R.id.tv_title)).setText("司机认证");

        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("提交");
        tvRight.setOnClickListener(this);

        tv_tip = (TextView) findViewById(R.id.tv_tip);
        SpannableString ss = new SpannableString("（请务必按示例上传证件照片）");
        // Colours only the characters at indexes 5 and 6 of the tip, because the end index 7 is
        // exclusive.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffb65c")), 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_tip.setText(ss);

        iv_sample_1 = (ImageView) findViewById(R.id.iv_sample_1);
        iv_sample_2 = (ImageView) findViewById(R.id.iv_sample_2);
        iv_sample_3 = (ImageView) findViewById(R.id.iv_sample_3);
        iv_sample_4 = (ImageView) findViewById(R.id.iv_sample_4);
        iv_sample_5 = (ImageView) findViewById(R.id.iv_sample_5);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_driver_seat = (TextView) findViewById(R.id.tv_driver_seat);
        et_hotel_tel = (EditText) findViewById(R.id.et_hotel_tel);
        et_hotel_wechat = (EditText) findViewById(R.id.et_hotel_wechat);
        et_hotel_detail = (EditText) findViewById(R.id.et_hotel_detail);

        et_hotel_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text is saved on every change, so after a rejected edit it still holds the
                // last accepted text.
                beforeTextChanged = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows 0/100. Otherwise the count comes from
                // SystemUtil.statisticsWordCount. Going over 100 restores the saved text, and
                // setText calls this watcher again, which recounts and shows the restored count.
                // For example, typing a 101st word reverts to the 100-word text.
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

        et_hotel_detail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (et_hotel_detail.canScrollVertically(-1) || et_hotel_detail.canScrollVertically(0)) {
                    // While the description can scroll, the parent is asked not to steal the
                    // touch, so dragging scrolls the field and not the page. ACTION_UP hands
                    // touches back, and returning false lets the EditText handle the event itself.
                    et_hotel_detail.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        et_hotel_detail.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });

        gv_photos = (GridView) findViewById(R.id.gv_photos);
        // The grid always shows two columns, whatever the layout sets.
        gv_photos.setNumColumns(2);
        gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // With fewer than nine photos, position getCount() - 1 is treated as the add-photo
                // cell and opens the source dialog with mMorePhoto set. Any other position opens
                // the preview.
                if (mPhotoAdapter.getItems().size() < 9) {
                    if (position == mPhotoAdapter.getCount() - 1) {
                        mMorePhoto = true;
                        showPhotoSelectDialog();
                    } else {
                        // The preview gets every grid path as a PhotoModel, the tapped position
                        // and op 1. Its result comes back under REQUEST_CODE_OP_DEL, where that
                        // position is removed.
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
                        Intent intent = new Intent(DriverAuthActivity.this, PhotoPreviewActivity.class);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, REQUEST_CODE_OP_DEL);
                    }

                } else {
                    // At nine photos no cell is treated as the add cell, so every tap opens the
                    // preview.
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
                    Intent intent = new Intent(DriverAuthActivity.this, PhotoPreviewActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(intent, REQUEST_CODE_OP_DEL);
                }
            }
        });

        // Created here, before any click or inflateData can reach it.
        mPhotoAdapter = new LimitPhotoAdapter(this);
        gv_photos.setAdapter(mPhotoAdapter);

    }

    /**
     * Source dialog for grid photos, so mMorePhoto is already true when it opens. Camera stores
     * the Uri that AlbumUtil returns. Album opens the multi-select picker capped at the free grid
     * places, for example 9 - 4 = 5 with four photos, and its result comes back under code 1038.
     */
    private void showPhotoSelectDialog() {
        AppDialogHelper.showPhotoSelectDialog(this, false, new AppDialogHelper.DialogPhotoSelectCallback() {
            @Override
            public void onDialogCameraClick() {
                cameraImageUri = AlbumUtil.openCamera(DriverAuthActivity.this);
            }

            @Override
            public void onDialogAlbumClick() {
                Intent intent = new Intent(DriverAuthActivity.this, PhotoSelectorActivity.class);
                intent.putExtra("key_max", 9 - mPhotoAdapter.getItems().size());
                startActivityForResult(intent, 1038);
            }
        });
    }

    /**
     * Click listeners go on all five slots, the city and seat rows and the back button. The first
     * two slot URLs are loaded from preferences; an empty stored value leaves its view unchanged.
     */
    private void bindView() {
        iv_sample_1.setOnClickListener(this);
        iv_sample_2.setOnClickListener(this);
        iv_sample_3.setOnClickListener(this);
        iv_sample_4.setOnClickListener(this);
        iv_sample_5.setOnClickListener(this);
        findViewById(R.id.rl_driver_seat).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);

        findViewById(R.id.tv_left).setOnClickListener(this);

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
        // Each slot opens the picker only for a new submission or for a stored one with status -1;
        // otherwise the tap does nothing. Submit runs validate first, and only a confirmed dialog
        // starts the upload chain.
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
            case R.id.rl_city:
                // Both dialogs write the chosen value straight into the given TextView, which
                // validate later reads.
                AppDialogHelper.showCityDialog(this, tv_city);
                break;
            case R.id.rl_driver_seat:
                AppDialogHelper.showSingleWheelDialog(this, R.array.driver_seat, tv_driver_seat);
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

                if (validate()) {

                    AppDialogHelper.showNormalDialog(this, "提交后无法修改认证类型，是否提交？", "取消", "确定",
                            new AppDialogHelper.DialogOperCallback() {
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

        // Back never closes the screen at once, because every path asks first. If this screen was
        // opened from MainActivity for a new submission, confirming calls AppUtil.exit. Otherwise
        // confirming just finishes this screen.
        if ("MainActivity".equals(mExtraValueFrom) && mExtraUserAuth == null) {
            AppDialogHelper.showNormalDialog(this, "取消认证，将进入游客模式。", "取消", "确定", new AppDialogHelper.DialogOperCallback() {
                @Override
                public void onDialogConfirmClick() {
                    AppUtil.exit(DriverAuthActivity.this);
                }
            });
        } else {
            AppDialogHelper.showNormalDialog(this, "确定返回吗？", "取消",
                    "确定", new AppDialogHelper.DialogOperCallback() {
                        @Override
                        public void onDialogConfirmClick() {
                            finish();
                        }
                    });
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows one toast and returns
     * false: slots 1 and 2, slot 3, city, seat, phone, description, description length, then slots
     * 4 and 5. WeChat is never required. On success a fresh DriverAuthInfo is built with the
     * stored token.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(mFirstUrl) || TextUtils.isEmpty(mSecondUrl)) {
            showMyToast("请上传身份证照片");
            return false;
        }

        if (TextUtils.isEmpty(mThridUrl)) {
            showMyToast("请上传驾照照片");
            return false;
        }

        String city = tv_city.getText().toString();
        String driverSeat = tv_driver_seat.getText().toString();
        String driverTel = et_hotel_tel.getText().toString();
        String driverWechat = et_hotel_wechat.getText().toString();
        String hotelDetail = et_hotel_detail.getText().toString();

        if (TextUtils.isEmpty(city)) {
            showMyToast("请选择所在城市");
            return false;
        }

        if (TextUtils.isEmpty(driverSeat)) {
            showMyToast("请选择车辆座位");
            return false;
        }

        if (TextUtils.isEmpty(driverTel)) {
            showMyToast("请填写电话");
            return false;
        }

        if (TextUtils.isEmpty(hotelDetail)) {
            showMyToast("请填写详细介绍");
            return false;
        }

        // Together with the watcher's limit of 100, the description must count 20 to 100 words by
        // the same SystemUtil counter.
        if (SystemUtil.statisticsWordCount(hotelDetail) < 20) {
            showMyToast("详细介绍至少20个字");
            return false;
        }

        if (TextUtils.isEmpty(mFourthUrl)) {
            showMyToast("请上传车辆外观照片");
            return false;
        }

        if (TextUtils.isEmpty(mFifthUrl)) {
            showMyToast("请上传车辆内部照片");
            return false;
        }

        mDriverAuthInfo = new DriverAuthInfo();
        mDriverAuthInfo.setToken(readPreference("token"));
        mDriverAuthInfo.setCity(city);
        mDriverAuthInfo.setMobile(driverTel);
        mDriverAuthInfo.setWeixin(driverWechat);
        mDriverAuthInfo.setExplain(hotelDetail);
        mDriverAuthInfo.setSeat(driverSeat);

        return true;
    }

    /**
     * 上传多张照片
     */
    public void uploadMorePhoto() {
        // This dialog is dismissed when the submission ends, or in getAuthPrice's completion.
        aLoadingDlg = LoadingDlg.show(DriverAuthActivity.this);

        // Each slot URL is appended with a trailing comma, so the builder always ends in a comma
        // at this point.
        List<String> pics = mPhotoAdapter.getItems();
        final StringBuilder picsBuilder = new StringBuilder();
        picsBuilder.append(mFirstUrl).append(",");
        picsBuilder.append(mSecondUrl).append(",");
        picsBuilder.append(mThridUrl).append(",");
        picsBuilder.append(mFourthUrl).append(",");
        picsBuilder.append(mFifthUrl).append(",");

        //不上传更多照片
        if (pics.isEmpty()) {
            // With no extra photos the last comma is cut, which gives "u1,u2,u3,u4,u5".
            picsBuilder.deleteCharAt(picsBuilder.length() - 1);
            mDriverAuthInfo.setPic(picsBuilder.toString());
            commit();
        } else {
            final List<File> files = new ArrayList<>();
            // Entries starting with "http" are already uploaded and go straight into the string,
            // while the others are local paths that must be uploaded. All remote entries therefore
            // come before newly uploaded ones, whatever their order in the grid.
            for (String pic : pics) {
                //添加的都是网络图片地址
                if (pic.startsWith("http")) {
                    picsBuilder.append(pic).append(",");
                } else {
                    File file = new File(pic);
                    files.add(file);
                }
            }

            new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(DriverAuthActivity.this, false) {

                @Override
                protected void onCompleteTask(PhotoUploadResult result) {
                    // The returned URLs are appended in response order, and the final comma is cut
                    // before commit. This branch leaves the loading dialog open for commit to
                    // close.
                    if (result.getCode() == 0) {
                        for (String temp : result.getPhotoList()) {
                            picsBuilder.append(temp).append(",");
                        }
                        picsBuilder.deleteCharAt(picsBuilder.length() - 1);
                        mDriverAuthInfo.setPic(picsBuilder.toString());
                        commit();
                    } else {
                        // On failure the chain stops here: the dialog is closed and the server
                        // message is shown, or a default text if the message is empty.
                        if (aLoadingDlg != null) {
                            aLoadingDlg.dismiss();
                        }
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

    /**
     * Sends mDriverAuthInfo, which must already hold the pic string. On success a resubmission
     * closes the dialog, shows a toast and finishes. A new submission keeps the dialog open and
     * goes on to getAuthPrice. On failure the dialog is closed and the server message is shown.
     */
    private void commit() {

        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, false) {

            @Override
            protected void onCompleteTask(BaseResult baseResult) {
                if (baseResult.getCode() == 0) {
                    if (mExtraUserAuth != null) {
                        if (aLoadingDlg != null) {
                            aLoadingDlg.dismiss();
                        }
                        showMyToast("提交成功");
                        finish();
                    } else {
                        getAuthPrice();
                    }
                } else {
                    if (aLoadingDlg != null) {
                        aLoadingDlg.dismiss();
                    }
                    showMyToast(baseResult.getMsg());
                }
            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance().driverAuth(mDriverAuthInfo);
            }

        }.execute();
    }

    /**
     * Fetches the price list with the stored token. The dialog is dismissed before the result is
     * checked, so it closes on both outcomes. On success the partner amount is passed as text to
     * the explanation dialog.
     */
    private void getAuthPrice() {

        new BaseHttpAsyncTask<Void, Void, PlatformAllAuthResult>(this, false) {

            @Override
            protected void onCompleteTask(PlatformAllAuthResult result) {
                if (aLoadingDlg != null) {
                    aLoadingDlg.dismiss();
                }
                if (result.getCode() == 0) {
                    String price = result.getPlatformAllAuth().getPartener().getAmount();
                    showPartnerWhyAuthDialog(price);
                } else {
                    showMyToast(result.getMsg());
                }
            }

            @Override
            protected PlatformAllAuthResult run(Void... params) {
                return HttpRequestUtil.getInstance().getPayKind(readPreference("token"));
            }

        }.execute();

    }

    /**
     * Confirming the explanation dialog opens the payment dialog with the same price.
     */
    private void showPartnerWhyAuthDialog(final String price) {

        AppDialogHelper.showPartnerWhyAuthDialog(this, price,
                new AppDialogHelper.DialogOperCallback() {

                    @Override
                    public void onDialogConfirmClick() {
                        showPayDialog(price);
                    }
                });
    }

    private void showPayDialog(final String price) {
        AppDialogHelper.showAuthPayDialog(this, price,
                new AppDialogHelper.DialogItemSelectListener() {

                    @Override
                    public void onItemSelect(int position) {
                        // Position -1 means no method was chosen, and the dialog only shows a
                        // hint. Positions 0 and 1 build the same "Partner" order with the stored
                        // token and differ only in channel.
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

    private void createOrder(final NewOrderParam param) {

        // The result is the raw response body as a String, parsed here rather than by a result
        // class.
        new BaseHttpAsyncTask<Void, Void, String>(this) {

            @Override
            protected void onCompleteTask(String result) {
                // 解析json数据
                JSONTokener jsonTokener = new JSONTokener(result);
                JSONObject jb = null;
                String err = "";
                String data = "";
                try {
                    // A response has Err, Items and Msg. Only Err "0" passes Items on to Pingpp as
                    // the payment data. If a field is missing, err stays "" and the error branch
                    // runs; a body that does not parse leaves jb null and shows nothing.
                    jb = new JSONObject(jsonTokener);
                    err = jb.getString("Err");
                    data = jb.getString("Items");
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                // err stays "" whenever parsing failed, so the payment path runs only for an
                // explicit "0".
                if (err.equals("0")) {

                    LogUtil.d("data", data);
                    Pingpp.createPayment(DriverAuthActivity.this, data);

                } else if (jb != null) {

                    try {
                        // Msg is itself JSON text, and its "message" field is what the toast
                        // shows.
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

    /**
     * mMorePhoto and mSequence are set before the dialog opens, so the later upload fills this
     * slot. Camera writes to a new file named by the current milliseconds plus ".jpg", passed as
     * EXTRA_OUTPUT. Album opens a pick on external images.
     */
    private void showSelPicDialog(final int sequence) {
        mMorePhoto = false;
        mSequence = sequence;
        AppDialogHelper.showPhotoSelectDialog(this, false,
                new AppDialogHelper.DialogPhotoSelectCallback() {
                    @Override
                    public void onDialogCameraClick() {
                        File file = FileUtil.getNewFile(System
                                .currentTimeMillis() + ".jpg");
                        cameraImageUri = Uri.fromFile(file);
                        Intent camera = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        camera.putExtra(MediaStore.EXTRA_OUTPUT,
                                cameraImageUri);
                        startActivityForResult(camera, REQUEST_CAMERA_PHOTO);
                    }

                    @Override
                    public void onDialogAlbumClick() {
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(intent, REQUEST_CODE_SEL_PHOTO);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CAMERA_PHOTO:
                    // The camera result may carry its own Uri; when it does, that Uri replaces the
                    // file Uri set before launch.
                    if (data != null) {
                        if (data.getData() != null) {
                            cameraImageUri = data.getData();
                        }
                    }
                    uploadPhoto(cameraImageUri);
                    break;
                case REQUEST_CODE_SEL_PHOTO:
                    // The gallery result's data Uri names the chosen image.
                    uploadPhoto(data.getData());
                    break;

                case 1038:
                    // Multi-select result; the chosen local paths are added to the grid and only
                    // uploaded when the form is submitted.
                    List<PhotoModel> selected = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");

                    // drop photos that are already in the adapter
                    for (int i = 0; i < selected.size(); i++) {
                        for (int j = 0; j < mPhotoAdapter.getItems().size(); j++) {
                            if (selected.get(i).getOriginalPath().equals(mPhotoAdapter.getItems().get(j))) {
                                // Removing an item shifts the next one into index i, so i-- makes
                                // the outer loop check it next. For selected [A, B] with A already
                                // in the grid, A is removed, i goes back to -1, then B is checked
                                // at index 0.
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
                    // These paths do not start with "http", so uploadMorePhoto will upload them as
                    // files.
                    mPhotoAdapter.addAll(pendingAdd);
                    break;

                case REQUEST_CODE_OP_DEL:
                    // Position defaults to 0 if the preview returns none.
                    int position = data.getIntExtra("position", 0);
                    mPhotoAdapter.remove(position);
                    break;
                // Only a pay_result of "success" counts as paid and moves on to MainSlidingActivity.
                case REQUEST_CODE_PAYMENT:
                    // Failure details are read from the extras, but the toast only says that
                    // payment did not finish.
                    String result = data.getExtras().getString("pay_result");
                    if (result.equals("success")) {
                        showMyToast("付款完成！");
                        Intent intent = new Intent();
                        intent.setClass(DriverAuthActivity.this, MainSlidingActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String errorMsg = data.getExtras().getString("error_msg");
                        String extraMsg = data.getExtras().getString("extra_msg");
                        showMyToast("付款未完成");

                    }
                    break;
            }

        }
    }

    /**
     * The Uri is turned into a file path with ImageUtil and sent as a one-file list; slot and grid
     * camera photos both use this path.
     */
    private void uploadPhoto(Uri uri) {

        String tempPath = ImageUtil.getRealPath(this, uri);

        File file = new File(tempPath);
        List<File> imgs = new ArrayList<>();
        imgs.add(file);
        addPhoto(imgs);
    }

    /**
     * The loading dialog opens before the upload. On success the first returned URL goes to the
     * grid when mMorePhoto is set, and the dialog closes here. Otherwise the URL goes to
     * imageLoad, which closes the dialog. On failure the dialog closes and the server message is
     * shown, or a default text.
     */
    private void addPhoto(final List<File> imgs) {
        aLoadingDlg = LoadingDlg.show(DriverAuthActivity.this);
        new BaseHttpAsyncTask<Void, Void, PhotoUploadResult>(this, false) {

            @Override
            protected void onCompleteTask(PhotoUploadResult result) {
                if (result.getCode() == 0) {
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
                } else {
                    if (aLoadingDlg != null) {
                        aLoadingDlg.dismiss();
                    }
                    if (StringUtil.isBlank(result.getMsg())) {
                        showMyToast("操作失败");
                    } else {
                        showMyToast(result.getMsg());
                    }
                }
            }

            @Override
            protected PhotoUploadResult run(Void... params) {
                // Each file is first run through PictureUtil.bitmapToPath, and only the resulting
                // paths are uploaded. A file whose conversion throws IOException is dropped from
                // the list.
                List<File> newFileList = new ArrayList<>();
                for (File file : imgs) {
                    try {
                        String path = PictureUtil.bitmapToPath(file
                                .getAbsolutePath());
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
     * The slot URL is recorded only after the uploaded image downloads. A failed download shows a
     * toast, closes the dialog and leaves the slot field as it was.
     */
    public void imageLoad(final String url) {
        ImageLoader.getInstance().loadImage(url,
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                        showMyToast("照片上传失败，请检查网络");
                        if (aLoadingDlg != null) {
                            aLoadingDlg.dismiss();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // mSequence is read when loading completes, so it names the slot most
                        // recently chosen in showSelPicDialog.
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

                        // Closed on success as well, so every path from addPhoto through imageLoad
                        // ends with the dialog dismissed.
                        if (aLoadingDlg != null) {
                            aLoadingDlg.dismiss();
                        }
                    }
                });
    }

}
