/*
 * Shows a confirmation dialog for joining a shared trip listing. On confirm it sends the join
 * request in the background. If the server returns code 0, it marks the list item as joined,
 * refreshes an adapter and opens a success dialog; otherwise it shows the server message or a
 * default toast. The string flag decides how the context is cast ("0" means BaseActivity, any
 * other value BaseFragmentActivity). For the non-"0" path it also decides which adapter field is
 * refreshed. Both buttons dismiss the dialog and restore the host's background through
 * changeBackground(1.0F).
 */
package com.solvetra.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.activity.BaseFragmentActivity;
import com.solvetra.adapter.MyTogetherlistAdapter;
import com.solvetra.adapter.SearchResultTogetherAdapter;
import com.solvetra.adapter.TogetherlistAdapter;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.Together;
import com.solvetra.result.BaseResult;
import com.solvetra.util.StringUtil;
import com.solvetra.util.Util;

import java.util.List;

/**
 * 确认加入约游线路的对话框
 */
public class JoinTogtherDialog extends Dialog {

	private TextView tvContent;
	private Button cancel;
	private Button confirm;
	private TextView tvTip;
	private Context context;
	/**
	 * Each constructor fills exactly one of these three adapter fields, so the other two stay null
	 * for the life of the dialog.
	 */
	private TogetherlistAdapter togetherListAdapter;
	private MyTogetherlistAdapter myTogetherListAdapter;
	private SearchResultTogetherAdapter searchResultTogetherAdapter;
	/**
	 * Shared with the caller's adapter and changed in place on success, so the adapter sees the
	 * new join state without copying.
	 */
	private List<Together> mList;
	private int position;
	/**
	 * "0" selects the BaseActivity path; "1", "2" and "3" pick the adapter refreshed on the
	 * BaseFragmentActivity path.
	 */
	private String flag = "";

	/**
	 * Sets the adapter that is refreshed when flag is "1".
	 */
	public JoinTogtherDialog(Context context, List<Together> list, String flag, int position,
							 TogetherlistAdapter listAdapter) {
		super(context, R.style.dialog_add_black_list);
		this.togetherListAdapter = listAdapter;
		this.flag = flag;
		this.context = context;
		this.mList = list;
		this.position = position;
		init();
	}

	/**
	 * Sets the adapter that is refreshed when flag is "2".
	 */
	public JoinTogtherDialog(Context context, List<Together> list, String flag, int position, MyTogetherlistAdapter
			myTogetherListAdapter) {
		super(context, R.style.dialog_add_black_list);
		this.myTogetherListAdapter = myTogetherListAdapter;
		this.flag = flag;
		this.context = context;
		this.mList = list;
		this.position = position;
		init();
	}

	/**
	 * Sets the adapter that is refreshed on the "0" path and when flag is "3".
	 */
	public JoinTogtherDialog(Context context, List<Together> list, String flag, int position, SearchResultTogetherAdapter
			searchResultTogetherAdapter) {
		super(context, R.style.dialog_add_black_list);
		this.searchResultTogetherAdapter = searchResultTogetherAdapter;
		this.flag = flag;
		this.context = context;
		this.mList = list;
		this.position = position;
		init();
	}

	private void init() {
		// Reuses a generic message layout and overwrites its button and content texts, so the
		// layout's own strings are not shown.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.dialog_message_empty, null);
		cancel = (Button) v.findViewById(R.id.btn_cancel);
		confirm = (Button) v.findViewById(R.id.btn_confirm);
		tvContent = (TextView) v.findViewById(R.id.tv_content);
		cancel.setText("取消");
		confirm.setText("确认");
		tvContent.setText("您确定要加入此线路吗？");
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
				// The cast must match the host type that flag names, or a ClassCastException is
				// thrown.
				if ("0".equals(flag)) {
					((BaseActivity) context).changeBackground(1.0F);
				} else {
					((BaseFragmentActivity) context).changeBackground(1.0F);
				}
			}
		});
		// 确认
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog closes before the request starts, so the result is reported through
				// the host context rather than this dialog.
				dismiss();
				if ("0".equals(flag)) {
					joinActivity(position);
					((BaseActivity) context).changeBackground(1.0F);
				} else {
					joinFragmentActivity(position);
					((BaseFragmentActivity) context).changeBackground(1.0F);
				}
			}
		});

		setContentView(v);
		// Back and outside taps are disabled, so the host's background is only restored through
		// the two buttons.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if ("0".equals(flag)) {
			// Fixed 280dp width, converted to pixels through the host cast chosen by flag.
			wl.width = Util.dip2px((BaseActivity) context, 280);
		} else {
			wl.width = Util.dip2px((BaseFragmentActivity) context, 280);
		}
		window.setAttributes(wl);
		this.setFeatureDrawableAlpha(0, 0);
	}

	/**
	 * 参加伙约游
	 */
	private void joinActivity(final int position) {
		// Request path for a BaseActivity host (flag "0"); always refreshes the search-result
		// adapter on success.
		new BaseHttpAsyncTask<Void, Void, BaseResult>((BaseActivity) context,
				true) {
			@Override
			protected void onCompleteTask(BaseResult result) {
				// Code 0 counts as success; isjoin is stored as the string "true", not a boolean.
				if (result.getCode() == 0) {
					mList.get(position).setIsjoin("true");
					searchResultTogetherAdapter.notifyDataSetChanged();
					JoinSucessDialog dailog = new JoinSucessDialog(
							(BaseActivity) context, mList.get(position));
					dailog.show();
				} else {
					// Falls back to a fixed failure text when the server sends no message.
					if (StringUtil.isEmpty(result.getMsg())) {
						((BaseActivity) context).showMyToast("入伙约游失败");
					} else {
						((BaseActivity) context).showMyToast(result.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				// Runs off the UI thread and sends the stored token together with the item's id,
				// nickname and num at the given position.
				return HttpRequestUtil.getInstance().joinTogether(
						((BaseActivity) context).readPreference("token"),
						mList.get(position).getId(),
						mList.get(position).getNickname(),
						mList.get(position).getNum());
			}
		}.execute();
	}

	/**
	 * 参加伙约游
	 */
	private void joinFragmentActivity(final int position) {
		// Same request as joinActivity, but for a BaseFragmentActivity host, and the refreshed
		// adapter depends on flag.
		new BaseHttpAsyncTask<Void, Void, BaseResult>(
				(BaseFragmentActivity) context, true) {
			@Override
			protected void onCompleteTask(BaseResult result) {
				if (result.getCode() == 0) {
					mList.get(position).setIsjoin("true");
					// The flag checks are independent, so a value other than "1", "2" or "3"
					// refreshes no adapter but still shows the success dialog.
					if ("1".equals(flag)) {
						togetherListAdapter.notifyDataSetChanged();
					}
					if ("2".equals(flag)) {
						myTogetherListAdapter.notifyDataSetChanged();
					}
					if ("3".equals(flag)) {
						searchResultTogetherAdapter.notifyDataSetChanged();
					}
					JoinSucessDialog dailog = new JoinSucessDialog(
							(BaseFragmentActivity) context, mList.get(position));
					dailog.show();
				} else {
					if (StringUtil.isEmpty(result.getMsg())) {
						((BaseFragmentActivity) context).showMyToast("入伙约游失败");
					} else {
						((BaseFragmentActivity) context).showMyToast(result
								.getMsg());
					}
				}
			}

			@Override
			protected BaseResult run(Void... params) {
				return HttpRequestUtil.getInstance().joinTogether(
						((BaseFragmentActivity) context).readPreference("token"),
						mList.get(position).getId(),
						mList.get(position).getNickname(),
						mList.get(position).getNum());
			}
		}.execute();
	}
}
