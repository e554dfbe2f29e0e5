/*
 * Logs in through the login screen, adds an approved partner record to StandInServer's store and
 * publishes a post over the HTTP client, then maps screen classes to the extras their callers
 * pass. It then walks the activities the package manifest declares and builds each one through
 * Robolectric with its extras. After each build it checks the content view, lets the background
 * requests finish, and fails if the server-timeout toast appeared. The login must come first,
 * because the post's token is read from the login screen's preferences, and the published result
 * feeds several entries of the map.
 */
package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.google.gson.Gson;
import com.solvetra.activity.*;
import com.solvetra.form.PublishTogether;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.jpush.SystemMessage;
import com.solvetra.model.InviteMessage;
import com.solvetra.model.MovementDetail;
import com.solvetra.model.Order;
import com.solvetra.model.Topic;
import com.solvetra.model.TravelCityCategory;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Every declared screen opens for a logged-in user, with the extras its callers pass where it needs
 * some, and the requests it starts complete without failing.
 */
public class ScreensTest extends JobTest {

	@Test
	public void everyDeclaredScreenOpens() throws Exception {
		// The application supplies both the package manager for the manifest walk and the context
		// for each screen's intent.
		Application app = RuntimeEnvironment.getApplication();
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, "13900000001");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// the toast may still be that of an earlier log-in: the screen finishes once this one succeeded
		waitFor(finished(login));
		assertEquals("登录成功！", toast());
		// PartnerTopActivity is for approved partners (VipFuncListActivity lets no one else in)
		StandInServer.store().partners.put("1", new Store.Rec().with("Pid", "1").with("uid", "1").with("Category", 1)
				.with("Status", 1).with("City", "杭州").with("Nickname", "阿木团长"));
		// The trip runs from 30 to 34 days ahead, so no screen that checks for past dates rejects
		// it.
		String start = day(30), end = day(34);
		// Gson's fromJson parses leniently, so the single-quoted, unquoted-key JSON used
		// throughout this test is accepted.
		PublishTogether post = bean(PublishTogether.class, "{desCity:'丽江',originCity:'杭州',startDate:'" + start + "',endDate:'" + end
				+ "',fee:'线下AA',number:'2',requirement:'',isCohabit:'0',remark:'',img:'" + HttpRequestUtil.getImgServer() + "p.jpg'}");
		// Without a successful log-in above, the token would be missing and the publish below
		// would not give code 0.
		post.setToken(login.readPreference("token"));
		PublishTogetherResult published = HttpRequestUtil.getInstance().publishTogether(post);
		assertEquals(0, published.getCode());
		// The same Order instance serves the commit, pay and finish screens below.
		Order order = bean(Order.class, "{orderId:'1',travelId:'101',travelName:'泸沽湖五日行',from:'杭州',to:'丽江',startDate:'" + start
				+ "',endDate:'" + end + "',price:'2980',count:'1',amount:'2980',luckyoney:'0'}");

		// the extras each screen's callers pass, where it needs some: name, value, name, value...
		Map<Class<?>, Object[]> extras = new HashMap<Class<?>, Object[]>();
		extras.put(AllTravelCityActivity.class, new Object[] { "extra_key", bean(TravelCityCategory.class, "{inland:[{city:'杭州',type:'inland'}]}") });
		extras.put(HotelSearchActivity.class, new Object[] { "city", "杭州", "inDate", start, "outDate", day(31) });
		extras.put(HotelDetailActivity.class, new Object[] { "comId", "201", "inDate", start, "outDate", day(31) });
		extras.put(MovementDetailActivity.class, new Object[] { "id", "101" });
		extras.put(HotelInfoActivity.class, new Object[] { "id", "101" });
		extras.put(MovementTopicListActivity.class, new Object[] { "activity_id", "101" });
		extras.put(ViewInterestActivity.class, new Object[] { "activity_id", "101" });
		extras.put(ViewJoinedActivity.class, new Object[] { "activity_id", "101" });
		extras.put(BBSTopicListFragment.class, new Object[] { "subjectsType", "1" });
		extras.put(BBSTopicDetailActivity.class, new Object[] { "topic", bean(Topic.class, "{tid:'2011',title:'泸沽湖怎么玩'}") });
		extras.put(OrderConfirmActivity.class, new Object[] { "detail", bean(MovementDetail.class, "{id:'101',shortTitle:'泸沽湖五日行',"
				+ "price:'2980',startDate:'" + start + "',endDate:'" + end + "'}") });
		extras.put(OrderCommitActivity.class, new Object[] { "order", order });
		extras.put(OrderPayActivity.class, new Object[] { "order", order });
		extras.put(OrderInfoFinishActivity.class, new Object[] { "order", order });
		extras.put(PublishTogetherNewStep2Activity.class, new Object[] { "together", post });
		extras.put(PublishTogetherNewStep4Activity.class, new Object[] { "together", post });
		extras.put(TogetherSuccessActivity.class, new Object[] { "result", published });
		// The position is an Integer, so it takes the first branch of the extras loop; every other
		// value goes through the Serializable cast.
		extras.put(TogetherDetailActivity.class, new Object[] { "id", published.getTogether().getId(), "position", 0 });
		extras.put(UserHomeActivity.class, new Object[] { "userId", "2" });
		extras.put(UserInterestActivity.class, new Object[] { "id", "2", "name", "小鹿" });
		extras.put(UserJoinActivity.class, new Object[] { "id", "2", "name", "小鹿" });
		extras.put(UserReleaseActivity.class, new Object[] { "id", "2", "name", "小鹿" });
		extras.put(SysMessageDetailActivity.class, new Object[] { "sysMessage",
				bean(SystemMessage.class, "{userId:'2',userName:'小鹿',userAge:'27',userGender:'女',messageContent:'一起去'}") });
		extras.put(InviteDetailActivity.class, new Object[] { "inviteMessage",
				bean(InviteMessage.class, "{activityId:'101',shortTitle:'泸沽湖五日行',status:'0',fromUid:'2',toUid:'1'}") });
		// The list is wrapped in an ArrayList so that the value passes the Serializable cast in
		// the extras loop.
		extras.put(PhotoViewPagerActivity.class, new Object[] { "photoList", new ArrayList<String>(Arrays.asList(post.getImg())) });

		// GET_ACTIVITIES fills the activities array with one entry for each activity the manifest
		// declares, so a newly declared screen is covered without editing this test.
		for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
			Class<? extends Activity> screen = Class.forName(info.name).asSubclass(Activity.class);
			Intent intent = new Intent(app, screen);
			// A screen with no entry gets an empty array, so its intent carries no extras. Each
			// array holds names at even indexes and values at odd ones, and an odd length would
			// throw out of bounds.
			Object[] pairs = extras.containsKey(screen) ? extras.get(screen) : new Object[0];
			for (int i = 0; i < pairs.length; i += 2) {
				if (pairs[i + 1] instanceof Integer) {
					intent.putExtra((String) pairs[i], (Integer) pairs[i + 1]);
				} else {
					intent.putExtra((String) pairs[i], (Serializable) pairs[i + 1]);
				}
			}
			// Clearing the toasts first means the check after settle sees only what this screen
			// showed.
			ShadowToast.reset();
			try {
				// setup() drives the activity through create, start, resume and visible, so code
				// in any of those callbacks runs here.
				Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
				assertNotNull(activity.findViewById(android.R.id.content));
				settle();
			} catch (RuntimeException e) {
				throw new AssertionError(info.name + " does not open", e);
			}
			// what an exception in a request's run (a missing extra, a failing endpoint) shows
			assertFalse(info.name, ShadowToast.showedToast("服务器响应超时"));
		}
	}

	private static <T> T bean(Class<T> type, String json) {
		return new Gson().fromJson(json, type);
	}

	private static String day(int fromToday) {
		// The L suffix makes the multiplication long: 30 days is 2,592,000,000 ms, which would
		// overflow an int (maximum 2,147,483,647).
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
	}

	/** Lets the requests the screen started, and those their answers start, finish on the main looper. */
	private static void settle() throws Exception {
		// Each round waits out one link of the chain (a request, then the request its answer
		// starts, and so on), so a chain longer than three links would not be drained.
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			// SERIAL_EXECUTOR runs its tasks one at a time in submission order, so this marker
			// runs only after every AsyncTask queued before it.
			AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return done.getCount() == 0;
				}
			});
			// Idling the main looper runs what the finished tasks posted back, such as their
			// results reaching the screen, and that may queue the next round's requests.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
