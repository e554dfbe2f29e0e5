/*
 * Drives a search screen that either shows a grid of hot destinations or a list of results for a
 * typed or passed-in key. When no key arrives in the launch intent, the hot destinations are
 * fetched and shown. Otherwise the key is placed in the input field and a result request starts at
 * once. Searching by key goes through doSearch and setTabSelection: index 0 reloads the result
 * list, and index 1 shows a people-search fragment inside the content layout. Scrolling to the end
 * grows page, and the whole list is requested again at a larger size. Like and join changes arrive
 * over the UI bus and are written into the cached list by position.
 */
package com.solvetra.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.HotDestinationAdapter;
import com.solvetra.adapter.SearchResultTogetherAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Together;
import com.solvetra.result.HotDestinationListResult;
import com.solvetra.result.MyTogetherResult;
import com.solvetra.util.BusProvider;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {
	private View layoutEmpty;
	private LinearLayout layoutSearch, layoutClear, layoutContent;
	private EditText etKey;
	private TextView tvCancel, tvLeft, tvSearchType;
	private RecyclerView rv_content;
	/**
	 * Page size; the row count requested is PAGECOUNT times page.
	 */
	private static int PAGECOUNT = 10;
	/**
	 * One-based count of pages loaded so far; it grows on scroll-to-end and drops back when a load
	 * fails.
	 */
	private int page = 1;
	private SearchResultTogetherAdapter adapter;
	private List<Together> togetherList;
	private GridView gvHotDest;
	private LinearLayout ll_hot_destination;
	private HotDestinationAdapter hotDestinationAdapter;

	private SearchResultTab2Fragment mTab02;
	private FragmentManager fragmentManager;
	private PopupWindow searchWindow;
	private LinearLayout llSearchPath = null;
	private LinearLayout llSearchPeople = null;
	private String key;
	/**
	 * Chosen search type for setTabSelection: 0 for the route list, 1 for the people fragment. It
	 * is set only from the popup and starts at 0.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		findView();
		bindView();
		init();
	}

	private void findView() {
		layoutEmpty = findViewById(R.id.layout_empty);
		layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
		layoutClear = (LinearLayout) findViewById(R.id.layout_clear);
		layoutContent = (LinearLayout) findViewById(R.id.layout_content);
		etKey = (EditText) findViewById(R.id.et_key);
		rv_content = (RecyclerView) findViewById(R.id.rv_content);
		tvCancel = (TextView) findViewById(R.id.tv_cancel);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvSearchType = (TextView) findViewById(R.id.tv_search_type);
		gvHotDest = (GridView) findViewById(R.id.gv_hot_dest);
		ll_hot_destination = (LinearLayout) findViewById(R.id.ll_hot_destination);
	}

	private void bindView() {
		layoutClear.setOnClickListener(this);
		layoutSearch.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		tvLeft.setOnClickListener(this);
		// Hides the keyboard and searches only for the search action, but returns true for every
		// action, so the field consumes all editor actions.
		etKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) etKey.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					doSearch();
				}
				return true;
			}
		});
		etKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field holds text; clearing it through
				// layoutClear hides the button again by way of this watcher.
				if (TextUtils.isEmpty(s.toString())) {
					layoutClear.setVisibility(View.GONE);
				} else {
					layoutClear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Last visible adapter position, written in onScrolled and read when scrolling stops.
	 */
	private int lastPosition;

	private void init() {
		togetherList = new ArrayList<Together>();
		adapter = new SearchResultTogetherAdapter(SearchActivity.this, togetherList);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SearchActivity.this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rv_content.setLayoutManager(linearLayoutManager);
		rv_content.setAdapter(adapter);
		adapter.setOnItemClickListener(new SearchResultTogetherAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!Util.isNetworkConnected(SearchActivity.this)) {
					showMyToast("当前未联网，请检查网络设置");
				} else {
					Intent intent = null;
					intent = new Intent(SearchActivity.this, TogetherDetailActivity.class);
					// The list_type value of 1 and the position sent here are the same keys that
					// onRefresh checks, so updates reported for this row can find it again.
					intent.putExtra("id", togetherList.get(position).getId());
					intent.putExtra("position", position);
					intent.putExtra("list_type", 1);
					startActivity(intent);
				}
			}

			@Override
			public void onItemLongClick(View view, int position) {
			}
		});
		rv_content.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// A further load is attempted only when scrolling has stopped with the last row
				// visible.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && (lastPosition + 1) == adapter.getItemCount()) {
					// A full result, for example 10 rows at page 1, suggests more rows may exist.
					// Page then becomes 2 and 20 rows are requested. A short result such as 7 rows
					// stops further loads.
					if (togetherList.size() == page * PAGECOUNT) {
						page++;
						getSearchResult(key);
					}

				}

			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastPosition = linearLayoutManager.findLastVisibleItemPosition();
			}
		});

		fragmentManager = getSupportFragmentManager();
		key = getIntent().getStringExtra("key");
		// A null or empty key means no search was asked for, so the hot-destination grid is
		// requested instead.
		if (key == null || "".equals(key)) {
			requestHotDestination();
		} else {
			etKey.setText(key);
			etKey.setSelection(etKey.getText().length());
			ll_hot_destination.setVisibility(View.GONE);
			layoutContent.setVisibility(View.VISIBLE);
			getSearchResult(key);
		}
		// Registering on the bus lets onRefresh receive updates; onDestroy unregisters it.
		BusProvider.getUIBusInstance().register(this);
	}

	/**
	 * Each load asks again from the start, with the string "1" and a size of PAGECOUNT times page;
	 * at page 3 the size is "30". The list is cleared and replaced with the response, so it always
	 * mirrors the latest successful reply.
	 */
	private void getSearchResult(final String key) {
		new BaseHttpAsyncTask<Void, Void, MyTogetherResult>(SearchActivity.this, true) {
			@Override
			protected void onCompleteTask(MyTogetherResult result) {
				// A code of 0 counts as success. A null list from the server empties the results
				// rather than keeping the old rows.
				if (result.getCode() == 0) {
					togetherList.clear();
					if (result.getDateTourInfoList() == null) {
						adapter.notifyDataSetChanged();

					} else {
						togetherList.addAll(result.getDateTourInfoList());
						adapter.notifyDataSetChanged();
					}
				} else {
					// A non-zero code undoes the page increment so that the same page can be
					// requested again. Page is kept at 1 or more.
					if (page > 1) {
						page--;
					}
					// Falls back to a fixed message when the server gives a blank one.
					if (StringUtil.isBlank(result.getMsg())) {
						showToastMsg("搜索失败");
					} else {
						showToastMsg(result.getMsg());
					}
				}
			}

			@Override
			protected MyTogetherResult run(Void... params) {
				return HttpRequestUtil.getInstance().getSearchResultTogether(readPreference("token"), key, readPreference("latitude"), readPreference("longitude"), "1", "" + PAGECOUNT * page);
			}

			@Override
			protected void finallyRun() {
				// A failed or unsent load steps page back, so the next scroll asks for it again.
				if (!isSuccess() && page > 1) {
					page--;
				}
				// Runs after every request, so the empty layout reflects the list whether the load
				// succeeded or not.
				emptyView();
			}
		}.execute();
	}

	private void emptyView() {
		// An empty list shows layoutEmpty and hides the whole content area, the people fragment
		// container included.
		if (togetherList == null || togetherList.size() <= 0) {
			layoutEmpty.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.GONE);

		} else {
			layoutEmpty.setVisibility(View.GONE);
			layoutContent.setVisibility(View.VISIBLE);
		}
	}

	private void requestHotDestination() {
		new BaseHttpAsyncTask<Void, Void, HotDestinationListResult>(SearchActivity.this, true) {

			@Override
			protected HotDestinationListResult run(Void... params) {
				return HttpRequestUtil.getInstance().getHotDestinationList();
			}

			@Override
			protected void onCompleteTask(HotDestinationListResult hotDestinationListResult) {
				// The grid adapter and its click handler are set only when the response code is 0;
				// on any other code the grid stays without an adapter.
				if (hotDestinationListResult.getCode() == 0) {
					hotDestinationAdapter = new HotDestinationAdapter(SearchActivity.this, hotDestinationListResult.getHotDestinationList());
					gvHotDest.setAdapter(hotDestinationAdapter);
					gvHotDest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (!Util.isNetworkConnected(SearchActivity.this)) {
								showMyToast("当前未联网，请检查网络设置");
							} else {
								ll_hot_destination.setVisibility(View.GONE);
								layoutContent.setVisibility(View.VISIBLE);
								rv_content.setVisibility(View.VISIBLE);
								// The tapped destination becomes the key and is put into the input
								// field before the search, so later scroll loads reuse it.
								setKey(hotDestinationAdapter.getItem(position));
								etKey.setText(getKey());
								getSearchResult(getKey());
							}
						}
					});
				}
			}
		}.execute();
	}

	@SuppressLint("NewApi")
	public void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Tab 2 is hidden first, so choosing index 0 leaves only the result list visible.
		hideFragments(transaction);
		switch (index) {
		case 0:
			getSearchResult(key);
			break;
		case 1:
			// On the first choice the fragment is only added; on later choices it is shown again
			// and told to search.
			if (mTab02 == null) {
				mTab02 = new SearchResultTab2Fragment();
				transaction.add(R.id.layout_content, mTab02);
			} else {
				transaction.show(mTab02);
				mTab02.search(true);
			}
			break;

		default:
			break;
		}
		// commitAllowingStateLoss lets the switch commit even after state has been saved, at the
		// cost of possibly losing it on restore.
		transaction.commitAllowingStateLoss();
	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_left:
			finish();
			break;
		case R.id.tv_cancel:
			finish();
			break;
		case R.id.layout_search:
			showPopupWindow();
			break;
		case R.id.layout_clear:
			etKey.setText("");
			break;
		default:
			break;
		}
	}

	private void showPopupWindow() {
		// The popup and its two rows are built once and reused; the listeners below are set again
		// on each show.
		if (null == searchWindow) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_search_type, null);
			searchWindow = new PopupWindow(view, Util.dip2px(getApplicationContext(), 120), Util.dip2px(getApplicationContext(), 97));

			llSearchPath = (LinearLayout) view.findViewById(R.id.ll_search_path);
			llSearchPeople = (LinearLayout) view.findViewById(R.id.ll_search_people);
		}
		llSearchPath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchWindow.dismiss();
				tvSearchType.setText("线路");
				etKey.setHint("搜索目的地");
				layoutContent.setVisibility(View.VISIBLE);
				// Path search brings the hot-destination grid back, but doSearch hides it again
				// when the field holds non-blank text. With an empty field, the grid stays
				// visible.
				if (ll_hot_destination.getVisibility() == View.GONE) {
					ll_hot_destination.setVisibility(View.VISIBLE);
				}
				if (rv_content.getVisibility() == View.GONE) {
					rv_content.setVisibility(View.VISIBLE);
				}
				index = 0;
				doSearch();

			}
		});
		llSearchPeople.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchWindow.dismiss();
				tvSearchType.setText("人");
				etKey.setHint("搜索人");
				layoutContent.setVisibility(View.VISIBLE);
				// People search hides both the grid and the result list, leaving the content area
				// to the fragment.
				if (ll_hot_destination.getVisibility() == View.VISIBLE) {
					ll_hot_destination.setVisibility(View.GONE);
				}
				if (rv_content.getVisibility() == View.VISIBLE) {
					rv_content.setVisibility(View.GONE);
				}
				index = 1;
				doSearch();
			}
		});
		// Focusable lets the popup take touches and the back key. With outside touch turned off,
		// it closes through a row choice or back.
		searchWindow.setFocusable(true);
		searchWindow.setOutsideTouchable(false);
		searchWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				searchWindow.dismiss();
			}
		});
		ColorDrawable dw = new ColorDrawable(0x00000000);
		searchWindow.setBackgroundDrawable(dw);
		// Shown 3dp below the search-type selector, at a fixed 120 by 97 dp.
		searchWindow.showAsDropDown(layoutSearch, 0, Util.dip2px(getApplicationContext(), 3));
	}

	private void doSearch() {
		// Blank input does nothing. Otherwise the text goes through StringUtil.trimAll before
		// becoming the key, and the current index picks which search runs.
		if (!StringUtil.isBlank(etKey.getText().toString())) {
			key = StringUtil.trimAll(etKey.getText().toString());
			ll_hot_destination.setVisibility(View.GONE);
			setTabSelection(index);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getUIBusInstance().unregister(this);
	}

	@Subscribe
	public void onRefresh(HashMap<String, Object> map) {
		int list_type = 0;
		// The map must hold list_type as an Integer; the casts on position, islike and type assume
		// those keys too when the type matches.
		list_type = (Integer) map.get("list_type");
		if (list_type == 1) {
			int pos = (Integer) map.get("position");

			// Positions past the end of the current list are ignored, since the list may have been
			// reloaded since the event's row was shown.
			if (togetherList != null && togetherList.size() > pos) {
				String type = (String) map.get("type");
				if ("like".equals(type)) {
					boolean flag = (Boolean) map.get("islike");
					// The like count is kept as a string and parsed here. An unlike at "0" would
					// give -1, which is clamped back to 0.
					int count = Integer.parseInt(togetherList.get(pos).getLikeCount());
					if (flag) {
						count++;
					} else {
						count--;
						if (count < 0) {
							count = 0;
						}
					}
					togetherList.get(pos).setLikeCount(count + "");
					togetherList.get(pos).setIsLike(flag);
					adapter.notifyDataSetChanged();
				} else if ("join".equals(type)) {
					// A status of "in" marks the row joined and in the group; any other status
					// clears both.
					if ("in".equals(map.get("status"))) { //已报名
						togetherList.get(pos).setIsjoin("true");
						togetherList.get(pos).setIsAddGroup(true);
					} else {
						togetherList.get(pos).setIsjoin("false");
						togetherList.get(pos).setIsAddGroup(false);
					}
				}
			}
			// Refreshes the list for every list_type 1 event, the join updates included.
			adapter.notifyDataSetChanged();
		}
	}
}
