package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.SearchActivity;
import com.solvetra.activity.SearchResultTagActivity;
import com.solvetra.activity.TogetherDetailActivity;
import com.solvetra.form.PublishTogether;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J34-J47: travel-partner posts (约游) against the stand-in server. */
public class TogetherJobsTest extends JobTest {

	@Before
	public void completeProfiles() {
		// the seeded sponsors fill in what the six-field profile gate asks for
		for (Store.Rec u : StandInServer.store().users.values()) {
			u.put("headPhoto", HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id=" + u.s("id"));
			u.put("maritalStatus", "单身求勾搭");
			u.put("wantGo", "丽江");
		}
	}

	private static Store.Rec user(String id) {
		return StandInServer.store().users.get(id);
	}

	private static Store.Rec post(String id) {
		return StandInServer.store().posts.get(id);
	}

	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Logs in through the login screen. */
	private static void login(String phone) throws Exception {
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitForTip("登录成功！");
	}

	/** A post of user 2 (小鹿) published through the API, as her app would; returns its id. */
	private static String publishedPost(String city, String remark) {
		PublishTogether form = new PublishTogether();
		form.setToken(user("2").s("token"));
		form.setDesCity(city);
		form.setOriginCity("杭州");
		form.setStartDate(day(3));
		form.setEndDate(day(6));
		form.setFee("线下AA");
		form.setNumber("3");
		form.setRequirement("不限");
		form.setRemark(remark);
		form.setImg("http://127.0.0.1/img/p1");
		return HttpRequestUtil.getInstance().publishTogether(form).getTogether().getId();
	}

	private static View row(final RecyclerView rv, final int position) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rv.findViewHolderForAdapterPosition(position) != null;
			}
		});
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	/** The text of the latest toast: a plain one, or the top tip (toast_like) that showMyToast shows. */
	private static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		View tip = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_content);
		return tip instanceof TextView ? ((TextView) tip).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private static void waitForTip(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void searchPostsByDestinationAndPeople() throws Exception {
		String yid = publishedPost("丽江", "#05.20号出发，求约伴# 古城走走");
		login("13900000001");
		final SearchActivity search = open(SearchActivity.class);
		final GridView hot = (GridView) search.findViewById(R.id.gv_hot_dest);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter() != null;
			}
		});
		assertEquals("丽江", hot.getAdapter().getItem(0));
		hot.performItemClick(null, 0, 0);
		RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
		View first = row(rv, 0);
		assertEquals("出发去：丽江", text(first, R.id.tv_way));
		assertEquals("小鹿", text(first, R.id.tv_name));

		// the row opens the post's detail
		first.performClick();
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(TogetherDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(yid, detail.getStringExtra("id"));

		// the people tab finds 小鹿 by name
		type(search, R.id.et_key, "小鹿");
		click(search, R.id.layout_search);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_search_people).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView people = (ListView) search.findViewById(R.id.lv_people);
				return people != null && people.getAdapter().getCount() == 1;
			}
		});
		ListView people = (ListView) search.findViewById(R.id.lv_people);
		assertEquals("小鹿", text(people.getAdapter().getView(0, null, people), R.id.tv_nickname));
		assertEquals(View.GONE, rv.getVisibility());
	}

	/** SearchActivity opened with a key, as Home's filter and the hotel page open it. */
	private static SearchActivity searchFor(String key) {
		return open(SearchActivity.class, new Intent().putExtra("key", key));
	}

	@Test
	public void browsePostsByTag() throws Exception {
		String yid = publishedPost("丽江", "#05.20号出发，求约伴# 古城走走");
		publishedPost("三亚", "潜水");
		SearchActivity search = searchFor("丽江");
		TextView content = (TextView) row((RecyclerView) search.findViewById(R.id.rv_content), 0).findViewById(R.id.tv_introduce);
		ClickableSpan[] tags = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		tags[0].onClick(content);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("#05.20号出发，求约伴#", intent.getStringExtra("tag"));

		final SearchResultTagActivity tag = open(SearchResultTagActivity.class, intent);
		assertEquals("#05.20号出发，求约伴#", text(tag.getWindow().getDecorView(), R.id.tv_title));
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) tag.findViewById(R.id.lv_pull)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		int position = list.getHeaderViewsCount();
		View first = list.getAdapter().getView(position, null, list);
		assertEquals("出发去：丽江", text(first, R.id.tv_way));
		list.performItemClick(first, position, position);
		assertEquals(yid, shadowOf(tag).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void postDetailLikesAndTellsTheSearchList() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		SearchActivity search = searchFor("丽江");
		RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
		row(rv, 0).performClick();
		final TogetherDetailActivity detail = open(TogetherDetailActivity.class, shadowOf(search).getNextStartedActivity());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "古城走走".equals(text(detail.getWindow().getDecorView(), R.id.tv_introduce));
			}
		});
		View d = detail.getWindow().getDecorView();
		assertEquals("约游详情", text(d, R.id.tv_title));
		assertEquals("出发去：丽江", text(d, R.id.tv_way));
		assertEquals("入伙", text(d, R.id.tv_join_count));
		assertEquals(View.GONE, d.findViewById(R.id.rl_delete_myyueyou).getVisibility());

		click(detail, R.id.ll_like);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_like_count));
			}
		});
		assertTrue(post(yid).set("likes").contains("1"));
		assertEquals("喜欢的人（1）", text(d, R.id.tv_like_list));
		// the bus event reaches the search list behind
		assertEquals("1", text(row(rv, 0), R.id.tv_like_count));
	}

	@Test
	public void likeAndUnlikeFromTheList() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		SearchActivity search = searchFor("丽江");
		final RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
		row(rv, 0).findViewById(R.id.ll_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "1".equals(text(row(rv, 0), R.id.tv_like_count));
			}
		});
		assertEquals("[1]", post(yid).set("likes").toString());
		row(rv, 0).findViewById(R.id.ll_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "喜欢".equals(text(row(rv, 0), R.id.tv_like_count));
			}
		});
		assertTrue(post(yid).set("likes").isEmpty());
	}

	@Test
	public void joinAndLeaveAPost() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		SearchActivity search = searchFor("丽江");
		final RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
		row(rv, 0).findViewById(R.id.ll_join).performClick();
		android.app.Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要加入此线路吗？", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "取消入伙".equals(text(row(rv, 0), R.id.tv_join_count));
			}
		});
		assertTrue(post(yid).set("joins").contains("1"));
		assertTrue(StandInServer.store().groups.get(post(yid).s("groupId")).set("members").contains("1"));
		// the joined dialog offers the group chat
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat));

		row(rv, 0).findViewById(R.id.ll_join).performClick();
		waitForTip("取消入伙成功");
		assertTrue(post(yid).set("joins").isEmpty());
		assertEquals("入伙", text(row(rv, 0), R.id.tv_join_count));
	}

	@Test
	public void thePublisherCannotJoinTheirOwnPost() throws Exception {
		String yid = publishedPost("丽江", "古城走走");
		login("13900000002");
		SearchActivity search = searchFor("丽江");
		row((RecyclerView) search.findViewById(R.id.rv_content), 0).findViewById(R.id.ll_join).performClick();
		waitForTip("发起人不需要此操作！");
		// nor through the server
		assertEquals("发起人不需要此操作！", HttpRequestUtil.getInstance().joinTogether(user("2").s("token"), yid, "小鹿", "3").getMsg());
		assertTrue(post(yid).set("joins").isEmpty());
	}
}
