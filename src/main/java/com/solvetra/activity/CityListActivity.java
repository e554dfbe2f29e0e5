/*
 * Lets the user pick a city from the server's hot-city lists and hands the choice back to the
 * caller. getTravelCity loads the lists, and addCities flattens them into one list with a title
 * row before each non-empty group. The grid gives a title row both columns and a city one column.
 * Tapping a city returns it; tapping a title row does nothing.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.TravelCityAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.TravelCity;
import com.solvetra.result.TravelCityResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：国内、国外热门城市。点击城市后以 resultCode 1 返回 "city"，返回键不带数据关闭。
 */
public class CityListActivity extends BaseActivity implements View.OnClickListener {

	private Button btnLeft;
	private TextView tvTitle;
	private RecyclerView recycler;
	private TravelCityAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		findView();
		bindView();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnLeft = null;
		// tvTitle is the destroyed marker that the request callback checks before it touches the
		// adapter.
		tvTitle = null;
	}

	private void findView() {
		btnLeft = (Button) findViewById(R.id.btn_left);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		recycler = (RecyclerView) findViewById(R.id.recycler);
	}

	private void bindView() {
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		mAdapter = new TravelCityAdapter(this);
		// Each grid row has two spans; the lookup below decides which items take both.
		GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// 分组标题占整行，城市各占一列
				return mAdapter.isSection(position) ? 2 : 1;
			}
		});
		recycler.setLayoutManager(layoutManager);
		mAdapter.setOnItemClickListener(new TravelCityAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// A tap on a title row does nothing, so only a real city is ever returned.
				if (mAdapter.getItemViewType(position) != TravelCityAdapter.ITEM_TYPE_TITLE) {
					Intent intent = new Intent();
					intent.putExtra("city", mAdapter.getItem(position).getCity());
					setResult(1, intent);
					finish();
				}
			}
		});
		recycler.setAdapter(mAdapter);
	}

	private void init() {
		btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
		tvTitle.setText("选择城市");
		getTravelCity();
	}

	/**
	 * 获取热门城市
	 */
	private void getTravelCity() {
		new BaseHttpAsyncTask<Void, Void, TravelCityResult>(this, true) {

			@Override
			protected TravelCityResult run(Void... params) {
				return HttpRequestUtil.getInstance().getTravelCityList();
			}

			@Override
			protected void onCompleteTask(TravelCityResult result) {
				if (tvTitle == null) {
					return;
				}
				// A missing category object counts as a failure, but a null inland or foreign list
				// only drops that one group.
				if (result.getCode() == 0 && result.getTravelCityCategory() != null) {
					List<TravelCity> items = new ArrayList<TravelCity>();
					addCities(items, "国内热门城市", result.getTravelCityCategory().getInland());
					addCities(items, "国外热门城市", result.getTravelCityCategory().getForeign());
					// The list is built fresh and handed over whole, so a second load replaces the
					// rows rather than appending to them.
					mAdapter.replace(items);
				} else if (StringUtil.isEmpty(result.getMsg())) {
					showToastMsg("获取城市列表失败！");
				} else {
					showToastMsg(result.getMsg());
				}
			}
		}.execute();
	}

	/**
	 * 添加分组标题和该组城市
	 */
	private void addCities(List<TravelCity> items, String title, List<TravelCity> cities) {
		// A null or empty group adds nothing, not even its heading.
		if (cities == null || cities.isEmpty()) {
			return;
		}
		// The title row is a TravelCity whose city field holds the heading text and whose type is
		// "title". For example, an inland list of 3 and an empty foreign list give 4 items: one
		// title and 3 cities.
		TravelCity travelCity = new TravelCity();
		travelCity.setCity(title);
		travelCity.setType("title");
		items.add(travelCity);
		items.addAll(cities);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
