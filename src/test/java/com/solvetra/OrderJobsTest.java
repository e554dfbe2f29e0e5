/*
 * These Robolectric tests drive the route-order screens end to end against the in-process
 * StandInServer: booking with a headcount and red packet, paying through the Ping++ charge screen,
 * filling in travellers and contact, editing passengers, the three order tabs, cancelling, and the
 * red packet balance. Each test logs in first, because the HTTP helpers read the token saved by
 * that login. Many tests also seed orders straight through HttpRequestUtil or the store.
 * Navigation is manual: next() pops the Intent the current screen started and builds that screen,
 * and back() hands a child's result to its parent and drains the main looper so result callbacks
 * run before the assertions.
 */
package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.activity.ContactListActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MovementDetailActivity;
import com.solvetra.activity.OrderCommitActivity;
import com.solvetra.activity.OrderConfirmActivity;
import com.solvetra.activity.OrderDetailActivity;
import com.solvetra.activity.OrderInfoFinishActivity;
import com.solvetra.activity.OrderPayActivity;
import com.solvetra.activity.PassengerEditActivity;
import com.solvetra.activity.PassengerListActivity;
import com.solvetra.activity.RedPackageActivity;
import com.solvetra.activity.RedPkStatementActivity;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.CommitOrderForm;
import com.solvetra.model.Order;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;
import com.solvetra.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Route orders: booking, payment, travellers, my orders, cancelling, red packet. */
public class OrderJobsTest extends JobTest {

	/** Route detail, headcount 2 at 199 with 15.5 of the 20 red packet, then the order is made unpaid. */
	@Test
	public void bookRouteWithHeadcountAndRedPacket() throws Exception {
		String uid = login();
		// The confirm screen loads the balance asynchronously, so the test waits until the
		// newcomer's 20 shows before reading it; the amount-to-use field is prefilled with that
		// full 20.
		OrderConfirmActivity confirm = next(signUp("103"), OrderConfirmActivity.class);
		waitFor(() -> "¥20.0".equals(text(confirm, R.id.tv_bonus_amount)));
		assertEquals("20.0", text(confirm, R.id.et_consume_bonus));
		click(confirm, R.id.btn_count_add);
		// Adding one person makes the headcount 2, so 2 × 199 = 398.
		assertEquals("¥398.0", text(confirm, R.id.tv_total_amount));
		type(confirm, R.id.et_consume_bonus, "15.5");
		click(confirm, R.id.tv_confirm);
		OrderCommitActivity commit = next(confirm, OrderCommitActivity.class);
		// The amount to pay is the total less the red packet typed in: 398 − 15.5 = 382.5.
		assertEquals("¥382.5", text(commit, R.id.tv_order_amount));
		assertEquals("2人", text(commit, R.id.tv_order_counts));
		click(commit, R.id.btn_commit);
		waitForToast("订单创建成功！");
		OrderPayActivity pay = next(commit, OrderPayActivity.class);
		assertEquals("¥382.5", text(pay, R.id.tv_total_amount));
		// Returning the commit screen's result makes the confirm screen finish itself.
		back(confirm, commit);
		assertTrue(confirm.isFinishing());
		Store.Rec order = StandInServer.store().routeOrders.values().iterator().next();
		// The stored amount is the gross 398, not 382.5; the red packet is kept in its own field,
		// and payStatus 0 marks an unpaid order.
		assertEquals("103 2 398 15.5 0", order.s("travelId") + " " + order.s("count") + " " + order.s("amount") + " "
				+ order.s("luckyoney") + " " + order.s("payStatus"));
		// The red packet is deducted when the order is made: 20 − 15.5 = 4.5.
		assertEquals("4.5", StandInServer.store().users.get(uid).s("luckymoney"));
	}

	/** A red packet covering a decimal total (99.9 for 3, shown to many decimals) completes the order with nothing left to pay. */
	@Test
	public void redPacketCoveringADecimalTotalCompletesTheOrder() throws Exception {
		String uid = login();
		// Three at 99.9 comes to 299.7 in decimal, but in binary floating point the sum is
		// slightly off (299.70000000000005), so the total only matches if the app tolerates that
		// difference.
		StandInServer.store().movements.get("103").put("price", "99.9");
		StandInServer.store().users.get(uid).put("luckymoney", "300");
		OrderConfirmActivity confirm = next(signUp("103"), OrderConfirmActivity.class);
		waitFor(() -> "¥300.0".equals(text(confirm, R.id.tv_bonus_amount)));
		click(confirm, R.id.btn_count_add);
		click(confirm, R.id.btn_count_add);
		type(confirm, R.id.et_consume_bonus, "299.7");
		click(confirm, R.id.tv_confirm);
		OrderCommitActivity commit = next(confirm, OrderCommitActivity.class);
		click(commit, R.id.btn_commit);
		// When the red packet covers the whole total, the app skips OrderPayActivity and goes
		// straight to the travellers screen.
		waitForToast("订单完成！");
		next(commit, OrderInfoFinishActivity.class);
		assertEquals("1", StandInServer.store().routeOrders.values().iterator().next().s("payStatus"));
	}

	/** The pending order's Pay button; the Ping++ stand-in leaves it unpaid, a faked success goes on to the travellers. */
	@Test
	public void payPendingOrderThroughPingpp() throws Exception {
		login();
		String id = order("103", "1", "20");
		MainSlidingActivity main = myOrders();
		// Tab 1 holds the pending orders; the row is built from the adapter and its Pay button
		// pressed directly.
		row(tab(main, 1, 1), 0).findViewById(R.id.btn_pay).performClick();
		OrderPayActivity pay = next(main, OrderPayActivity.class);
		// 199 less the 20 red packet leaves 179.
		assertEquals("¥179", text(pay, R.id.tv_total_amount));
		click(pay, R.id.iv_unionpay_flg);
		click(pay, R.id.tv_confirm);
		// The charge request is asynchronous, so the test waits until the pay screen has started
		// its next activity.
		waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
		Intent charge = shadowOf(pay).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), charge.getComponent().getClassName());
		String json = charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE");
		// The charge JSON must carry the chosen channel, the amount in cents (179 × 100 = 17900)
		// and this order's id.
		assertTrue(json, json.contains("\"channel\":\"upmp\"") && json.contains("\"amount\":17900") && json.contains(id));
		// WXPayEntryActivity is built with the charge Intent; it returns without a success result,
		// so the pay screen reports an unfinished payment and the order stays at payStatus 0.
		back(pay, Robolectric.buildActivity(WXPayEntryActivity.class, charge).setup().get());
		waitForToast("付款未完成");
		assertEquals("0", StandInServer.store().routeOrders.get(id).s("payStatus"));
		// Ping++ reports success only for a real payment: faked here
		shadowOf(pay).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		OrderInfoFinishActivity finish = next(pay, OrderInfoFinishActivity.class);
		assertEquals(id, ((Order) finish.getIntent().getSerializableExtra("order")).getOrderId());
		assertTrue(pay.isFinishing());
	}

	/** A paid order without travellers: a passenger added and chosen, the contact typed, all saved. */
	@Test
	public void fillTravellersAndContactOfPaidOrder() throws Exception {
		String uid = login();
		// The order uses no red packet, and paid() marks it paid in the store before the app reads
		// it.
		String id = paid(order("103", "1", "0"));
		MainSlidingActivity main = myOrders();
		ListView paidTab = tab(main, 2, 1);
		// A paid order with no travellers yet is shown as paid with incomplete information.
		assertEquals("已付款 信息未补全", text(row(paidTab, 0), R.id.tv_wait_pay));
		OrderInfoFinishActivity finish = travellers(main, paidTab);
		PassengerListActivity list = passengers(finish, 0, 0);
		click(list, R.id.layout_add_passenger);
		PassengerEditActivity edit = next(list, PassengerEditActivity.class);
		click(edit, R.id.layout_edit_id_type);
		// Choosing the ID type opens a popup window, not a dialog, so its option is found through
		// the application's latest popup.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_id_type_id).performClick();
		type(edit, R.id.et_passenger_name, "王小明");
		type(edit, R.id.et_passenger_id, "33010619900101123X");
		click(edit, R.id.btn_save);
		waitFor(edit::isFinishing);
		back(list, edit);
		assertEquals("王小明", text(row(listOf(list, R.id.lv_passenger_list), 0), R.id.tv_name));
		// Tapping a saved passenger picks it for the slot and finishes the list; its result is
		// then handed back to the travellers screen.
		listOf(list, R.id.lv_passenger_list).performItemClick(null, 0, 0);
		back(finish, list);
		assertEquals("身份证 33010619900101123X", text(row(listOf(finish, R.id.lv_passengers), 0), R.id.tv_id_no));
		type(finish, R.id.et_contact_name, "王大明");
		type(finish, R.id.et_contact_tel, "13812345678");
		click(finish, R.id.btn_commit);
		waitForToast("订单信息完善成功！");
		back(main, finish);
		// After the commit the row drops the "information incomplete" suffix.
		assertEquals("已付款", text(row(paidTab, 0), R.id.tv_wait_pay));
		Store.Rec user = StandInServer.store().users.get(uid);
		Store.Rec order = StandInServer.store().routeOrders.get(id);
		// The order's traveller field holds the passenger id that was created when the passenger
		// was saved, not the name.
		assertEquals(user.list("passengers").get(0).s("id"), order.s("traveller"));
		assertEquals("王大明 13812345678", order.s("contactName") + " " + order.s("contactTel"));
		// Committing with a contact also saves that contact for the user.
		assertEquals("王大明", user.list("contacts").get(0).s("name"));
	}

	/** A saved passenger edited (the ID length rule first) and then deleted. */
	@Test
	public void editAndDeletePassenger() throws Exception {
		String uid = login();
		// The empty string passed after the token makes this call create a new passenger instead
		// of editing one.
		HttpRequestUtil.getInstance().editPassenger(token(), "", "李四", "身份证", "330106199001011234");
		paid(order("103", "1", "0"));
		MainSlidingActivity main = myOrders();
		// Slot 0 is opened, and the list is awaited until it shows the one passenger saved above.
		PassengerListActivity list = passengers(travellers(main, tab(main, 2, 1)), 0, 1);
		row(listOf(list, R.id.lv_passenger_list), 0).findViewById(R.id.tv_edit).performClick();
		PassengerEditActivity edit = next(list, PassengerEditActivity.class);
		assertEquals("李四", text(edit, R.id.et_passenger_name));
		type(edit, R.id.et_passenger_name, "李思");
		// A 14-digit number is refused with the length toast, and the screen stays open for a
		// second try.
		type(edit, R.id.et_passenger_id, "33010619900101");
		click(edit, R.id.btn_save);
		waitForToast("身份证号码长度不能小于18位！");
		type(edit, R.id.et_passenger_id, "330106199001014321");
		click(edit, R.id.btn_save);
		waitFor(edit::isFinishing);
		back(list, edit);
		assertEquals("李思", text(row(listOf(list, R.id.lv_passenger_list), 0), R.id.tv_name));
		Store.Rec saved = StandInServer.store().users.get(uid).list("passengers").get(0);
		// The edit updates the same stored passenger in place, so it is still the first and only
		// entry.
		assertEquals("李思 330106199001014321", saved.s("name") + " " + saved.s("no"));

		row(listOf(list, R.id.lv_passenger_list), 0).findViewById(R.id.tv_edit).performClick();
		PassengerEditActivity delete = next(list, PassengerEditActivity.class);
		// The right title button on the edit screen deletes; it asks through a dialog whose
		// confirm view is pressed next.
		click(delete, R.id.btn_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitFor(delete::isFinishing);
		back(list, delete);
		assertEquals(0, listOf(list, R.id.lv_passenger_list).getAdapter().getCount());
		assertTrue(StandInServer.store().users.get(uid).list("passengers").isEmpty());
	}

	/** Menu Orders, its three tabs, and the detail that a paid order with travellers opens. */
	@Test
	public void myRouteOrdersInThreeTabs() throws Exception {
		login();
		order("102", "1", "0");
		String paid = paid(order("103", "1", "20"));
		withTravellers(paid, "李四");
		MainSlidingActivity main = myOrders();
		// The all tab must show both orders, the paid and the unpaid one.
		tab(main, 0, 2);
		assertEquals("待付款 信息未补全", text(row(tab(main, 1, 1), 0), R.id.tv_wait_pay));
		// the tab already shown, tapped again, stays marked
		View tabs = main.myOrderFragment.getView();
		tabs.findViewById(R.id.layout_tab_top_wait_pay).performClick();
		tabs.findViewById(R.id.layout_tab_top_wait_pay).performClick();
		// Tapping the current tab twice must leave its title in the selected colour, not toggle it
		// off.
		assertEquals(main.getResources().getColor(R.color.persimmon_red), ((TextView) tabs.findViewById(R.id.tv_tab_top_wait_pay)).getCurrentTextColor());
		ListView paidTab = tab(main, 2, 1);
		View row = row(paidTab, 0);
		// The paid row shows the net 179 and the 20 of red packet separately.
		assertEquals("已付款 西湖骑行一日 ¥179 红包抵 ¥20", text(row, R.id.tv_wait_pay) + " " + text(row, R.id.tv_travel_name) + " "
				+ text(row, R.id.tv_fact_pay) + " " + text(row, R.id.tv_lucky_money));
		// Position 1, not 0: the ListView's position 0 is the pull-to-refresh header, so 1 is the
		// first order row.
		paidTab.performItemClick(null, 1, 0);
		OrderDetailActivity detail = next(main, OrderDetailActivity.class);
		waitFor(() -> ("订单号：" + paid).equals(text(detail, R.id.tv_order_id)));
		assertEquals("西湖骑行 1人 ￥179", text(detail, R.id.tv_name) + " " + text(detail, R.id.tv_people_number) + " "
				+ text(detail, R.id.tv_money));
		// The detail loads asynchronously; its traveller list shows the passenger attached by
		// withTravellers.
		assertEquals("李四", text(row(listOf(detail, R.id.recyclerview), 0), R.id.tv_name));
	}

	/** A pending order cancelled from its tab; the order closes and the red packet used returns. */
	@Test
	public void cancelUnpaidOrder() throws Exception {
		String uid = login();
		String id = order("103", "1", "10");
		MainSlidingActivity main = myOrders();
		ListView pending = tab(main, 1, 1);
		row(pending, 0).findViewById(R.id.btn_order_cancel).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		// The bottom sheet's button confirms the cancel.
		sheet.findViewById(R.id.btn_del_like).performClick();
		waitForToast("取消订单成功！");
		assertEquals(0, rows(pending).getCount());
		// The all tab keeps the cancelled order, marked as closed, while the pending tab is now
		// empty.
		waitFor(() -> "交易关闭".equals(text(row(tab(main, 0, 1), 0), R.id.tv_wait_pay)));
		assertEquals("-1", StandInServer.store().routeOrders.get(id).s("payStatus"));
		// payStatus −1 marks the cancelled order, and the 10 used is returned, bringing the
		// balance back to 20.
		assertEquals("20", StandInServer.store().users.get(uid).s("luckymoney"));
	}

	/** Menu red packet: the balance refreshed from the server, the rules page, and the menu updated on return. */
	@Test
	public void redPacketBalanceAndRules() throws Exception {
		login();
		MainSlidingActivity main = open(MainSlidingActivity.class);
		assertEquals("20", text(main, R.id.tv_money));
		order("103", "1", "15");
		click(main, R.id.layout_red_package);
		RedPackageActivity red = next(main, RedPackageActivity.class);
		// The order made after the menu opened used 15, so the red-packet screen reloads 20 − 15 =
		// 5, while the menu still shows 20 until the return.
		waitFor(() -> "5".equals(text(red, R.id.tv_money)));
		click(red, R.id.layout_statement);
		RedPkStatementActivity rules = next(red, RedPkStatementActivity.class);
		waitFor(() -> text(rules, R.id.tv_statement).startsWith("红包可在报名线路时抵用订单金额"));
		// The left title button on the red-packet screen closes it, and back() then lets the menu
		// refresh its balance.
		click(red, R.id.btn_left);
		back(main, red);
		assertEquals("5", text(main, R.id.tv_money));
	}

	/** A red packet over the balance or over the order is refused before the order is made. */
	@Test
	public void redPacketOverBalanceOrOrderIsRefused() throws Exception {
		login();
		OrderConfirmActivity confirm = next(signUp("103"), OrderConfirmActivity.class);
		waitFor(() -> "¥20.0".equals(text(confirm, R.id.tv_bonus_amount)));
		// 25 is within the order's 199 but over the balance of 20, so the balance toast appears.
		type(confirm, R.id.et_consume_bonus, "25");
		click(confirm, R.id.tv_confirm);
		waitForToast("抵用金额不能大于红包余额");
		// 250 is over both limits, yet the order-amount toast appears, so the app checks the order
		// amount before the balance.
		type(confirm, R.id.et_consume_bonus, "250");
		click(confirm, R.id.tv_confirm);
		waitForToast("抵用金额不能大于订单金额");
		// Neither attempt started a screen or stored an order.
		assertNull(shadowOf(confirm).getNextStartedActivity());
		assertTrue(StandInServer.store().routeOrders.isEmpty());
	}

	/** A bad contact phone is refused; a saved contact is chosen instead. */
	@Test
	public void badContactPhoneIsRefused() throws Exception {
		login();
		String a = HttpRequestUtil.getInstance().editPassenger(token(), "", "李四", "身份证", "330106199001011234").getId();
		String b = HttpRequestUtil.getInstance().editPassenger(token(), "", "张三", "护照", "E12345678").getId();
		withTravellers(paid(order("102", "1", "0")), "李四");
		// The headcount 2 gives the travellers screen two slots.
		String id = paid(order("103", "2", "0"));
		MainSlidingActivity main = myOrders();
		ListView paidTab = tab(main, 2, 2);
		OrderInfoFinishActivity finish = travellers(main, paidTab);
		// The contact phone is prefilled from the contact saved by withTravellers.
		waitFor(() -> "13812345678".equals(text(finish, R.id.et_contact_tel)));
		PassengerListActivity list = passengers(finish, 0, 2);
		listOf(list, R.id.lv_passenger_list).performItemClick(null, 0, 0);
		back(finish, list);
		list = passengers(finish, 1, 2);
		// Slot 1 gets the second saved passenger, so the stored traveller list follows slot order.
		listOf(list, R.id.lv_passenger_list).performItemClick(null, 1, 0);
		back(finish, list);

		// Ten digits is one short of a mobile number, so the commit is refused and nothing is
		// stored.
		type(finish, R.id.et_contact_tel, "1381234567");
		click(finish, R.id.btn_commit);
		waitForToast("联系人手机号码格式不正确");
		assertEquals("", StandInServer.store().routeOrders.get(id).s("traveller"));
		click(finish, R.id.tv_chose_man);
		ContactListActivity contacts = next(finish, ContactListActivity.class);
		// Only the one contact saved by withTravellers is listed.
		waitFor(() -> listOf(contacts, R.id.lv_passenger_list).getAdapter().getCount() == 1);
		listOf(contacts, R.id.lv_passenger_list).performItemClick(null, 0, 0);
		click(contacts, R.id.btn_save);
		back(finish, contacts);
		assertEquals("13812345678", text(finish, R.id.et_contact_tel));
		click(finish, R.id.btn_commit);
		waitForToast("订单信息完善成功！");
		// Travellers are stored as a comma-joined list of passenger ids.
		assertEquals(a + "," + b, StandInServer.store().routeOrders.get(id).s("traveller"));
	}

	// ---------- helpers ----------

	/** Registers a new user (a newcomer's red packet on the stand-in is 20) and logs in through LoginActivity; returns the user id. */
	private static String login() throws Exception {
		// Every call uses this phone, with the SMS code read straight from the store instead of
		// received.
		String phone = "13800000011";
		HttpRequestUtil.getInstance().getSMSCode(phone);
		HttpRequestUtil.getInstance().register(phone, StandInServer.store().smsCodes.get(phone), "123456");
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// Login finishes its screen only after the token and id are saved, so uid() and token()
		// read valid values from here on.
		waitFor(login::isFinishing);
		return uid();
	}

	private static String uid() {
		// The SharedPreferences "COMMON" return an empty string before any login.
		return RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString("id", "");
	}

	private static String token() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString("token", "");
	}

	/** An unpaid order made through the app's own call (what OrderCommitActivity sends); returns its id. */
	private static String order(String travelId, String count, String luckyMoney) {
		CommitOrderForm form = new CommitOrderForm();
		form.setBuyWay("1");
		form.settoken(token());
		form.setTravelId(travelId);
		form.setCount(count);
		form.setLuckyoney(luckyMoney);
		// The server answers with the created order, and only its id is kept.
		return HttpRequestUtil.getInstance().commitOrder(form).getOrder().getOrderId();
	}

	/** Fakes Ping++ confirming the payment of the order (the stand-ins never pay). */
	private static String paid(String id) {
		// payStatus "1" is the paid state that the other tests assert after a completed order.
		StandInServer.store().routeOrders.get(id).put("payStatus", "1");
		return id;
	}

	/** Gives the order a saved passenger of that name as traveller, with contact 张三 13812345678. */
	private static void withTravellers(String id, String name) {
		String pid = null;
		// The loop keeps the last passenger with a matching name, and pid stays null when none
		// matches.
		for (Store.Rec p : StandInServer.store().users.get(uid()).list("passengers")) {
			pid = name.equals(p.s("name")) ? p.s("id") : pid;
		}
		if (pid == null) {
			// With no such passenger, one is created with the passport type and a fixed number.
			pid = HttpRequestUtil.getInstance().editPassenger(token(), "", name, "护照", "E00000001").getId();
		}
		CommitOrderForm form = new CommitOrderForm();
		form.settoken(token());
		form.setOrderId(id);
		form.setPassengers(pid);
		form.setContactName("张三");
		form.setContactTel("13812345678");
		// The server's code 0 is taken as success.
		assertEquals(0, HttpRequestUtil.getInstance().commitTraveller(form).getCode());
	}

	/** The route detail of a movement, loaded, with 报名 tapped. */
	private static MovementDetailActivity signUp(String id) throws Exception {
		MovementDetailActivity detail = open(MovementDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MovementDetailActivity.class).putExtra("id", id));
		// The price arrives asynchronously, and sign-up is only tapped once it is shown.
		waitFor(() -> !text(detail, R.id.tv_price).isEmpty());
		click(detail, R.id.tv_sign_up);
		return detail;
	}

	/** The launcher with menu Orders chosen. */
	private static MainSlidingActivity myOrders() {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		click(main, R.id.layout_order);
		return main;
	}

	/** The list of an order tab (0 all, 1 pending, 2 paid) once it holds that many rows. */
	private static ListView tab(MainSlidingActivity main, int tab, int count) throws Exception {
		// A one-element array lets the lambda store the page view, since a local variable captured
		// by a lambda must be effectively final.
		final View[] page = new View[1];
		// The fragment's view is null until the fragment is created, so both conditions are polled
		// together until the tab has that many rows.
		waitFor(() -> (page[0] = main.myOrderFragment.getmFragments().get(tab).getView()) != null
				&& rows(list(page[0])).getCount() == count);
		return list(page[0]);
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.lv_all_trip)).getRefreshableView();
	}

	/** The rows of a list, without the pull-to-refresh header. */
	private static ListAdapter rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// When a header view has been added, ListView wraps the adapter, and the wrapped one gives
		// the rows without the header.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh row from its current data.
		return rows(list).getView(i, null, list);
	}

	private static ListView listOf(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Taps the first paid order (its travellers not given): OrderInfoFinishActivity. */
	private static OrderInfoFinishActivity travellers(MainSlidingActivity main, ListView paidTab) {
		paidTab.performItemClick(null, 1, 0);
		return next(main, OrderInfoFinishActivity.class);
	}

	/** Taps a traveller slot: PassengerListActivity, once it shows the saved passengers. */
	private static PassengerListActivity passengers(OrderInfoFinishActivity finish, int slot, int saved) throws Exception {
		listOf(finish, R.id.lv_passengers).performItemClick(null, slot, 0);
		PassengerListActivity list = next(finish, PassengerListActivity.class);
		waitFor(() -> listOf(list, R.id.lv_passenger_list).getAdapter().getCount() == saved);
		return list;
	}

	/** Opens the screen that the activity started last, with its Intent. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the Intent from the queue, so each started screen can be
		// taken only once; if nothing was started it returns null and the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup() takes the screen through create, start and resume, so its views are ready.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Hands the result that the child screen set back to the screen that started it. */
	private static void back(Activity to, Activity child) {
		shadowOf(to).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		// Idling the main looper runs what the parent posted in onActivityResult before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
