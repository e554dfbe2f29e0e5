package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.solvetra.activity.HotelFilterActivity;
import com.solvetra.activity.PublishTogetherNewStep1Activity;
import com.solvetra.activity.PublishTogetherNewStep4Activity;
import com.solvetra.activity.RegisterActivity;
import com.solvetra.async.BaseHttpAsyncTask;
import com.solvetra.result.BaseResult;
import com.solvetra.server.StandInServer;
import com.solvetra.view.DraggableGridView;
import com.solvetra.view.RangeBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules that the base classes and views carry and the jobs rest on. */
public class BaseRulesTest extends JobTest {

	/**
	 * The request task: without a network it shows "没有网络连接" and neither runs nor completes; a
	 * failed run (an exception, a null result) shows "服务器响应超时", goes to onError, and finallyRun
	 * follows either way.
	 */
	@Test
	public void requestTaskErrorPaths() throws Exception {
		final RegisterActivity register = open(RegisterActivity.class);
		type(register, R.id.et_phone_number, "13800000009");
		ConnectivityManager cm = (ConnectivityManager) register.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(register, R.id.btn_get_number);
		waitForToast("没有网络连接");
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(StandInServer.store().smsCodes.containsKey("13800000009"));

		shadowOf(cm).setActiveNetworkInfo(network);
		StandInServer.stop();
		click(register, R.id.btn_get_number);
		waitForToast("服务器响应超时");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取", ((TextView) register.findViewById(R.id.btn_get_number)).getText().toString());

		// no first-commit run returns null and every onError there is empty, so a task of our own
		// shows the failure reaching onError
		for (final RuntimeException failure : new RuntimeException[] { null, new RuntimeException("down") }) {
			ShadowToast.reset();
			final List<String> calls = new ArrayList<String>();
			new BaseHttpAsyncTask<Void, Void, BaseResult>(register) {
				protected BaseResult run(Void... params) {
					if (failure != null) {
						throw failure;
					}
					return null;
				}

				protected void onCompleteTask(BaseResult result) {
					calls.add("onCompleteTask");
				}

				protected void onError() {
					calls.add("onError");
				}

				protected void finallyRun() {
					calls.add("finallyRun");
				}
			}.execute();
			waitForToast("服务器响应超时");
			assertEquals(Arrays.asList("onError", "finallyRun"), calls);
		}
	}

	/**
	 * The draft of a post: the first step's fields and the second step's photos are kept when the
	 * user saves on leaving, come back on the next visit, let an unchanged draft leave without
	 * asking, and are gone once the user discards them.
	 */
	@Test
	public void postDraftRoundTrip() throws Exception {
		PublishTogetherNewStep1Activity step1 = open(PublishTogetherNewStep1Activity.class);
		type(step1, R.id.et_start_city, "杭州");
		type(step1, R.id.et_des_city, "丽江");
		type(step1, R.id.et_remark, "爱拍照");
		click(step1, R.id.rl_round_date_tip);
		String start = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * 86400000L));
		String end = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 34 * 86400000L));
		shadowOf(step1).receiveResult(shadowOf(step1).getNextStartedActivity(), 1002,
				new Intent().putExtra("inDate", start).putExtra("outDate", end));
		click(step1, R.id.tv_right);
		Intent toStep4 = shadowOf(step1).getNextStartedActivity();
		PublishTogetherNewStep4Activity step4 = open(PublishTogetherNewStep4Activity.class, toStep4);
		DraggableGridView dgv = (DraggableGridView) step4.findViewById(R.id.dgv);
		dgv.getChildAt(dgv.getChildCount() - 1).performClick();
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (String path : new String[] { "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg" }) {
			PhotoModel photo = new PhotoModel();
			photo.setOriginalPath(path);
			photos.add(photo);
		}
		shadowOf(step4).receiveResult(shadowOf(step4).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("photos", photos));
		assertEquals(3, dgv.getChildCount());

		click(step1, R.id.tv_left);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		assertTrue(step1.isFinishing());

		step1 = open(PublishTogetherNewStep1Activity.class);
		assertEquals("丽江", text(step1, R.id.et_des_city));
		assertEquals("爱拍照", text(step1, R.id.et_remark).trim());
		assertEquals(start.replace("-", ".") + "-" + end.replace("-", "."), text(step1, R.id.tv_round_date));
		step4 = open(PublishTogetherNewStep4Activity.class, toStep4);
		assertEquals(3, ((DraggableGridView) step4.findViewById(R.id.dgv)).getChildCount());
		Dialog saveDialog = ShadowDialog.getLatestDialog();
		click(step1, R.id.tv_left);
		assertTrue(step1.isFinishing());
		assertTrue(saveDialog == ShadowDialog.getLatestDialog());

		step1 = open(PublishTogetherNewStep1Activity.class);
		type(step1, R.id.et_remark, "爱拍照 会做饭");
		click(step1, R.id.tv_left);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		assertTrue(step1.isFinishing());
		assertEquals("", text(open(PublishTogetherNewStep1Activity.class), R.id.et_des_city));
		step4 = open(PublishTogetherNewStep4Activity.class, toStep4);
		assertEquals(1, ((DraggableGridView) step4.findViewById(R.id.dgv)).getChildCount());
	}

	/** The back key on a changed first step asks to save the draft and leaves the screen open for the answer. */
	@Test
	public void backKeyAsksToSaveThePostDraft() throws Exception {
		PublishTogetherNewStep1Activity step1 = open(PublishTogetherNewStep1Activity.class);
		type(step1, R.id.et_des_city, "大理");
		step1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		step1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(step1.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		assertEquals("大理", text(open(PublishTogetherNewStep1Activity.class), R.id.et_des_city));
	}

	/**
	 * The hotel price bar has five stops, which HotelFilterActivity reads as 0, 200, 500, 1000 and
	 * 不限 (an open top sends the low price alone); 清除 brings back the whole range.
	 */
	@Test
	public void hotelPriceBarBounds() throws Exception {
		HotelFilterActivity filter = open(HotelFilterActivity.class);
		drag(filter, 4, 3);
		drag(filter, 0, 1);
		assertEquals("200,1000", confirm(filter));

		filter = open(HotelFilterActivity.class);
		drag(filter, 4, 2);
		drag(filter, 2, 4);
		drag(filter, 0, 1);
		assertEquals("200", confirm(filter));

		filter = open(HotelFilterActivity.class);
		drag(filter, 4, 3);
		drag(filter, 0, 2);
		click(filter, R.id.tv_right);
		assertEquals("0", confirm(filter));
	}

	/** Drags a thumb of the price bar from one stop to another, as a finger does (the thumb image is 32 px wide). */
	private static void drag(HotelFilterActivity filter, int fromStop, int toStop) {
		RangeBar bar = (RangeBar) filter.findViewById(R.id.seek_bar);
		float stop = (bar.getWidth() - 32) / 4f, from = 16 + fromStop * stop, to = 16 + toStop * stop, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
	}

	/** Confirms the filter and returns the price it hands back (result 2). */
	private static String confirm(HotelFilterActivity filter) {
		click(filter, R.id.tv_confirm);
		assertEquals(2, shadowOf(filter).getResultCode());
		return shadowOf(filter).getResultIntent().getStringExtra("price");
	}
}
