package com.solvetra.activity;

import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * Base of the fragments: the preferences and toasts of BaseActivity, on the host activity.
 */
public class BaseFragment extends Fragment {

	public String readPreference(String key) {
		return BaseActivity.readPreference(getActivity(), BaseActivity.PREFERENCE_NAME, key, "");
	}

	public void showMyToast(String content) {
		BaseActivity.showMyToast(getActivity(), content);
	}

	public void showToastMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
}
