/*
 * Dropdown for choosing an ID type. Each of its two options writes its own label into the tv_type
 * view inside the anchor view and then closes the popup. showPopupWindow toggles the popup below
 * that same anchor.
 */
package com.solvetra.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetra.R;

public class ChoseIdTypePopupWindow extends PopupWindow {

	private View conentView;
	/**
	 * The anchor view, which is also where tv_type is looked up, so it must contain a view with
	 * that id.
	 */
	private View parent;

	public ChoseIdTypePopupWindow(Activity context,final int w,View v) {
		parent = v;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popupwindow_id_types, null);
		setContentView(conentView);
		TextView tvId=(TextView)conentView.findViewById(R.id.tv_id_type_id);
		TextView tvPassport=(TextView)conentView.findViewById(R.id.tv_id_type_passport);
		// Looked up once at construction, and both listeners then write into this same view on
		// every click.
		final TextView tvType=(TextView)parent.findViewById(R.id.tv_type);
		tvId.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvType.setText("身份证");
				dismiss();
			}
		});
		tvPassport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvType.setText("护照");
				dismiss();
			}
		});
		// 设置弹出窗体的宽
		this.setWidth(w);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// Together with the transparent background set below, this lets touches outside the popup
		// close it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		
	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow() {
		// Works as a toggle: calling it while the popup is shown closes it instead of showing it
		// again.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
