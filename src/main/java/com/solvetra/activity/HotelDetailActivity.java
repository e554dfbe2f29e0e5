/*
 * Shows one hotel's details and room list, fetched for the hotel id and stay dates passed in the
 * starting Intent, and lets the user change dates, open the map, photos and facilities, and
 * publish a trip or set this hotel as its gathering place. onCreate binds views and listeners,
 * then initData starts getHotelDetailInfo; its result replaces roomInfos, fills the proListInfos
 * list that HotelDetailAdapter displays, and calls initViewsInfo to fill the remaining views. New
 * dates from the calendar screen update inDate and outDate and re-query only the rooms through
 * searchHotelRooms. setViewStatus switches the gathering-place button; the inner PublishDialog
 * dims this window while asking for confirmation.
 */
package com.solvetra.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.util.DateUtils;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.HotelDetailAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.HotelDetailInfo;
import com.solvetra.model.HotelImageInfo;
import com.solvetra.model.HotelProListInfo;
import com.solvetra.model.ResFacilitiesInfo;
import com.solvetra.model.Together;
import com.solvetra.result.BaseResult;
import com.solvetra.result.HotelDetailResult;
import com.solvetra.result.HotelRoomResult;
import com.solvetra.util.BusProvider;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.CircleImageView;
import com.solvetra.view.MyExpandableListView;
import com.solvetra.view.TextViewFixTouchConsume;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoPreviewActivity;
import com.photoselector.util.CommonUtils;
import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HotelDetailActivity extends BaseActivity implements View.OnClickListener {

	private MyExpandableListView lvRoomlist;// 房型列表
	private ImageView ivPhoto;// 酒店图片
	private TextView tvAddress;// 酒店地址
	private TextView tvManCount;// 已有多少人在此结伴
	private TextView tvInDate;// 入住日期
	private TextView tvOutDate;// 离店日期
	private TextView tvInWeek;// 入住星期
	private TextView tvOutWeek;// 离店星期
	private TextView tvNightCount;// 共几晚
	private TextView tvCity;// 酒店所在城市
	private TextView tvImageCount;// 现在第几张图片
	private TextView tvHotelName;// 酒店名称
	private ImageView ivLeft;// 返回按钮
	private RelativeLayout rlMap;// 地图
	private RelativeLayout rlInDate;// 选择入住日期
	private RelativeLayout rlOutDate;// 选择离店日期
	private TextView tvHotelPolicy;// 酒店政策
	private TextView tvAllPolicy;// 展开政策
	private LinearLayout llGoWith;// 前往城市第一个;
	private RelativeLayout rlEquipment;// 查看全部酒店设施
	private LinearLayout llPublish;// 发布
	private LinearLayout llHotelDevice;// 酒店设备
	private TextView tvSet;// 设置集合地
	private LinearLayout llTogetherInfo;// 该酒店下的结伴信息
	private LinearLayout llShow;// 点击展示全部政策
	private TextView tvGroupCount;// 该城市下结伴线数量
	private LinearLayout llSetAssemblingPlace;// 设为集合地按钮
	private TextView tvStartTravelTip;// 根据用户设定，从服务器获取 发起约游可获取N个金券
	private TextView tvSetStatus; // 根据用户设定，从服务器获取 设置约游可获取N个金券
	/**
	 * Given the same size as the hotel photo in initData and a black gradient background.
	 */
	private FrameLayout flGradient;
	/**
	 * Built over proListInfos, so both fetch callbacks change that list in place and then call
	 * notifyDataSetChanged to redraw the rooms.
	 */
	private HotelDetailAdapter adapter;
	/**
	 * Assigned once in initData and afterwards only cleared or appended to, because the adapter
	 * keeps a reference to this same instance.
	 */
	private List<HotelProListInfo> proListInfos;
	/**
	 * Hotel id from the starting Intent; sent with both the detail request and the room request.
	 */
	private String comId;
	/**
	 * Stay dates start as Intent extras and are overwritten in onActivityResult; both request
	 * tasks read them when they run.
	 */
	private String inDate;
	private String outDate;
	/**
	 * One "yy-MM-dd" parser shared by dayForWeek and the night-count calculation, so both read
	 * dates in the same way.
	 */
	private SimpleDateFormat format;
	private List<ResFacilitiesInfo> resFacilities;// 酒店设备
	/**
	 * Starts as an empty HotelDetailInfo so click handlers have an object to read before the
	 * response arrives; a successful detail fetch replaces it.
	 */
	private HotelDetailInfo roomInfos;
	/**
	 * Filled from the detail response's image list and handed to the photo preview screen.
	 */
	private ArrayList<PhotoModel> photoList;
	/**
	 * False while the policy text is collapsed to three lines; the ll_show click flips it.
	 */
	private boolean isexpand;// 展开
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initView fills the view fields that bindView attaches listeners to, and
		// initData, which starts the request, needs both.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detail);
		initView();
		bindView();
		initData();
	}

	/**
	 * initView:(加载界面). <br/>
	 */
	private void initView() {
		lvRoomlist = (MyExpandableListView) findViewById(R.id.elv_hotel);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvManCount = (TextView) findViewById(R.id.tv_man_count);
		tvInDate = (TextView) findViewById(R.id.tv_in_date);
		tvOutDate = (TextView) findViewById(R.id.tv_out_date);
		tvInWeek = (TextView) findViewById(R.id.tv_in_week);
		tvOutWeek = (TextView) findViewById(R.id.tv_out_week);
		tvNightCount = (TextView) findViewById(R.id.tv_night_count);
		tvCity = (TextView) findViewById(R.id.tv_city_name);
		tvImageCount = (TextView) findViewById(R.id.tv_image_count);
		tvHotelName = (TextView) findViewById(R.id.tv_hotel_name);
		ivLeft = (ImageView) findViewById(R.id.iv_left);
		rlMap = (RelativeLayout) findViewById(R.id.rl_map);
		rlInDate = (RelativeLayout) findViewById(R.id.rl_in_date);
		rlOutDate = (RelativeLayout) findViewById(R.id.rl_out_date);
		tvHotelPolicy = (TextView) findViewById(R.id.tv_hotel_policy);
		tvAllPolicy = (TextView) findViewById(R.id.tv_all_policy);
		llGoWith = (LinearLayout) findViewById(R.id.ll_go_with);
		rlEquipment = (RelativeLayout) findViewById(R.id.rl_equipment);
		llPublish = (LinearLayout) findViewById(R.id.ll_publish);
		llHotelDevice = (LinearLayout) findViewById(R.id.ll_hotel_device);
		tvSet = (TextView) findViewById(R.id.tv_set);
		llTogetherInfo = (LinearLayout) findViewById(R.id.ll_together_info);
		llShow = (LinearLayout) findViewById(R.id.ll_show);
		tvGroupCount = (TextView) findViewById(R.id.tv_group_count);
		llSetAssemblingPlace = (LinearLayout) findViewById(R.id.ll_set_assembling_place);
		tvStartTravelTip = (TextView) findViewById(R.id.tv_start_travel_tip);
		tvSetStatus = (TextView) findViewById(R.id.tv_set_status);
		flGradient = (FrameLayout) findViewById(R.id.fl_gradient);
	}

	/**
	 * bindView:(绑定界面). <br/>
	 */
	private void bindView() {

		// Returning false leaves child clicks unconsumed, so the list's default handling still
		// runs.
		lvRoomlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView expandableListView,
					View view, int groupPosition, int childPosition, long id) {
				return false;
			}
		});
		// Every listener set here routes to onClick, which chooses the action by view id.
		ivLeft.setOnClickListener(this);
		ivPhoto.setOnClickListener(this);
		rlMap.setOnClickListener(this);
		rlInDate.setOnClickListener(this);
		rlOutDate.setOnClickListener(this);
		llGoWith.setOnClickListener(this);
		rlEquipment.setOnClickListener(this);
		llPublish.setOnClickListener(this);
		llTogetherInfo.setOnClickListener(this);
		llShow.setOnClickListener(this);
		llSetAssemblingPlace.setOnClickListener(this);
	}

	/**
	 * initData:(初始化数据并请求酒店详情). <br/>
	 */
	private void initData() {

		resFacilities = new ArrayList<ResFacilitiesInfo>();
		photoList = new ArrayList<PhotoModel>();
		// Two-digit-year pattern used for every parse of inDate and outDate in this class.
		format = new SimpleDateFormat("yy-MM-dd");
		proListInfos = new ArrayList<HotelProListInfo>();
		comId = getIntent().getStringExtra("comId");
		inDate = getIntent().getStringExtra("inDate");
		outDate = getIntent().getStringExtra("outDate");
		// Reward amounts come from stored preferences; setViewStatus rewrites these same two
		// labels once the hotel's status is known.
		tvSetStatus.setText("设置即送" + readPreference("assemble") + "元旅行基金券");
		tvStartTravelTip.setText("发起即获得" + readPreference("pulish_assemble")
				+ "元基金券");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The photo is screen width wide and half as tall, so a 1080-pixel-wide screen gives a
		// 1080 by 540 image area.
		int mScreenWidth = dm.widthPixels;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth / 2);
		ivPhoto.setLayoutParams(params);
		RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The image counter sits in the photo's bottom-right corner, padded 10dp from the right
		// and bottom edges.
		tvparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		tvparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int margin = Util.dip2px(this, 10);
		tvImageCount.setLayoutParams(tvparams);
		tvImageCount.setPadding(0, 0, margin, margin);

		RelativeLayout.LayoutParams nameparam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		nameparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		nameparam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Keeping the name left of the counter and on one ellipsized line stops a long hotel name
		// from running under the "1/N" text.
		nameparam.addRule(RelativeLayout.LEFT_OF, R.id.tv_image_count);

		tvHotelName.setSingleLine(true);
		tvHotelName.setEllipsize(TextUtils.TruncateAt.END);
		tvHotelName.setLayoutParams(nameparam);
		tvHotelName.setPadding(margin, 0, margin, margin);

		RelativeLayout.LayoutParams flparams = new RelativeLayout.LayoutParams(mScreenWidth, mScreenWidth / 2);
		flGradient.setLayoutParams(flparams);
		flGradient.setBackgroundResource(R.drawable.gradient_black);
		roomInfos = new HotelDetailInfo();
		// The adapter receives the initial dates; searchHotelRooms later writes new dates straight
		// into its inDate and outDate fields.
		adapter = new HotelDetailAdapter(this, proListInfos, inDate, outDate);
		lvRoomlist.setAdapter(adapter);
		// A transparent cache colour hint avoids a solid background flashing behind rows while
		// scrolling.
		lvRoomlist.setCacheColorHint(0);
		lvRoomlist.setGroupIndicator(null);
		// The adapter and lists above must exist before this call, because the response callback
		// writes into them.
		getHotelDetailInfo();
		// Registering makes onRefresh receive String events from the UI bus; onDestroy
		// unregisters.
		BusProvider.getUIBusInstance().register(this);
	}

	/**
	 * 
	 * initViewsInfo:(给界面的控件填充值). <br/>
	 */
	private void initViewsInfo() {
		// The button shows as already set only when both flags are the string "true"; any other
		// value, including null, gives the unset state.
		if("true".equals(roomInfos.getIsYueyou())&&"true".equals(roomInfos.getIsCom())){
			setViewStatus(0);
		} else {
			setViewStatus(1);
		}
		// Only the first room group opens automatically, and only when the response has rooms.
		if ((roomInfos.getProList() != null && roomInfos.getProList().size() > 0)) {
			lvRoomlist.expandGroup(0);
		}

		// Blank counts become "0" so the text built below and the Integer.parseInt in
		// setAssemblingPlace see a number.
		if (StringUtil.isBlank(roomInfos.getYueyouCount())) {
			roomInfos.setYueyouCount("0");
		}

		if (StringUtil.isBlank(roomInfos.getRecommendCount())) {
			roomInfos.setRecommendCount("0");
		}

		if (StringUtil.isBlank(roomInfos.getRecommendCity())) {
			roomInfos.setRecommendCity("");
		}

		tvAddress.setText(roomInfos.getAddress());
		// A count of "0" hides the label instead of showing "0 people".
		if (StringUtil.isBlank(roomInfos.getYueyouCount())
				|| "0".equals(roomInfos.getYueyouCount())) {
			tvManCount.setVisibility(View.GONE);
		} else {
			tvManCount.setText("已有" + roomInfos.getYueyouCount() + "人在此结伴");
		}
		tvGroupCount.setText(roomInfos.getRecommendCity() + "有"
				+ roomInfos.getRecommendCount() + "条结伴信息");
		// Any exception in the steps below is only logged, and the views after the failing step
		// stay unfilled.
		try {
			// 图片加载
			if (roomInfos.getImageList() != null
					&& roomInfos.getImageList().size() > 0) {
				HotelImageInfo data = roomInfos.getImageList().get(0);
				// URLs that StringUtil.isImgFromMT accepts load unchanged; others get a size
				// suffix before their last four characters, so "pic.jpg" becomes
				// "pic_500x270_00.jpg".
				if (StringUtil.isImgFromMT(data.getImageUrl())) {
					UrlImageViewHelper.setUrlDrawable(ivPhoto,
							data.getImageUrl(), R.drawable.icon_default_big_pic);
				} else {
					// URLs of four characters or fewer have no room for the suffix and load
					// nothing, leaving the photo view as it was.
					if (data.getImageUrl().length() > 4) {
						String url = data.getImageUrl();
						url = url.substring(0, url.length() - 4) + "_500x270_00"
								+ url.substring(url.length() - 4);
						UrlImageViewHelper.setUrlDrawable(ivPhoto, url,
								R.drawable.icon_default_big_pic);
					}
				}
			}
			// substring(5) drops the first five characters of each date before display.
			tvInDate.setText(inDate.substring(5));
			tvOutDate.setText(outDate.substring(5));
			tvInWeek.setText(dayForWeek(inDate));
			tvOutWeek.setText(dayForWeek(outDate));
			// Both dates must parse with format; a failure jumps to the catch and skips the hotel
			// name, images, policy, facilities and companion rows.
			long intime = format.parse(inDate).getTime();
			long outtime = format.parse(outDate).getTime();
			// Whole days between the two dates, rounded from milliseconds so that a daylight-saving
			// hour does not cost a night. Check-in on the 1st and check-out on the 4th give
			// 259200000 / 86400000 = 3 nights.
			long count = Math.round((outtime - intime) / 86400000.0);
			tvNightCount.setText("共" + count + "晚");
			tvHotelName.setText(roomInfos.getResName());
			if (roomInfos.getImageList() != null) {
				// The counter always starts at the first image, matching the preview launched at
				// position 0 in onClick.
				tvImageCount.setText("1/" + roomInfos.getImageList().size());
				PhotoModel model;
				for (HotelImageInfo info : roomInfos.getImageList()) {
					model = new PhotoModel();
					model.setOriginalPath(info.getImageUrl());
					photoList.add(model);
				}
			}
			tvCity.setText(roomInfos.getCityName());
			tvHotelPolicy.setText(roomInfos.getTravelGuide());
			// Clearing first keeps the icon row from doubling if this method runs again.
			llHotelDevice.removeAllViews();
			if (roomInfos.getResFacilities() != null) for (ResFacilitiesInfo info : roomInfos.getResFacilities()) {
				ImageView ivDevice = new ImageView(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = Util.dip2px(this, 8);
				ivDevice.setLayoutParams(params);
				// Checks run in order and the first keyword found picks the icon; only the WIFI
				// test ignores case, and a name matching none adds no icon.
				if (info.getFacilityServicesName().toUpperCase()
						.contains("WIFI")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_wifi);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("免费停车")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_parking);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("免费瓶装水")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_water);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("热水")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_hot);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("吹风机")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_cfj);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("叫醒服务")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_remind);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("行李")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_package);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("接机服务")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_airport);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("餐厅")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_canting);
					llHotelDevice.addView(ivDevice);
				} else if (info.getFacilityServicesName().contains("会议")) {
					ivDevice.setImageResource(R.drawable.icon_hotel_detail_meeting);
					llHotelDevice.addView(ivDevice);
				}
			}

			// Each companion entry inflates one row; its id is stored as the row's tag so the
			// shared click code can read it back.
			llTogetherInfo.removeAllViews();
			if (roomInfos.getTogethers() != null) {
				for (final Together together : roomInfos.getTogethers()) {
					View togetherView = LayoutInflater.from(this).inflate(
							R.layout.item_hotel_detail_together, null);
					togetherView.setTag(together.getId());
					CircleImageView ivHead = (CircleImageView) togetherView
							.findViewById(R.id.iv_head_photo);
					TextView tvName = (TextView) togetherView
							.findViewById(R.id.tv_name);
					TextViewFixTouchConsume tvContent = (TextViewFixTouchConsume) togetherView
							.findViewById(R.id.tv_introduce);
					TextView tvTime = (TextView) togetherView
							.findViewById(R.id.tv_date);
					TextView tvDistance = (TextView) togetherView
							.findViewById(R.id.tv_distance);
					// The avatar URL gets "100x100" appended; the default avatar shows until it
					// loads or if it fails.
					UrlImageViewHelper.setUrlDrawable(ivHead,
							together.getHeadPhoto() + "100x100",
							R.drawable.default_avatar);
					tvName.setText(together.getNickname());
					tvContent.setText(together.getComment());
					tvDistance.setText(together.getDistance() + "km");
					// A publish date that does not parse as "yyyy-MM-dd HH:mm:ss" leaves the time
					// blank, but the row is still added.
					try {
						tvTime.setText(DateUtils
								.getTimestampString(new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss")
										.parse(together.getPublishDate())));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					llTogetherInfo.addView(togetherView);
					
					togetherView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 需要联网
							if (!Util.isNetworkConnected(HotelDetailActivity.this)) {
								showMyToast("当前未联网，请检查网络设置");
							} else {
								Intent intent=new Intent(HotelDetailActivity.this, TogetherDetailActivity.class);
								intent.putExtra("id", (String) v.getTag());
								// Request code 1 gets no case in onActivityResult, so returning
								// from the detail screen changes nothing here.
								startActivityForResult(intent, 1);
							}
						}
					});
				}
			}

			// Keeps its own copy of the facility list; it stays empty if the response has none.
			if (roomInfos.getResFacilities() != null) {
				resFacilities.clear();
				resFacilities.addAll(roomInfos.getResFacilities());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***************************** 接口 *******************************/

	/**
	 * getHotelDetailInfo:(获取酒店详情). <br/>
	 */
	private void getHotelDetailInfo() {
		new BaseHttpAsyncTask<Void, Void, HotelDetailResult>(this, true) {

			@Override
			protected void onCompleteTask(HotelDetailResult result) {
				// The callback only proceeds if the view fields were bound.
				if (tvHotelPolicy != null) {
					if (result.getCode() == 0) {
						// roomInfos must be replaced before initViewsInfo runs, since that method
						// reads only this field.
						roomInfos = result.getHotelDetailInfo();
						if (result.getHotelDetailInfo().getProList() != null) {
							proListInfos.addAll(result.getHotelDetailInfo()
									.getProList());
							adapter.notifyDataSetChanged();
						}
						initViewsInfo();
					} else {
						// With no server message the toast says the server timed out and the
						// screen stays open; a server message is shown and the activity finishes.
						if (StringUtil.isEmpty(result.getMsg())) {
							showMyToast("服务器响应超时，请稍后再试");
						} else {
							showMyToast(result.getMsg());
							finish();
						}
					}
				}
			}

			@Override
			protected HotelDetailResult run(Void... params) {
				// Sends the stored token with the current dates and hotel id.
				return HttpRequestUtil.getInstance().getHotelDetail(
						readPreference("token"), inDate, outDate, comId);
			}
		}.execute();
	}

	/**
	 * searchHotelRooms:(选择日期后重新搜索房间). <br/>
	 */
	private void searchHotelRooms() {
		// Unlike the detail request, this task is built without the second constructor argument.
		new BaseHttpAsyncTask<Void, Void, HotelRoomResult>(this) {

			@Override
			protected void onCompleteTask(HotelRoomResult hotelRoomResult) {
				if (hotelRoomResult.getCode() == 0) {
					// The old rooms are cleared before the new ones are added, so a successful
					// response without a room list leaves the list empty.
					proListInfos.clear();
					if (hotelRoomResult.getProList() != null) {
						proListInfos.addAll(hotelRoomResult.getProList());
					}
					// The adapter gets the new dates only after a successful search, so its rows
					// and dates change together.
					adapter.inDate = inDate;
					adapter.outDate = outDate;
					adapter.notifyDataSetChanged();
				} else {
					// Any failure keeps the previous rooms and dates in the adapter; only a toast
					// is shown.
					if (StringUtil.isBlank(hotelRoomResult.getMsg())) {
						showMyToast("服务器超时，请稍后再试");
					} else {
						showMyToast(hotelRoomResult.getMsg());
					}
				}
			}

			@Override
			protected HotelRoomResult run(Void... params) {
				return HttpRequestUtil.getInstance().getHotelRooms(inDate,
						outDate, comId);
			}
		}.execute();
	}

	/***************************** 辅助方法 *******************************/

	/**
	 * dayForWeek:(周几). <br/>
	 * 
	 * @param pTime
	 * @return
	 * @throws Exception
	 */
	private String dayForWeek(String pTime) throws Exception {
		String strForWeek = "";
		Calendar c = Calendar.getInstance();
		// Throws ParseException for a string the shared format cannot parse; callers catch it.
		c.setTime(format.parse(pTime));
		// Calendar counts Sunday as 1 through Saturday as 7; this shifts to Monday 1 through
		// Sunday 7, so Sunday 1 becomes 7 and Wednesday 4 becomes 3, giving "周三".
		int dayForWeek = c.get(Calendar.DAY_OF_WEEK) != 1 ? c
				.get(Calendar.DAY_OF_WEEK) - 1 : 7;
		switch (dayForWeek) {
		case 1:
			strForWeek = "周一";
			break;
		case 2:
			strForWeek = "周二";
			break;
		case 3:
			strForWeek = "周三";
			break;
		case 4:
			strForWeek = "周四";
			break;
		case 5:
			strForWeek = "周五";
			break;
		case 6:
			strForWeek = "周六";
			break;
		case 7:
			strForWeek = "周日";
			break;
		default:
			break;
		}
		return strForWeek;
	}

	@Override
	public void onClick(View v) {
		// 需要联网
		if (!Util.isNetworkConnected(this) && v.getId() != R.id.iv_left && v.getId() != R.id.ll_show) {
			showMyToast("当前未联网，请检查网络设置");
		} else {
			switch (v.getId()) {
			case R.id.iv_left:
				finish();
				break;
			case R.id.iv_photo:
				// The preview gets the whole photo list and starts at index 0.
				Bundle bundle = new Bundle();
				bundle.putSerializable("photos", photoList);
				bundle.putSerializable("position", 0);
				CommonUtils.launchActivity(this, PhotoPreviewActivity.class,
						bundle);
				break;
			case R.id.rl_map:
				MobclickAgent.onEvent(HotelDetailActivity.this,
						"Hotels_information_map");
				Intent mapIntent = new Intent();
				mapIntent.setClass(HotelDetailActivity.this, MapWebActivity.class);
				// The map opens only when the first GPS entry has both latitude and longitude;
				// otherwise a toast says the hotel has no location.
				if (roomInfos.getResGPS() != null 
						&& roomInfos.getResGPS().size() >= 1 
						&& !StringUtil.isBlank(roomInfos.getResGPS().get(0).getLat())
						&& !StringUtil.isBlank(roomInfos.getResGPS().get(0).getLon())) {
					mapIntent.putExtra("lat", roomInfos.getResGPS().get(0).getLat());
					mapIntent.putExtra("lon", roomInfos.getResGPS().get(0).getLon());
					mapIntent.putExtra("hotelname", roomInfos.getResName());
					mapIntent.putExtra("address", roomInfos.getAddress());
					mapIntent.putExtra("count", roomInfos.getYueyouCount());
					startActivity(mapIntent);
				} else {
					showMyToast("该酒店没有位置信息");
				}
				break;
			case R.id.rl_equipment:
				MobclickAgent.onEvent(HotelDetailActivity.this,
						"Hotels_information_facility_detail");
				Intent equipIntent = new Intent();
				equipIntent.setClass(HotelDetailActivity.this,
						HotelDeviceActivity.class);
				// Passes the whole detail object, so HotelDetailInfo must be Serializable or
				// Parcelable for this putExtra call to compile.
				equipIntent.putExtra("info", roomInfos);
				startActivity(equipIntent);
				break;
			case R.id.ll_set_assembling_place:
				MobclickAgent.onEvent(HotelDetailActivity.this,
						"Hotels_information_addresses");
				// Users whose "login_status" preference is not "in" are sent to login instead.
				if (!readPreference("login_status").equals("in")) {
					Intent loginIntent = new Intent();
					loginIntent.setClass(HotelDetailActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
				} else {
					// 还没有发起约游
					if ("false".equals(roomInfos.getIsYueyou())) {
						// Type 0 asks the user to publish a trip first, because no trip exists yet
						// for this city.
						PublishDialog dialog = new PublishDialog(this, 0);
						dialog.show();
						// Each dialog dims this window to 20% opacity; both dialog buttons restore
						// it to full opacity.
						changeBackground(0.2f);
					} else if ("false".equals(roomInfos.getIsCom())) {
						// 已发起约游但未设为集合地
						PublishDialog coverDialog = new PublishDialog(this, 2);
						coverDialog.show();
						// When both flags are already "true" no dialog opens; setViewStatus(0) has
						// removed this listener in that case anyway.
						changeBackground(0.2f);
					}
				}
				break;
			case R.id.ll_publish:
				MobclickAgent.onEvent(HotelDetailActivity.this,
						"Hotels_information_release");
				if (!readPreference("login_status").equals("in")) {
					Intent loginIntent = new Intent();
					loginIntent.setClass(HotelDetailActivity.this,
							LoginActivity.class);
					startActivity(loginIntent);
				} else {
					// Publishing always goes through the type 1 confirmation, whatever the hotel's
					// current status.
					PublishDialog goDialog = new PublishDialog(this, 1);
					goDialog.show();
					changeBackground(0.2f);
				}
				break;
			case R.id.rl_in_date:
			case R.id.rl_out_date:
				// Both date rows open the same calendar; its result returns with request code
				// 1002.
				Intent calIntent = new Intent();
				calIntent.setClass(HotelDetailActivity.this,
						TimesSquare2Activity.class);
				startActivityForResult(calIntent, 1002);
				break;
			case R.id.ll_show:
				if (!isexpand) {
					tvHotelPolicy.setMaxLines(10);
					// setCompoundDrawables uses the drawable's own bounds, so they are set to its
					// minimum size first or the arrow would not show.
					Drawable drawableup = getResources().getDrawable(
							R.drawable.icon_hotel_arrow_up);
					drawableup.setBounds(0, 0, drawableup.getMinimumWidth(),
							drawableup.getMinimumHeight());
					tvAllPolicy.setCompoundDrawables(null, null, drawableup,
							null);
				} else {
					tvHotelPolicy.setMaxLines(3);
					Drawable drawabledown = getResources().getDrawable(
							R.drawable.icon_hotel_arrow_down);
					drawabledown.setBounds(0, 0, drawabledown.getMinimumWidth(),
							drawabledown.getMinimumHeight());
					tvAllPolicy.setCompoundDrawables(null, null, drawabledown,
							null);
				}
				// Flipping after the change means the next click takes the other branch.
				isexpand = !isexpand;
				break;
			case R.id.ll_go_with:
				Intent searchIntent = new Intent();
				searchIntent.setClass(HotelDetailActivity.this,
						SearchActivity.class);
				// Starts a search keyed by this hotel's city name.
				searchIntent.putExtra("key", roomInfos.getCityName());
				startActivity(searchIntent);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * index：0 已设为集合地，1 未设为集合地
	 */
	private void setViewStatus(int index) {
		switch (index) {
		case 0:
			// Removing the click listener makes the set-state button inert; case 1 attaches this
			// activity as listener again.
			llSetAssemblingPlace.setBackgroundResource(R.drawable.bg_stroke_gray);
			llSetAssemblingPlace.setOnClickListener(null);
			tvSetStatus.setText("设置成功");
			tvSet.setText("已设为集合地");
			tvSet.setTextColor(0xFF999999);
			Drawable drawable
				= getResources().getDrawable(R.drawable.icon_hotel_detail_start_travel_selected);
			tvSet.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			tvStartTravelTip.setText("基金券已领");
			break;
		case 1:
			llSetAssemblingPlace
				.setBackgroundResource(R.drawable.bg_hotel_detail_set);
			// Restores the click handler and the reward texts that case 0 replaced.
			llSetAssemblingPlace.setOnClickListener(this);
			tvSetStatus.setText("设置即送" + readPreference("assemble") + "元旅行基金券");
			tvSet.setText("设为集合地");
			tvSet.setTextColor(0xFFFF6200);
			Drawable draw
				= getResources().getDrawable(R.drawable.icon_hotel_detail_start_travel);
			tvSet.setCompoundDrawablesWithIntrinsicBounds(draw, null, null, null);
			tvStartTravelTip.setText("发起即获得"
					+ readPreference("pulish_assemble") + "元基金券");
			break;
		default:
			break;
		}
	}
	
	/**
	 * setAssemblingPlace:(设置集合地). <br/>
	 * 
	 * @param yid
	 */
	private void setAssemblingPlace(final String yid, final String comId) {
		// Called only from the type 2 dialog's confirm button.
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {

			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					showMyToast(result.getMsg());
					// Shows the stored count plus one; roomInfos itself keeps the old value, and
					// initViewsInfo has already made a blank count "0" before this runs.
					tvManCount.setText("已有" + (Integer.parseInt(roomInfos.getYueyouCount()) + 1) + "人在此结伴");
					tvManCount.setVisibility(View.VISIBLE);
					setViewStatus(0);
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						showMyToast("获取约游详情失败");
					} else {
						showMyToast(result.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				// Sends the stored token with the trip and hotel ids the dialog passed in.
				return HttpRequestUtil.getInstance().setAssemblingPlace(
						readPreference("token"), yid, comId);
			}

		}.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1002:
			// Only a calendar result whose result code is also 1002 and which carries an Intent is
			// used; cancelling leaves the dates unchanged.
			if (resultCode == 1002 && intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					try {
						// Dots in the returned dates become dashes so they parse with the
						// dash-separated format.
						String indate = bundle.getString("inDate").replace(".",
								"-");
						String outdate = bundle.getString("outDate").replace(
								".", "-");
						// The fields are updated before searchHotelRooms runs, because its task
						// reads inDate and outDate.
						inDate = indate;
						outDate = outdate;
						tvInDate.setText(indate.substring(5));
						tvOutDate.setText(outdate.substring(5));
						tvInWeek.setText(dayForWeek(indate));
						tvOutWeek.setText(dayForWeek(outdate));
						long intime = format.parse(indate).getTime();
						long outtime = format.parse(outdate).getTime();
						// Same rounded whole-day count as in initViewsInfo, but this label has no
						// "共" prefix.
						long count = Math.round((outtime - intime) / 86400000.0);
						tvNightCount.setText(count + "晚");
						// An exception above skips this search, leaving the old room list while
						// the fields and labels already set keep the new values.
						searchHotelRooms();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;

		default:
			break;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initData so the bus no longer delivers events to this
		// activity.
		BusProvider.getUIBusInstance().unregister(this);
	}

	@Subscribe
	public void onRefresh(String event) {
		// Any String posted on the UI bus, whatever its text, switches the button to the set
		// state.
		setViewStatus(0);
	}

	/**
	 * 改变背景透明度
	 * 
	 * @param bgAlpha
	 */
	@Override
	public void changeBackground(float bgAlpha) {
		// Changes the alpha of the whole activity window; 0.2 dims it behind a dialog and 1.0
		// restores it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * type 0 offers to publish a trip, 1 confirms publishing, 2 confirms moving an existing trip's
	 * gathering place here; type picks both the message and the confirm action.
	 */
	public class PublishDialog extends Dialog {
		private Context context;
		private LayoutInflater lay;
		private Button confirm, cancel;
		private int type;
		private TextView tvTip, tvContent;

		public PublishDialog(Context context, int type) {
			super(context, R.style.dialog_add_black_list);
			this.context = context;
			this.type = type;
			lay = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// init builds the content from roomInfos, so roomInfos must hold the needed fields
			// when the dialog is constructed.
			init();
		}

		private void init() {
			View v = lay.inflate(R.layout.dialog_message_empty, null);
			cancel = (Button) v.findViewById(R.id.btn_cancel);
			confirm = (Button) v.findViewById(R.id.btn_confirm);
			tvContent = (TextView) v.findViewById(R.id.tv_content);
			cancel.setText("取消");
			if (type == 0) {
				confirm.setText("发起");
				tvContent.setText("您还没有发起去" + roomInfos.getCityName()
						+ "的约游，现在去发起？");
			} else if (type == 1) {
				confirm.setText("确认");
				tvContent.setText("该酒店默认为约游的集合地址，每次发布后您将" + "会得到"
						+ readPreference("pulish_assemble") + "元旅行基金券，您确认要发布吗？");
			} else if (type == 2) {
				confirm.setText("确认");
				tvContent.setText("你确定要修改"
						+ roomInfos.getTogether().getStartDate() + "去"
						+ roomInfos.getTogether().getDesCity() + "的线路集合地址吗？");
			}
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Restores full window opacity, undoing the dim that was applied when the
					// dialog opened.
					HotelDetailActivity.this.changeBackground(1.0f);
					dismiss();
				}
			});

			confirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					HotelDetailActivity.this.changeBackground(1.0f);
					// Types 0 and 1 open the same first publishing step with this hotel's id and
					// city.
					if (type == 0) {
						// 发起约游
						Intent publishTogetherIntent = new Intent(
								HotelDetailActivity.this,
								PublishTogetherNewStep1Activity.class);
						publishTogetherIntent.putExtra("comId", comId);
						publishTogetherIntent.putExtra("desCity",roomInfos.getCityName());
						startActivity(publishTogetherIntent);
					} else if (type == 1) {
						// 发起约游弹窗，点击确认
						Intent publishTogetherIntent = new Intent(
								HotelDetailActivity.this,
								PublishTogetherNewStep1Activity.class);
						publishTogetherIntent.putExtra("comId", comId);
						publishTogetherIntent.putExtra("desCity",roomInfos.getCityName());
						startActivity(publishTogetherIntent);
					} else if (type == 2) {
						// 是否覆盖原来设置的地址，点击确定
						setAssemblingPlace(roomInfos.getYid(),
								roomInfos.getComId());
					}
				}
			});
			setContentView(v);
			// With both cancel paths off, only the two buttons close the dialog, and each restores
			// the window opacity.
			setCanceledOnTouchOutside(false);
			setCancelable(false);
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Fixed 240dp width and content-based height.
			wl.width = Util.dip2px(context, 240);
			window.setAttributes(wl);
			setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		}
	}
}
