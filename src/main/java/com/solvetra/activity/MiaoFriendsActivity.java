/*
 * Shows other members in two switchable views: a three-column waterfall of cover photos inside a
 * LazyScrollView, and a pull-to-refresh list. The grid is fed page by page by loadMore(boolean,
 * int, int, FilterCondition). Its results go into memberList, and addImage places them one at a
 * time, each into the currently shortest column. onBottom asks for the next page only when
 * bottomFlg says the previous page is fully placed or has failed. The list is filled by
 * getFriendsList and grown by loadMore(FilterCondition); like toggles, detail screens and the
 * filter screen report back through onActivityResult, which patches like icons or rebuilds the
 * grid.
 */
package com.solvetra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewCallback;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.MiaoFriendsListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.FilterCondition;
import com.solvetra.model.Member;
import com.solvetra.model.User;
import com.solvetra.result.BaseResult;
import com.solvetra.result.MemberListResult;
import com.solvetra.util.LogUtil;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.solvetra.view.LazyScrollView;
import com.solvetra.view.LazyScrollView.OnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 喵友
 *
 */
public class MiaoFriendsActivity extends BaseActivity implements OnClickListener, OnScrollListener {

    /**
     * Result code checked in onActivityResult for both detail requests; it shares the value 1 with
     * REQUESTCODE_USERHOME, but request and result codes are compared separately there.
     */
    public static final int RESULTCODE_LIKE = 1;// 喜欢
    /**
     * Request code for a detail screen opened from a grid tile; the position that comes back
     * indexes mLayoutList.
     */
    public static final int REQUESTCODE_USERHOME = 1;// 详情
    /**
     * Request code for a detail screen opened from the list; the position that comes back indexes
     * mList.
     */
    public static final int REQUESTCODE_USERHOME_LIST = 2;// 详情
    /**
     * Row count of a list refresh; each pull-up asks for this many more than are shown, so
     * requests go 6, then 12, then 18.
     */
    private final int LIMET_COUNT = 6;// 喵友一次取得最大数量
    
    private LazyScrollView lazyScrollView;//纵向滚动
    private LinearLayout waterfallContainer;//瀑布流
    /**
     * Every tile in the order it was placed; a tile's index here is the position sent to and
     * returned from the detail screen.
     */
    private List<RelativeLayout> mLayoutList;//喵友图片部分
    /**
     * Running pixel height per column, raised in the image callback by the scaled bitmap height
     * plus the 4-pixel top margin; findMinHeightColumn reads it.
     */
    private List<Integer> columnHeightList;//记录每一列的高度
    /**
     * Column of the tile whose image is still loading; it stays correct because only one image
     * loads at a time.
     */
    private int currentColumnIndex;//记录所设定的列
    private ArrayList<LinearLayout> linearLayouts;//每一列的布局
    /**
     * Grid page last requested; stepped back by one when that request fails so onBottom asks for
     * it again.
     */
    private int currentPage = 1;//当前页
    private int count = 20;//条数
    /**
     * Screen width split evenly by column, e.g. 1080 / 3 = 360 pixels.
     */
    private int itemWidth;//布局宽度
    private int column = 3;//列数
    private ImageView ivGrid;//网格切换按钮
    private ImageView ivList;//列表切换按钮
    private PullToRefreshListView lvFriends;//列表显示
    
    private ImageView ivRefresh;
    private TextView tvRefresh;// 没有照片时刷新按钮
    private ImageView ivNone;
    private ImageView btnLeft, btnRight;
    private ImageView ivView;

    private List<Member> memberList;//喵友记录集
    /**
     * Every image view placed in the grid across all pages; checkVisibility walks it, and
     * refreshWaterFall empties it.
     */
    private List<ImageView> imageViewList;//喵友图片记录集
    /**
     * Number of list rows from the last list fetch; loadMore(FilterCondition) asks for LIMET_COUNT
     * more than this.
     */
    private int offset;
    private MiaoFriendsListAdapter listAdapter;
    /**
     * Rows backing the list adapter; replaced wholesale on every list fetch.
     */
    private List<Member> mList;
    /**
     * Condition sent with grid requests; null means unfiltered. The list requests in this class
     * always pass null.
     */
    private FilterCondition filterCondition;// 过滤条件
    
    
    /**
     * Index in memberList of the next member addImage will place; rewound to 0 when the page is
     * finished or the grid is reset.
     */
    private int i = 0;
    /**
     * True when the grid may request another page; cleared at the start of each grid request, set
     * again when addImage runs out of members or the request fails.
     */
    private boolean bottomFlg = true;//判断能否刷新
    /**
     * When true, the next switch to the grid view rebuilds the grid from page one.
     */
    private boolean filterFlg = false;//判断过滤条件是否改变

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_miao_friend);
	// findView must run first because bindView and initView use the views it looks up, and
	// initView must create columnHeightList and linearLayouts before init starts the first grid
	// request.
	findView();
	bindView();
	initView();
	init();
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	waterfallContainer = null;
	lazyScrollView = null;
	if (memberList != null) {
	    memberList.clear();
	    memberList = null;
	}
	if (linearLayouts != null) {
	    linearLayouts.clear();
	    linearLayouts = null;
	}
	if (columnHeightList != null) {
	    columnHeightList.clear();
	    columnHeightList = null;
	}
    }

    // 获取界面控件
    private void findView() {
	lvFriends = (PullToRefreshListView) findViewById(R.id.lv_friends);
	ivGrid = (ImageView) findViewById(R.id.iv_grid);
	ivList = (ImageView) findViewById(R.id.iv_list);
	lazyScrollView = (LazyScrollView) findViewById(R.id.waterfall_scroll);
	waterfallContainer = (LinearLayout) findViewById(R.id.waterfall_container);

	ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
	tvRefresh = (TextView) findViewById(R.id.tv_refresh);
	ivNone = (ImageView) findViewById(R.id.iv_none);

	btnLeft = (ImageView) findViewById(R.id.btn_left);
	btnRight = (ImageView) findViewById(R.id.btn_right);
	ivView = (ImageView) findViewById(R.id.iv_view);
    }

    // 给控件绑定监听
    private void bindView() {
	ivGrid.setOnClickListener(this);
	ivList.setOnClickListener(this);
	btnLeft.setOnClickListener(this);
	btnRight.setOnClickListener(this);
	ivView.setOnClickListener(this);

	lazyScrollView.setOnScrollListener(this);
	lvFriends.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(MiaoFriendsActivity.this, UserHomeActivity.class);
		// The pull-to-refresh list places a header row at position 0, so the position is shifted
		// down by one to index mList.
		intent.putExtra("userId", mList.get(position - 1).getUserId());
		intent.putExtra("miaoFriendPosition", position - 1);
		intent.putExtra("type", "miao_friend");
		// The position sent here comes back in the REQUESTCODE_USERHOME_LIST case of
		// onActivityResult.
		startActivityForResult(intent, REQUESTCODE_USERHOME_LIST);
	    }
	});
	ivRefresh.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Clearing the filter first makes the rebuilt grid unfiltered, matching the unfiltered
		// list reload that follows.
		filterCondition = null;
		refreshWaterFall(true);
		getFriendsList(true, null);
	    }
	}); // 重新刷新
	// Same full reload as the refresh icon, for the text button.
	tvRefresh.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		filterCondition = null;
		refreshWaterFall(true);
		getFriendsList(true, null);
	    }
	}); // 重新刷新
    }

    /**
     * 刷新瀑布流
     * 
     * @param isShow
     *            是否需要显示转圈
     */
    public void refreshWaterFall(boolean isShow) {
	// Resets all grid state to an empty first page: clears every column, zeroes the heights so the
	// next tile goes to column 0, rewinds the member index and drops both lists, then requests
	// page 1 with the current filter.
	currentPage = 1;
	for (LinearLayout l : linearLayouts) {
	    l.removeAllViews();
	}
	for (int i = 0; i < columnHeightList.size(); i++) {
	    columnHeightList.set(i, 0);
	}
	currentColumnIndex = 0;
	i = 0;
	memberList.clear();
	imageViewList.clear();
	loadMore(isShow, count, currentPage, filterCondition);
    }

    private void init() {
	memberList = new ArrayList<Member>();
	imageViewList = new ArrayList<ImageView>();
	// Starts the first list fetch and the first grid page side by side; the grid asks for page 1
	// with no filter.
	getFriendsList(true, null);// 喵友列表
	loadMore(true, count, currentPage, null);
	
	mLayoutList = new ArrayList<RelativeLayout>();
	mList = new ArrayList<Member>();
	listAdapter = new MiaoFriendsListAdapter(this, mList);
	lvFriends.setAdapter(listAdapter);
	// Pull-down reloads the first LIMET_COUNT rows; pull-up asks for LIMET_COUNT more than are
	// currently shown.
	lvFriends.setOnRefreshListener(new OnRefreshListener2<ListView>() {

	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// Update the LastUpdatedLabel
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

		// Do work to refresh the list here.
		getFriendsList(false, null);
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMore(null);
	    }
	});
    }

    /**
     * 获取喵友列表
     */
    private void getFriendsList(final boolean isShow, final FilterCondition condition) {
	new BaseHttpAsyncTask<Void, Void, MemberListResult>(MiaoFriendsActivity.this, isShow) {

	    @Override
	    protected MemberListResult run(Void... params) {
		// The stored token is sent only when login_state is "in"; otherwise the request goes out
		// with an empty token.
		String token = "";
		String loginState = readPreference("login_state");
		if ("in".equals(loginState)) {
		    token = readPreference("token");
		}
		// Always page "1" with LIMET_COUNT rows, so a refresh shrinks the list back to its first 6
		// entries.
		return HttpRequestUtil.getInstance().getMemberList(LIMET_COUNT + "", "1", token, condition);
	    }

	    @Override
	    protected void onCompleteTask(MemberListResult result) {
		if (btnLeft != null) {
		    // A code of 0 means success: the returned rows replace mList, the empty picture
		    // follows the new size, and offset records that size for the next pull-up.
		    if (result.getCode() == 0) {
			mList.clear();
			mList.addAll(result.getResults());
			if (mList.size() > 0) {
			    ivNone.setVisibility(View.GONE);
			} else {
			    ivNone.setVisibility(View.VISIBLE);
			}
			offset = mList.size();
			listAdapter.notifyDataSetChanged();
		    } else {
			// Falls back to a fixed message when the server sends none.
			if (StringUtil.isEmpty(result.getMsg())) {
			    showToastMsg("获取妙友列表失败！");
			} else {
			    showToastMsg(result.getMsg());
			}
		    }
		}
	    }

	    @Override
	    protected void onError() {
	    }

	    @Override
	    protected void finallyRun() {
		if (btnLeft != null) {
		    // Ends the pull-to-refresh spinner whether or not the request succeeded.
		    lvFriends.onRefreshComplete();
		}
	    }
	}.execute();
    }

    private void loadMore(final FilterCondition condition) {
	new BaseHttpAsyncTask<Void, Void, MemberListResult>(MiaoFriendsActivity.this, false) {

	    @Override
	    protected MemberListResult run(Void... params) {
		String token = "";
		String loginState = readPreference("login_state");
		if ("in".equals(loginState)) {
		    token = readPreference("token");
		}
		// Asks for page 1 again with LIMET_COUNT + offset rows instead of a second page, so the
		// whole list is replaced; with 6 rows shown it asks for 12.
		return HttpRequestUtil.getInstance().getMemberList((LIMET_COUNT + offset) + "", "1", token, condition);
	    }

	    @Override
	    protected void onCompleteTask(MemberListResult result) {
		if (btnLeft != null) {
		    if (result.getCode() == 0) {
			mList.clear();
			mList.addAll(result.getResults());
			if (mList.size() > 0) {
			    ivNone.setVisibility(View.GONE);
			} else {
			    ivNone.setVisibility(View.VISIBLE);
			}
			offset = mList.size();
			LogUtil.d("妙友列表数" + mList.size());
			listAdapter.notifyDataSetChanged();
		    } else {
			if (StringUtil.isEmpty(result.getMsg())) {
			    showToastMsg("获取妙友列表失败！");
			} else {
			    showToastMsg(result.getMsg());
			}
		    }
		}
	    }

	    @Override
	    protected void onError() {
	    }

	    @Override
	    protected void finallyRun() {
		if (btnLeft != null) {
		    lvFriends.onRefreshComplete();
		}
	    }
	}.execute();
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_left:
	    finish();
	    break;
	case R.id.btn_right:// 跳转过滤
	    Intent intent = new Intent(this, FilterActivity.class);
	    // Request code 3 is handled in onActivityResult, where a result code of 1 carries the new
	    // condition.
	    startActivityForResult(intent, 3);
	    break;
	case R.id.iv_view: {
	    // Recent visits need a login; without one the login screen opens instead, with no result
	    // expected.
	    if (!"in".equals(readPreference("login_state"))) {
		Intent loginIntent = new Intent(this, LoginActivity.class);
		startActivity(loginIntent);
	    } else {
		Intent viewIntent = new Intent(this, RecentVisitActivity.class);
		// Request code 4 reaches the default branch of onActivityResult, so nothing is done on
		// return.
		startActivityForResult(viewIntent, 4);
	    }
	}
	    break;
	case R.id.iv_grid: // 显示网格
	    /*
	     * 切换到瀑布流时，更新照片
	     */
	    if (filterFlg) {
		// Same reset and reload as refreshWaterFall, plus clearing filterFlg so a later switch
		// does not rebuild again.
		currentPage = 1;
		for (LinearLayout l : linearLayouts) {
		    l.removeAllViews();
		}
		for (int i = 0; i < columnHeightList.size(); i++) {
		    columnHeightList.set(i, 0);
		}
		currentColumnIndex = 0;
		i = 0;
		memberList.clear();
		imageViewList.clear();
		filterFlg = false;

		loadMore(true, count, currentPage, filterCondition);
	    }

	    // Switching only swaps visibility and icons; both views keep their content, and no fetch
	    // happens unless filterFlg was set.
	    lvFriends.setVisibility(View.GONE);
	    lazyScrollView.setVisibility(View.VISIBLE);
	    ivList.setBackgroundResource(R.drawable.icon_list_unselect);
	    ivGrid.setBackgroundResource(R.drawable.icon_grid_select);
	    break;
	case R.id.iv_list:// 显示列表
	    lvFriends.setVisibility(View.VISIBLE);
	    lazyScrollView.setVisibility(View.GONE);
	    ivList.setBackgroundResource(R.drawable.icon_list_select);
	    ivGrid.setBackgroundResource(R.drawable.icon_grid_unselect);
	    break;
	}

    }

    private void loadMore(final boolean isShowDlg, final int count, final int page, final FilterCondition condition) {
	// Keeps onBottom from starting another page while this one is being requested and placed.
	bottomFlg = false;
	new BaseHttpAsyncTask<Void, Void, MemberListResult>(MiaoFriendsActivity.this, isShowDlg) {

	    @Override
	    protected MemberListResult run(Void... params) {
		String token = "";
		String loginState = readPreference("login_state");
		if ("in".equals(loginState)) {
		    token = readPreference("token");
		}
		return HttpRequestUtil.getInstance().getMemberList(count + "", page + "", token, condition);
	    }

	    @Override
	    protected void onCompleteTask(MemberListResult result) {
		if (btnLeft != null) {
		    if (result.getCode() == 0) {
			try {
			    // 去除没有封面图的喵友
			    memberList.clear();
			    // memberList was just emptied, so it holds only this page; members with an empty
			    // cover URL are left out.
			    for (int k = 0; k < result.getResults().size(); k++) {
				if (StringUtil.isEmpty(result.getResults().get(k).getPhoto().getUrl())) {
				    continue;
				}
				memberList.add(result.getResults().get(k));
			    }
			    // The empty picture shows only when no image has been placed on any page and this
			    // page brought none either.
			    if (imageViewList.size() <= 0 && memberList.size() <= 0) {
				ivNone.setVisibility(View.VISIBLE);
			    } else {
				ivNone.setVisibility(View.GONE);
			    }
			    // Starts placing this page; bottomFlg stays false until addImage has gone through
			    // every member.
			    addImage();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    } else {
			if (StringUtil.isEmpty(result.getMsg())) {
			    showToastMsg("获取妙友失败！");
			} else {
			    showToastMsg(result.getMsg());
			}
			// Stepping the page back lets the next onBottom increment to the same number, so a
			// failed page 3 is requested again as page 3.
			bottomFlg = true;
			currentPage = page - 1;
		    }
		}
	    }

	    @Override
	    protected void onError() {
	    }

	    @Override
	    protected void finallyRun() {
		// A failed or cancelled request (no network) lets onBottom ask for this page again.
		if (!isSuccess()) {
		    bottomFlg = true;
		    currentPage = page - 1;
		}
	    }

	}.execute();
    }

    /**
     * 初始化马上布局的格式
     */
    @SuppressLint("NewApi")
    public void initView() {
	columnHeightList = new ArrayList<Integer>();
	lazyScrollView.getView();
	WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	Point size = new Point();
	wm.getDefaultDisplay().getSize(size);
	// Each column gets an equal share of the screen width, e.g. 1080 / 3 = 360; integer division
	// drops any remainder.
	itemWidth = size.x / column;
	LogUtil.d("itemWidth", itemWidth + "");

	linearLayouts = new ArrayList<LinearLayout>();

	// Builds one vertical LinearLayout of itemWidth per column inside the container, each starting
	// at height 0.
	for (int i = 0; i < column; i++) {
	    // 记录每一列的高度
	    columnHeightList.add(0);
	    LinearLayout layout = new LinearLayout(this);
	    LayoutParams itemParam = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
	    layout.setOrientation(LinearLayout.VERTICAL);
	    layout.setLayoutParams(itemParam);
	    linearLayouts.add(layout);
	    waterfallContainer.addView(layout);
	}

	// After 300 ms the scroll view is moved down by one pixel, once layout has had time to run.
	lazyScrollView.postDelayed(new Runnable() {

	    @Override
	    public void run() {
		lazyScrollView.scrollTo(0, 1);
	    }
	}, 300);
    }

    /**
     * 添加马上加图片
     */
    private void addImage() {
	// Places one member per call and moves on only from the image callback or after a skip, so
	// tiles are added in order and only one image loads at a time; that is why i and
	// currentColumnIndex still describe this tile when its callback runs.
	if (i >= memberList.size()) {
	    // Page finished: another page may now load, and the index is rewound for it.
	    bottomFlg = true;
	    i = 0;
	} else {
	    /*
	     * 读取当前列的高度
	     */
	    int minColumnIndex = findMinHeightColumn();
	    int width;
	    int height;
	    try {
		// The waterfall photo's width and height arrive as strings; a missing or non-numeric value
		// skips this member.
		width = Integer.parseInt(memberList.get(i).getWaterPhoto().getWidth());
		height = Integer.parseInt(memberList.get(i).getWaterPhoto().getHeight());
	    } catch (Exception e1) {
		// 图片尺寸异常，跳过此图片
		i++;
		addImage();
		return;
	    }

	    int imageHeight = 0;
	    /*
	     * 两侧的列外边距更大
	     */
	    if (minColumnIndex == 0 || minColumnIndex == column - 1) {
		// Outer columns lose 6 pixels to margins (4 on the edge, 2 inside) and the middle one
		// loses 4 (2 + 2); with itemWidth 360, a 600x800 photo gives 354*800/600 = 472 or
		// 356*800/600 = 474.
		imageHeight = (itemWidth - 6) * height / width;
	    } else {
		imageHeight = (itemWidth - 4) * height / width;
	    }

	    final ImageView imageView = new ImageView(this);
	    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imageHeight);
	    imageView.setBackgroundResource(R.color.white);

	    // Margins match the amounts subtracted above: 4 on the screen-edge side, 2 between
	    // columns, and 4 on top, which the callback also adds to the column height.
	    layoutParams.topMargin = 4;
	    if (minColumnIndex == 0) {
		layoutParams.leftMargin = 4;
	    } else {
		layoutParams.leftMargin = 2;
	    }

	    if (minColumnIndex == column - 1) {
		layoutParams.rightMargin = 4;
	    } else {
		layoutParams.rightMargin = 2;
	    }

	    // 创建布局对象存放马上加和喵友图
	    RelativeLayout mLayout = new RelativeLayout(this);
	    mLayout.setLayoutParams(layoutParams);
	    // 配置图的布局
	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
		    LayoutParams.MATCH_PARENT);
	    imageView.setLayoutParams(params);
	    // 取得当前列的高度
	    columnHeightList.get(minColumnIndex);
	    // 向布局添加图片
	    mLayout.addView(imageView);

	    imageViewList.add(imageView);
	    // 记录用户ID
	    mLayout.setTag(memberList.get(i).getUserId());
	    mLayout.setOnClickListener(new OnClickListener() {
		/*
		 * 点击事件 获取用户ID并跳转用户详情界面
		 */
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(MiaoFriendsActivity.this, UserHomeActivity.class);
		    intent.putExtra("userId", (String) v.getTag());
		    // The clicked tile's index in mLayoutList goes to the detail screen and comes back, so
		    // onActivityResult can find this tile's like toggle.
		    intent.putExtra("miaoFriendPosition", mLayoutList.indexOf(v));
		    startActivityForResult(intent, REQUESTCODE_USERHOME);
		}
	    });

	    // 记录此列
	    currentColumnIndex = minColumnIndex;
	    // 每列添加图片
	    linearLayouts.get(minColumnIndex).addView(mLayout);
	    mLayoutList.add(mLayout);
	    try {
		String photoUrl = memberList.get(i).getWaterPhoto().getUrl();
		// The sized URL is stored on the view so checkVisibility can reload the same image later;
		// itemWidth 360 appends "&size=360x".
		imageView.setTag(R.string.imageview_url, photoUrl + "&size=" + itemWidth + "x");
		imageView.setScaleType(ScaleType.CENTER_INSIDE);
		// 使用缓存加载最小宽幅的喵友图
		UrlImageViewHelper.setUrlDrawable(imageView, photoUrl + "&size=" + itemWidth + "x", null, new UrlImageViewCallback() {

		    @Override
		    public void onLoaded(final ImageView view, final Bitmap bitmap, final String imageUrl,
			    final boolean fromCache) {
			try {
			    if (bitmap != null) {
				// The column grows by the bitmap height scaled to itemWidth, not by imageHeight; a
				// 720x960 bitmap at itemWidth 360 gives a factor of 2.0 and adds 480 + 4.
				double widthDH = bitmap.getWidth() / (itemWidth * 1.0);
				int toHeight = (int) (bitmap.getHeight() / widthDH);
				try {
				    columnHeightList.set(currentColumnIndex, columnHeightList.get(currentColumnIndex) + toHeight + 4);
				} catch (Exception e) {
				    e.printStackTrace();
				}
			    }
			    // The like toggle becomes the tile's second child, index 1, which onActivityResult
			    // relies on; it is added even when the bitmap is null.
			    ImageView rightImage = new ImageView(MiaoFriendsActivity.this);
			    RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				    LayoutParams.WRAP_CONTENT);
			    rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    rightParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			    rightParams.height = Util.dip2px(MiaoFriendsActivity.this, 25);
			    rightParams.width = Util.dip2px(MiaoFriendsActivity.this, 25);
			    rightImage.setLayoutParams(rightParams);
			    // The tags carry the user id and like flag, where "1" means liked, so the click
			    // handler and onActivityResult can read and flip them.
			    rightImage.setTag(R.string.icon_user_id, memberList.get(i).getUserId());
			    rightImage.setTag(R.string.icon_like_flg, memberList.get(i).getLiked());
			    if ("1".equals(memberList.get(i).getLiked())) {
				rightImage.setBackgroundResource(R.drawable.icon_miao_minus);
			    } else {
				rightImage.setBackgroundResource(R.drawable.icon_miao_plus);
			    }
			    rightImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				    String loginState = readPreference("login_state");
				    if (!"in".equals(loginState)) {
					Intent intent = new Intent(MiaoFriendsActivity.this, LoginActivity.class);
					startActivity(intent);
				    } else {
					if ("1".equals(v.getTag(R.string.icon_like_flg))) {
					    delLike(v, (String) v.getTag(R.string.icon_user_id));
					} else {
					    like(v, (String) v.getTag(R.string.icon_user_id));
					}
				    }

				}
			    });
			    rightImage.setVisibility(View.GONE);
			    mLayout.addView(rightImage);
			    // The next member starts only after this tile is finished, which keeps the
			    // one-at-a-time order.
			    i++;
			    addImage();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		    }
		});
	    } catch (Exception e) {
		/*
		 * 出错时跳过错误图片
		 */
		i++;
		addImage();
	    }
	}
    }

    // 添加图片时获取高度最短的一列
    private int findMinHeightColumn() {
	// Strict less-than keeps the lowest index on ties, so heights [484, 300, 300] give column 1,
	// and an empty grid fills columns 0, 1, 2 in turn.
	int minIndex = 0;
	for (int i = 0; i < columnHeightList.size(); i++) {
	    if (columnHeightList.get(i) < columnHeightList.get(minIndex)) {
		minIndex = i;
	    }
	}
	return minIndex;
    }

    @Override
    public void onBottom() {
	// Requests the next page only when the previous one is fully placed or has failed; the page
	// number moves up before the request.
	if (bottomFlg) {
	    currentPage++;
	    loadMore(false, count, currentPage, filterCondition);
	}
    }

    @Override
    public void onTop() {
    }

    @Override
    public void onScrollStop() {
	checkVisibility();
    }

    @Override
    public void onScroll() {
	try {
	    checkVisibility();
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * 喜欢
     * 
     * @param userId
     */
    private void like(final View v, final String userId) {
	new BaseHttpAsyncTask<Void, Void, BaseResult>(MiaoFriendsActivity.this, true) {

	    @Override
	    protected BaseResult run(Void... params) {

		// Reached only when login_state is "in", so the stored token is sent as is.
		return HttpRequestUtil.getInstance().like(readPreference("token"), userId);
	    }

	    @Override
	    protected void onCompleteTask(BaseResult result) {
		if (btnLeft != null) {
		    if (result.getCode() == 0) {
			// On success the list is reloaded from the first page, and this toggle's icon and flag
			// flip to liked, so its next tap removes the like.
			getFriendsList(false, null);
			showToastMsg("喜欢成功！");
			v.setBackgroundResource(R.drawable.icon_miao_minus);
			v.setTag(R.string.icon_like_flg, "1");
		    } else {
			if (StringUtil.isEmpty(result.getMsg())) {
			    showToastMsg("喜欢失败！");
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

    /**
     * 取消喜欢
     * 
     * @param userId
     */
    private void delLike(final View v, final String userId) {
	new BaseHttpAsyncTask<Void, Void, BaseResult>(MiaoFriendsActivity.this, true) {

	    @Override
	    protected BaseResult run(Void... params) {
		return HttpRequestUtil.getInstance().delLike(readPreference("token"), userId);
	    }

	    @Override
	    protected void onCompleteTask(BaseResult result) {
		if (btnLeft != null) {
		    if (result.getCode() == 0) {
			// Mirror of like: reload the list, then flip the icon and flag back to not liked.
			getFriendsList(false, null);
			showToastMsg("取消喜欢成功！");
			v.setBackgroundResource(R.drawable.icon_miao_plus);
			v.setTag(R.string.icon_like_flg, "0");
		    } else {
			if (StringUtil.isEmpty(result.getMsg())) {
			    showToastMsg("取消喜欢失败！");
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

    /**
     * 检查可见区域
     */
    public void checkVisibility() {
	// Tiles in view reload their sized image from the URL tag; tiles out of view show the logo
	// instead, so only images on screen stay drawn.
	for (int i = 0; i < imageViewList.size(); i++) {
	    ImageView imageView = imageViewList.get(i);
	    if (lazyScrollView.isChildVisible(imageView)) {
		String imageUrl = (String) imageView.getTag(R.string.imageview_url);
		UrlImageViewHelper.setUrlDrawable(imageView, imageUrl);
	    } else {
		imageView.setImageResource(R.drawable.icon_logo);
	    }
	}
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	LogUtil.d("startactivity返回：like:" + requestCode + " " + resultCode);
	switch (requestCode) {
	case REQUESTCODE_USERHOME:
	    if (resultCode == RESULTCODE_LIKE) {

		// The returned position indexes mLayoutList, as sent by the tile click; a missing extra
		// falls back to 0.
		RelativeLayout layoutTemp = mLayoutList.get(data.getIntExtra("miaoFriendPosition", 0));
		getFriendsList(false, null);
		String likeFlg = ((User) data.getSerializableExtra("user")).getLiked();
		LogUtil.d("startactivity返回：like:" + likeFlg + "  位置：" + data.getIntExtra("miaoFriendPosition", 0));
		// The like toggle is added only in the image callback, so a tile whose image never
		// finished has no child at index 1.
		if (layoutTemp.getChildAt(1) == null) {
		    break;
		}
		// Flag "0" shows the plus icon and "1" the minus icon, and the tag is updated to match so
		// the toggle's next tap makes the right call.
		if (likeFlg.equals("0")) {
		    layoutTemp.getChildAt(1).setBackgroundResource(R.drawable.icon_miao_plus);
		    layoutTemp.getChildAt(1).setTag(R.string.icon_like_flg, "0");
		} else if (likeFlg.equals("1")) {
		    layoutTemp.getChildAt(1).setBackgroundResource(R.drawable.icon_miao_minus);
		    layoutTemp.getChildAt(1).setTag(R.string.icon_like_flg, "1");
		}
	    }
	    break;
	case REQUESTCODE_USERHOME_LIST:
	    if (resultCode == RESULTCODE_LIKE) {
		String likeFlg = ((User) data.getSerializableExtra("user")).getLiked();
		// Here the position indexes mList; the grid is then rebuilt from page one without a
		// spinner so its like icons match.
		mList.get(data.getIntExtra("miaoFriendPosition", 0)).setLiked(likeFlg);
		listAdapter.notifyDataSetChanged();
		refreshWaterFall(false);
	    }
	    break;
	case 3:// 从过滤条件跳转
	    // Result code 1 from the filter screen carries the new condition; the grid is rebuilt with
	    // it while the list keeps its unfiltered rows.
	    if (resultCode == 1) {
		filterCondition = new FilterCondition();
		filterCondition = (FilterCondition) data.getSerializableExtra("condition");
		// 过滤条件改变后刷新
		refreshWaterFall(false);
	    }
	    break;
	default:
	    break;
	}
    }

}
