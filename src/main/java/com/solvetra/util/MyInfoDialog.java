/*
 * Builds a height picker by inflating a layout with one wheel and feeding that wheel a
 * HeightAdapter. A shared flag tracks whether the wheel is scrolling, and the view is wrapped in a
 * WheelTwoColumnDialog that is kept in a field.
 */
package com.solvetra.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.solvetra.R;
import com.solvetra.activity.BaseActivity;
import com.solvetra.adapter.HeightAdapter;
import com.solvetra.view.WheelTwoColumnDialog;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class MyInfoDialog {
    /**
     * Holds the most recently built dialog, and each call to getHeightDialog replaces it.
     */
    private WheelTwoColumnDialog dialog;
    /**
     * True from the wheel's onScrollingStarted callback until its onScrollingFinished callback.
     */
    private boolean scrolling = false;

    /**
     * Builds the height wheel and wraps it in a WheelTwoColumnDialog kept in dialog, which shows
     * itself; the method always returns null.
     */
    public String getHeightDialog(View v, final BaseActivity activity) {
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_height_layout, null);
        WheelView wv_height = (WheelView) view.findViewById(R.id.wv_height);
        wv_height.setVisibleItems(3); // Number of items

        HeightAdapter heightAdapter = new HeightAdapter(activity);
        wv_height.setViewAdapter(heightAdapter);
        wv_height.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        wv_height.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
            }
        });
        // Starts the wheel at adapter index 15, which must be a valid index of HeightAdapter.
        wv_height.setCurrentItem(15);

        // The dialog gets the fullscreen dialog style and the inflated view, and the instance is
        // stored in dialog rather than returned.
        dialog = new WheelTwoColumnDialog(activity, R.style.Dialog_Fullscreen, view);
        return null;
    }
}
