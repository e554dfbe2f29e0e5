/*
 * Shows the partners of one city in a scrolling list, with a header that holds the city name, a
 * picture and a button. onCreate builds the header, layout manager and adapter, and only then
 * calls loadPartners, so the background result has a header image and adapter to fill. Both
 * background requests send the stored "token" preference. The list request fills the header
 * picture and rows. The button's request either opens a type-selection screen or shows a toast
 * with the user's review status. Tapping a row opens a detail screen for that partner's pid.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.solvetra.R;
import com.solvetra.adapter.CityPartnerAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.PartnerInfo;
import com.solvetra.model.TravelCity;
import com.solvetra.result.CityPartnerResult;
import com.solvetra.result.ParterInfoResult;
import com.solvetra.view.WrapRecyclerView;

import java.util.List;

public class CityPartnerActivity extends BaseActivity {
    /**
     * Callers put the city name under this key; the same value is used as the header text and as
     * the query sent to loadCityPartners.
     */
    public final static String EXTRA_KEY_CITY = "extra_key_city";
    private String mCity;

    private WrapRecyclerView rv;
    private ImageView mHeaderIv;

    private CityPartnerAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_partner);
        // Stays null if the extra is absent; it is passed on unchanged to the header text and the
        // request.
        mCity = getIntent().getStringExtra(EXTRA_KEY_CITY);
        rv = (WrapRecyclerView) findViewById(R.id.rv);
        // Inflated with no parent; it joins the list through addHeaderView below, which places it
        // above the partner rows.
        View header = LayoutInflater.from(this).inflate(R.layout.header_city_partner, null);
        View button = header.findViewById(R.id.tv_partner);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAuthType();
            }
        });
        mHeaderIv = (ImageView) header.findViewById(R.id.iv);
        TextView headerTv = (TextView) header.findViewById(R.id.tv_header_city);
        headerTv.setText(mCity);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(manager);
        rv.addHeaderView(header);
        mAdapter = new CityPartnerAdapter(this);
        mAdapter.setOnItemClickListener(new CityPartnerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                PartnerInfo partnerInfo = mAdapter.getItem(position);
                String pid = partnerInfo.getPid();
                Intent intent = new Intent(CityPartnerActivity.this, PartnerDetailActivity.class);
                // The pid travels under this literal key rather than a constant, so both sides
                // must spell it the same way.
                intent.putExtra("extra_key_pid", pid);
                startActivity(intent);
            }
        });
        rv.setAdapter(mAdapter);
        findViewById(R.id.fl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called last so that mHeaderIv and mAdapter are already assigned when the result callback
        // uses them.
        loadPartners();
    }


    private void loadPartners() {
        new BaseHttpAsyncTask<Void, Void, CityPartnerResult>(this, true) {

            @Override
            protected void onCompleteTask(CityPartnerResult result) {
                // Only code 0 updates the screen; any other code leaves the header picture and
                // list empty and shows no message.
                if (result.getCode() == 0) {
                    TravelCity travelCity = result.getPartner().getCity();
                    List<PartnerInfo> partnerInfoList = result.getPartner().getPartnerInfoList();
                    UrlImageViewHelper.setUrlDrawable(mHeaderIv, travelCity.getPic());
                    // Rows are appended rather than replaced, so a second load would list each
                    // partner twice.
                    mAdapter.addAll(partnerInfoList);
                    rv.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            protected CityPartnerResult run(Void... params) {
                // Sends the token and the city name through the shared HttpRequestUtil instance;
                // the returned result is handed to onCompleteTask.
                return HttpRequestUtil.getInstance().loadCityPartners(readPreference("token"), mCity);
            }
        }.execute();

    }

    private void checkAuthType() {
        new BaseHttpAsyncTask<Void, Void, ParterInfoResult>(this, true) {

            @Override
            protected void onCompleteTask(ParterInfoResult result) {
                // Skips all screen work when the activity is closing, because the reply can arrive
                // after the user has left.
                if (!isFinishing()) {
                    if (result.getCode() == 0) {
                        int category = result.getPartnerInfo().getCategory();
                        // A category of 0 opens the type-selection screen; any other category goes
                        // on to the review status check.
                        if (category == 0) {
                            Intent intent = new Intent(CityPartnerActivity.this, PartnerTypeSelectActivity.class);
                            startActivity(intent);
                        } else {
                            int status = result.getPartnerInfo().getStatus();
                            // Statuses -1, 0 and 1 each show their own toast about the review
                            // outcome; any other status shows nothing.
                            switch (status) {
                                case -1:
                                    showMyToast("审核未通过");
                                    break;
                                case 0:
                                    showMyToast("审核已提交，我们会尽快审核");
                                    break;
                                case 1:
                                    showMyToast("审核已通过");
                                    break;
                            }
                        }
                    }
                }
            }

            @Override
            protected ParterInfoResult run(Void... params) {
                // Needs only the token, which unlike loadCityPartners takes no city, so the answer
                // is the same whichever city screen is open.
                return HttpRequestUtil.getInstance().getParter(readPreference("token"));
            }
        }.execute();
    }
}
