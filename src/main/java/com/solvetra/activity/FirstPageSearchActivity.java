/*
 * Search screen that lists search conditions fetched from the server and starts
 * MovementListActivity with the typed text when the keyboard's send action or Enter is used.
 * onCreate runs findView, bindView and init in order; init attaches the adapter to an empty mList,
 * sizes the list and starts the fetch. When the fetch succeeds the list is refilled in place and
 * resized to fit its rows.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.SearchConditionListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.SearchCondition;
import com.solvetra.result.SearchConditionListResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
*
* 首页搜索界面
*
*/
public class FirstPageSearchActivity extends BaseActivity implements
        View.OnClickListener {
    
    private Button btnLeft;
    private TextView tvTitle;
    private ListView lvFilter;
    private EditText etSearch;
    /**
     * Backing list for SearchConditionListAdapter, cleared and refilled in place when conditions
     * arrive.
     */
    private List<SearchCondition> mList;
    private SearchConditionListAdapter adapter;
    TripFragment tripFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_first_page_search);

        findView();
        bindView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        btnLeft = null;
        tvTitle = null;
    }

    private void findView() {
        btnLeft = (Button) findViewById(R.id.btn_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        etSearch = (EditText) findViewById(R.id.et_search);
        lvFilter = (ListView) findViewById(R.id.lv_filter);
    }

    private void bindView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        lvFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
            }
        });
    }

    private void init() {
        btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
        tvTitle.setText("搜索");

        mList = new ArrayList<SearchCondition>();
        tripFragment = new TripFragment();
        adapter = new SearchConditionListAdapter(this, mList);
        lvFilter.setAdapter(adapter);
        // Sizes the list to its rows now, while mList is still empty; the size is recomputed after
        // data arrives.
        Util.setListViewHeightBasedOnChildren(lvFilter);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires for the IME send action, where event can be null, or for a hardware Enter
                // key, where only the key-down event counts, so the search starts once rather than
                // on both key-down and key-up.
                if ((actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                    
                    Intent searchIntent = new Intent(FirstPageSearchActivity.this, MovementListActivity.class);
                    // The trimmed text is sent under the "search" extra; an empty field still
                    // opens the result screen with an empty string.
                    searchIntent.putExtra("search", etSearch.getText().toString().trim());
                    startActivity(searchIntent);
                }
                // Returning false leaves the event unconsumed, so the default handling of the
                // editor action still runs.
                return false;
            }
        });
        getFilterList();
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

    /**
     * 获取搜索条件列表
     */
    private void getFilterList() {
        new BaseHttpAsyncTask<Void, Void, SearchConditionListResult>(this, true) {

            @Override
            protected void onCompleteTask(SearchConditionListResult result) {
                // tvTitle is nulled in onDestroy, so this check drops a response that arrives
                // after the screen is gone.
                if(tvTitle!=null){
                    if (result.getCode() == 0) {
                        mList.clear();
                        mList.addAll(result.getConditionList());
                        adapter.notifyDataSetChanged();
                        // The list's height is recomputed after notifyDataSetChanged so it fits
                        // the new number of rows.
                        Util.setListViewHeightBasedOnChildren(lvFilter);
                    } else {
                        if (StringUtil.isEmpty(result.getMsg())) {
                            showToastMsg("获取搜索条件列表失败！");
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
            protected SearchConditionListResult run(Void... params) {
                // Takes no arguments; the condition list is the same for every user.
                return HttpRequestUtil.getInstance().getSearchList();
            }

        }.execute();
    }

}
