/*
 * Shows one user's profile page. init reads the "userId" extra, sizes the header image and sets up
 * the title-bar right button, then getUserInfo fetches the profile on a background task and
 * onCompleteTask fills the views, revealing only the rows whose values are non-empty. Every tap on
 * a registered view goes through the single onClick switch, which refuses all but the back button
 * when the network is down. The like button calls like() or delLike() depending on selectFlag.
 * Each success sends an updated User back as the activity result, adjusts the stored like count
 * and refreshes the main screen if it exists. onDestroy clears btnLeft, and every network callback
 * checks it, so results that arrive after the page closes touch no views.
 */
package com.solvetra.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.ContactInfo;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.model.PhotoInfo;
import com.solvetra.model.User;
import com.solvetra.result.BaseResult;
import com.solvetra.result.UserInfoResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.MD5;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.solvetra.view.ReportDialog;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Description:人物详情页
 */
public class UserHomeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Back and title-bar right buttons. btnLeft also serves as the liveness flag that the network
     * callbacks test, since onDestroy sets it to null.
     */
    private Button btnLeft, btnRight;

    private TextView tvTitle;

    /**
     * Id of the profile owner, taken from the "userId" intent extra. It is compared with the
     * stored "id" preference to decide whether the page shows the viewer's own profile.
     */
    private String userId;

    /**
     * Profile returned by the last successful fetch, and null until then. Most click cases read it
     * directly, so they rely on the fetch having completed.
     */
    private User user;

    private CircleImageView ivHeadPhoto;

    private ImageView ivMan, ivWoman;

    private TextView tvAge, tvConstellation;

    private LinearLayout layoutPhotos;

    private TextView tvAnnouncement, tvCity, tvHeight, tvEmotionStatus, tvEducation, tvJob, tvTag;

    //近期参加的活动名称
    private TextView tvRecentJoinName;

    //近期感兴趣的活动名称
    private TextView tvRecentInterestName;

    //近期发起的活动名称
    private TextView tvRecentReleaseName;

    private LinearLayout layoutChat, layoutJoin, layoutInterest;

    private RelativeLayout layoutJoinActivity, layoutInterestActivity;

    private TextView tvInvite, tvLike;

    private ImageView ivRecentJoin, ivRecentInterest;

    private LinearLayout btnCheckAllInterest, btnCheckAllJoin;

    private TextView tvJoinCount, tvInterestCount;

    private ImageView ivOnline, ivOffLine;

    private ImageView ivRecentRelease;

    private ImageView ivSponsor, ivSponsorPic, ivCrown, ivMe;

    private TextView tvOnlineState;

    private TextView tvUserFlg1, tvUserFlg2;

    private TextView tvJoinTheme, tvInterestTheme, tvReleaseTheme;

    private TextView tvJoinStatus, tvInterestStatus;

    private TextView tvJoinPrice, tvInterestPrice, tvReleasePrice;

    private TextView tvJoinedJoinCount, tvJoinedInterestCount, tvReleaseJoinCount, tvReleaseInterestCount, tvInterestedInterestCount, tvInterestedJoinCount, tvDeclaration;

    private TextView tvReleaseCount;

    private TextView tvSponsor, tvMe, tvOtherReleaseCount;

    private LinearLayout layoutEmotionStatus, layoutHeight, layoutJob, layoutEducation, layoutSchool, layoutLocation, layoutDestation, layoutScope, layoutTags;

    private LinearLayout layoutMovie, layoutMusic, layoutBook, layoutFood, layoutOthers, layoutNewArea;

    // 他人的发起
    private LinearLayout layoutOtherRelease;

    // 自己的发起
    private LinearLayout layoutMyRelease;

    private LinearLayout layoutCommon;
    private RelativeLayout layoutSponsor;
    private RelativeLayout layoutMe;
    private RelativeLayout layoutSponsorArea;

    private LinearLayout layoutCheckAllRelease;

    private RelativeLayout layoutReleaseActivity;

    private TextView tvSchool, tvDestination, tvScope, tvMovie, tvMusic, tvBook, tvFood, tvOthers;

    /**
     * True while the viewer likes the shown user. It is set from the fetched liked flag and after
     * each successful like or unlike, and the like button reads it to choose between delLike() and
     * like().
     */
    public boolean selectFlag;

    /**
     * Request code for the profile editor, and the result code it must return for onActivityResult
     * to reload the page. Both are 11, so the editor has to reply with that same number.
     */
    private static int REQUEST_INFO = 11, RESULT_INFO = 11;

    /**
     * List position passed in by the launching screen, or 0 when absent. It is echoed back
     * unchanged in the result intent after a like or unlike.
     */
    private int miaoFriendPosition;

    private String visitType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. findView must fill the fields before bindView attaches listeners, and
        // init runs last because it reads the intent extras and starts the fetch, which needs
        // every view to exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_home);
        findView();
        bindView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing btnLeft here makes the pending network callbacks return early instead of
        // updating a finished page.
        tvTitle = null;
        btnLeft = null;
        btnRight = null;
        userId = null;
        user = null;
        ivHeadPhoto = null;
        ivMan = null;
        ivWoman = null;
        tvAge = null;
        tvConstellation = null;
        layoutPhotos = null;
        tvAnnouncement = null;
        tvCity = null;
        tvHeight = null;
        tvEmotionStatus = null;
        tvEducation = null;
        tvJob = null;
        tvTag = null;
        tvInvite = null;
        ivRecentJoin = null;
        ivRecentInterest = null;
        layoutChat = null;
        layoutJoin = null;
        layoutInterest = null;
    }

    /**
     * Looks up every view once from activity_user_home. Each cast must match the view type in the
     * layout, or a ClassCastException is thrown at startup.
     */
    private void findView() {
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHeadPhoto = (CircleImageView) findViewById(R.id.iv_head_photo);
        ivMan = (ImageView) findViewById(R.id.iv_man);
        ivWoman = (ImageView) findViewById(R.id.iv_woman);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvConstellation = (TextView) findViewById(R.id.tv_constellation);
        layoutPhotos = (LinearLayout) findViewById(R.id.layout_photos);
        layoutJoin = (LinearLayout) findViewById(R.id.layout_join);
        layoutInterest = (LinearLayout) findViewById(R.id.layout_interest);
        tvAnnouncement = (TextView) findViewById(R.id.tv_annoncement);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvHeight = (TextView) findViewById(R.id.tv_height);
        tvEmotionStatus = (TextView) findViewById(R.id.tv_emotion_status);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        tvJob = (TextView) findViewById(R.id.tv_job);
        tvTag = (TextView) findViewById(R.id.tv_tags);
        tvRecentJoinName = (TextView) findViewById(R.id.tv_recent_join_name);
        tvRecentInterestName = (TextView) findViewById(R.id.tv_recent_interest_name);
        tvRecentReleaseName = (TextView) findViewById(R.id.tv_recent_release_name);
        layoutChat = (LinearLayout) findViewById(R.id.layout_chat);
        layoutJoinActivity = (RelativeLayout) findViewById(R.id.layout_join_activity);
        layoutInterestActivity = (RelativeLayout) findViewById(R.id.layout_interest_activity);
        tvInvite = (TextView) findViewById(R.id.tv_invite);
        tvLike = (TextView) findViewById(R.id.tv_like);
        ivRecentJoin = (ImageView) findViewById(R.id.iv_recent_join);
        ivRecentInterest = (ImageView) findViewById(R.id.iv_recent_interest);
        btnCheckAllInterest = (LinearLayout) findViewById(R.id.tv_check_all_interest);
        btnCheckAllJoin = (LinearLayout) findViewById(R.id.tv_check_all_join);
        tvJoinCount = (TextView) findViewById(R.id.tv_join_count);
        tvInterestCount = (TextView) findViewById(R.id.tv_interest_count);
        ivOnline = (ImageView) findViewById(R.id.iv_online);
        ivOffLine = (ImageView) findViewById(R.id.iv_offline);
        ivRecentRelease = (ImageView) findViewById(R.id.iv_recent_release);
        ivSponsor = (ImageView) findViewById(R.id.iv_sponsor);
        ivSponsorPic = (ImageView) findViewById(R.id.iv_sponsor_pic);
        ivCrown = (ImageView) findViewById(R.id.iv_crown);
        ivMe = (ImageView) findViewById(R.id.iv_me);
        tvOnlineState = (TextView) findViewById(R.id.tv_online_state);
        tvUserFlg1 = (TextView) findViewById(R.id.tv_user_flg1);
        tvUserFlg2 = (TextView) findViewById(R.id.tv_user_flg2);
        tvJoinTheme = (TextView) findViewById(R.id.tv_join_theme);
        tvInterestTheme = (TextView) findViewById(R.id.tv_interest_theme);
        tvReleaseTheme = (TextView) findViewById(R.id.tv_release_theme);
        tvJoinStatus = (TextView) findViewById(R.id.tv_join_status);
        tvInterestStatus = (TextView) findViewById(R.id.tv_interest_status);
        tvJoinPrice = (TextView) findViewById(R.id.tv_join_price);
        tvInterestPrice = (TextView) findViewById(R.id.tv_interest_price);
        tvReleasePrice = (TextView) findViewById(R.id.tv_release_price);
        tvJoinedJoinCount = (TextView) findViewById(R.id.tv_joined_join_count);
        tvJoinedInterestCount = (TextView) findViewById(R.id.tv_joined_interest_count);
        tvReleaseJoinCount = (TextView) findViewById(R.id.tv_release_join_count);
        tvReleaseInterestCount = (TextView) findViewById(R.id.tv_release_interest_count);
        tvInterestedInterestCount = (TextView) findViewById(R.id.tv_interested_interest_count);
        tvInterestedJoinCount = (TextView) findViewById(R.id.tv_interested_join_count);
        tvDeclaration = (TextView) findViewById(R.id.tv_declaration);
        tvReleaseCount = (TextView) findViewById(R.id.tv_release_count);
        tvSponsor = (TextView) findViewById(R.id.tv_sponsor);
        tvMe = (TextView) findViewById(R.id.tv_me);
        tvOtherReleaseCount = (TextView) findViewById(R.id.tv_other_release_count);
        layoutEmotionStatus = (LinearLayout) findViewById(R.id.layout_emotion_status);
        layoutHeight = (LinearLayout) findViewById(R.id.layout_height);
        layoutJob = (LinearLayout) findViewById(R.id.layout_job);
        layoutEducation = (LinearLayout) findViewById(R.id.layout_education);
        layoutSchool = (LinearLayout) findViewById(R.id.layout_school);
        layoutLocation = (LinearLayout) findViewById(R.id.layout_location);
        layoutDestation = (LinearLayout) findViewById(R.id.layout_destination);
        layoutScope = (LinearLayout) findViewById(R.id.layout_scope);
        layoutTags = (LinearLayout) findViewById(R.id.layout_tags);
        layoutMovie = (LinearLayout) findViewById(R.id.layout_movie);
        layoutMusic = (LinearLayout) findViewById(R.id.layout_music);
        layoutBook = (LinearLayout) findViewById(R.id.layout_book);
        layoutFood = (LinearLayout) findViewById(R.id.layout_food);
        layoutOthers = (LinearLayout) findViewById(R.id.layout_others);
        layoutNewArea = (LinearLayout) findViewById(R.id.layout_new_area);
        layoutOtherRelease = (LinearLayout) findViewById(R.id.layout_other_release);
        layoutCommon = (LinearLayout) findViewById(R.id.layout_common);
        layoutMyRelease = (LinearLayout) findViewById(R.id.layout_my_release);
        layoutSponsor = (RelativeLayout) findViewById(R.id.layout_sponsor);
        layoutMe = (RelativeLayout) findViewById(R.id.layout_me);
        layoutSponsorArea = (RelativeLayout) findViewById(R.id.layout_sponsor_area);
        layoutCheckAllRelease = (LinearLayout) findViewById(R.id.layout_check_all_release);
        layoutReleaseActivity = (RelativeLayout) findViewById(R.id.layout_release_activity);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvDestination = (TextView) findViewById(R.id.tv_destination);
        tvScope = (TextView) findViewById(R.id.tv_scope);
        tvMovie = (TextView) findViewById(R.id.tv_movie);
        tvMusic = (TextView) findViewById(R.id.tv_music);
        tvBook = (TextView) findViewById(R.id.tv_book);
        tvFood = (TextView) findViewById(R.id.tv_food);
        tvOthers = (TextView) findViewById(R.id.tv_others);
    }

    /**
     * Shows the title-bar controls and routes the listed views to onClick. btnRight is bound later
     * in init because its handler depends on whose profile is shown.
     */
    private void bindView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);
        layoutChat.setOnClickListener(this);
        layoutSponsor.setOnClickListener(this);
        layoutMe.setOnClickListener(this);
        tvLike.setOnClickListener(this);
        btnCheckAllInterest.setOnClickListener(this);
        btnCheckAllJoin.setOnClickListener(this);
        layoutCheckAllRelease.setOnClickListener(this);
        layoutJoinActivity.setOnClickListener(this);
        layoutInterestActivity.setOnClickListener(this);
        layoutReleaseActivity.setOnClickListener(this);
        // Tapping the avatar opens a preview of it. The photo tiles get their own listeners when
        // they are built after the fetch.
        ivHeadPhoto.setOnClickListener(this);
    }

    /**
     * Sizes the header image, configures the right button for an own or another user's profile,
     * then starts the profile fetch. It runs again from onActivityResult after an edit, so each
     * step here must be safe to repeat.
     */
    private void init() {

        btnLeft.setBackgroundResource(R.drawable.arrow_left_grey);

        //获得设备的宽高，来设置总管头图的显示大小
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display size in pixels. Only the width is used, to stretch the header image across the
        // full screen.
        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        int width = point.x;
        // Keeps the header at a 1080:669 ratio using integer division. A 720 px wide screen gives
        // 720 * 669 / 1080 = 446 px high, and a 1080 px screen gives exactly 669.
        int height = width * 669 / 1080;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        ivSponsorPic.setLayoutParams(lp);

        // Required extra. The comparison below calls equals on it, so the activity must be
        // launched with "userId" set.
        userId = getIntent().getStringExtra("userId");
        // Only stored so it can be returned with the like result. No other logic reads it.
        miaoFriendPosition = getIntent().getIntExtra("miaoFriendPosition", 0);

        // Logged-out viewers get the not-yet-liked icon up front, because the fetched liked flag
        // is applied only when the login state is "in".
        if (!"in".equals(readPreference("login_state"))) {
            tvLike.setBackgroundResource(R.drawable.icon_user_home_like);
        }
        // Own profile: the right button goes to the shared onClick, whose btn_right case opens the
        // profile editor for a result.
        if (userId.equals(readPreference("id"))) {
            tvUserFlg1.setText("我");
            tvUserFlg2.setText("我");
            btnRight.setOnClickListener(this);
        } else {
            tvUserFlg1.setText("Ta");
            tvUserFlg2.setText("Ta");

            // Another user's profile: the right button becomes a 25 dp square icon, pinned right
            // and centred vertically with a 10 dp margin. These params replace whatever the layout
            // gave it.
            btnRight.setBackgroundResource(R.drawable.icon_btn_more);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.dip2px(this, 25), Util.dip2px(this, 25));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = Util.dip2px(this, 10);
            btnRight.setLayoutParams(params);
            // This uses its own listener rather than onClick, so the network check in onClick does
            // not apply here. Logged-out viewers go to the login page; logged-in viewers get the
            // report dialog for this userId.
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!"in".equals(readPreference("login_state"))) {
                        Intent intent = new Intent(UserHomeActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        ReportDialog dialog = new ReportDialog(UserHomeActivity.this, userId);
                        dialog.show();
                    }
                }
            });
        }
        // The fetch starts last, so the right button and header image are already configured when
        // the results arrive.
        getUserInfo();
    }

    /**
     * Loads the profile with the stored token on a background thread, then fills the page on the
     * UI thread. A non-zero result code only shows a toast and leaves the current view state as it
     * was.
     */
    private void getUserInfo() {

        new BaseHttpAsyncTask<Void, Void, UserInfoResult>(this, true) {

            @Override
            protected void onError() {

            }

            @Override
            protected UserInfoResult run(Void... params) {
                // Runs off the UI thread and sends the stored "token" preference along with the
                // profile id.
                return HttpRequestUtil.getInstance().getUserInfo(userId, readPreference("token"));
            }

            @Override
            protected void onCompleteTask(UserInfoResult result) {
                // A null btnLeft means onDestroy already ran, so no view may be touched.
                if (btnLeft == null) {
                    return;
                }
                // Code 0 means success. Any other code goes to the toast branch at the end.
                if (result.getCode() == 0) {
                    userId = getIntent().getStringExtra("userId");
                    user = new User();
                    user = result.getUser();

                    // Own profile hides the like button and the other-user release block, and
                    // shows the link to all of the user's releases; any other profile does the
                    // reverse. Both branches set all three views, so a reload after an edit ends
                    // in a consistent state.
                    if (user.getId().equals(readPreference("id"))) {
                        tvLike.setVisibility(View.GONE);
                        layoutOtherRelease.setVisibility(View.GONE);
                        layoutCheckAllRelease.setVisibility(View.VISIBLE);
                    } else {
                        tvLike.setVisibility(View.VISIBLE);
                        layoutOtherRelease.setVisibility(View.VISIBLE);
                        layoutCheckAllRelease.setVisibility(View.GONE);
                    }

                    tvTitle.setText(user.getNickname());
                    // The like icon changes only when all three like flags are present and the
                    // viewer is logged in. "0" shows the like icon and clears selectFlag, "1"
                    // shows the unlike icon and sets it, and any other value changes neither.
                    if (user.getLiked() != null && user.getLikedMe() != null && user.getLikeToLike() != null) {
                        if ("in".equals(readPreference("login_state"))) {
                            if (user.getLiked().equals("0")) {
                                tvLike.setBackgroundResource(R.drawable.icon_user_home_like);
                                selectFlag = false;
                            } else if (user.getLiked().equals("1")) {
                                tvLike.setBackgroundResource(R.drawable.icon_user_home_dislike);
                                selectFlag = true;
                            }
                        }
                    }
                    if (user.isOnline()) {
                        ivOnline.setVisibility(View.GONE);
                        ivOffLine.setVisibility(View.GONE);
                    } else {
                        ivOffLine.setVisibility(View.GONE);
                        ivOnline.setVisibility(View.GONE);
                    }

                    // The avatar loads asynchronously with a size parameter appended to its URL.
                    // The default head photo is shown until the image arrives, or if it fails.
                    UrlImageViewHelper.setUrlDrawable(ivHeadPhoto, user.getAvatar().getUrl() + "&size=200x200", R.drawable.icon_default_head_photo);

                    // Only the matching gender icon is made visible. Any value other than the male
                    // literal shows the female icon.
                    if (user.getGender().equals("男")) {
                        ivMan.setVisibility(View.VISIBLE);
                    } else {
                        ivWoman.setVisibility(View.VISIBLE);
                    }
                    tvAge.setText(user.getAge());
                    tvConstellation.setText(user.getConstellation());
                    tvAnnouncement.setText(user.getAbout());

                    // Each optional profile row below follows one rule. It keeps its layout
                    // visibility unless StringUtil.isEmpty says its value is non-empty; in that
                    // case the row is shown and its text is filled.
                    if (!StringUtil.isEmpty(user.getHigh())) {
                        layoutHeight.setVisibility(View.VISIBLE);
                        tvHeight.setText(user.getHigh() + "CM");
                    }
                    if (!StringUtil.isEmpty(user.getMaritalStatus())) {
                        layoutEmotionStatus.setVisibility(View.VISIBLE);
                        tvEmotionStatus.setText(user.getMaritalStatus());
                    }
                    if (!StringUtil.isEmpty(user.getEducation())) {
                        layoutEducation.setVisibility(View.VISIBLE);
                        tvEducation.setText(user.getEducation());
                    }
                    if (!StringUtil.isEmpty(user.getWork())) {
                        layoutJob.setVisibility(View.VISIBLE);
                        tvJob.setText(user.getWork());
                    }
                    if (!StringUtil.isEmpty(user.getGraduated())) {
                        layoutSchool.setVisibility(View.VISIBLE);
                        tvSchool.setText(user.getGraduated());
                    }
                    if (!StringUtil.isEmpty(user.getCity())) {
                        layoutLocation.setVisibility(View.VISIBLE);
                        tvCity.setText(user.getCity());
                    }
                    if (!StringUtil.isEmpty(user.getWantGo())) {
                        layoutDestation.setVisibility(View.VISIBLE);
                        tvDestination.setText(user.getWantGo());
                    }
                    if (!StringUtil.isEmpty(user.getBeenGo())) {
                        layoutScope.setVisibility(View.VISIBLE);
                        tvScope.setText(user.getBeenGo());
                    }

                    // Tags are joined with no separator, so ["hiking", "food"] becomes
                    // "hikingfood". The row shows only if the joined string is non-empty, so a
                    // list of empty strings also keeps it hidden.
                    String tagsName = "";
                    for (String tags : user.getTags()) {
                        tagsName += tags;
                    }
                    if (!"".equals(tagsName)) {
                        layoutTags.setVisibility(View.VISIBLE);
                        tvTag.setText(tagsName);
                    }
                    if (!StringUtil.isEmpty(user.getFilm())) {
                        layoutMovie.setVisibility(View.VISIBLE);
                        tvMovie.setText(user.getFilm());
                    }
                    if (!StringUtil.isEmpty(user.getMusic())) {
                        layoutMusic.setVisibility(View.VISIBLE);
                        tvMusic.setText(user.getMusic());
                    }
                    if (!StringUtil.isEmpty(user.getBook())) {
                        layoutBook.setVisibility(View.VISIBLE);
                        tvBook.setText(user.getBook());
                    }
                    if (!StringUtil.isEmpty(user.getFood())) {
                        layoutFood.setVisibility(View.VISIBLE);
                        tvFood.setText(user.getFood());
                    }
                    if (!StringUtil.isEmpty(user.getHobbies())) {
                        layoutOthers.setVisibility(View.VISIBLE);
                        tvOthers.setText(user.getHobbies());
                    }

                    // Cleared first because init can run again after an edit. Without this, the
                    // tiles from the earlier load would remain in front of the new ones.
                    layoutPhotos.removeAllViews();

                    ImageView ivTemp;
                    //循环加图片
                    for (int i = 0; i < user.getPics().size(); i++) {
                        // Each photo gets a 140 dp square tile with the placeholder background.
                        // The tile is added to the strip before its image starts loading.
                        ivTemp = new ImageView(UserHomeActivity.this);
                        ivTemp.setBackgroundResource(R.drawable.bg_photos_bg);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(UserHomeActivity.this, 140), Util.dip2px(UserHomeActivity.this, 140));
                        ivTemp.setLayoutParams(params);
                        layoutPhotos.addView(ivTemp);


                        // The index is stored as a string tag so the shared click code can recover
                        // which photo was tapped; for example, the third tile carries "2" and is
                        // parsed back to 2.
                        ivTemp.setTag(i + "");
                        ivTemp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(UserHomeActivity.this, PhotoViewPagerActivity.class);
                                intent.putExtra("position", Integer.parseInt((String) v.getTag()));
                                // The list is built from user.getPics() at tap time, using each
                                // original URL without the size parameter. This lets the preview
                                // page through every photo, starting at the tapped index placed in
                                // the bundle.
                                ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
                                for (PhotoInfo s : user.getPics()) {
                                    PhotoModel photoModel = new PhotoModel();
                                    photoModel.setOriginalPath(s.getUrl());
                                    photoList.add(photoModel);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("photos", photoList);
                                bundle.putSerializable("position", Integer.parseInt((String) v.getTag()));
                                CommonUtils.launchActivity(UserHomeActivity.this, PhotoPreviewActivity.class, bundle);
                            }
                        });

                        // Debug logging of the photo count and of each non-null entry.
                        LogUtil.d("size",user.getPics().size()+"");
                        if(user.getPics().get(i)!=null){
                            LogUtil.d("image_url", user.getPics().get(i).toString());
                        }
                        // The thumbnail request adds the size parameter, and the placeholder
                        // background stays behind the image until it loads.
                        UrlImageViewHelper.setUrlDrawable(ivTemp, user.getPics().get(i).getUrl() + "&size=200x200", R.drawable.bg_photos_bg);
                    }

                    // With no photos, one tile is still shown and filled with the avatar. This
                    // tile has no tag, and tapping it previews the avatar alone with no start
                    // position.
                    if (user.getPics().size() == 0) {
                        ivTemp = new ImageView(UserHomeActivity.this);
                        ivTemp.setBackgroundResource(R.drawable.bg_photos_bg);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.dip2px(UserHomeActivity.this, 140), Util.dip2px(UserHomeActivity.this, 140));
                        ivTemp.setLayoutParams(params);
                        layoutPhotos.addView(ivTemp);


                        ivTemp.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(UserHomeActivity.this, PhotoViewPagerActivity.class);
                                ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setOriginalPath(user.getAvatar().getUrl());
                                photoList.add(photoModel);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("photos", photoList);
                                CommonUtils.launchActivity(UserHomeActivity.this, PhotoPreviewActivity.class, bundle);
                            }
                        });
                        UrlImageViewHelper.setUrlDrawable(ivTemp, user.getAvatar().getUrl() + "&size=200x200", R.drawable.bg_photos_bg);
                    }

                    // The recent-joined card appears whenever the join count is anything other
                    // than the string "0". It then reads the theme, price, title and cover from
                    // user.getJoin(), so any other count requires that object and its photo to be
                    // present.
                    if (!"0".equals(user.getJoinCount())) {
                        layoutJoin.setVisibility(View.VISIBLE);
                        tvJoinTheme.setText(user.getJoin().getTheme());
                        tvJoinPrice.setText("¥" + user.getJoin().getPrice());
                        tvRecentJoinName.setText(user.getJoin().getTitle());
                        tvJoinCount.setText("(" + user.getJoinCount() + ")");
                        UrlImageViewHelper.setUrlDrawable(ivRecentJoin, user.getJoin().getPhotoInfo().getUrl() + "&size=300x200");
                    }

                    // Same rule for the collected-activity card, keyed on the collect count and
                    // reading from user.getCollect().
                    if (!"0".equals(user.getCollectCount())) {
                        layoutInterest.setVisibility(View.VISIBLE);
                        tvInterestTheme.setText(user.getCollect().getTheme());
                        tvInterestPrice.setText("¥" + user.getCollect().getPrice());
                        tvInterestCount.setText("(" + user.getCollectCount() + ")");
                        tvRecentInterestName.setText(user.getCollect().getTitle());
                        UrlImageViewHelper.setUrlDrawable(ivRecentInterest, user.getCollect().getPhotoInfo().getUrl() + "&size=300x200");
                    }

                } else {
                    // The server message takes priority. The generic failure toast is used only
                    // when that message is empty.
                    if (StringUtil.isEmpty(result.getMsg())) {
                        showToastMsg("获取用户信息失败！");
                    } else {
                        showToastMsg(result.getMsg());
                    }
                }
            }

        }.execute();
    }

    /**
     * Single dispatcher for every view registered in bindView, plus btn_right on the own profile.
     * The switch keys on view ids, so a newly bound view needs its own case, or it falls into
     * default and does nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        // Read once and used by the chat and like cases. The other cases read the preference
        // again.
        String loginState = readPreference("login_state");
        // Without a network connection, every tap except back is refused with a toast before the
        // switch runs, including taps that only change visibility.
        if (!Util.isNetworkConnected(this) && v.getId() != R.id.btn_left) {
            showToastMsg("当前未联网，请检查网络设置");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                //打开资料编辑页
                intent = new Intent(this, MyInfoEditActivity.class);
                // The editor must finish with RESULT_INFO for onActivityResult to reload this
                // page.
                startActivityForResult(intent, REQUEST_INFO);
                break;
            //查看最近访客
            case R.id.iv_view:
                // The visitors list requires login. Otherwise the login page opens and the method
                // returns before the switch ends.
                if (!"in".equals(readPreference("login_state"))) {
                    intent = new Intent(UserHomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(UserHomeActivity.this, RecentVisitActivity.class);
                startActivity(intent);
                break;
            //选择精彩分享默认界面
            case R.id.layout_sponsor:
                // The two tab cases toggle the same four views in opposite directions. The sponsor
                // tab shows the sponsor area and its marker in red; the me tab shows the common
                // layout and its marker in red.
                layoutSponsorArea.setVisibility(View.VISIBLE);
                layoutCommon.setVisibility(View.GONE);
                ivSponsor.setVisibility(View.VISIBLE);
                tvSponsor.setTextColor(getResources().getColor(R.color.persimmon_red));
                tvMe.setTextColor(getResources().getColor(R.color.grey));
                ivMe.setVisibility(View.GONE);
                break;
            //选择"我的发起"默认界面
            case R.id.layout_me:
                layoutSponsorArea.setVisibility(View.GONE);
                layoutCommon.setVisibility(View.VISIBLE);
                ivSponsor.setVisibility(View.GONE);
                tvSponsor.setTextColor(getResources().getColor(R.color.grey));
                tvMe.setTextColor(getResources().getColor(R.color.persimmon_red));
                ivMe.setVisibility(View.VISIBLE);
                break;
            //选择查看该活动的发起人的发起
            case R.id.layout_release_activity:
                // Opens the detail page for the activity reached through
                // user.getSponsor().getMovement(), so the fetched user must carry sponsor data.
                intent = new Intent(UserHomeActivity.this, MovementDetailActivity.class);
                intent.putExtra("id", user.getSponsor().getMovement().getActivityId());
                startActivity(intent);
                break;
            //选择查看更多参加的活动
            case R.id.tv_check_all_join:
                // The two check-all cases for joined and interested activities log an analytics
                // event first. Every check-all case passes the profile id and nickname to its list
                // screen.
                MobclickAgent.onEvent(UserHomeActivity.this, "人物详情页-查看全部参加的活动");
                intent = new Intent(UserHomeActivity.this, UserJoinActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("name", user.getNickname());
                startActivity(intent);
                break;
            //选择查看该活动的详情
            case R.id.layout_join_activity:
                // Detail pages receive only the activity id, under the "id" extra.
                intent = new Intent(UserHomeActivity.this, MovementDetailActivity.class);
                intent.putExtra("id", user.getJoin().getActivityId());
                startActivity(intent);
                break;
            //选择查看更多发起的活动
            case R.id.layout_check_all_release:
                intent = new Intent(UserHomeActivity.this, UserReleaseActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("name", user.getNickname());
                startActivity(intent);
                break;
            //选择查看更多感兴趣的活动
            case R.id.tv_check_all_interest:
                MobclickAgent.onEvent(UserHomeActivity.this, "人物详情页-查看全部感兴趣的活动");
                intent = new Intent(UserHomeActivity.this, UserInterestActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("name", user.getNickname());
                startActivity(intent);
                break;
            //选择查看该活动的详情
            case R.id.layout_interest_activity:
                intent = new Intent(UserHomeActivity.this, MovementDetailActivity.class);
                intent.putExtra("id", user.getCollect().getActivityId());
                startActivity(intent);
                break;
            //选择聊天
            case R.id.layout_chat:
                // Chat requires login; a logged-out tap goes to the login page instead.
                if (!"in".equals(loginState)) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // The stored id is compared with the profile id to block chatting with oneself.
                // The whole branch is skipped while user is still null.
                String ownId = readPreference("id");
                if (user != null) {
                    if (ownId.equals(user.getId())) {
                        showToastMsg("不能与自己聊天！");
                        return;
                    }
                    // The chat screen receives the MD5 of the user id as the chat id, along with
                    // the plain id, the nickname and the avatar URL with a 100x100 size parameter.
                    intent = new Intent(UserHomeActivity.this, ChatsActivity.class);
                    //创建应用内的ID
                    intent.putExtra("id", MD5.md5(user.getId()));
                    intent.putExtra("name", user.getNickname());
                    intent.putExtra("uid", user.getId());
                    intent.putExtra("headphoto", user.getAvatar().getUrl() + "&size=100x100");

                    // The same identity is saved as a contact in the local IM database before the
                    // chat opens. It is keyed by the same MD5 id that the intent carries.
                    ContactInfo contactInfo = new ContactInfo();
                    contactInfo.setImId(MD5.md5(user.getId()));
                    contactInfo.setUid(user.getId());
                    contactInfo.setNickName(user.getNickname());
                    contactInfo.setHeadPhoto(user.getAvatar().getUrl() + "&size=100x100");

                    IMDatabaseHelper imDatabaseHelper = new IMDatabaseHelper(getApplicationContext());

                    imDatabaseHelper.saveContactInfo(contactInfo);

                    startActivity(intent);
                }
                break;
            //选择划看头像
            case R.id.iv_head_photo:
                // Previews only the avatar's original URL, with no position in the bundle.
                intent = new Intent(UserHomeActivity.this, PhotoViewPagerActivity.class);
                ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
                PhotoModel photoModel = new PhotoModel();
                photoModel.setOriginalPath(user.getAvatar().getUrl());
                photoList.add(photoModel);
                Bundle bundle = new Bundle();
                bundle.putSerializable("photos", photoList);
                CommonUtils.launchActivity(UserHomeActivity.this, PhotoPreviewActivity.class, bundle);
                break;
            // A tap on one's own profile shows a toast and does nothing else. For logged-in
            // viewers, selectFlag picks the action: true calls delLike() and false calls like().
            // Logged-out viewers go to the login page.
            case R.id.tv_like:
                MobclickAgent.onEvent(this, "人物详情页-喜欢");
                if (user.getId().equals(readPreference("id"))) {
                    showToastMsg("不能关注自己");
                } else if ("in".equals(loginState)) {
                    if (selectFlag) {
                        delLike();
                    } else {
                        like();
                    }
                } else {
                    intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    //喜欢
    private void like() {

        // Posts a like for the shown user with the stored token. On success it swaps the icon,
        // sets selectFlag and mirrors the change into user before returning it as the result.
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

            @Override
            protected void onError() {

            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance().like(readPreference("token"), user.getId());
            }

            @Override
            protected void onCompleteTask(BaseResult result) {
                // Same destroyed-page guard as in getUserInfo.
                if (btnLeft == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    showToastMsg("关注成功！");
                    tvLike.setBackgroundResource(R.drawable.icon_user_home_dislike);
                    selectFlag = true;
                    Intent intent = new Intent();
                    // If the viewed user already likes the viewer, the like becomes mutual, so
                    // likeToLike is set to "1" along with liked.
                    if (user.getLikedMe().equals("1")) {
                        user.setLikeToLike("1");
                    }
                    user.setLiked("1");
                    intent.putExtra("user", user);
                    intent.putExtra("miaoFriendPosition", miaoFriendPosition);
                    // Result code 1 carries the updated user and the original list position back
                    // to the screen that started this one. A later unlike on this page replaces
                    // this result.
                    setResult(1, intent);
                    //喜欢数加一
                    if (StringUtil.isEmpty(readPreference("like_count"))) {
                        // The stored like count is a decimal string. An empty value starts at "1";
                        // otherwise it is parsed and incremented, so "4" becomes "5".
                        writePreference("like_count", "1");
                    } else {
                        writePreference("like_count", (Integer.parseInt(readPreference("like_count")) + 1) + "");
                    }

                    // The main screen's follows-and-fans page reloads both of its lists.
                    if(MainSlidingActivity.getMainSlidingActivityInstance() != null){
                        MainSlidingActivity.getMainSlidingActivityInstance().refreshLikeAndFans();
                        // The main menu is refreshed so that its like count matches the
                        // preference written above.
                        MainSlidingActivity.getMainSlidingActivityInstance().refreshMenuUI();
                    }
                } else if (StringUtil.isEmpty(result.getMsg())) {
                    showToastMsg("关注失败！");
                } else {
                    showToastMsg(result.getMsg());
                }
            }

        }.execute();
    }

    //取消喜欢
    private void delLike() {

        // Mirror of like(). On success it shows the like icon, clears selectFlag and marks liked
        // and likeToLike as "0" in the returned user.
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

            @Override
            protected void onError() {

            }

            @Override
            protected BaseResult run(Void... params) {
                return HttpRequestUtil.getInstance().delLike(readPreference("token"), user.getId());
            }

            @Override
            protected void onCompleteTask(BaseResult result) {
                if (btnLeft == null) {
                    return;
                }
                if (result.getCode() == 0) {
                    showToastMsg("取消成功！");
                    tvLike.setBackgroundResource(R.drawable.icon_user_home_like);
                    selectFlag = false;
                    Intent intent = new Intent();
                    // Unliking always ends any mutual like, so likeToLike is reset without
                    // checking likedMe.
                    user.setLikeToLike("0");
                    user.setLiked("0");
                    intent.putExtra("user", user);
                    intent.putExtra("miaoFriendPosition", miaoFriendPosition);
                    setResult(1, intent);
                    //喜欢数减一
                    if (!StringUtil.isEmpty(readPreference("like_count"))) {
                        // Decremented only when a value exists, so "5" becomes "4". An empty value
                        // is left untouched.
                        writePreference("like_count", (Integer.parseInt(readPreference("like_count")) - 1) + "");
                    }

                    // Same main-screen refresh as in like(), done only when that screen's instance
                    // exists.
                    if(MainSlidingActivity.getMainSlidingActivityInstance() != null){
                        MainSlidingActivity.getMainSlidingActivityInstance().refreshLikeAndFans();
                        MainSlidingActivity.getMainSlidingActivityInstance().refreshMenuUI();
                    }
                } else if (StringUtil.isEmpty(result.getMsg())) {
                    showToastMsg("取消关注失败！");
                } else {
                    showToastMsg(result.getMsg());
                }
            }

        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_INFO reply to the editor request reruns init, which refetches the profile
        // and rebuilds the page. Any other result is ignored here.
        if (requestCode == REQUEST_INFO && resultCode == RESULT_INFO) {
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds a one-key share of this profile. ShareSDK is initialised before the OnekeyShare is
     * configured and shown, and the method reads user for the id and gender, so it needs a loaded
     * profile.
     */
    private void showShare() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // Sets the notification icon and app name the share UI uses.
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl("http://www.travel.example");
        // imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-in支持此字段
        oks.setImageUrl(HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id=" + user.getId() + "&size=200x200");
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setUrl("http://www.travel.example");
        // Title, text and comment use the same sentence, with the wording chosen by gender. Only
        // the male literal picks the first wording; any other value, including null, picks the
        // second.
        if ("男".equals(user.getGender())) {
            oks.setTitle("好想和他一起去旅行啊！\n http://www.travel.example");
            oks.setText("好想和他一起去旅行啊！\n http://www.travel.example");
            oks.setComment("好想和他一起去旅行啊！\n http://www.travel.example");
        } else {
            oks.setTitle("好想和她一起去旅行啊！\n http://www.travel.example");
            oks.setText("好想和她一起去旅行啊！\n http://www.travel.example");
            oks.setComment("好想和她一起去旅行啊！\n http://www.travel.example");
        }

        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl("http://www.travel.example");

        // 启动分享GUI
        oks.show(this);
    }
}
