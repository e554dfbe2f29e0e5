package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MiaoFriendsActivity;
import com.solvetra.activity.MyLikeAndFansFragment;
import com.solvetra.activity.RecentVisitActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.activity.UserInterestActivity;
import com.solvetra.activity.UserJoinActivity;
import com.solvetra.activity.UserReleaseActivity;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** People: home pages, follows, visitors, members, chat, groups, push, topics and custom tours (J09-J17, J59-J68). */
public class PeopleJobsTest extends JobTest {

	private static final String A = "13900000001", B = "13900000002";

	/** Logs in through the login screen, as the menu's head photo opens it. */
	private static void login(String phone) throws Exception {
		clearPreferences();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitForToast("登录成功！");
	}

	private static String pref(String key) {
		return org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString(key, "");
	}

	private static Store.Rec user(String id) {
		return StandInServer.store().users.get(id);
	}

	/** The text of the latest toast, plain or with the app's own view. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		String text = ShadowToast.getTextOfLatestToast();
		return text != null ? text : texts(t.getView());
	}

	private static void waitForToastOf(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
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

	// J16, J09, J10: from the launcher to the member list, a member's home page, follow and unfollow
	@Test
	public void followAndUnfollowFromMemberHomePage() throws Exception {
		login(A);
		MainSlidingActivity main = open(MainSlidingActivity.class);
		main.findViewById(R.id.layout_find_miao).performClick();
		MiaoFriendsActivity miao = next(main, MiaoFriendsActivity.class);
		ListView members = list(miao, R.id.lv_friends);
		waitForRows(members, "小鹿");
		members.performItemClick(null, 1, 1);
		UserHomeActivity home = next(miao, UserHomeActivity.class);
		waitForText(home, R.id.tv_title, "小鹿");
		assertEquals("潜水教练，带你看海。", ((TextView) home.findViewById(R.id.tv_annoncement)).getText().toString());

		click(home, R.id.tv_like);
		waitForToastOf("关注成功！");
		assertTrue(user("1").set("follows").contains("2"));
		assertEquals("1", pref("like_count"));
		waitForText(main, R.id.tv_like_count, "1");

		click(home, R.id.tv_like);
		waitForToastOf("取消成功！");
		assertFalse(user("1").set("follows").contains("2"));
		waitForText(main, R.id.tv_like_count, "0");
	}

	// J10 check: no one follows or chats with themself; the own home page offers neither
	@Test
	public void ownHomePageRefusesFollowAndChat() throws Exception {
		login(A);
		MainSlidingActivity main = open(MainSlidingActivity.class);
		click(main, R.id.iv_head_photo);
		UserHomeActivity home = next(main, UserHomeActivity.class);
		waitForText(home, R.id.tv_title, "阿木团长");
		assertEquals(View.GONE, home.findViewById(R.id.tv_like).getVisibility());
		click(home, R.id.tv_like);
		waitForToastOf("不能关注自己");
		click(home, R.id.layout_chat);
		waitForToastOf("不能与自己聊天！");
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals("不能关注自己", HttpRequestUtil.getInstance().like(pref("token"), "1").getMsg());
		assertTrue(user("1").set("follows").isEmpty());
	}

	// J13: a visit shows in the visited user's "recent visitors", reached from the member list
	@Test
	public void visitorsShowWhoOpenedMyPage() throws Exception {
		HttpRequestUtil.getInstance().getUserInfo("2", user("1").s("token"));
		login(B);
		MainSlidingActivity main = open(MainSlidingActivity.class);
		main.findViewById(R.id.layout_find_miao).performClick();
		MiaoFriendsActivity miao = next(main, MiaoFriendsActivity.class);
		click(miao, R.id.iv_view);
		RecentVisitActivity visits = next(miao, RecentVisitActivity.class);
		ListView rows = list(visits, R.id.lv_visitors);
		waitForRows(rows, "阿木团长");
		rows.performItemClick(null, 1, 1);
		UserHomeActivity home = next(visits, UserHomeActivity.class);
		waitForText(home, R.id.tv_title, "阿木团长");
		assertEquals("2", user("1").list("visits").get(0).s("uid"));
	}

	// J14: menu Fans shows my follows and fans; following back from the fans tab, then unfollowing through the confirm sheet
	@Test
	public void followsAndFansFromMenu() throws Exception {
		assertEquals(0, HttpRequestUtil.getInstance().like(user("2").s("token"), "1").getCode());
		login(A);
		MainSlidingActivity main = open(MainSlidingActivity.class);
		click(main, R.id.layout_fans);
		final MyLikeAndFansFragment page = main.myLikeAndFansFragment;
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView likes = (ListView) ((PullToRefreshListView) page.getmFragments().get(0).getView().findViewById(R.id.lv_like_fans)).getRefreshableView();
		waitForText(page.getView(), R.id.tv_my_fans, "粉丝(1)");
		assertEquals("关注(0)", ((TextView) page.getView().findViewById(R.id.tv_my_like)).getText().toString());
		click(page.getView(), R.id.layout_my_fans);
		ListView fans = (ListView) ((PullToRefreshListView) page.getmFragments().get(1).getView().findViewById(R.id.lv_like_fans)).getRefreshableView();
		waitForRows(fans, "小鹿");

		View row = fans.getAdapter().getView(1, null, fans);
		row.findViewById(R.id.iv_like_status).performClick();
		waitForToastOf("喜欢成功！");
		assertTrue(user("1").set("follows").contains("2"));
		waitForText(page.getView(), R.id.tv_my_like, "关注(1)");
		waitForText(main, R.id.tv_like_count, "1");
		page.refreshLikeAndFanList();
		waitForRows(likes, "小鹿");

		fans.getAdapter().getView(1, null, fans).findViewById(R.id.iv_like_status).performClick();
		android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.btn_del_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !user("1").set("follows").contains("2");
			}
		});
		waitForText(page.getView(), R.id.tv_my_like, "关注(0)");
	}

	// J15: another user's joined and interesting routes from the home page's "see all", and the routes the user published
	@Test
	public void anotherUsersRoutes() throws Exception {
		String tokenA = user("1").s("token");
		HttpRequestUtil.getInstance().collect("102", tokenA);
		com.solvetra.model.CommitOrderForm order = new com.solvetra.model.CommitOrderForm();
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
}
