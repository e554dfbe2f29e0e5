/*
 * Builds and shows the app's modal choices as AlertDialog or DatePickerDialog instances and hands
 * the user's answer back through callbacks or by writing into a given TextView. Each show method
 * calls show() itself and returns the dialog already on screen, so callers only keep it to dismiss
 * it later. Confirm dialogs report through DialogOperCallback, list dialogs report a row index
 * through DialogItemSelectListener, and the photo dialog splits its two rows onto
 * DialogPhotoSelectCallback. Pickers never return a value; the chosen text goes straight into the
 * TextView.
 */
package com.solvetra.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The dialogs of the certification, top and group screens: confirm, pay, photo source, date,
 * city and single-wheel pickers.
 */
public class AppDialogHelper {

	/** 支付方式，位置0支付宝，1微信 */
	public static final String[] PAY_ITEMS = { "支付宝支付", "微信支付" };

	/** 城市选择的城市 */
	public static final String[] CITIES = { "北京", "上海", "广州", "深圳", "天津", "重庆", "杭州",
			"南京", "苏州", "成都", "西安", "武汉", "长沙", "厦门", "青岛", "大连", "昆明", "丽江",
			"大理", "三亚", "海口", "桂林", "拉萨", "哈尔滨", "沈阳", "长春", "济南", "郑州", "合肥",
			"南昌", "福州", "贵阳", "南宁", "兰州", "西宁", "银川", "乌鲁木齐", "呼和浩特", "太原",
			"石家庄", "香港", "澳门", "台北" };

	/**
	 * 确定/取消的回调，取消默认无操作
	 */
	public static abstract class DialogOperCallback {

		/**
		 * Runs on the positive button; subclasses must supply it, while overriding the cancel hook
		 * is optional.
		 */
		public abstract void onDialogConfirmClick();

		public void onDialogCancelClick() {

		}
	}

	/**
	 * 拍照/相册的回调
	 */
	public interface DialogPhotoSelectCallback {

		void onDialogCameraClick();

		void onDialogAlbumClick();
	}

	/**
	 * 选中第position项，-1表示未选择
	 */
	public interface DialogItemSelectListener {

		void onItemSelect(int position);
	}

	/**
	 * 提示框：msg，取消按钮cancelText，确定按钮confirmText
	 */
	public static Dialog showNormalDialog(Context context, String msg, String cancelText,
			String confirmText, final DialogOperCallback callback) {
		// The callback is used on both buttons without a null check, so a null callback fails when
		// either button is tapped; AlertDialog closes itself after either click.
		return new AlertDialog.Builder(context).setMessage(msg)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onDialogCancelClick();
					}
				}).setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onDialogConfirmClick();
					}
				}).show();
	}

	/**
	 * 为什么要认证：说明和认证费，确定后去支付
	 */
	public static Dialog showPartnerWhyAuthDialog(Context context, String price,
			DialogOperCallback callback) {
		// The price is appended exactly as passed, so "99" shows as "￥99" with no formatting or
		// decimals added.
		return showNormalDialog(context, "认证后您将出现在城市合伙人列表中，为游客提供服务，获得更多信任。\n认证费用：￥"
				+ price, "取消", "去支付", callback);
	}

	/**
	 * 认证支付：选择支付方式后确认，未选择时回调-1
	 */
	public static Dialog showAuthPayDialog(Context context, String price,
			final DialogItemSelectListener listener) {
		// A one-element array lets the anonymous click listener update the choice, since it can
		// only capture final locals; it stays -1 if the user confirms without tapping a row.
		final int[] checked = { -1 };
		return new AlertDialog.Builder(context).setTitle("认证费用：￥" + price)
				.setSingleChoiceItems(PAY_ITEMS, -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checked[0] = which;
					}
				}).setNegativeButton("取消", null)
				.setPositiveButton("确认支付", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports an index into PAY_ITEMS, or -1; cancelling reports nothing at
						// all.
						listener.onItemSelect(checked[0]);
					}
				}).show();
	}

	/**
	 * 选择支付方式
	 */
	public static Dialog showPayDialog(Context context, final DialogItemSelectListener listener) {
		return new AlertDialog.Builder(context).setTitle("选择支付方式")
				.setItems(PAY_ITEMS, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onItemSelect(which);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 拍照或从相册选择，showTitle为true时显示标题
	 */
	public static Dialog showPhotoSelectDialog(Context context, boolean showTitle,
			final DialogPhotoSelectCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (showTitle) {
			builder.setTitle("选择图片");
		}
		return builder.setItems(new String[] { "拍照", "从相册选择" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 is the camera; every other index is treated as the album.
						if (which == 0) {
							callback.onDialogCameraClick();
						} else {
							callback.onDialogAlbumClick();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 日期选择（今天起），选中的日期以yyyy-MM-dd写入textView
	 */
	public static Dialog showDatePickDialog(Context context, final TextView textView) {
		// The same Calendar first supplies today as the initial date and is then cut back to
		// midnight to serve as the lower bound.
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The picker's month is zero-based, so month 0 and day 5 give the suffix "-01-05";
				// %04d and %02d pad with leading zeros.
				textView.setText(String.format("%04d-%02d-%02d", year, month + 1, day));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Zeroing the time of day makes the minimum the start of today, so today itself stays
		// selectable while every earlier day is blocked.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		dialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
		dialog.show();
		return dialog;
	}

	/**
	 * 城市选择，选中的城市写入textView
	 */
	public static Dialog showCityDialog(Context context, TextView textView) {
		return showSingleWheelDialog(context, CITIES, textView);
	}

	/**
	 * 单列滚轮选择（数组资源），选中项写入textView
	 */
	public static Dialog showSingleWheelDialog(Context context, int arrayId, TextView textView) {
		// Resolves the string-array resource, then reuses the array overload, so both paths behave
		// the same.
		return showSingleWheelDialog(context, context.getResources().getStringArray(arrayId), textView);
	}

	/**
	 * 单列滚轮选择，从textView当前的值开始，确定后选中项写入textView
	 */
	public static Dialog showSingleWheelDialog(Context context, final String[] items,
			final TextView textView) {
		final WheelView wheelView = new WheelView(context);
		// Five rows are visible at once in the wheel.
		wheelView.setVisibleItems(5);
		wheelView.setViewAdapter(new AbstractWheelTextAdapter(context) {
			@Override
			public int getItemsCount() {
				return items.length;
			}

			@Override
			protected CharSequence getItemText(int index) {
				return items[index];
			}
		});
		// Starts the wheel on the entry equal to the current text; when the text is not in the
		// array, for example empty, indexOf gives -1 and the first entry is used.
		int current = Arrays.asList(items).indexOf(textView.getText().toString());
		wheelView.setCurrentItem(current < 0 ? 0 : current);
		return new AlertDialog.Builder(context).setView(wheelView).setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only confirming writes the entry under the wheel's current position;
						// cancelling leaves the TextView as it was.
						textView.setText(items[wheelView.getCurrentItem()]);
					}
				}).show();
	}

	/**
	 * 置顶示例：isUserTop为true时是用户置顶，否则是合伙人置顶
	 */
	public static Dialog showTopSimpleDialog(Context context, boolean isUserTop) {
		// Shows an explanation only; the single button just closes the dialog and nothing is
		// reported back.
		String title = isUserTop ? "用户置顶示例" : "合伙人置顶示例";
		String msg = isUserTop ? "选择一个您发布的约游和开始时间、置顶天数，置顶期间它排在约游列表的最前面，按天计费。"
				: "选择您认证的城市和开始时间、置顶天数，置顶期间您排在该城市合伙人列表的最前面，按天计费。";
		return new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("知道了", null).show();
	}
}
