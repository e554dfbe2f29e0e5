/*
 * Loads the user's contacts into a list where one can be chosen and returns it to the calling
 * screen. onCreate runs findView, bindView and init in order; init creates contactList and its
 * adapter and starts the network load. A row tap flags exactly that contact with isSelected "1",
 * and the save button puts the flagged Contact in the result intent, or shows a toast if none is
 * flagged.
 */
package com.solvetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.adapter.ContactChoseListAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Contact;
import com.solvetra.result.ContactListResult;
import com.solvetra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 联系人列表
 *
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener{

    private Button btnLeft;
    private TextView tvTitle;

    /**
     * Backing list of ContactChoseListAdapter, refilled in place so the adapter keeps the same
     * reference; nulled in onDestroy.
     */
    private List<Contact> contactList;
    private ContactChoseListAdapter contactChoseListAdapter;
    private ListView lvPassengerList;
    private Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_list);

        findView();
        bindView();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        tvTitle = null;
        btnLeft = null;
        btnSave = null;
        if(contactList!=null){
            contactList.clear();
            contactList = null;
        }
        lvPassengerList = null;
        contactChoseListAdapter = null;
    }

    private void findView(){
        btnLeft = (Button) findViewById(R.id.btn_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        lvPassengerList = (ListView) findViewById(R.id.lv_passenger_list);
        btnSave = (Button) findViewById(R.id.btn_save);
    }

    private void bindView(){
        btnLeft.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        lvPassengerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Every flag is reset first, so at most one contact stays selected.
                for(Contact contact:contactList){
                    contact.setIsSelected("0");
                }

                // The loop has just set every flag to "0", so this check always passes: a tap
                // always selects its row, and tapping the same row again keeps it selected.
                if(StringUtil.isEmpty(contactList.get(position).getIsSelected())
                        || contactList.get(position).getIsSelected().equals("0")){
                    contactList.get(position).setIsSelected("1");
                }
                contactChoseListAdapter.notifyDataSetChanged();
            }
        });
    }

    private void init(){
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        btnLeft.setBackgroundResource(R.drawable.arrow_white_left);
        tvTitle.setText("联系人列表");

        contactList = new ArrayList<Contact>();
        contactChoseListAdapter = new ContactChoseListAdapter(this, contactList);
        lvPassengerList.setAdapter(contactChoseListAdapter);
        getContactList();
    }

    private void getContactList(){
        new BaseHttpAsyncTask<Void, Void, ContactListResult>(this, true){

            @Override
            protected void onCompleteTask(ContactListResult result) {
                // contactList is null only after onDestroy, so a late response is ignored instead
                // of touching a finished screen.
                if(contactList!=null){
                    if(result.getCode()==0){
                        contactList.clear();
                        // On success the fetched contacts replace the current list; on failure the
                        // server's message is shown, or a fixed one when it is empty.
                        contactList.addAll(result.getContactList());
                        contactChoseListAdapter.notifyDataSetChanged();
                    } else {
                        if(StringUtil.isEmpty(result.getMsg())){
                            ContactListActivity.this.showToastMsg("获取联系人列表失败！");
                        } else {
                            ContactListActivity.this.showToastMsg(result.getMsg());
                        }
                    }
                }
            }

            @Override
            protected void onError() {
            }

            @Override
            protected ContactListResult run(Void... params) {
                // Sends the stored token and a fixed "6" as the second argument.
                return HttpRequestUtil.getInstance().getContactList(readPreference("token"), "6");
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_left:
            finish();
            break;
        case R.id.btn_save:
            Intent data = new Intent();
            Contact contact = null;
            // Keeps the last contact flagged "1"; the tap handler allows only one, so this is the
            // chosen row.
            for(Contact contactTemp:contactList){
                if(contactTemp.getIsSelected() != null && contactTemp.getIsSelected().equals("1")){
                    contact = contactTemp;
                }
            }
            if(contact!=null){
                data.putExtra("contact", contact);
                // Returns the contact under the "contact" key with result code 1, which the
                // caller's onActivityResult sees.
                this.setResult(1, data);
                finish();
            } else {
                showToastMsg("请选择联系人！");
            }
            break;
        default:
            break;
        }
    }

}
