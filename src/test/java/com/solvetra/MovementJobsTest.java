package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.activity.ChoseLikedMemberActivity;
import com.solvetra.activity.ChoseMovementActivity;
import com.solvetra.activity.CityListActivity;
import com.solvetra.activity.FirstPageSearchActivity;
import com.solvetra.activity.HotelInfoActivity;
import com.solvetra.activity.InviteDetailActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MovementDetailActivity;
import com.solvetra.activity.MovementListActivity;
import com.solvetra.activity.MovementSummaryActivity;
import com.solvetra.activity.MovementTopicListActivity;
import com.solvetra.activity.OrderConfirmActivity;
import com.solvetra.activity.RecentInviteActivity;
import com.solvetra.activity.SysMessageDetailActivity;
import com.solvetra.activity.SystemMessageActivity;
import com.solvetra.activity.ViewInterestActivity;
import com.solvetra.activity.ViewJoinedActivity;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.jpush.MessageDatabaseHelper;
import com.solvetra.model.InviteMessage;
import com.solvetra.model.Movement;
import com.solvetra.model.MovementDetail;
import com.solvetra.model.SystemMessage;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;
import com.solvetra.util.MD5;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Organised routes: browse, search, city, detail, interest, who is interested, invitations, messages. */
public class MovementJobsTest extends JobTest {

	@Test
	public void browseRoutesFromLauncherAndOpenOne() throws Exception {
		// With the seeded store the home list of the default city shows three routes, which the
		// later tests rely on.
		MainSlidingActivity main = open(MainSlidingActivity.class);
		ListView list = list(main, R.id.lv_travel);
		waitFor(rows(list, 3));
		assertEquals("西湖", text(row(list, 0), R.id.tv_travel_name));

		// Data row 1 is route 102, as the extra checked below shows.
		click(list, 1);
		// The launcher starts the detail for a result, so the intent is read from the for-result
		// record rather than the plain started one.
		Intent detail = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MovementDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("102", detail.getStringExtra("id"));
	}

	@Test
	public void tappingTheMoreRowOfHomeRoutesOpensNothing() throws Exception {
		// Copies of route 101 under three new ids bring the home list to six routes, the full page
		// that makes the screen add its "more" row.
		for (String id : new String[] { "201", "202", "203" }) {
			Store.Rec copy = new Store.Rec();
			copy.putAll(StandInServer.store().movements.get("101"));
			StandInServer.store().movements.put(id, copy.with("id", id));
		}
		MainSlidingActivity main = open(MainSlidingActivity.class);
		ListView list = list(main, R.id.lv_travel);
		waitFor(rows(list, 6));
		// a full page adds the "more" row last, below the list's own footer
		assertEquals(2, list.getFooterViewsCount());
		// The list adapter reports the "more" row as its last position, so tapping it must start
		// no screen.
		tapMoreRow(list);
		assertEquals(null, shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void searchRoutesFromHomeDialogAndSearchScreen() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		ListView list = list(main, R.id.lv_travel);
		waitFor(rows(list, 3));

		// The needle opens the search dialog, whose search button reloads the home list with the
		// typed condition.
		click(main, R.id.iv_needle);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.et_search)).setText("潜水");
		dialog.findViewById(R.id.iv_search).performClick();
		// Only one seeded route matches the condition, so the list shrinks to one row and the
		// condition is shown in the bar.
		waitFor(rows(list, 1));
		assertEquals("蜈支洲岛", text(row(list, 0), R.id.tv_travel_name));
		assertEquals("潜水", text(main, R.id.tv_condition));

		// Closing the condition reloads the unfiltered list of three routes.
		click(main, R.id.iv_close);
		waitFor(rows(list, 3));

		// the search screen: conditions from the server, Enter opens the route list with the text
		FirstPageSearchActivity search = open(FirstPageSearchActivity.class);
		ListView conditions = (ListView) search.findViewById(R.id.lv_filter);
		waitFor(rows(conditions, 8));
		assertEquals("摄影", text(row(conditions, 0), R.id.tv_name));
		// The screen sizes the condition list itself, so a height above zero shows that sizing ran
		// after the conditions arrived.
		assertTrue(conditions.getLayoutParams().height > 0);
		EditText et = (EditText) search.findViewById(R.id.et_search);
		et.setText(" 骑行 ");
		// The send action fires the editor listener, which starts the route list with the typed
		// text.
		et.onEditorAction(EditorInfo.IME_ACTION_SEND);
		MovementListActivity routes = open(MovementListActivity.class, shadowOf(search).getNextStartedActivity());
		assertEquals("搜索结果", text(routes, R.id.tv_title));
		waitFor(rows(list(routes, R.id.lv_travel), 1));
		assertEquals("西湖", text(row(list(routes, R.id.lv_travel), 0), R.id.tv_travel_name));
	}

	@Test
	public void chooseCityReloadsRoutes() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		ListView list = list(main, R.id.lv_travel);
		waitFor(rows(list, 3));

		click(main, R.id.tv_location);
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		final CityListActivity cities = open(CityListActivity.class, intent);
		final RecyclerView recycler = (RecyclerView) cities.findViewById(R.id.recycler);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The seeded city list yields seven adapter items; waiting for that count means
				// the city request has answered.
				return recycler.getAdapter().getItemCount() == 7;
			}
		});
		// A RecyclerView makes its view holders only during layout, so without measure and layout
		// findViewHolderForAdapterPosition returns null.
		recycler.measure(0, 0);
		recycler.layout(0, 0, 1080, 1920);
		// Adapter position 2 is the city checked below; tapping it sets the result code and the
		// chosen city, then ends the screen.
		recycler.findViewHolderForAdapterPosition(2).itemView.performClick();
		assertEquals(1, shadowOf(cities).getResultCode());
		assertEquals("三亚", shadowOf(cities).getResultIntent().getStringExtra("city"));

		// Hands the city screen's result to the main screen as if it had returned, which changes
		// the shown city, stores it in the preferences and reloads the list.
		shadowOf(main).receiveResult(intent, 1, shadowOf(cities).getResultIntent());
		assertEquals("三亚", text(main, R.id.tv_location));
		assertEquals("三亚", pref("movement_city"));
		waitFor(rows(list, 1));
		assertEquals("蜈支洲岛", text(row(list, 0), R.id.tv_travel_name));
	}

	@Test
	public void routeDetailAndItsSubPages() throws Exception {
		MovementDetailActivity detail = openRoute("101");
		assertEquals("泸沽湖五日行", text(detail, R.id.tv_travel_name));
		assertEquals("￥2980", text(detail, R.id.tv_price));
		// Only the end of the status text is fixed, so the check ignores whatever the screen puts
		// before it.
		assertTrue(text(detail, R.id.tv_status).endsWith("截止报名"));

		click(detail, R.id.layout_summary);
		MovementSummaryActivity summary = open(MovementSummaryActivity.class, shadowOf(detail).getNextStartedActivity());
		// The summary page loads the server's HTML for the route, with the route id in the query.
		assertTrue(shadowOf((WebView) summary.findViewById(R.id.wv_summary)).getLastLoadedUrl().endsWith("activity/activity_travel_html?id=101"));

		click(detail, R.id.layout_hotel_info);
		HotelInfoActivity stays = open(HotelInfoActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView days = (ListView) stays.findViewById(R.id.lv_movement_summary_day);
		// Route 101's stays come as two day rows; row 1 is the one checked.
		waitFor(rows(days, 2));
		assertEquals("湖畔民宿", text(row(days, 1), R.id.tv_travel_title));

		click(detail, R.id.layout_topic);
		MovementTopicListActivity topics = open(MovementTopicListActivity.class, shadowOf(detail).getNextStartedActivity());
		waitFor(rows(list(topics, R.id.lv_topics), 2));
		assertEquals("高原反应怎么准备", text(row(list(topics, R.id.lv_topics), 1), R.id.tv_title));

		// a guest who signs up is sent to log in first
		click(detail, R.id.tv_sign_up);
		// No one has logged in yet in this test, so signing up is redirected to the log-in screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tapTheMoreRowUnderAFullPageOfTopics() throws Exception {
		for (int i = 0; i < 6; i++) {
			// Six topics added to the two seeded ones make eight, a full page, so the list gains
			// the "more" row after its loading footer.
			StandInServer.store().movements.get("101").list("topics").add(new Store.Rec().with("tid", "41" + i).with("title", "话题" + i));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementTopicListActivity.class).putExtra("activity_id", "101");
		MovementTopicListActivity topics = open(MovementTopicListActivity.class, intent);
		ListView list = list(topics, R.id.lv_topics);
		waitFor(rows(list, 8));
		// the "more" row, added last below the list's own loading footer, takes taps
		assertTrue(list.getAdapter().isEnabled(list.getCount() - 1));
		tapMoreRow(list);
		assertEquals(null, shadowOf(topics).getNextStartedActivity());
	}

	@Test
	public void markRouteInterestedAndUndo() throws Exception {
		// a guest's heart opens the log-in screen
		MainSlidingActivity guest = open(MainSlidingActivity.class);
		ListView list = list(guest, R.id.lv_travel);
		waitFor(rows(list, 3));
		// Without a logged-in user the heart does not call the server but opens the log-in screen.
		row(list, 0).findViewById(R.id.layout_like_flag).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		// The phone number belongs to user 2, whose collect set is checked below.
		login("13900000002");
		MainSlidingActivity main = open(MainSlidingActivity.class);
		list = list(main, R.id.lv_travel);
		waitFor(rows(list, 3));
		// Row 0 of the home list is route 103, so marking it adds 103 to user 2's collects and
		// raises its count to one.
		row(list, 0).findViewById(R.id.layout_like_flag).performClick();
		waitForToast("已添加到我感兴趣线路");
		assertTrue(collects("2").contains("103"));
		assertEquals("感兴趣 1", text(row(list, 0), R.id.iv_travel_counts));
		// A second tap on the same heart removes the route again and empties the set.
		row(list, 0).findViewById(R.id.layout_like_flag).performClick();
		waitForToast("取消感兴趣");
		assertTrue(collects("2").isEmpty());

		// the same from the route's detail, and the home list follows
		MovementDetailActivity detail = openRoute("101");
		click(detail, R.id.tv_interest);
		waitForToast("已添加到我感兴趣线路");
		final ListView home = list;
		// The row is rebuilt on each call, so polling sees the count once the home list has taken
		// the change.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "感兴趣 1".equals(text(row(home, 2), R.id.iv_travel_counts));
			}
		});
		click(detail, R.id.tv_interest);
		waitForToast("取消感兴趣");
		assertTrue(collects("2").isEmpty());
	}

	@Test
	public void myInterestedRoutesByStatus() throws Exception {
		collects("2").add("101");
		collects("2").add("103");
		// An end date in the past moves route 103 from the ongoing tab to the ended tab.
		StandInServer.store().movements.get("103").put("endDate", "2000-01-01");
		login("13900000002");
		MainSlidingActivity main = open(MainSlidingActivity.class);
		menu(main, R.id.layout_my_collection);
		ListView ongoing = collectionTab(main, 0);
		waitFor(rows(ongoing, 1));
		assertEquals("泸沽湖", text(row(ongoing, 0), R.id.tv_travel_name));
		click(main.myCollectionFragment.getView(), R.id.layout_over);
		// Lets the tab switch run on the main looper so the pager creates the ended tab's page.
		shadowOf(Looper.getMainLooper()).idle();
		ListView ended = collectionTab(main, 1);
		waitFor(rows(ended, 1));
		assertEquals("西湖", text(row(ended, 0), R.id.tv_travel_name));

		// a row opens the route; an ended one cannot be signed up for
		click(ended, 0);
		MovementDetailActivity detail = open(MovementDetailActivity.class, shadowOf(main).getNextStartedActivity());
		// The status text appears only after the detail request has answered, so the sign-up tap
		// must wait for it.
		waitFor(textIs(detail, R.id.tv_status, "已结束"));
		click(detail, R.id.tv_sign_up);
		waitForToast("活动已结束");
		assertEquals(null, shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void whoIsInterestedOrJoinedAndInviteThem() throws Exception {
		collects("2").add("101");
		// A paid order of user 2 for route 101 makes user 2 appear among those who joined the
		// route.
		StandInServer.store().routeOrders.put("9", new Store.Rec().with("orderId", "9").with("uid", "2").with("travelId", "101").with("payStatus", "1"));
		// User 1 logs in so that user 2 shows as an interested member that user 1 can invite.
		login("13900000001");
		MovementDetailActivity detail = openRoute("101");

		click(detail, R.id.layout_interest);
		ViewInterestActivity interested = open(ViewInterestActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView members = list(interested, R.id.lv_view_all);
		waitFor(rows(members, 1));
		View row = row(members, 0);
		assertEquals("小鹿", text(row, R.id.tv_name));
		row.findViewById(R.id.iv_invite_together).performClick();
		waitForToast("邀请成功");
		Store.Rec invite = StandInServer.store().invites.get(0);
		// Packs sender, receiver, route and status into one string so one assertion checks all
		// four; status 0 is a fresh invitation.
		assertEquals("1>2 101 0", invite.s("fromUid") + ">" + invite.s("toUid") + " " + invite.s("activityId") + " " + invite.s("status"));
		row.findViewById(R.id.iv_invite_together).performClick();
		// Inviting the same member to the same route again is refused with its own toast.
		waitForToast("已经邀请过了");

		click(detail, R.id.layout_joined);
		ViewJoinedActivity joined = open(ViewJoinedActivity.class, shadowOf(detail).getNextStartedActivity());
		waitFor(rows(list(joined, R.id.lv_view_all), 1));
		assertEquals("小鹿", text(row(list(joined, R.id.lv_view_all), 0), R.id.tv_name));

		// signing up goes on to the order with the route; the result is the home's order code 1, never 2
		click(detail, R.id.tv_sign_up);
		Intent order = shadowOf(detail).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("101", ((MovementDetail) order.getSerializableExtra("detail")).getId());
		// Signing up also sets result code 1 on the detail screen, the code its caller acts on.
		assertEquals(1, shadowOf(detail).getResultCode());
	}

	@Test
	public void inviteLikedPeopleAndTheInviteeAccepts() throws Exception {
		// Following user 2 puts user 2 in user 1's liked list, giving the invite screen one member
		// to choose.
		StandInServer.store().users.get("1").set("follows").add("2");
		login("13900000001");
		MovementDetailActivity detail = openRoute("102");
		click(detail, R.id.tv_invite);
		ChoseLikedMemberActivity chose = open(ChoseLikedMemberActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView liked = list(chose, R.id.lv_chose_liked_member);
		waitFor(rows(liked, 1));
		// With no member ticked the screen only shows the warning toast and sends nothing.
		click(chose, R.id.btn_invite);
		waitForToast("请选择喜欢的人！");
		click(liked, 0);
		click(chose, R.id.btn_invite);
		waitForToast("邀请成功，快去聊聊约会细节吧！");
		assertTrue(chose.isFinishing());

		// the invitee finds it under Message, opens it and accepts
		login("13900000002");
		// Invitation 0 of user 2 is the one user 1 just sent for route 102.
		InviteDetailActivity invite = openInvite(0);
		assertEquals("三亚潜水三日", text(invite, R.id.tv_join_name));
		assertEquals("你", text(invite, R.id.tv_object));
		click(invite, R.id.tv_access);
		// Accepting changes the status text once the server answers, stores status 1 and adds the
		// route to the invitee's collects.
		waitFor(textIs(invite, R.id.tv_invite_status, "该邀请已经同意，去我的收藏查看并下单吧！"));
		assertEquals(1, shadowOf(invite).getResultCode());
		assertEquals("1", StandInServer.store().invites.get(0).s("status"));
		assertTrue(collects("2").contains("102"));

		// back on the list, a new invitation takes the accepted one's row and, pending, shows no status
		RecentInviteActivity recent = open(RecentInviteActivity.class);
		ListView list = list(recent, R.id.lv_recent_invite);
		waitFor(rows(list, 1));
		click(list, 0);
		Intent opened = shadowOf(recent).getNextStartedActivityForResult().intent;
		// A new invitation from user 1 is created directly through the request helper, not through
		// a screen.
		HttpRequestUtil.getInstance().travelInvite(StandInServer.store().users.get("1").s("token"), "2", "101");
		// Returning code 1 from the detail screen makes the invite list reload, so it grows to two
		// rows.
		shadowOf(recent).receiveResult(opened, 1, null);
		waitFor(rows(list, 2));
		// The first child after the header is the newest invitation, still pending, so its status
		// button is hidden.
		View pending = list.getChildAt(list.getHeaderViewsCount());
		assertEquals("泸沽湖五日行", text(pending, R.id.tv_movement_name));
		assertEquals(View.GONE, pending.findViewById(R.id.btn_status).getVisibility());
	}

	@Test
	public void theInviteeRefusesAndTheSenderSeesIt() throws Exception {
		login("13900000001");
		// User 1's token is read from the preferences that the log-in just wrote, before user 2
		// logs in and replaces it.
		HttpRequestUtil.getInstance().travelInvite(pref("token"), "2", "101");
		login("13900000002");
		InviteDetailActivity invite = openInvite(0);
		click(invite, R.id.tv_refuse);
		waitFor(textIs(invite, R.id.tv_invite_status, "您已经拒绝了该邀请"));
		// Refusing stores status -1 on the invitation.
		assertEquals("-1", StandInServer.store().invites.get(0).s("status"));

		login("13900000001");
		// The sender sees the same invitation with the refused text and no accept button.
		invite = openInvite(0);
		assertEquals("Ta", text(invite, R.id.tv_object));
		assertEquals("对方拒绝了您的邀请", text(invite, R.id.tv_invite_status));
		assertEquals(View.GONE, invite.findViewById(R.id.tv_access).getVisibility());
	}

	@Test
	public void systemMessagesAndInviteTheSender() throws Exception {
		login("13900000001");
		// The like from user 1 creates the system message that user 2 sees below.
		HttpRequestUtil.getInstance().like(pref("token"), "2");
		// User 2 must have a collected route, or the route choice screen has nothing to offer.
		collects("2").add("102");
		login("13900000002");
		SystemMessageActivity messages = openSystemMessages();
		ListView list = list(messages, R.id.lv_system_message);
		waitFor(rows(list, 1));
		assertEquals("阿木团长关注了你", text(row(list, 0), R.id.tv_content));

		click(list, 0);
		SysMessageDetailActivity detail = open(SysMessageDetailActivity.class, shadowOf(messages).getNextStartedActivity());
		assertEquals("阿木团长", text(detail, R.id.tv_name));
		click(detail, R.id.tv_invite);
		ChoseMovementActivity chose = open(ChoseMovementActivity.class, shadowOf(detail).getNextStartedActivity());
		ListView routes = list(chose, R.id.lv_chose_liked_member);
		waitFor(rows(routes, 1));
		// Without a chosen route the screen only warns and sends nothing.
		click(chose, R.id.btn_right);
		waitForToast("请选择活动！");
		click(routes, 0);
		click(chose, R.id.btn_right);
		waitForToast("邀请成功，快去聊聊约会细节吧！");
		Store.Rec invite = StandInServer.store().invites.get(0);
		// The invitation goes from user 2, who read the message, to user 1, who sent the like, for
		// route 102.
		assertEquals("2>1 102", invite.s("fromUid") + ">" + invite.s("toUid") + " " + invite.s("activityId"));
	}

	@Test
	public void leaveTheRouteChoiceWhileItLoads() throws Exception {
		login("13900000002");
		// a slow network: the routes' request waits behind this one until the screen is gone
		final CountDownLatch slow = new CountDownLatch(1);
		// The blocking task holds the serial executor, so AsyncTasks run there queue behind it
		// until the latch opens.
		AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
			public void run() {
				try {
					slow.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// The screen is created and destroyed while its request is still queued.
		Robolectric.buildActivity(ChoseMovementActivity.class).setup().pause().stop().destroy();
		// Once released, the queued request runs and answers a destroyed screen; the condition is
		// true at once, so waitFor only drains the pool and the main looper, and the test passes
		// if nothing throws.
		slow.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
	}

	@Test
	public void tappingTheMoreRowOfSystemMessagesOpensNothing() throws Exception {
		for (int i = 0; i < 6; i++) {
			// Six messages from user 1 to user 2 fill a page, so the list adds its "more" row
			// below its own footer.
			StandInServer.store().systemMessages.add(new Store.Rec().with("to", "2").with("userId", "1")
					.with("userName", "阿木团长").with("messageContent", "阿木团长关注了你"));
		}
		login("13900000002");
		SystemMessageActivity messages = openSystemMessages();
		ListView list = list(messages, R.id.lv_system_message);
		waitFor(rows(list, 6));
		// a full page adds the "more" row last, below the list's own footer
		assertEquals(2, list.getFooterViewsCount());
		tapMoreRow(list);
		assertEquals(null, shadowOf(messages).getNextStartedActivity());
	}

	@Test
	public void messagePageShowsUnreadCounts() throws Exception {
		// the IM stand-in lives as long as the test run: start with user 2's earlier chats read
		login("13900000002");
		// Marking every earlier chat read makes the one message sent below the only unread one.
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			c.markAllMessagesAsRead();
		}
		login("13900000001");
		EMMessage hello = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// The chat receiver is the MD5 of the user id, the same form the chat screen gets as its
		// id below.
		hello.setReceipt(MD5.md5("2"));
		hello.addBody(new TextMessageBody("周末一起去潜水吗"));
		EMChatManager.getInstance().sendMessage(hello);

		login("13900000002");
		// what the push receiver stores: one invitation and two system messages
		MessageDatabaseHelper pushed = new MessageDatabaseHelper(RuntimeEnvironment.getApplication());
		pushed.saveInviteMessage(new InviteMessage());
		pushed.saveSysMessage(new SystemMessage());
		pushed.saveSysMessage(new SystemMessage());

		MainSlidingActivity main = open(MainSlidingActivity.class);
		menu(main, R.id.layout_message);
		View page = main.messageFragment.getView();
		assertEquals("1", text(page, R.id.tv_invite_count));
		assertEquals("2", text(page, R.id.tv_sys_count));
		ListView chats = (ListView) page.findViewById(R.id.lv_conversation);
		assertEquals("周末一起去潜水吗", text(row(chats, 0), R.id.tv_content));
		assertEquals("1", text(row(chats, 0), R.id.tv_unread));
		click(chats, 0);
		// Tapping the chat opens it with the other user's id, the MD5 of uid 1.
		assertEquals(MD5.md5("1"), shadowOf(main).getNextStartedActivity().getStringExtra("id"));

		// reading the invitations clears their count on the page
		click(page, R.id.layout_invite);
		RecentInviteActivity recent = open(RecentInviteActivity.class, shadowOf(main).getNextStartedActivity());
		// Runs the main looper so the page handles the opening of the invitation list and hides
		// its count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, page.findViewById(R.id.tv_invite_count).getVisibility());
		assertEquals("2", text(page, R.id.tv_sys_count));

		// an invitation sent meanwhile shows up when its push arrives
		HttpRequestUtil.getInstance().travelInvite(StandInServer.store().users.get("1").s("token"), "2", "103");
		// The ordered broadcast with the push action makes the open invitation list reload and
		// show the new invitation.
		recent.sendOrderedBroadcast(new Intent("action_jpush_invite_message_recieve"), null);
		waitFor(rows(list(recent, R.id.lv_recent_invite), 1));

		// leaving and coming back listens once; leaving twice is harmless
		menu(main, R.id.layout_trip);
		// Switching menus away and then unregistering once more must leave no receiver and must
		// not throw.
		main.messageFragment.unregisterReceiver();
		assertEquals(0, updateReceivers());
		menu(main, R.id.layout_message);
		menu(main, R.id.layout_trip);
		menu(main, R.id.layout_message);
		// Two round trips through the message page leave exactly one receiver, so registration
		// does not pile up.
		assertEquals(1, updateReceivers());
	}

	// ---------- helpers ----------

	/** Logs in through LoginActivity as a seeded user. */
	private static void login(String phone) throws Exception {
		// If the log-in fails the screen never finishes and waitFor fails after its time limit.
		final LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
	}

	/** From the launcher's route list, opens the route with this id. */
	private static MovementDetailActivity openRoute(String id) throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		ListView list = list(main, R.id.lv_travel);
		// Only routes already loaded on the home list can be found, so the id must be one of those
		// three rows.
		waitFor(rows(list, 3));
		int i = 0;
		// Adapter positions count the header, so the data index is offset by it; a missing id
		// would run past the routes.
		while (!id.equals(((Movement) list.getAdapter().getItem(i + list.getHeaderViewsCount())).getId())) {
			i++;
		}
		click(list, i);
		MovementDetailActivity detail = open(MovementDetailActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
		// The title matches the stored short title only after the detail request has answered.
		waitFor(textIs(detail, R.id.tv_travel_name, StandInServer.store().movements.get(id).s("shortTitle")));
		return detail;
	}

	/** Menu Message, then the invitations, then invitation i. */
	private static InviteDetailActivity openInvite(int i) throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		menu(main, R.id.layout_message);
		click(main.messageFragment.getView(), R.id.layout_invite);
		RecentInviteActivity recent = open(RecentInviteActivity.class, shadowOf(main).getNextStartedActivity());
		ListView list = list(recent, R.id.lv_recent_invite);
		// The list must hold exactly i + 1 invitations, so the caller's store must contain no more
		// than that.
		waitFor(rows(list, i + 1));
		click(list, i);
		InviteDetailActivity invite = open(InviteDetailActivity.class, shadowOf(recent).getNextStartedActivityForResult().intent);
		final TextView name = (TextView) invite.findViewById(R.id.tv_from);
		// The sender's name is filled in by the detail request, so a non-empty name means the
		// screen is ready.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return name.getText().length() > 0;
			}
		});
		return invite;
	}

	/** Menu Message, then the system messages. */
	private static SystemMessageActivity openSystemMessages() {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		menu(main, R.id.layout_message);
		click(main.messageFragment.getView(), R.id.layout_system);
		return open(SystemMessageActivity.class, shadowOf(main).getNextStartedActivity());
	}

	/** The list of tab i of menu Collection, once its page is made. */
	private static ListView collectionTab(MainSlidingActivity main, int i) throws Exception {
		// The pager creates a tab's page lazily, so its view stays null until the tab has been
		// shown.
		final Fragment tab = main.myCollectionFragment.getmFragments().get(i);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tab.getView() != null;
			}
		});
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_travel)).getRefreshableView();
	}

	/** Receivers of the message page's update broadcast. */
	private static int updateReceivers() {
		int n = 0;
		// Counts every registered receiver whose filter holds the update action, whichever object
		// registered it.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			n += w.getIntentFilter().hasAction("action_update_message_ui") ? 1 : 0;
		}
		return n;
	}

	private static Set<String> collects(String uid) {
		// The set is the store's own, so tests add to it to seed collected routes before opening
		// screens.
		return StandInServer.store().users.get(uid).set("collects");
	}

	private static String pref(String key) {
		// A missing key yields an empty string.
		return RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString(key, "");
	}

	private static ListView list(Activity a, int id) {
		// The pull-to-refresh widget wraps the real ListView, which holds the adapter, headers and
		// footers.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	private static Callable<Boolean> rows(final ListView list, final int count) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is null until the first page is set, so the count is checked only
				// afterwards.
				return list.getAdapter() != null && data(list) == count;
			}
		};
	}

	private static Callable<Boolean> textIs(final Activity a, final int id, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		};
	}

	/** Data rows, without the pull-to-refresh header and footers. */
	private static int data(ListView list) {
		// With one header and two footers under a full page of six routes, getCount is 9 and this
		// returns 6.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row view of data row i, bound as the list shows it. */
	private static View row(ListView list, int i) {
		// A null convert view makes the adapter build a fresh row on each call, so text read from
		// it reflects the adapter's current data.
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** Taps data row i the way the list reports it (position counts the header). */
	private static void click(ListView list, int i) {
		// With one header, data row 0 is position 1; the position also serves as the item id.
		int position = i + list.getHeaderViewsCount();
		list.performItemClick(row(list, i), position, position);
	}

	/** Taps the list's last row, the "more" row that a full page adds. */
	private static void tapMoreRow(ListView list) {
		// The last adapter position comes after the header, the data rows and the footers.
		int more = list.getCount() - 1;
		list.performItemClick(list.getAdapter().getView(more, null, list), more, more);
	}

	/** A menu item of the main screen; its page is shown once the main looper has run. */
	private static void menu(MainSlidingActivity main, int id) {
		click(main, id);
		// Running the main looper lets the menu switch the shown page before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View page, int id) {
		// Used for views inside fragment pages, where the activity overload would search the whole
		// window.
		page.findViewById(id).performClick();
	}
}
