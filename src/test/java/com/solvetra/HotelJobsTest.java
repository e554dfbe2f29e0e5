/*
 * Drives the hotel screens under Robolectric against StandInServer and checks both what the
 * screens show and what the server's store holds. Each test opens an activity, acts on its views,
 * and waits with waitFor on Callable conditions for data that loads in the background. Screens are
 * chained by taking the intent a screen started (started) and, where a result is expected, handing
 * it back with receiveResult. The helpers build on each other: booking goes through detail, and
 * detail goes through the search list. So a booking test first needs the search rows and the room
 * list to load. The booking tests call newUser first so that the user holds the new-user coupons
 * and a login.
 */
package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.activity.CouponActivity;
import com.solvetra.activity.CreateOrderActivity;
import com.solvetra.activity.HotelDetailActivity;
import com.solvetra.activity.HotelDeviceActivity;
import com.solvetra.activity.HotelFilterActivity;
import com.solvetra.activity.HotelSearchActivity;
import com.solvetra.activity.LocalActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MapWebActivity;
import com.solvetra.activity.OrderDetailActivity;
import com.solvetra.activity.TimesSquare2Activity;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.OrderBeforeInfo;
import com.solvetra.model.OrderParams;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store.Rec;
import com.solvetra.view.OrderInfoDialog;
import com.solvetra.view.OrderTypeDialog;
import com.solvetra.view.RangeBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Hotels: local destinations, search and filter, detail, booking and payment, order detail, coupons. */
public class HotelJobsTest extends JobTest {

	@Test
	public void localDestinationsOpenTheCitysHotels() throws Exception {
		LocalActivity local = open(LocalActivity.class);
		final RecyclerView list = (RecyclerView) local.findViewById(R.id.recycler);
		// The destinations load in the background, so the test waits until the adapter holds
		// exactly three rows.
		waitFor(rowsShown(list, 3));
		assertEquals("杭州", text(row(list, 1), R.id.tv_place));
		assertEquals("2家特惠酒店", text(row(list, 1), R.id.tv_hotel_count));
		// The fetched list is written to local.db in the app's files directory. The second half of
		// the test relies on that file.
		assertTrue(local.getFileStreamPath("local.db").exists());

		row(list, 1).performClick();
		Intent intent = started(local, HotelSearchActivity.class);
		// The search screen is opened with the check-in date that the destination screen shows.
		assertEquals(text(local, R.id.tv_in_date), intent.getStringExtra("inDate"));
		HotelSearchActivity search = open(HotelSearchActivity.class, intent);
		RecyclerView hotels = (RecyclerView) search.findViewById(R.id.recycler);
		waitFor(rowsShown(hotels, 2));
		assertEquals("西湖湖畔酒店", text(row(hotels, 0), R.id.tv_name));
		assertEquals("钱江青年旅舍", text(row(hotels, 1), R.id.tv_name));

		// within the cache's life the list comes from local.db, with no server behind it
		StandInServer.stop();
		// A fresh screen must still show all three rows with the server stopped, so the rows can
		// only come from local.db.
		LocalActivity again = open(LocalActivity.class);
		RecyclerView cached = (RecyclerView) again.findViewById(R.id.recycler);
		waitFor(rowsShown(cached, 3));
		assertEquals("三亚", text(row(cached, 2), R.id.tv_place));
	}

	@Test
	public void searchFilterAndSortHotels() throws Exception {
		LocalActivity local = open(LocalActivity.class);
		type(local, R.id.tv_select_destination, "杭州");
		click(local, R.id.rl_search);
		HotelSearchActivity search = open(HotelSearchActivity.class, started(local, HotelSearchActivity.class));
		RecyclerView hotels = (RecyclerView) search.findViewById(R.id.recycler);
		waitFor(rowsShown(hotels, 2));

		// dates: tomorrow for two nights
		click(search, R.id.tv_in_date);
		TimesSquare2Activity calendar = open(TimesSquare2Activity.class, started(search, TimesSquare2Activity.class));
		// The first tap picks the check-in day and the second picks the check-out day. After the
		// second tap the calendar finishes with its result.
		pickDay(calendar, 1);
		pickDay(calendar, 3);
		assertTrue(calendar.isFinishing());
		// The result goes back to the search screen with 1002 as the result code, and the
		// calendar's result intent as the data.
		shadowOf(search).receiveResult(new Intent(search, TimesSquare2Activity.class), 1002, shadowOf(calendar).getResultIntent());
		// The date field drops the year: removing the first five characters of "yyyy-MM-dd" leaves
		// "MM-dd".
		assertEquals(day(1).substring(5), text(search, R.id.tv_in_date));

		// filter: 200 yuan and up, four and five stars, rooms left
		click(search, R.id.ll_filter);
		HotelFilterActivity filter = open(HotelFilterActivity.class, started(search, HotelFilterActivity.class));
		((RangeBar) filter.findViewById(R.id.seek_bar)).setThumbIndices(1, 4);
		((CheckBox) filter.findViewById(R.id.cb_type_four)).setChecked(true);
		((CheckBox) filter.findViewById(R.id.cb_type_five)).setChecked(true);
		click(filter, R.id.rb_status_only);
		click(filter, R.id.tv_confirm);
		// The filter answers with result code 2, and the search screen is handed the data under
		// that same code below.
		assertEquals(2, shadowOf(filter).getResultCode());
		Intent chosen = shadowOf(filter).getResultIntent();
		assertEquals("200", chosen.getStringExtra("price"));
		assertEquals("四星级,五星级", chosen.getStringExtra("level"));
		assertEquals("1", chosen.getStringExtra("status"));
		shadowOf(search).receiveResult(new Intent(search, HotelFilterActivity.class), 2, chosen);
		// Only one hotel meets the price, star and vacancy conditions together.
		waitFor(rowsShown(hotels, 1));
		assertEquals("西湖湖畔酒店", text(row(hotels, 0), R.id.tv_name));

		// a wider search with the same filter, sorted by price from high to low
		type(search, R.id.et_content, "");
		click(search, R.id.ll_sort);
		PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// tv_reason3 is the sort entry that puts the dearer hotel first, as the row order checked
		// below shows.
		sort.getContentView().findViewById(R.id.tv_reason3).performClick();
		waitFor(rowsShown(hotels, 2));
		assertEquals("海棠湾海景酒店", text(row(hotels, 0), R.id.tv_name));
		assertEquals("西湖湖畔酒店", text(row(hotels, 1), R.id.tv_name));
		assertEquals("￥420起", text(row(hotels, 1), R.id.tv_price));
	}

	@Test
	public void hotelDetailShowsRoomsMapAndFacilities() throws Exception {
		HotelDetailActivity detail = detail("杭州", 0);
		assertEquals("西湖湖畔酒店", text(detail, R.id.tv_hotel_name));
		assertEquals("共1晚", text(detail, R.id.tv_night_count));
		ExpandableListView rooms = (ExpandableListView) detail.findViewById(R.id.elv_hotel);
		// The first hotel offers two room types, each a group of the expandable list.
		assertEquals(2, rooms.getExpandableListAdapter().getGroupCount());
		assertEquals("湖景大床房", ((com.solvetra.model.HotelProListInfo) rooms.getExpandableListAdapter().getGroup(0)).getProName());

		// new dates: the rooms are fetched again for them
		click(detail, R.id.rl_in_date);
		TimesSquare2Activity calendar = open(TimesSquare2Activity.class, started(detail, TimesSquare2Activity.class));
		pickDay(calendar, 2);
		pickDay(calendar, 4);
		shadowOf(detail).receiveResult(new Intent(detail, TimesSquare2Activity.class), 1002, shadowOf(calendar).getResultIntent());
		// Check-in two days from today and check-out four days from today make two nights.
		assertEquals("2晚", text(detail, R.id.tv_night_count));
		final com.solvetra.adapter.HotelDetailAdapter adapter = (com.solvetra.adapter.HotelDetailAdapter) rooms.getExpandableListAdapter();
		// The adapter's outDate changes only when the rooms are fetched for the new range, so
		// waiting on it waits for the refetch.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return day(4).equals(adapter.outDate);
			}
		});

		click(detail, R.id.rl_map);
		Intent map = started(detail, MapWebActivity.class);
		assertEquals("30.2592", map.getStringExtra("lat"));
		MapWebActivity mapPage = open(MapWebActivity.class, map);
		// The map page takes the coordinates from the intent and puts them into the query of the
		// URL it loads.
		assertTrue(shadowOf((android.webkit.WebView) mapPage.findViewById(R.id.webview)).getLastLoadedUrl().contains("lat=30.2592&lon=120.1490"));

		click(detail, R.id.rl_equipment);
		HotelDeviceActivity device = open(HotelDeviceActivity.class, started(detail, HotelDeviceActivity.class));
		assertEquals("0571-88880001", text(device, R.id.tv_hotel_phone));
		assertEquals(1, ((android.widget.GridView) device.findViewById(R.id.rl_device)).getAdapter().getCount());
		click(device, R.id.ll_hotel_phone);
		// The phone row starts a dial intent with a tel: URI, which opens the dialer without
		// placing a call.
		Intent dial = shadowOf(device).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0571-88880001", dial.getDataString());
	}

	@Test
	public void bookTwoRoomsWithACouponAndPayUnpaid() throws Exception {
		String phone = newUser();
		CreateOrderActivity order = booking("杭州", 0);
		OrderBeforeInfo before = (OrderBeforeInfo) order.getIntent().getSerializableExtra("roomInfos");
		// The price of one night is read from the first detail of the data passed to the booking
		// screen, so the expected totals follow the fixture.
		int night = Integer.parseInt(before.getDetails().get(0).getPrice());
		assertEquals("已使用优惠券：50元", text(order, R.id.tv_coupon));
		// The 50 yuan new-user coupon is applied without asking. For example, a 420 night shows
		// ￥370元.
		assertEquals("￥" + (night - 50) + "元", text(order, R.id.tv_order_money));

		chooseRooms(order, "2");
		waitFor(textIs(order, R.id.tv_room_num, "2间"));
		// The room price doubles but the coupon is taken off once: 2 × 420 − 50 = 790.
		assertEquals("￥" + (2 * night - 50) + "元", text(order, R.id.tv_order_money));
		type(order, R.id.et_people_name, "张三");
		type(order, R.id.et_phone, "13800000000");
		ViewGroup extra = (ViewGroup) order.findViewById(R.id.ll_name);
		((TextView) extra.getChildAt(0).findViewById(R.id.et_people_name)).setText("李四");
		click(order, R.id.tv_pay);
		final Rec me = user(phone);
		// The order is saved and then the pay-type dialog appears, so waiting for the dialog means
		// the order is already in the store.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof OrderTypeDialog;
			}
		});
		// The first stored hotel order is taken to be the one just placed. Status "0" marks it
		// unpaid, and coupon status "1" marks the coupon used.
		Rec saved = StandInServer.store().hotelOrders.values().iterator().next();
		assertEquals(String.valueOf(2 * night - 50), saved.s("amount"));
		assertEquals("2", saved.s("number"));
		assertEquals("0", saved.s("status"));
		assertEquals(2, saved.list("details").size());
		assertEquals("1", me.list("coupons").get(0).s("status"));

		Dialog payType = ShadowDialog.getLatestDialog();
		payType.findViewById(R.id.cb_pay_wechat).performClick();
		payType.findViewById(R.id.tv_pay).performClick();
		Intent pay = started(order, com.solvetra.wxapi.WXPayEntryActivity.class);
		String charge = pay.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		// The charge's amount is in hundredths of a yuan: 790 yuan goes out as 79000.
		assertTrue(charge, charge.contains("\"channel\":\"wx\"") && charge.contains("\"amount\":" + (2 * night - 50) * 100));

		// the Ping++ stand-in answers unpaid: the order stays to be paid
		Activity payment = Robolectric.buildActivity(com.solvetra.wxapi.WXPayEntryActivity.class, pay).setup().get();
		shadowOf(order).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		waitForToast("付款未完成");
		assertEquals("0", saved.s("status"));
		// An unpaid answer keeps the order unpaid and leaves the booking screen open for another
		// try.
		assertFalse(order.isFinishing());
	}

	@Test
	public void paidOrderFromThePriceSheetOpensItsDetail() throws Exception {
		newUser();
		CreateOrderActivity order = booking("三亚", 0);
		type(order, R.id.et_people_name, "王五");
		type(order, R.id.et_phone, "13800000001");
		// an earlier order is left unpaid
		click(order, R.id.tv_pay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof OrderTypeDialog;
			}
		});
		// Dismissing the dialog leaves the first order stored and unpaid. This is why the store
		// holds two orders below.
		ShadowDialog.getLatestDialog().dismiss();
		type(order, R.id.et_people_name, "赵六");
		chooseRooms(order, "1");
		waitFor(textIs(order, R.id.tv_room_num, "1间"));
		// The price sheet is an activity started for a result, and paying there places a new
		// order.
		click(order, R.id.ll_order_money);
		Intent sheetIntent = started(order, OrderInfoDialog.class);
		OrderInfoDialog sheet = open(OrderInfoDialog.class, sheetIntent);
		assertEquals(text(order, R.id.tv_order_money), text(sheet, R.id.tv_order_money2));
		click(sheet, R.id.tv_pay);
		waitFor(finished(sheet));
		// The sheet's result carries the new order's number, which picks that order out of the
		// store.
		shadowOf(order).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
		Rec saved = StandInServer.store().hotelOrders.get(shadowOf(sheet).getResultIntent().getStringExtra("orderNo"));
		assertEquals(2, StandInServer.store().hotelOrders.size());
		assertEquals("￥" + saved.s("amount") + "元", text(order, R.id.tv_order_money));

		ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay).performClick();
		Intent pay = started(order, com.solvetra.wxapi.WXPayEntryActivity.class);
		// a paid answer, faked here: the stand-in never pays
		shadowOf(order).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		waitForToast("付款完成！");
		Intent detailIntent = started(order, OrderDetailActivity.class);
		// A paid order opens its detail and closes the booking screen.
		assertTrue(order.isFinishing());

		OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent);
		// The detail is fetched by order number, so the test waits until the number is shown.
		waitFor(textIs(detail, R.id.tv_order_id, "订单号：" + saved.s("orderNo")));
		assertEquals("海棠湾海景酒店", text(detail, R.id.tv_name));
		assertEquals("￥" + saved.s("amount"), text(detail, R.id.tv_money));
		assertEquals("1人", text(detail, R.id.tv_people_number));
		click(detail, R.id.tv_right);
		Intent hotel = started(detail, HotelDetailActivity.class);
		// The detail's top-right action reopens the hotel, with the order's check-in date as the
		// new check-in.
		assertEquals("203", hotel.getStringExtra("comId"));
		assertEquals(saved.s("beginDate"), hotel.getStringExtra("inDate"));
	}

	@Test
	public void myCouponsAreListed() throws Exception {
		newUser();
		CouponActivity coupons = open(CouponActivity.class);
		RecyclerView list = (RecyclerView) coupons.findViewById(R.id.recyclerview);
		waitFor(rowsShown(list, 2));
		assertEquals("新人酒店券", text(row(list, 0), R.id.tv_tip));
		assertEquals("50", text(row(list, 0), R.id.tv_money));
		assertEquals("20", text(row(list, 1), R.id.tv_money));
		// Loading the coupons also stores their count as the couponcount preference.
		assertEquals("2", coupons.readPreference("couponcount"));
		click(coupons, R.id.tv_rule);
		// The rule link opens HotelDeviceActivity. started fails the test if a different screen
		// opens.
		started(coupons, HotelDeviceActivity.class);
	}

	@Test
	public void guestNamePhoneAndRoomCountAreChecked() throws Exception {
		newUser();
		CreateOrderActivity order = booking("三亚", 0);
		// An empty guest name is caught before the phone check, and a seven-digit phone number
		// fails the phone check.
		click(order, R.id.tv_pay);
		waitForToast("入住人不能为空");
		type(order, R.id.et_people_name, "赵六");
		type(order, R.id.et_phone, "1380000");
		click(order, R.id.tv_pay);
		waitForToast("手机号不正确");
		type(order, R.id.et_phone, "13800000002");

		// meanwhile another guest takes one of the two rooms: two are no longer to be had
		OrderBeforeInfo before = (OrderBeforeInfo) order.getIntent().getSerializableExtra("roomInfos");
		// A second user books the same room and dates straight through HttpRequestUtil, bypassing
		// the screens. A code of 0 means the order was accepted.
		OrderParams other = new OrderParams();
		other.setToken(StandInServer.store().users.get("2").s("token"));
		other.setCom_id("203");
		other.setPro_id(before.getResProId());
		other.setNumber("1");
		other.setBegin_date(before.getBeginDate());
		other.setEnd_date(before.getEndDate());
		other.setContacts("[{\"name\":\"小鹿\",\"phone\":\"13900000002\"}]");
		assertEquals(0, HttpRequestUtil.getInstance().createOrder(other).getCode());
		String rooms = text(order, R.id.tv_room_num);
		chooseRooms(order, "2");
		waitForToast("房间数量不足");
		// A refused count leaves the room count the screen showed before.
		assertEquals(rooms, text(order, R.id.tv_room_num));

		// and the last one too: the server refuses the order
		assertEquals(0, HttpRequestUtil.getInstance().createOrder(other).getCode());
		click(order, R.id.tv_pay);
		waitForToast("房间数量不足");
		// Both stored orders are the direct ones, so the refused payment saved nothing.
		assertEquals(2, StandInServer.store().hotelOrders.size());
	}

	// ---------- helpers ----------

	/** A new user (who gets the new-user coupons) logged in through the login screen; returns the phone. */
	private static String newUser() throws Exception {
		String phone = "13700000001";
		// The SMS code is read from the server store instead of a message, then used to register.
		HttpRequestUtil.getInstance().getSMSCode(phone);
		String code = StandInServer.store().smsCodes.get(phone);
		assertEquals(0, HttpRequestUtil.getInstance().register(phone, code, "123456").getCode());
		final LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// A successful login closes the login screen and writes "in" to login_status.
		waitFor(finished(login));
		assertEquals("in", login.readPreference("login_status"));
		return phone;
	}

	/** The hotel at the row of the city's hotel list (as LocalFragment opens it, today for one night). */
	private static HotelDetailActivity detail(String city, int position) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelSearchActivity.class);
		intent.putExtra("city", city).putExtra("inDate", day(0)).putExtra("outDate", day(1));
		HotelSearchActivity search = open(HotelSearchActivity.class, intent);
		RecyclerView hotels = (RecyclerView) search.findViewById(R.id.recycler);
		// rowsShown compares for equality, so the count must match the city. Hangzhou lists two
		// hotels and the other cities used here list one.
		waitFor(rowsShown(hotels, "杭州".equals(city) ? 2 : 1));
		row(hotels, position).performClick();
		final HotelDetailActivity detail = open(HotelDetailActivity.class, started(search, HotelDetailActivity.class));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// More than one drawn child means the room groups have arrived.
				return ((ExpandableListView) detail.findViewById(R.id.elv_hotel)).getChildCount() > 1;
			}
		});
		return detail;
	}

	/** The booking screen of the hotel's first room, through its "book" icon. */
	private static CreateOrderActivity booking(String city, int position) throws Exception {
		final HotelDetailActivity detail = detail(city, position);
		// The tree is walked in preorder, so the first iv_room_status found belongs to the first
		// room row.
		for (View v : views(detail.getWindow().getDecorView())) {
			if (v.getId() == R.id.iv_room_status) {
				v.performClick();
				break;
			}
		}
		return open(CreateOrderActivity.class, started(detail, CreateOrderActivity.class));
	}

	/** Picks the room count on the booking screen's wheel. */
	private static void chooseRooms(CreateOrderActivity order, String count) {
		click(order, R.id.rl_room_num);
		Dialog wheel = ShadowDialog.getLatestDialog();
		ViewGroup wv = (ViewGroup) wheel.findViewById(R.id.wv_day);
		// Every wheel item that holds a text equal to the count is tapped. If none matches, the
		// current choice stays and is then confirmed.
		for (int i = 0; i < wv.getChildCount(); i++) {
			for (View v : views(wv.getChildAt(i))) {
				if (v instanceof TextView && count.equals(((TextView) v).getText().toString())) {
					wv.getChildAt(i).performClick();
				}
			}
		}
		// The dialog is confirmed through whatever view reads "确定".
		for (View v : views(wheel.getWindow().getDecorView())) {
			if (v instanceof TextView && "确定".equals(((TextView) v).getText().toString())) {
				v.performClick();
			}
		}
	}

	/** Waits for the next screen that was started (on any screen), which must be this one. */
	private static Intent started(final Activity a, Class<? extends Activity> screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity only looks, leaving the intent queued.
				// getNextStartedActivity below removes it, so each intent can be taken once.
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(a).getNextStartedActivity();
		// If some other screen was started first, the test fails here instead of skipping over it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Callable<Boolean> textIs(final Activity a, final int id, final String value) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return value.equals(text(a, id));
			}
		};
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls over month and year ends, so an offset never yields an invalid day.
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Taps the calendar's cell of the day so many days from today. */
	private static void pickDay(Activity calendar, int fromToday) throws Exception {
		String day = day(fromToday);
		for (View v : views(calendar.getWindow().getDecorView())) {
			// a day cell carries its (package-private) MonthCellDescriptor as tag
			if (v.getTag() != null && v.getTag().getClass().getSimpleName().equals("MonthCellDescriptor")) {
				java.lang.reflect.Field date = v.getTag().getClass().getDeclaredField("date");
				date.setAccessible(true);
				if (day.equals(new java.text.SimpleDateFormat("yyyy-MM-dd").format((Date) date.get(v.getTag())))) {
					v.performClick();
					return;
				}
			}
		}
		// This is reached when the day is not among the cells that were built, for example a day
		// outside the months shown.
		throw new AssertionError("no cell for " + day);
	}

	private static Rec user(String phone) {
		// The scan is linear over all users and returns null when no user has the phone number.
		for (Rec u : StandInServer.store().users.values()) {
			if (phone.equals(u.s("phone"))) {
				return u;
			}
		}
		return null;
	}

	/**
	 * Collects the root and all its descendants, depth first with parents before children.
	 */
	private static List<View> views(View root) {
		List<View> all = new ArrayList<View>();
		all.add(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				all.addAll(views(((ViewGroup) root).getChildAt(i)));
			}
		}
		return all;
	}

	private static Callable<Boolean> rowsShown(final RecyclerView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The check is for an exact count, not a minimum, so an extra or missing row keeps
				// the wait going.
				return list.getAdapter().getItemCount() == count;
			}
		};
	}

	/** The row at the position, scrolled into view. */
	private static View row(RecyclerView list, int position) {
		// Pending main-thread work such as adapter updates runs first. Scrolling, measuring and
		// laying out at the current size then binds the row. Without a laid-out holder the lookup
		// returns null and the call that follows fails.
		shadowOf(Looper.getMainLooper()).idle();
		list.scrollToPosition(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.findViewHolderForAdapterPosition(position).itemView;
	}
}
