package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.activity.BBSFragment;
import com.solvetra.activity.BBSTopicDetailActivity;
import com.solvetra.activity.BBSTopicListFragment;
import com.solvetra.model.Topic;
import com.solvetra.activity.AddGroupMemberActivity;
import com.solvetra.activity.ChatsActivity;
import com.solvetra.activity.CustomCommentListActivity;
import com.solvetra.activity.CustomJoinListActivity;
import com.solvetra.activity.EditGroupIntroduceActivity;
import com.solvetra.activity.FilterActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MiaoFriendsActivity;
import com.solvetra.activity.MyLikeAndFansFragment;
import com.solvetra.activity.RecentVisitActivity;
import com.solvetra.activity.SearchActivity;
import com.solvetra.activity.SpecialTopicCommentListActivity;
import com.solvetra.activity.SpecialTopicDetailActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.activity.UserInterestActivity;
import com.solvetra.activity.UserJoinActivity;
import com.solvetra.activity.UserReleaseActivity;
import com.solvetra.form.PublishTogether;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.jpush.MessageDatabaseHelper;
import com.solvetra.jpush.SystemMessage;
import com.solvetra.model.CommitOrderForm;
import com.solvetra.model.Together;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;
import com.solvetra.view.JoinSucessDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** People: home pages, follows, visitors, members, chat, groups, push, topics and custom tours. */
public class PeopleJobsTest extends JobTest {

	private static final String A = "13900000001", B = "13900000002";

	/** A fresh phone: the IM service's in-memory chats and listeners start empty like the server's data, and the message tones play (media files are not decoded here). */
	@Before
	public void freshPhone() throws Exception {
		Object im = EMChatManager.getInstance();
		for (String kept : new String[] {"conversations", "inbox", "toBroadcast", "connectionListeners"}) {
			Field f = im.getClass().getDeclaredField(kept);
			f.setAccessible(true);
			Object v = f.get(im);
			if (v instanceof Map) {
				((Map<?, ?>) v).clear();
			} else {
				((List<?>) v).clear();
			}
		}
		EMChatManager.getInstance().logout();
	}

	/** Logs in through the login screen, as the menu's head photo opens it. */
	private static void login(String phone) throws Exception {
		clearPreferences();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// the toast may still be that of an earlier log-in: the screen finishes once this one succeeded
		waitFor(finished(login));
		assertEquals("登录成功！", toast());
	}

	/** Logs in from the launcher's menu (head photo), and returns to it with the login's result. */
	private static void loginFromMenu(MainSlidingActivity main, String phone) throws Exception {
		click(main, R.id.iv_head_photo);
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		LoginActivity login = open(LoginActivity.class, toLogin);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// the toast may still be that of an earlier log-in: the screen finishes once this one succeeded
		waitFor(finished(login));
		assertEquals("登录成功！", toast());
		shadowOf(main).receiveResult(toLogin, shadowOf(login).getResultCode(), null);
	}

	/** Opens the launcher for the logged-in user, as after a restart. */
	private static MainSlidingActivity launcher() {
		return open(MainSlidingActivity.class);
	}

	private static String pref(String key) {
		return RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString(key, "");
	}

	private static Store.Rec user(String id) {
		return StandInServer.store().users.get(id);
	}

	/** All texts a view shows, joined. */
	private static String texts(View v) {
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder out = new StringBuilder();
		if (v instanceof ViewGroup && !(v instanceof ListView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out.toString();
	}

	/** The texts of a list's rows, as its adapter draws them. */
	private static String rows(ListView list) {
		Adapter a = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.append(texts(a.getView(i, null, list)));
		}
		return out.toString();
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static void waitForRows(final ListView list, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(text);
			}
		});
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	private static void waitForText(Activity a, int id, String text) throws Exception {
		waitForText(a.getWindow().getDecorView(), id, text);
	}

	private static void waitForText(final View root, final int id, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) root.findViewById(id)).getText().toString());
			}
		});
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
	}

	// from the launcher to the member list, a member's home page, follow and unfollow there and from the list
	@Test
	public void followAndUnfollowFromMemberHomePage() throws Exception {
		login(A);
		MainSlidingActivity main = launcher();
		main.findViewById(R.id.layout_find_miao).performClick();
		MiaoFriendsActivity miao = next(main, MiaoFriendsActivity.class);
		ListView members = list(miao, R.id.lv_friends);
		waitForRows(members, "小鹿");
		members.performItemClick(null, 1, 1);
		UserHomeActivity home = next(miao, UserHomeActivity.class);
		waitForText(home, R.id.tv_title, "小鹿");
		assertEquals("潜水教练，带你看海。", ((TextView) home.findViewById(R.id.tv_annoncement)).getText().toString());

		click(home, R.id.tv_like);
		waitForToast("关注成功！");
		assertTrue(user("1").set("follows").contains("2"));
		assertEquals("1", pref("like_count"));
		waitForText(main, R.id.tv_like_count, "1");

		click(home, R.id.tv_like);
		waitForToast("取消成功！");
		assertFalse(user("1").set("follows").contains("2"));
		waitForText(main, R.id.tv_like_count, "0");

		// the member list's own button follows too
		members.getAdapter().getView(1, null, members).findViewById(R.id.iv_like).performClick();
		waitForRows(members, "取消");
		assertTrue(user("1").set("follows").contains("2"));
		waitForText(main, R.id.tv_like_count, "1");
	}

	// a home page that Android brings back without the main screen (process restarted) still follows and unfollows
	@Test
	public void followFromHomePageWithoutMainScreen() throws Exception {
		login(A);
		MainSlidingActivity.setMainSlidingActivityInstance(null);
		UserHomeActivity home = open(UserHomeActivity.class, new Intent().putExtra("userId", "2"));
		waitForText(home, R.id.tv_title, "小鹿");
		click(home, R.id.tv_like);
		waitForToast("关注成功！");
		click(home, R.id.tv_like);
		waitForToast("取消成功！");
		assertFalse(user("1").set("follows").contains("2"));
	}

	// no one follows or chats with themself; the own home page offers neither
	@Test
	public void ownHomePageRefusesFollowAndChat() throws Exception {
		login(A);
		MainSlidingActivity main = launcher();
		click(main, R.id.iv_head_photo);
		UserHomeActivity home = next(main, UserHomeActivity.class);
		waitForText(home, R.id.tv_title, "阿木团长");
		assertEquals(View.GONE, home.findViewById(R.id.tv_like).getVisibility());
		click(home, R.id.tv_like);
		waitForToast("不能关注自己");
		click(home, R.id.layout_chat);
		waitForToast("不能与自己聊天！");
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("不能关注自己", HttpRequestUtil.getInstance().like(pref("token"), "1").getMsg());
		assertTrue(user("1").set("follows").isEmpty());
	}

	// a visit shows in the visited user's "recent visitors", reached from the member list; the visitor's page can be reported
	@Test
	public void visitorsShowWhoOpenedMyPage() throws Exception {
		HttpRequestUtil.getInstance().getUserInfo("2", user("1").s("token"));
		login(B);
		MainSlidingActivity main = launcher();
		main.findViewById(R.id.layout_find_miao).performClick();
		MiaoFriendsActivity miao = next(main, MiaoFriendsActivity.class);
		click(miao, R.id.iv_view);
		RecentVisitActivity visits = next(miao, RecentVisitActivity.class);
		ListView rows = list(visits, R.id.lv_visitors);
		waitForRows(rows, "阿木团长");
		// the row's count is the visitor's interesting routes (none), not the visits
		assertTrue(rows(rows).contains("我是新人，向我推荐线路吧~"));
		rows.performItemClick(null, 1, 1);
		UserHomeActivity home = next(visits, UserHomeActivity.class);
		waitForText(home, R.id.tv_title, "阿木团长");
		assertEquals("2", user("1").list("visits").get(0).s("uid"));

		// the home page's "more" reports the user
		click(home, R.id.btn_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_reason2).performClick();
		waitForToast("举报成功，我们会尽快处理");
		Store.Rec report = StandInServer.store().reports.get(0);
		assertEquals("1|广告骚扰", report.s("uid") + "|" + report.s("reason"));
	}

	// menu Fans shows my follows and fans; following back from the fans tab, then unfollowing through the confirm sheet
	@Test
	public void followsAndFansFromMenu() throws Exception {
		assertEquals(0, HttpRequestUtil.getInstance().like(user("2").s("token"), "1").getCode());
		HttpRequestUtil.getInstance().collect("102", user("2").s("token"));
		user("2").remove("city");
		login(A);
		MainSlidingActivity main = launcher();
		click(main, R.id.layout_fans);
		final MyLikeAndFansFragment page = main.myLikeAndFansFragment;
		shadowOf(Looper.getMainLooper()).idle();
		ListView likes = (ListView) ((PullToRefreshListView) page.getmFragments().get(0).getView().findViewById(R.id.lv_like_fans)).getRefreshableView();
		waitForText(page.getView(), R.id.tv_my_fans, "粉丝(1)");
		assertEquals("关注(0)", ((TextView) page.getView().findViewById(R.id.tv_my_like)).getText().toString());
		click(page.getView(), R.id.layout_my_fans);
		ListView fans = (ListView) ((PullToRefreshListView) page.getmFragments().get(1).getView().findViewById(R.id.lv_like_fans)).getRefreshableView();
		waitForRows(fans, "小鹿");
		assertTrue(rows(fans).contains("|27岁、|"));

		View row = fans.getAdapter().getView(1, null, fans);
		row.findViewById(R.id.iv_like_status).performClick();
		waitForToast("喜欢成功！");
		assertTrue(user("1").set("follows").contains("2"));
		waitForText(page.getView(), R.id.tv_my_like, "关注(1)");
		waitForText(main, R.id.tv_like_count, "1");
		page.refreshLikeAndFanList();
		waitForRows(likes, "小鹿");
		assertTrue(rows(likes).contains("感兴趣的线路  1"));

		fans.getAdapter().getView(1, null, fans).findViewById(R.id.iv_like_status).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_del_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !user("1").set("follows").contains("2");
			}
		});
		waitForText(page.getView(), R.id.tv_my_like, "关注(0)");
	}

	// another user's joined and interesting routes from the home page's "see all", and the routes the user published
	@Test
	public void anotherUsersRoutes() throws Exception {
		String tokenA = user("1").s("token");
		HttpRequestUtil.getInstance().collect("102", tokenA);
		CommitOrderForm order = new CommitOrderForm();
		order.settoken(tokenA);
		order.setTravelId("103");
		order.setCount("1");
		assertEquals(0, HttpRequestUtil.getInstance().commitOrder(order).getCode());
		login(B);
		UserHomeActivity home = open(UserHomeActivity.class, new Intent().putExtra("userId", "1"));
		waitForText(home, R.id.tv_join_count, "(1)");
		assertEquals("(1)", ((TextView) home.findViewById(R.id.tv_interest_count)).getText().toString());

		click(home, R.id.tv_check_all_join);
		Activity joined = next(home, UserJoinActivity.class);
		assertEquals("阿木团长参加的", ((TextView) joined.findViewById(R.id.tv_title)).getText().toString());
		waitForRows(list(joined, R.id.lv_my_collection), "西湖");

		click(home, R.id.tv_check_all_interest);
		Activity interest = next(home, UserInterestActivity.class);
		waitForRows(list(interest, R.id.lv_my_collection), "蜈支洲岛");
		assertFalse(rows(list(interest, R.id.lv_my_collection)).contains("西湖"));

		Activity released = open(UserReleaseActivity.class, new Intent().putExtra("id", "1").putExtra("name", "阿木团长"));
		waitForRows(list(released, R.id.lv_my_collection), "泸沽湖");
		assertFalse(rows(list(released, R.id.lv_my_collection)).contains("蜈支洲岛"));
	}

	/** The user ids of the waterfall's tiles, in order of placing. */
	private static String tiles(Activity miao) {
		ViewGroup columns = (ViewGroup) miao.findViewById(R.id.waterfall_container);
		List<String> ids = new ArrayList<String>();
		for (int c = 0; c < columns.getChildCount(); c++) {
			ViewGroup column = (ViewGroup) columns.getChildAt(c);
			for (int i = 0; i < column.getChildCount(); i++) {
				ids.add((String) column.getChildAt(i).getTag());
			}
		}
		Collections.sort(ids);
		return ids.toString();
	}

	private static void waitForTiles(final Activity miao, final String ids) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ids.equals(tiles(miao));
			}
		});
	}

	// a guest browses the members' waterfall and narrows it with the filter screen
	@Test
	public void discoverMembersWithFilter() throws Exception {
		clearPreferences();
		MainSlidingActivity main = launcher();
		main.findViewById(R.id.layout_find_miao).performClick();
		MiaoFriendsActivity miao = next(main, MiaoFriendsActivity.class);
		waitForTiles(miao, "[1, 2]");
		click(miao, R.id.btn_right);
		Intent toFilter = shadowOf(miao).getNextStartedActivity();
		FilterActivity filter = open(FilterActivity.class, toFilter);
		click(filter, R.id.rb_gender_woman);
		type(filter, R.id.et_max_age, "30");
		click(filter, R.id.tv_body_type);
		assertEquals("苗条", ((TextView) filter.findViewById(R.id.tv_body_type)).getText().toString());
		click(filter, R.id.tv_confirm);
		assertEquals(1, shadowOf(filter).getResultCode());
		shadowOf(miao).receiveResult(toFilter, 1, shadowOf(filter).getResultIntent());
		waitForTiles(miao, "[2]");
	}

	/** The text of a chat screen's rows: the other side's and my own. */
	private static String chat(Activity chats) {
		ListView lv = list(chats, R.id.lv_chat);
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			boolean mine = row.findViewById(R.id.my_chat_layout).getVisibility() == View.VISIBLE;
			out.append(mine ? "me:" : "them:").append(((TextView) row.findViewById(mine ? R.id.my_chat_record : R.id.friend_chat_record)).getText()).append("|");
		}
		return out.toString();
	}

	/** Opens the message page from the menu and the conversation at the top. */
	private static ChatsActivity openLatestChat(MainSlidingActivity main, String shows) throws Exception {
		click(main, R.id.layout_message);
		shadowOf(Looper.getMainLooper()).idle();
		ListView conversations = (ListView) main.messageFragment.getView().findViewById(R.id.lv_conversation);
		waitForRows(conversations, shows);
		conversations.performItemClick(null, 0, 0);
		return next(main, ChatsActivity.class);
	}

	// B writes twice to A from A's home page; A logs in from a launcher started afresh, sees the unread badge and both
	// messages in order, and answers three times; B logs in on the launcher A leaves and sees them the same way
	@Test
	public void chatOneToOne() throws Exception {
		login(B);
		UserHomeActivity home = open(UserHomeActivity.class, new Intent().putExtra("userId", "1"));
		waitForText(home, R.id.tv_title, "阿木团长");
		click(home, R.id.layout_chat);
		ActivityController<ChatsActivity> screen = Robolectric.buildActivity(ChatsActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		ChatsActivity chats = screen.get();
		assertEquals("阿木团长", ((TextView) chats.findViewById(R.id.tv_title)).getText().toString());
		send(chats, "周六去九溪徒步吗？", "我带两根登山杖");
		assertEquals("me:周六去九溪徒步吗？|me:我带两根登山杖|", chat(chats));
		screen.pause().stop().destroy();

		clearPreferences();
		MainSlidingActivity main = launcher();
		loginFromMenu(main, A);
		waitForText(main, R.id.icon_msg_flg, "2");
		ChatsActivity reply = openLatestChat(main, "我带两根登山杖");
		assertEquals("小鹿", ((TextView) reply.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("them:周六去九溪徒步吗？|them:我带两根登山杖|", chat(reply));
		send(reply, "好呀", "几点集合？", "我开车去");
		click(main, R.id.layout_trip);

		login(B);
		waitForText(main, R.id.icon_msg_flg, "3");
		assertEquals("me:周六去九溪徒步吗？|me:我带两根登山杖|them:好呀|them:几点集合？|them:我开车去|", chat(openLatestChat(main, "我开车去")));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
	}

	/** Types and sends each text on a chat screen. */
	private static void send(Activity chats, String... texts) {
		for (String text : texts) {
			type(chats, R.id.et_content, text);
			click(chats, R.id.tv_send);
		}
	}

	/** A publishes a trip to Sanya, which makes its chat group; returns the post. */
	private static Together publishTrip() {
		PublishTogether form = new PublishTogether();
		form.setToken(user("1").s("token"));
		form.setDesCity("三亚");
		form.setStartDate(day(5));
		form.setEndDate(day(8));
		form.setOriginCity("杭州");
		form.setFee("线下AA");
		form.setNumber("4");
		form.setRequirement("不限");
		form.setRemark("一起潜水");
		form.setImg("http://127.0.0.1/img/x.jpg");
		PublishTogetherResult result = HttpRequestUtil.getInstance().publishTogether(form);
		assertEquals(result.getMsg(), 0, result.getCode());
		// no meeting place: the post lists read comId as the number 0
		StandInServer.store().posts.get(result.getTogether().getId()).put("comId", "0");
		return result.getTogether();
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The chat of a trip's group, started as the joined dialog and the message page start it. */
	private static ChatsActivity groupChat(Together trip) {
		return open(ChatsActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupImId", trip.getGroupId())
				.putExtra("groupName", trip.getGroupname()));
	}

	// B joins A's trip from the post list, opens the group chat from the joined dialog and writes; A, the organiser, reads it
	@Test
	public void groupChatOfJoinedTrip() throws Exception {
		Together trip = publishTrip();
		// B's profile is complete (joining asks for it)
		user("2").with("headPhoto", "http://127.0.0.1/img/h.jpg").with("maritalStatus", "单身").with("wantGo", "三亚");
		login(B);
		MainSlidingActivity main = launcher();
		SearchActivity search = open(SearchActivity.class, new Intent().putExtra("key", "三亚"));
		final RecyclerView posts = (RecyclerView) search.findViewById(R.id.rv_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return posts.findViewHolderForAdapterPosition(0) != null;
			}
		});
		posts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_join).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof JoinSucessDialog;
			}
		});
		assertTrue(StandInServer.store().groups.get(trip.getGroupId()).set("members").contains("2"));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat).performClick();
		ActivityController<ChatsActivity> screen = Robolectric.buildActivity(
				ChatsActivity.class, shadowOf(search).getNextStartedActivity()).setup();
		ChatsActivity chats = screen.get();
		assertEquals("三亚约游群", ((TextView) chats.findViewById(R.id.tv_title)).getText().toString());
		type(chats, R.id.et_content, "明早八点集合");
		click(chats, R.id.tv_send);
		assertEquals("me:明早八点集合|", chat(chats));
		click(chats, R.id.btn_left);
		screen.pause().stop().destroy();

		login(A);
		waitForText(main, R.id.icon_msg_flg, "1");
		ChatsActivity organiser = openLatestChat(main, "明早八点集合");
		assertEquals("三亚约游群", ((TextView) organiser.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("them:明早八点集合|", chat(organiser));
		assertEquals(View.VISIBLE, organiser.findViewById(R.id.tv_group_intro).getVisibility());
	}

	// the organiser edits the group's introduction from the group chat; over 140 characters is refused
	@Test
	public void editGroupIntroduction() throws Exception {
		Together trip = publishTrip();
		login(A);
		ChatsActivity chats = groupChat(trip);
		click(chats, R.id.tv_group_intro);
		EditGroupIntroduceActivity edit = next(chats, EditGroupIntroduceActivity.class);
		String tooLong = new String(new char[141]).replace('\0', '海');
		type(edit, R.id.et_groupintroduce, tooLong);
		assertEquals("-1/140", ((TextView) edit.findViewById(R.id.tv_groupintroducecount)).getText().toString());
		click(edit, R.id.tv_right);
		waitForToast("字数超限");
		assertEquals("", StandInServer.store().groups.get(trip.getGroupId()).s("intro"));

		type(edit, R.id.et_groupintroduce, "三亚潜水，新手友好");
		assertEquals("9/140", ((TextView) edit.findViewById(R.id.tv_groupintroducecount)).getText().toString());
		click(edit, R.id.tv_right);
		waitForToast("修改成功");
		assertTrue(edit.isFinishing());
		assertEquals(1, shadowOf(edit).getResultCode());
		Store.Rec group = StandInServer.store().groups.get(trip.getGroupId());
		assertEquals("三亚潜水，新手友好", group.s("intro"));
		assertEquals("三亚约游群", group.s("groupname"));
	}

	// the organiser invites a friend into the trip's group from the group chat
	@Test
	public void inviteFriendIntoGroup() throws Exception {
		Together trip = publishTrip();
		HttpRequestUtil.getInstance().like(user("1").s("token"), "2");
		login(A);
		ChatsActivity chats = groupChat(trip);
		click(chats, R.id.tv_add_member);
		AddGroupMemberActivity add = next(chats, AddGroupMemberActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		ListView friends = (ListView) add.findViewById(R.id.lv_add_groupmember);
		waitForRows(friends, "小鹿");
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.iv_follow).performClick();
		waitForToast("邀请成功");
		assertTrue(StandInServer.store().groups.get(trip.getGroupId()).set("members").contains("2"));
		assertEquals(0, friends.getAdapter().getCount());
		assertEquals(1, shadowOf(add).getResultCode());
	}

	// a pushed system message raises the menu's badge; a log-in elsewhere logs this device out
	@Test
	public void pushBadgeAndForcedLogout() throws Exception {
		login(A);
		MainSlidingActivity main = launcher();
		SystemMessage pushed = new SystemMessage();
		new MessageDatabaseHelper(main).saveSysMessage(pushed);
		final int[] tones = new int[1];
		ShadowMediaPlayer.setCreateListener((player, shadow) -> tones[0]++);
		main.sendOrderedBroadcast(new Intent("action_jpush_sys_message_recieve"), null);
		waitForText(main, R.id.icon_msg_flg, "1");
		assertEquals(View.VISIBLE, main.findViewById(R.id.icon_msg_flg).getVisibility());
		assertEquals(1, tones[0]); // the tone rings once

		// the IM service reports that the account logged in on another device
		Field f = EMChatManager.class.getDeclaredField("connectionListeners");
		f.setAccessible(true);
		for (Object l : (List<?>) f.get(EMChatManager.getInstance())) {
			((EMConnectionListener) l).onDisconnected(-1014);
		}
		waitForToast("您的账户已经在其他设备登陆，请重新登陆！");
		assertEquals("out", pref("login_state"));
		click(main, R.id.layout_fans);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** The texts of a recycler list's rows, each bound as the adapter binds it. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static String rows(RecyclerView list) {
		RecyclerView.Adapter a = list.getAdapter();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < a.getItemCount(); i++) {
			RecyclerView.ViewHolder row = a.createViewHolder(list, a.getItemViewType(i));
			a.bindViewHolder(row, i);
			out.append(texts(row.itemView));
		}
		return out.toString();
	}

	private static void waitForRows(final RecyclerView list, final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).contains(text);
			}
		});
	}

	/** A's profile is complete (commenting asks for it). */
	private static void completeProfileOfA() {
		user("1").with("headPhoto", "http://127.0.0.1/img/h.jpg").with("maritalStatus", "已婚").with("wantGo", "西藏");
	}

	// a special topic's page hands its comment link to the comment list; an empty comment is refused, a comment is kept
	@Test
	public void specialTopicAndItsComments() throws Exception {
		completeProfileOfA();
		login(A);
		SpecialTopicDetailActivity topic = open(SpecialTopicDetailActivity.class, new Intent().putExtra("tid", "7"));
		WebView page = (WebView) topic.findViewById(R.id.webview);
		assertEquals("http://m.travel.example/AppTest/theme/?token=" + user("1").s("token") + "&tid=7", shadowOf(page).getLastLoadedUrl());
		// the page's script calls the app's "native" bridge
		SpecialTopicDetailActivity.JSInterface bridge = (SpecialTopicDetailActivity.JSInterface) shadowOf(page).getJavascriptInterface("native");
		bridge.plList("7");
		SpecialTopicCommentListActivity comments = next(topic, SpecialTopicCommentListActivity.class);
		click(comments, R.id.iv_publish);
		waitForToast("评论内容不能为空");
		type(comments, R.id.et_comment, "路线很赞");
		click(comments, R.id.iv_publish);
		waitForToast("评论发表成功！");
		waitForRows((RecyclerView) comments.findViewById(R.id.rv_comment), "路线很赞");
		assertEquals("评论1", ((TextView) comments.findViewById(R.id.tv_title)).getText().toString());
		Store.Rec kept = StandInServer.store().comments.values().iterator().next();
		assertEquals("t7|1|路线很赞", kept.s("target") + "|" + kept.s("uid") + "|" + kept.s("content"));

		bridge.enterUser("2");
		assertEquals("2", shadowOf(topic).getNextStartedActivity().getStringExtra("userId"));
	}

	// a community board lists the platform's topics and opens one with its content, which takes a comment
	@Test
	public void communityBoardTopics() throws Exception {
		completeProfileOfA();
		login(A);
		// each board row opens the topic list of its own board
		MainSlidingActivity main = open(MainSlidingActivity.class);
		BBSFragment boards = new BBSFragment();
		main.switchContent(boards);
		shadowOf(Looper.getMainLooper()).idle();
		Set<String> types = new HashSet<String>();
		for (int row : new int[] { R.id.layout_movement_subjects, R.id.layout_meet_subject, R.id.layout_story_subject }) {
			click(boards.getView(), row);
			types.add(shadowOf(main).getNextStartedActivity().getStringExtra("subjectsType"));
		}
		assertEquals(3, types.size());
		BBSTopicListFragment board = open(BBSTopicListFragment.class, new Intent().putExtra("subjectsType", "1"));
		final ListView list = ((PullToRefreshListView) board.findViewById(R.id.lv_topics)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		BBSTopicDetailActivity topic = open(BBSTopicDetailActivity.class, shadowOf(board).getNextStartedActivity());
		assertEquals(((Topic) list.getAdapter().getItem(1)).getTitle(), ((TextView) topic.findViewById(R.id.tv_topic_title)).getText().toString());
		assertEquals("七八月是雨季但格桑花最盛，十月天晴人少，大家几月去的？", ((TextView) topic.findViewById(R.id.tv_content)).getText().toString());
		type(topic, R.id.et_comment, "十月去过，很美");
		click(topic, R.id.btn_publish);
		waitForToast("评论发表成功！");
	}

	// a custom tour's comments (the empty one refused) and who signed up
	@Test
	public void customTourCommentsAndSignUps() throws Exception {
		Together tour = publishTrip();
		assertEquals(0, HttpRequestUtil.getInstance().joinTogether(user("2").s("token"), tour.getId(), "小鹿", "4").getCode());
		completeProfileOfA();
		login(A);
		CustomJoinListActivity joined = open(CustomJoinListActivity.class, new Intent().putExtra("aid", tour.getId()));
		waitForRows((RecyclerView) joined.findViewById(R.id.rv_like), "小鹿|报名了这个行程");

		CustomCommentListActivity comments = open(CustomCommentListActivity.class, new Intent().putExtra("aid", tour.getId()).putExtra("uid", "1"));
		type(comments, R.id.et_comment, "  ");
		click(comments, R.id.iv_publish);
		waitForToast("评论内容不能为空");
		type(comments, R.id.et_comment, "欢迎报名");
		click(comments, R.id.iv_publish);
		waitForToast("评论发表成功！");
		assertEquals(1, shadowOf(comments).getResultCode());
		Store.Rec kept = StandInServer.store().comments.values().iterator().next();
		assertEquals("a" + tour.getId() + "|欢迎报名", kept.s("target") + "|" + kept.s("content"));
		CustomCommentListActivity again = open(CustomCommentListActivity.class, new Intent().putExtra("aid", tour.getId()).putExtra("uid", "1"));
		waitForRows((RecyclerView) again.findViewById(R.id.rv_comment), "欢迎报名");
		assertEquals("评论1", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
	}
}
