/*
 * Shows a two-column grid of popular domestic and foreign cities, with a header whose left and
 * right texts open other screens. onCreateView builds the header and grid, and onViewCreated
 * attaches the adapter and starts the first load. A successful response is flattened into one
 * list, with a title row before each group, and replaces the adapter's contents; its category
 * object is kept for the right-hand header button. Every click first checks the "login_status"
 * preference and sends the user to LoginActivity unless it equals "in".
 */
package com.solvetra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.TravelCityAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.TravelCity;
import com.solvetra.model.TravelCityCategory;
import com.solvetra.result.TravelCityResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.SystemUiUtil;

import java.util.ArrayList;
import java.util.List;

public class TravelCityFragment extends BaseFragment implements View.OnClickListener {

  private RecyclerView recycler;
  private SwipeRefreshLayout refreshLayout;
  private TravelCityAdapter mAdapter;

  /**
   * Set only by a successful load; until then the right-hand header click does nothing.
   */
  private TravelCityCategory mTravelCityCategory;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_travel_city, container, false);
    TextView tv_title = (TextView) root.findViewById(R.id.tv_title);
    TextView tv_left = (TextView) root.findViewById(R.id.tv_left);
    TextView tv_right = (TextView) root.findViewById(R.id.tv_right);
    tv_right.setOnClickListener(this);
    tv_right.setTextColor(Color.parseColor("#ff6300"));
    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_top_pull);
    tv_right.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    tv_right.setText("全部");
    tv_left.setVisibility(View.VISIBLE);
    tv_left.setText("酒店预订");
    tv_left.setBackgroundColor(Color.WHITE);
    tv_left.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    tv_left.setTextColor(Color.parseColor("#ff6300"));
    tv_left.setOnClickListener(this);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_left.getLayoutParams();
    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
    tv_title.setText("当地");
    tv_title.setTextColor(Color.parseColor("#666666"));
    recycler = (RecyclerView) root.findViewById(R.id.recycler);
    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
    // The lookup reads mAdapter, which is only assigned in onViewCreated; the grid asks for span
    // sizes only during layout, after the adapter has been attached.
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Section rows fill both columns and city rows take one, so a title at position 0 sits
        // alone and the next two cities share one row.
        return mAdapter.isSection(position) ? 2 : 1;
      }
    });
    recycler.setLayoutManager(layoutManager);
    refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh);
    // The swipe gesture is disabled, so the listener below does not run from a pull; if it does
    // run, it reloads with false where the first load passes true.
    refreshLayout.setEnabled(false);
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        getTravelCity(false);
      }
    });
    return root;
  }

  @Override
  public void onResume() {
    super.onResume();
    SystemUiUtil.setStatusBarColor(getActivity(), Color.WHITE);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    mAdapter = new TravelCityAdapter(getActivity());
    mAdapter.setOnItemClickListener(new TravelCityAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(int position) {

        // Login is checked before the row's type is looked at, so even title rows send a
        // logged-out user to login with request code 1.
        if (!readPreference("login_status").equals("in")) {
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, 1);
        } else {
          int viewTypeMode = mAdapter.getItemViewType(position);
          // Rows whose view type is 0 open nothing; any other row is read as a city, and its name
          // goes to CityPartnerActivity under "extra_key_city".
          if (viewTypeMode != 0) {
            TravelCity travelCity = mAdapter.getItem(position);
            String city = travelCity.getCity();
            Intent intent = new Intent(getActivity(), CityPartnerActivity.class);
            intent.putExtra("extra_key_city", city);
            startActivity(intent);
          }
        }
      }
    });
    recycler.setAdapter(mAdapter);

    // First load, triggered once the adapter exists so that handleRequestData can fill it.
    getTravelCity(true);
  }

  private void getTravelCity(boolean isShow) {
    new BaseHttpAsyncTask<Void, Void, TravelCityResult>(getActivity(), isShow) {
      @Override protected void onCompleteTask(TravelCityResult localResult) {
        // Stops the spinner before the result is handled; finallyRun does the same, so both paths
        // end with it stopped.
        if (refreshLayout.isRefreshing()) {
          refreshLayout.setRefreshing(false);
        }
        int code = localResult.getCode();
        // Code 0 means success; otherwise the server message is shown, or a fixed fallback text
        // when that message is blank.
        if (code == 0) {
          handleRequestData(localResult);
        } else if (StringUtil.isBlank(localResult.getMsg())) {
          showMyToast("服务器连接失败，请稍后再试");
        } else {
          showMyToast(localResult.getMsg());
        }
      }

      @Override protected TravelCityResult run(Void... params) {
        return HttpRequestUtil.getInstance().getTravelCityList();
      }

      @Override protected void onConnectFailed() {
        super.onConnectFailed();
      }

      @Override
      protected void finallyRun() {
        super.finallyRun();
        if (refreshLayout.isRefreshing()) {
          refreshLayout.setRefreshing(false);
        }
      }
    }.execute();
  }

  /**
   * Builds a flat list, without checking whether either group is empty: a title, the inland
   * cities, a second title and then the foreign cities. For example, 3 inland and 2 foreign cities
   * give 7 items, with titles at positions 0 and 4.
   */
  private void handleRequestData(TravelCityResult result) {
    List<TravelCity> items = new ArrayList<>();
    TravelCity travelCity = new TravelCity();
    travelCity.setCity("国内热门城市");
    travelCity.setType("title");
    items.add(travelCity);
    mTravelCityCategory = result.getTravelCityCategory();
    List<TravelCity> inland = result.getTravelCityCategory().getInland();
    // A null inland list is treated as empty, so the domestic title is still added with no rows
    // under it.
    if (inland == null) {
      inland = new ArrayList<>();
    }
    for (TravelCity city : inland) {
      // Cities without a picture are given a fixed placeholder image; this changes the city
      // objects inside the result itself.
      if (TextUtils.isEmpty(city.getPic())) {
        city.setPic("http://img.cityguide.example/2017-09-11/b9b66db2b237e14a105387a1c0222f19.jpg");
      }
      items.add(city);
    }

    TravelCity testCity = new TravelCity();
    testCity.setCity("国外热门城市");
    testCity.setType("title");
    // The foreign title is added even when the foreign list is null and no rows follow it.
    items.add(testCity);

    List<TravelCity> foreign = result.getTravelCityCategory().getForeign();
    if (foreign != null) {
      for (TravelCity city : foreign) {
        if (TextUtils.isEmpty(city.getPic())) {
          city.setPic("http://img.cityguide.example/2017-09-11/b9b66db2b237e14a105387a1c0222f19.jpg");
        }
        items.add(city);
      }
    }
    mAdapter.replace(items);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // When logged in, the left header text opens LocalActivity.
      case R.id.tv_left:
        if (!readPreference("login_status").equals("in")) {
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, 1);
        } else {
          Intent localIntent = new Intent(getActivity(), LocalActivity.class);
          startActivity(localIntent);
        }

        break;
      case R.id.tv_right:
        if (!readPreference("login_status").equals("in")) {
          Intent intent = new Intent(getActivity(), LoginActivity.class);
          startActivityForResult(intent, 1);
        } else {
          // Passes the whole stored category as the "extra_key" extra, so the full list shows the
          // same data that the last successful load returned.
          if (mTravelCityCategory != null) {
            Intent intent = new Intent(getActivity(), AllTravelCityActivity.class);
            intent.putExtra("extra_key", mTravelCityCategory);
            startActivity(intent);
          }
        }
        break;
    }
  }
}
