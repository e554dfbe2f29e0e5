/*
 * Drives the travel-partner post features end to end: search and tag browsing, likes, joins,
 * comments, stepwise publishing with the calendar and photo picker, drafts, invitations, sharing,
 * the meeting hotel, deletion, liker and joiner lists, and a top-placement purchase. Tests prepare
 * data either by calling HttpRequestUtil directly or by editing StandInServer's store records, and
 * they log in through the login screen. Each next screen is opened from the intent that the
 * previous one started, as captured by Robolectric's shadows, and the tests assert on both the
 * view text and the store's contents. Helpers such as row and calendarCell wait for, or search
 * through, views that asynchronous loads fill in.
 */
package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.photoselector.ui.PhotoSelectorActivity;
import com.pingplusplus.android.PaymentActivity;
import com.solvetra.activity.CommentListActivity;
import com.solvetra.activity.HotelDetailActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.MyInfoEditActivity;
import com.solvetra.activity.PublishTogetherNewStep1Activity;
import com.solvetra.activity.PublishTogetherNewStep4Activity;
import com.solvetra.activity.SearchActivity;
import com.solvetra.activity.SearchResultTagActivity;
import com.solvetra.activity.ShareTogtherActivity;
import com.solvetra.activity.TimesSquareActivity;
import com.solvetra.activity.TogetherDetailActivity;
import com.solvetra.activity.TogetherLikeListActivity;
import com.solvetra.activity.TogetherSuccessActivity;
import com.solvetra.activity.UserTopActivity;
import com.solvetra.activity.VipFuncListActivity;
import com.solvetra.db.LoginDbManager;
import com.solvetra.form.PublishTogether;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.imutil.IMDatabaseHelper;
import com.solvetra.result.PublishTogetherResult;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store;
import com.solvetra.util.MD5;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Travel-partner posts (约游) against the stand-in server. */
public class TogetherJobsTest extends JobTest {

	/**
	 * This runs before every test and edits the store's user records in place, so a test can still
	 * remove a field afterwards to make the profile gate fire.
	 */
	@Before
	public void completeProfiles() {
		// the seeded sponsors fill in what the six-field profile gate asks for
		for (Store.Rec u : StandInServer.store().users.values()) {
			// The avatar address ends in the user's own id, so each seeded user gets a different
			// one.
			u.put("headPhoto", HttpRequestUtil.getImgServer() + "image.php?do=avatar&user_id=" + u.s("id"));
			u.put("maritalStatus", "单身求勾搭");
			u.put("wantGo", "丽江");
		}
	}

	private static Store.Rec user(String id) {
		return StandInServer.store().users.get(id);
	}

	/**
	 * Returns null once the post is gone; the deletion test relies on this.
	 */
	private static Store.Rec post(String id) {
		return StandInServer.store().posts.get(id);
	}

	/**
	 * Calendar.add rolls over month and year ends (three days after the 30th of a 31-day month
	 * falls on the 2nd of the next), and negative values count backwards, as the past-departure
	 * test uses with -2.
	 */
	private static String day(int fromToday) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Logs in through the login screen. */
	private static void login(String phone) throws Exception {
		// A fresh login screen is opened on each call, so logging in a second user needs nothing
		// else.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// the toast may still be that of an earlier log-in: the screen finishes once this one succeeded
		waitFor(finished(login));
		assertEquals("登录成功！", toast());
	}

	/** A post published through the API, as the user's own app would. */
	private static PublishTogetherResult publish(String uid, String city, String remark) {
		PublishTogether form = new PublishTogether();
		form.setToken(user(uid).s("token"));
		form.setDesCity(city);
		form.setOriginCity("杭州");
		form.setStartDate(day(3));
		form.setEndDate(day(6));
		form.setFee("线下AA");
		form.setNumber("3");
		form.setRequirement("不限");
		form.setRemark(remark);
		form.setImg(HttpRequestUtil.getImgServer() + "image.php?do=photo&id=p1");
		return HttpRequestUtil.getInstance().publishTogether(form);
	}

	/** A post of user 2 (小鹿); returns its id. */
	private static String publishedPost(String city, String remark) {
		// User 2 publishes, so a test logged in as user 1 sees someone else's post; the phone
		// ending in 2 logs in as that publisher.
		return publish("2", city, remark).getTogether().getId();
	}

	/** The screen step 4 opens after user 1 (阿木团长, logged in) publishes: the publish result rides along. */
	private static TogetherSuccessActivity published(String city) throws Exception {
		login("13900000001");
		// The log-in comes first; the publish result then rides in the "result" extra, just as
		// step 4 hands it over.
		return open(TogetherSuccessActivity.class, new Intent().putExtra("result", publish("1", city, "同去")));
	}

	private static View row(final RecyclerView rv, final int position) throws Exception {
		// findViewHolderForAdapterPosition returns null until that position has been laid out, so
		// the lookup waits and then repeats it to return the view.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rv.findViewHolderForAdapterPosition(position) != null;
			}
		});
		// Row views can be rebound or recycled, so tests fetch a row again after each change
		// instead of keeping an old reference.
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void searchPostsByDestinationAndPeople() throws Exception {
		// The remark opens with a tag closed by a second '#', which the list renders as a
		// clickable span.
		String yid = publishedPost("丽江", "#05.20号出发，求约伴# 古城走走");
		login("13900000001");
		// the home page's search bar
		MainSlidingActivity home = open(MainSlidingActivity.class);
		click(home, R.id.layout_filter);
		// Robolectric records started activities without launching them, so each next screen is
		// opened by hand from the captured intent.
		final SearchActivity search = open(SearchActivity.class, shadowOf(home).getNextStartedActivity());
		final GridView hot = (GridView) search.findViewById(R.id.gv_hot_dest);
		// The hot-destination adapter is set only once its request answers, so it is null before
		// that.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return hot.getAdapter() != null;
			}
		});
		// The first hot destination is the destination of the one post published above.
		assertEquals("丽江", hot.getAdapter().getItem(0));
		// A null view with position 0 and id 0 is enough to fire the grid's item listener.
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
		// The latest pop-up is the chooser opened by the search button, and this option switches
		// the search to people.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_search_people).performClick();
		// The people list may not be inflated until the tab switches, hence the null check inside
		// the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView people = (ListView) search.findViewById(R.id.lv_people);
				return people != null && people.getAdapter().getCount() == 1;
			}
		});
		ListView people = (ListView) search.findViewById(R.id.lv_people);
		assertEquals("小鹿", text(people.getAdapter().getView(0, null, people), R.id.tv_nickname));
		// While people are shown, the post list is hidden.
		assertEquals(View.GONE, rv.getVisibility());
	}

	/** SearchActivity opened with a key, as Home's filter and the hotel page open it. */
	private static SearchActivity searchFor(String key) {
		// The intent has no component; open supplies the class.
		return open(SearchActivity.class, new Intent().putExtra("key", key));
	}

	@Test
	public void browsePostsByTag() throws Exception {
		String yid = publishedPost("丽江", "#05.20号出发，求约伴# 古城走走");
		// This post's destination does not match the key, so row 0 can only be the first post.
		publishedPost("三亚", "潜水");
		SearchActivity search = searchFor("丽江");
		TextView content = (TextView) row((RecyclerView) search.findViewById(R.id.rv_content), 0).findViewById(R.id.tv_introduce);
		// Each closed #...# tag in the text becomes a ClickableSpan, and tags[0] is the first one.
		ClickableSpan[] tags = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		// The span's onClick is called directly, because no touch event is routed to spans here.
		tags[0].onClick(content);
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals("#05.20号出发，求约伴#", intent.getStringExtra("tag"));

		final SearchResultTagActivity tag = open(SearchResultTagActivity.class, intent);
		assertEquals("#05.20号出发，求约伴#", text(tag.getWindow().getDecorView(), R.id.tv_title));
		// The pull-to-refresh widget wraps a ListView, and that list's adapter is a
		// HeaderViewListAdapter because of its header rows.
		final ListView list = ((PullToRefreshListView) tag.findViewById(R.id.lv_pull)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wrapped adapter is counted so that header rows are not: one result means a
				// count of 1.
				return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		// The first data row sits right after the headers; with one header, it is at position 1.
		int position = list.getHeaderViewsCount();
		View first = list.getAdapter().getView(position, null, list);
		assertEquals("出发去：丽江", text(first, R.id.tv_way));
		list.performItemClick(first, position, position);
		assertEquals(yid, shadowOf(tag).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void aSecondTagLeftOpenIsShownAsText() throws Exception {
		// The second '#' opens a tag that never closes.
		publishedPost("丽江", "#05.20号出发，求约伴# #古城走走");
		SearchActivity search = searchFor("丽江");
		// The remark must come back exactly as written, with no part of it lost or altered.
		assertEquals("#05.20号出发，求约伴# #古城走走", text(row((RecyclerView) search.findViewById(R.id.rv_content), 0), R.id.tv_introduce));
	}

	@Test
	public void postDetailLikesAndTellsTheSearchList() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		SearchActivity search = searchFor("丽江");
		RecyclerView rv = (RecyclerView) search.findViewById(R.id.rv_content);
		row(rv, 0).performClick();
		final TogetherDetailActivity detail = open(TogetherDetailActivity.class, shadowOf(search).getNextStartedActivity());
		// The detail loads over the network, so the test waits for the remark before reading the
		// other fields.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "古城走走".equals(text(detail.getWindow().getDecorView(), R.id.tv_introduce));
			}
		});
		View d = detail.getWindow().getDecorView();
		assertEquals("约游详情", text(d, R.id.tv_title));
		assertEquals("出发去：丽江", text(d, R.id.tv_way));
		assertEquals("入伙", text(d, R.id.tv_join_count));
		// The delete button is hidden because the viewer, user 1, did not publish this post.
		assertEquals(View.GONE, d.findViewById(R.id.rl_delete_myyueyou).getVisibility());

		click(detail, R.id.ll_like);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_like_count));
			}
		});
		// The store keeps likes as a set of user ids.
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
		// This like is tapped in the list row itself, not on the detail page.
		row(rv, 0).findViewById(R.id.ll_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "1".equals(text(row(rv, 0), R.id.tv_like_count));
			}
		});
		// The set's string form "[1]" shows that it holds exactly one entry, user 1.
		assertEquals("[1]", post(yid).set("likes").toString());
		// a fresh list shows the post as liked, and a tap there unlikes it
		final RecyclerView again = (RecyclerView) searchFor("丽江").findViewById(R.id.rv_content);
		row(again, 0).findViewById(R.id.ll_like).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// With no likes left, the label shows the word in place of a count.
				return "喜欢".equals(text(row(again, 0), R.id.tv_like_count));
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
		// Joining from the list first asks for confirmation in a dialog.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("您确定要加入此线路吗？", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "取消入伙".equals(text(row(rv, 0), R.id.tv_join_count));
			}
		});
		assertTrue(post(yid).set("joins").contains("1"));
		// Joining also adds the user to the post's chat group, found through the groupId the post
		// record holds.
		assertTrue(StandInServer.store().groups.get(post(yid).s("groupId")).set("members").contains("1"));
		// the joined dialog offers the group chat
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_chat));

		// A second tap on the same button leaves the post directly, with no confirmation.
		row(rv, 0).findViewById(R.id.ll_join).performClick();
		waitForToast("取消入伙成功");
		assertTrue(post(yid).set("joins").isEmpty());
		assertEquals("入伙", text(row(rv, 0), R.id.tv_join_count));
	}

	@Test
	public void joinOnThePostsLastDay() throws Exception {
		// The end date is set to today straight in the store. A join on the last day still reaches
		// the confirmation dialog instead of being refused.
		post(publishedPost("丽江", "古城走走")).put("endDate", day(0));
		login("13900000001");
		SearchActivity search = searchFor("丽江");
		row((RecyclerView) search.findViewById(R.id.rv_content), 0).findViewById(R.id.ll_join).performClick();
		assertEquals("您确定要加入此线路吗？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_content));
	}

	@Test
	public void thePublisherCannotJoinTheirOwnPost() throws Exception {
		String yid = publishedPost("丽江", "古城走走");
		// The phone ending in 2 logs in as user 2, who published the post.
		login("13900000002");
		SearchActivity search = searchFor("丽江");
		row((RecyclerView) search.findViewById(R.id.rv_content), 0).findViewById(R.id.ll_join).performClick();
		waitForToast("发起人不需要此操作！");
		// nor through the server
		assertEquals("发起人不需要此操作！", HttpRequestUtil.getInstance().joinTogether(user("2").s("token"), yid, "小鹿", "3").getMsg());
		assertTrue(post(yid).set("joins").isEmpty());
	}

	/** Opens the comment screen from the search list's comment button. */
	private static CommentListActivity comments(String key) throws Exception {
		SearchActivity search = searchFor(key);
		// The comment button on the row starts the comment list, and its captured intent is opened
		// here.
		row((RecyclerView) search.findViewById(R.id.rv_content), 0).findViewById(R.id.ll_comment).performClick();
		return open(CommentListActivity.class, shadowOf(search).getNextStartedActivity());
	}

	/** Taps a comment row and then an item of its pop-up menu. */
	private static void menu(CommentListActivity screen, int row, int item) throws Exception {
		// The int parameter named row and the row helper can share a name, because Java keeps
		// variable and method names apart.
		row((RecyclerView) screen.findViewById(R.id.rv_comment), row).performClick();
		// Tapping a comment shows a pop-up menu, and the item id picks reply, copy or delete.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	private static List<Store.Rec> commentsOn(String yid) {
		List<Store.Rec> out = new ArrayList<Store.Rec>();
		for (Store.Rec c : StandInServer.store().comments.values()) {
			// Comments on a post carry the target "y" plus the post id; post 5, for example, gives
			// "y5".
			if (("y" + yid).equals(c.s("target"))) {
				out.add(c);
			}
		}
		return out;
	}

	@Test
	public void commentReplyCopyAndDelete() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		final CommentListActivity screen = comments("丽江");
		type(screen, R.id.et_comment, "几号出发？");
		// The title shows the number of comments, which is checked right after the toast.
		click(screen, R.id.iv_publish);
		waitForToast("评论发表成功！");
		assertEquals("评论1", text(screen.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("几号出发？", commentsOn(yid).get(0).s("content"));

		// reply: the answer names the comment and its author
		menu(screen, 0, R.id.tv_reply);
		assertEquals("回复阿木团长", ((EditText) screen.findViewById(R.id.et_comment)).getHint().toString());
		type(screen, R.id.et_comment, "周五");
		click(screen, R.id.iv_publish);
		// The reply is awaited in the store rather than through a toast.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return commentsOn(yid).size() == 2;
			}
		});
		// The second comment in the store's iteration is taken as the reply.
		Store.Rec reply = commentsOn(yid).get(1);
		assertEquals("@阿木团长：周五", reply.s("content"));
		// The reply's yrid holds the rid of the comment it answers.
		assertEquals(commentsOn(yid).get(0).s("rid"), reply.s("yrid"));
		// The list must show both comments before any of its rows is tapped.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((RecyclerView) screen.findViewById(R.id.rv_comment)).getAdapter().getItemCount() == 2;
			}
		});

		// Copying row 0 yields the reply's text, so the refreshed list shows the reply first, and
		// the delete below removes the reply.
		menu(screen, 0, R.id.tv_copy);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("@阿木团长：周五", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		menu(screen, 0, R.id.tv_delete);
		// the title changes once the screen has the server's answer
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "评论1".equals(text(screen.getWindow().getDecorView(), R.id.tv_title));
			}
		});
		assertEquals(1, commentsOn(yid).size());
		// After the deletion the screen sets result code 1 for whoever opened it.
		assertEquals(1, shadowOf(screen).getResultCode());
	}

	@Test
	public void anEmptyCommentIsRefused() throws Exception {
		String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		CommentListActivity screen = comments("丽江");
		// With no comments yet, the empty tip shows.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_empty_tip).getVisibility());
		// Spaces alone count as an empty comment.
		type(screen, R.id.et_comment, "   ");
		click(screen, R.id.iv_publish);
		assertEquals("评论内容不能为空", toast());
		// The server refuses a blank comment too, even when called directly with user 1's token.
		assertEquals("评论内容不能为空", HttpRequestUtil.getInstance().publishTogetherComment(user("1").s("token"), "", yid, " ").getMsg());
		assertTrue(commentsOn(yid).isEmpty());
	}

	/** Picks the departure and return days in the calendar that step 1 opens, and hands the range back. */
	private static void pickDates(PublishTogetherNewStep1Activity step1, int from, int to) throws Exception {
		// Tapping the date row starts the calendar for a result, and the request is kept so it can
		// be answered below.
		click(step1, R.id.rl_round_date_tip);
		ShadowActivity.IntentForResult asked = shadowOf(step1).getNextStartedActivityForResult();
		TimesSquareActivity calendar = open(TimesSquareActivity.class, asked.intent);
		CalendarPickerView months = (CalendarPickerView) calendar.findViewById(R.id.cal_view);
		for (int days : new int[] {from, to}) {
			Calendar wanted = Calendar.getInstance();
			wanted.add(Calendar.DAY_OF_MONTH, days);
			// Scrolling builds the month that holds the date, and idling the looper lets its cells
			// be laid out before the search.
			months.scrollToDate(wanted.getTime());
			shadowOf(Looper.getMainLooper()).idle();
			// The first click selects the departure and the second selects the return, which
			// completes the range.
			calendarCell(months, day(days)).performClick();
		}
		// The calendar answers with result code 1002, and the same code goes back to step 1 along
		// with its result intent.
		assertEquals(1002, shadowOf(calendar).getResultCode());
		shadowOf(step1).receiveResult(asked.intent, 1002, shadowOf(calendar).getResultIntent());
	}

	/** The selectable day cell of the date (each cell carries its day, a package-private MonthCellDescriptor, as tag). */
	private static View calendarCell(View view, String date) throws Exception {
		// Only selectable cells can match, so greyed-out days with the same date are passed over.
		if (view instanceof CalendarCellView && ((CalendarCellView) view).isSelectable()) {
			// getDate is public but its class is not, so the call from this package needs
			// setAccessible(true).
			Method getDate = view.getTag().getClass().getMethod("getDate");
			getDate.setAccessible(true);
			// The cell's date is formatted as yyyy-MM-dd, the same way day() formats it, so the
			// two strings compare directly.
			if (date.equals(new SimpleDateFormat("yyyy-MM-dd").format(getDate.invoke(view.getTag())))) {
				return view;
			}
		}
		// This is a depth-first search, and the loop condition ends it at once when the view is
		// not a ViewGroup.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View cell = calendarCell(((ViewGroup) view).getChildAt(i), date);
			if (cell != null) {
				return cell;
			}
		}
		// When no cell matches, null comes back, and the caller's performClick would then throw.
		return null;
	}

	/** Adds a picture through the add tile and the photo picker that it opens. */
	private static void addPhoto(PublishTogetherNewStep4Activity step4) throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// The small file in the public Pictures directory gives the picker exactly one picture to
		// list.
		FileOutputStream out = new FileOutputStream(new File(pictures, "lijiang.jpg"));
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		out.close();
		ViewGroup grid = (ViewGroup) step4.findViewById(R.id.dgv);
		// The add tile is the grid's last child, after any photos already added.
		grid.getChildAt(grid.getChildCount() - 1).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(step4).getNextStartedActivityForResult();
		// Step 4 asks for the picker's result with request code 3.
		assertEquals(3, asked.requestCode);
		PhotoSelectorActivity picker = open(PhotoSelectorActivity.class, asked.intent);
		// The picker's views are reached by child position: the grid is the root's second child
		// and the confirming control its first, so a change in that layout order breaks this
		// helper.
		ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
		GridView photos = (GridView) root.getChildAt(1);
		photos.performItemClick(null, 0, 0);
		root.getChildAt(0).performClick();
		// RESULT_OK is passed whatever the picker's own result code was, together with the intent
		// holding the selection.
		shadowOf(step4).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
	}

	/** Step 1 filled in the way a user does. */
	private static PublishTogetherNewStep1Activity fillStep1(String city) throws Exception {
		return fillStep1(open(PublishTogetherNewStep1Activity.class), city);
	}

	/**
	 * This overload fills a step 1 screen that is already open, such as the one the hotel page
	 * starts.
	 */
	private static PublishTogetherNewStep1Activity fillStep1(PublishTogetherNewStep1Activity step1, String city) throws Exception {
		type(step1, R.id.et_start_city, "杭州");
		type(step1, R.id.et_des_city, city);
		// This button makes the requirement "暖男", which the publish test later finds in the store.
		click(step1, R.id.btn_soft_man);
		// The trip departs tomorrow and returns in three days.
		pickDates(step1, 1, 3);
		// The range shows both days in yyyy.MM.dd form, joined by a dash.
		assertEquals(day(1).replace("-", ".") + "-" + day(3).replace("-", "."), text(step1.getWindow().getDecorView(), R.id.tv_round_date));
		return step1;
	}

	private static PublishTogetherNewStep4Activity next(PublishTogetherNewStep1Activity step1) {
		// The next button goes straight to step 4, which the assertion below confirms.
		click(step1, R.id.tv_right);
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(PublishTogetherNewStep4Activity.class.getName(), next.getComponent().getClassName());
		return open(PublishTogetherNewStep4Activity.class, next);
	}

	@Test
	public void publishAPostInSteps() throws Exception {
		login("13900000001");
		// the hotel page offers to publish with the hotel as the meeting place
		final HotelDetailActivity hotel = open(HotelDetailActivity.class,
				new Intent().putExtra("comId", "201").putExtra("inDate", day(0)).putExtra("outDate", day(1)));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The hotel's name arrives with its details, and the publish button needs the
				// hotel loaded.
				return "西湖湖畔酒店".equals(text(hotel.getWindow().getDecorView(), R.id.tv_hotel_name));
			}
		});
		click(hotel, R.id.ll_publish);
		// The hotel page confirms in a dialog before it starts step 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		PublishTogetherNewStep1Activity step1 = open(PublishTogetherNewStep1Activity.class, shadowOf(hotel).getNextStartedActivity());
		// Step 1 arrives with the hotel's city and a trailing space already in the destination,
		// and fillStep1 then types over it.
		assertEquals("杭州 ", text(step1.getWindow().getDecorView(), R.id.et_des_city));
		final PublishTogetherNewStep4Activity step4 = next(fillStep1(step1, "杭州 西溪"));
		type(step4, R.id.et_content, "古城走走");
		addPhoto(step4);
		click(step4, R.id.tv_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return step4.isFinishing();
			}
		});
		// This test publishes nothing else, so the store's first post is the new one.
		Store.Rec p = StandInServer.store().posts.values().iterator().next();
		assertEquals("1", p.s("uid"));
		assertEquals("杭州 西溪", p.s("desCity"));
		// The hotel's id is carried from the hotel page through both steps into the post.
		assertEquals("201", p.s("comId"));
		assertEquals(day(1), p.s("startDate"));
		assertEquals("暖男", p.s("requirement"));
		// The comment is a tag made from the start date plus the remark: substring(5) drops
		// "yyyy-", and the replace turns "MM-dd" into "MM.dd".
		assertEquals("#" + day(1).substring(5).replace("-", ".") + "号出发，求约伴# 古城走走", p.s("comment"));
		// the picture went up through uploadPhoto and the post holds its address
		assertTrue(p.s("img").startsWith(HttpRequestUtil.getImgServer()));

		Intent success = shadowOf(step4).getNextStartedActivity();
		assertEquals(TogetherSuccessActivity.class.getName(), success.getComponent().getClassName());
		// The flag marks a post published from a hotel page.
		assertEquals("gone_hotel", success.getStringExtra("flag"));
		TogetherSuccessActivity screen = open(TogetherSuccessActivity.class, success);
		click(screen, R.id.tv_browse);
		// The browse button opens the detail of the post just made.
		assertEquals(p.s("id"), shadowOf(screen).getNextStartedActivity().getStringExtra("id"));
	}

	/** On publishing: with a field missing, the gate opens the profile editor, and saving it publishes the post. */
	@Test
	public void theProfileGatePublishesOnceTheProfileIsSaved() throws Exception {
		// The @Before hook has already filled wantGo, so removing it here leaves the profile one
		// field short.
		user("1").remove("wantGo");
		login("13900000001");
		final PublishTogetherNewStep4Activity step4 = next(fillStep1("丽江"));
		type(step4, R.id.et_content, "古城走走");
		addPhoto(step4);
		click(step4, R.id.tv_right);
		ShadowActivity.IntentForResult asked = shadowOf(step4).getNextStartedActivityForResult();
		// The profile editor is started for a result with request code 1001.
		assertEquals(1001, asked.requestCode);
		final MyInfoEditActivity edit = open(MyInfoEditActivity.class, asked.intent);
		shadowOf(edit).setCallingActivity(step4.getComponentName()); // as Android does for a result
		type(edit, R.id.et_wantgo, "稻城");
		click(edit, R.id.btn_save);
		// The method reference serves as the Callable, with its boolean boxed to a Boolean.
		waitFor(edit::isFinishing);
		assertEquals("稻城", user("1").s("wantGo"));
		// The editor's result is handed back to step 4, which then goes on to publish.
		shadowOf(step4).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(step4::isFinishing);
		// The post's image starting with the image server's address shows that the photo was
		// uploaded before publishing.
		assertTrue(StandInServer.store().posts.values().iterator().next().s("img").startsWith(HttpRequestUtil.getImgServer()));
	}

	@Test
	public void aPastDepartureOrNoPhotoIsRefused() throws Exception {
		login("13900000001");
		// a draft left from an earlier day holds a departure that has passed
		PublishTogether old = new PublishTogether();
		old.setOriginCity("杭州");
		old.setDesCity("丽江");
		// The draft's departure lies two days in the past.
		old.setStartDate(day(-2));
		old.setEndDate(day(1));
		old.setRequirement("不限");
		// The saved draft is tied to user 1's token, and step 1 loads it when it opens.
		new LoginDbManager(RuntimeEnvironment.getApplication()).saveDraft(old, user("1").s("token"));
		PublishTogetherNewStep1Activity step1 = open(PublishTogetherNewStep1Activity.class);
		// Next is refused, so step 4 is never started.
		click(step1, R.id.tv_right);
		assertEquals("出发日期不能小于当前日期！", toast());
		assertNull(shadowOf(step1).getNextStartedActivity());

		PublishTogetherNewStep4Activity step4 = next(fillStep1("丽江"));
		type(step4, R.id.et_content, "古城走走");
		// This time the dates are valid but no photo was added.
		click(step4, R.id.tv_right);
		assertEquals("请上传图片", toast());

		// the server holds the same rules
		old.setToken(user("1").s("token"));
		// The token is set so that the refusal comes from the date check and not from
		// authentication.
		assertEquals("出发日期不能小于当前日期！", HttpRequestUtil.getInstance().publishTogether(old).getMsg());
		// A departure today is not in the past, so the server's next check, the missing picture,
		// answers instead.
		old.setStartDate(day(0));
		assertEquals("请上传图片", HttpRequestUtil.getInstance().publishTogether(old).getMsg());
		assertTrue(StandInServer.store().posts.isEmpty());
	}

	@Test
	public void saveThenDiscardADraft() throws Exception {
		login("13900000001");
		PublishTogetherNewStep1Activity step1 = fillStep1("丽江");
		PublishTogetherNewStep4Activity step4 = next(step1);
		type(step4, R.id.et_content, "古城走走");
		addPhoto(step4);
		// leaving step 4 hands the text back to step 1
		click(step4, R.id.tv_left);
		// Leaving step 4 asks first, and this button confirms leaving.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_leave).performClick();
		assertTrue(step4.isFinishing());
		// Step 4's result is handed back to step 1, answering the request that step 1 made for
		// step 4.
		shadowOf(step1).receiveResult(new Intent(step1, PublishTogetherNewStep4Activity.class), shadowOf(step4).getResultCode(), shadowOf(step4).getResultIntent());
		click(step1, R.id.tv_left);
		// Leaving step 1 offers to save, delete or stay, and this chooses save.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
		assertTrue(step1.isFinishing());
		LoginDbManager drafts = new LoginDbManager(RuntimeEnvironment.getApplication());
		assertEquals("丽江", drafts.queryDraft().getDesCity());
		assertEquals("古城走走", drafts.queryDraft().getRemark());
		// The added photo is saved with the draft.
		assertEquals(1, drafts.queryPictures().size());

		// opened again, both steps come back from the draft
		PublishTogetherNewStep1Activity again = open(PublishTogetherNewStep1Activity.class);
		assertEquals("丽江", text(again.getWindow().getDecorView(), R.id.et_des_city));
		assertEquals(day(1).replace("-", ".") + "-" + day(3).replace("-", "."), text(again.getWindow().getDecorView(), R.id.tv_round_date));
		PublishTogetherNewStep4Activity step4Again = next(again);
		assertEquals("古城走走", text(step4Again.getWindow().getDecorView(), R.id.et_content));
		assertEquals(2, ((ViewGroup) step4Again.findViewById(R.id.dgv)).getChildCount()); // the photo and the add tile

		// changed and left without saving, the draft is gone
		type(again, R.id.et_des_city, "三亚");
		click(again, R.id.tv_left);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
		assertTrue(again.isFinishing());
		// queryDraft still returns an object, but with empty fields, once the draft is deleted.
		assertNull(drafts.queryDraft().getDesCity());
		assertTrue(drafts.queryPictures().isEmpty());
		assertTrue(StandInServer.store().posts.isEmpty());
	}

	@Test
	public void inviteRecommendedTravellers() throws Exception {
		// User 2's post to the same city gives user 1's success screen someone to recommend.
		publishedPost("丽江", "古城走走");
		TogetherSuccessActivity screen = published("丽江");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_key_invite).getVisibility());
		click(screen, R.id.tv_key_invite);
		assertEquals("邀请成功", toast());
		// Chat conversations are keyed by the MD5 of the user id.
		EMMessage sent = EMChatManager.getInstance().getConversation(MD5.md5("2")).getLastMessage();
		assertTrue(sent.getBody().getMessage().startsWith("你好，想去丽江，求约伴"));
		assertEquals("1", sent.getStringAttribute("uid"));
		// The invited user's nickname is also saved in the local IM database.
		assertEquals("小鹿", new IMDatabaseHelper(screen).getContactInfo(MD5.md5("2")).getNickName());
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(TogetherDetailActivity.class.getName(), detail.getComponent().getClassName());
		// After inviting, the screen opens the post's detail and finishes itself.
		assertTrue(screen.isFinishing());
	}

	/** The tile of the share panel that carries the label. */
	private static View tile(String label) {
		// android.R.id.custom is the container an AlertDialog gives its custom view, which here
		// holds the share tiles.
		ViewGroup tiles = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
		return findText((ViewGroup) tiles, label);
	}

	/**
	 * This is a depth-first search by label, returning the first TextView whose text equals it;
	 * buttons match too, since Button extends TextView.
	 */
	private static View findText(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
				return v;
			}
			View inner = v instanceof ViewGroup ? findText((ViewGroup) v, label) : null;
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	@Test
	public void shareAPost() throws Exception {
		TogetherSuccessActivity screen = published("丽江");
		// The store holds only the post just published, so its first key is that post's id.
		String yid = StandInServer.store().posts.keySet().iterator().next();
		// WeChat Moments is a service out of reach: the stand-in reports the failure
		click(screen, R.id.iv_friend);
		assertEquals("分享失败", toast());

		click(screen, R.id.iv_more);
		tile("复制链接").performClick();
		assertEquals("复制成功", toast());
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copied link ends with the post's id as its yid parameter.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("?yid=" + yid));

		// 妙友: to the people I follow, in the app's chat
		user("1").set("follows").add("2");
		user("2").set("follows").add("1");
		click(screen, R.id.iv_more);
		tile("妙友").performClick();
		final ShareTogtherActivity friends = open(ShareTogtherActivity.class, shadowOf(screen).getNextStartedActivity());
		click(friends, R.id.tv_right);
		// Sharing with nobody selected is refused.
		assertEquals("请选择分享对象", toast());
		assertEquals("互相关注", text(row((RecyclerView) friends.findViewById(R.id.rv_friends), 0), R.id.tv_status));
		((CheckBox) row((RecyclerView) friends.findViewById(R.id.rv_friends), 0).findViewById(R.id.iv_check)).setChecked(true);
		click(friends, R.id.tv_right);
		assertEquals("分享成功", toast());
		// The share goes out as a chat message carrying the post's link.
		assertTrue(EMChatManager.getInstance().getConversation(MD5.md5("2")).getLastMessage().getBody().getMessage().endsWith("?yid=" + yid));
	}

	@Test
	public void setAHotelAsTheMeetingPlace() throws Exception {
		TogetherSuccessActivity screen = published("杭州");
		String yid = StandInServer.store().posts.keySet().iterator().next();
		final RecyclerView hotels = (RecyclerView) screen.findViewById(R.id.recyclerview);
		// The store holds two hotels in this city.
		assertEquals("杭州有2间酒店", text(screen.getWindow().getDecorView(), R.id.tv_hotel_info));
		// The set button sits in the row's count field, so its text is read from there.
		final TextView set = (TextView) row(hotels, 0).findViewById(R.id.tv_man_count);
		assertEquals("设为集合地址", set.getText().toString());
		set.performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "已设为集合地址".equals(text(row(hotels, 0), R.id.tv_man_count));
			}
		});
		// The post now points at the first hotel listed.
		assertEquals("201", post(yid).s("comId"));
		// the hotel's page lists the post with the distance the post search gives (none: the page sends no position)
		HotelDetailActivity hotel = open(HotelDetailActivity.class, new Intent().putExtra("comId", "201").putExtra("inDate", day(0)).putExtra("outDate", day(1)));
		final ViewGroup here = (ViewGroup) hotel.findViewById(R.id.ll_together_info);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The hotel page fills this layout after its request answers, one child per post.
				return here.getChildCount() == 1;
			}
		});
		// With no position sent, the distance shows only its unit.
		assertEquals("km", text(here.getChildAt(0), R.id.tv_distance));
	}

	/** The post's detail, opened by its id as the lists open it; waits until it shows. */
	private static TogetherDetailActivity detail(String yid) throws Exception {
		// The detail is opened only by id, as the lists open it.
		final TogetherDetailActivity detail = open(TogetherDetailActivity.class, new Intent().putExtra("id", yid));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The route text is filled only after the load, and its prefix marks that the
				// detail has arrived.
				return text(detail.getWindow().getDecorView(), R.id.tv_way).startsWith("出发去");
			}
		});
		return detail;
	}

	@Test
	public void deleteMyOwnPost() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000002");
		final TogetherDetailActivity detail = detail(yid);
		// The delete button shows because user 2 published this post.
		click(detail, R.id.rl_delete_myyueyou);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定删除吗？", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals("删除成功！", toast());
		assertNull(post(yid));
		// Deleting the post also removes its chat group, and this post's group was the only one in
		// the store.
		assertTrue(StandInServer.store().groups.isEmpty());
	}

	@Test
	public void seeWhoLikedOrJoined() throws Exception {
		final String yid = publishedPost("丽江", "古城走走");
		login("13900000001");
		// The like is made through the API, so the detail opens with one liker already.
		HttpRequestUtil.getInstance().likeTogether(user("1").s("token"), yid);
		// join from the detail page
		final TogetherDetailActivity detail = detail(yid);
		click(detail, R.id.ll_join);
		Dialog ask = ShadowDialog.getLatestDialog();
		// The detail page's confirmation wording is checked on its own, apart from the list's.
		assertEquals("你确定要加入此线路吗？", text(ask.getWindow().getDecorView(), R.id.tv_content));
		ask.findViewById(R.id.btn_confirm).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "入伙的人（1）".equals(text(detail.getWindow().getDecorView(), R.id.tv_join_list));
			}
		});
		assertEquals("取消入伙", text(detail.getWindow().getDecorView(), R.id.tv_join_count));
		assertTrue(post(yid).set("joins").contains("1"));

		click(detail, R.id.tv_join_list);
		Intent joined = shadowOf(detail).getNextStartedActivity();
		// Flag "1" makes the list show joiners; the likers list further down is opened without it.
		assertEquals("1", joined.getStringExtra("flag"));
		TogetherLikeListActivity joiners = open(TogetherLikeListActivity.class, joined);
		View first = row((RecyclerView) joiners.findViewById(R.id.rv_like), 0);
		assertEquals("入伙", text(joiners.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("阿木团长", text(first, R.id.tv_nickname));
		assertEquals("入伙了这个行程", text(first, R.id.tv_info));
		first.findViewById(R.id.iv_head_photo).performClick();
		// Tapping the avatar opens that user's page with their id.
		assertEquals("1", shadowOf(joiners).getNextStartedActivity().getStringExtra("userId"));

		click(detail, R.id.tv_like_list);
		TogetherLikeListActivity likers = open(TogetherLikeListActivity.class, shadowOf(detail).getNextStartedActivity());
		assertEquals("喜欢", text(likers.getWindow().getDecorView(), R.id.tv_title));
		assertEquals("阿木团长", text(row((RecyclerView) likers.findViewById(R.id.rv_like), 0), R.id.tv_nickname));
	}

	/** Presses the positive button of the latest dialog (its click arrives through the main looper). */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click reaches its listener through the main looper, so idling it makes the choice
		// take effect before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buyATopPlacementStaysUnpaid() throws Exception {
		// User 1 publishes, so the top-placement list holds user 1's own post.
		final String yid = publish("1", "丽江", "同去").getTogether().getId();
		login("13900000001");
		final VipFuncListActivity vip = open(VipFuncListActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The price arrives from the server, and the buy button is pressed only once it
				// shows.
				return "10/天".equals(text(vip.getWindow().getDecorView(), R.id.tv_user_top_price));
			}
		});
		click(vip, R.id.tv_user_top_buy);
		final UserTopActivity top = open(UserTopActivity.class, shadowOf(vip).getNextStartedActivity());
		final ListView posts = ((PullToRefreshListView) top.findViewById(R.id.lv_pull)).getRefreshableView();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) posts.getAdapter()).getWrappedAdapter().getCount() == 1;
			}
		});
		click(top, R.id.tv_buy);
		// Buying is refused until a start time is chosen.
		assertEquals("请选择开始时间", toast());
		click(top, R.id.rl_start_time);
		// Confirming accepts the picker's preset value, which is today.
		confirm();
		assertEquals(day(0), text(top.getWindow().getDecorView(), R.id.tv_start_time));
		click(top, R.id.rl_during);
		confirm();
		// The preset duration and the daily price shown above give a total of 10.
		assertEquals("￥10元", text(top.getWindow().getDecorView(), R.id.tv_price));
		click(top, R.id.tv_buy);
		assertEquals("请选择置顶内容", toast());

		// The post's position is offset by the header count, as in the tag list.
		posts.performItemClick(null, posts.getHeaderViewsCount(), 0);
		click(top, R.id.tv_buy);
		// The payment dialog's first item is the one this test chooses.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0); // 支付宝
		final ShadowActivity.IntentForResult[] pay = new ShadowActivity.IntentForResult[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The payment screen starts only after the server answers, so the loop drains
				// every started-for-result intent on each check and keeps the payment one,
				// discarding the others.
				for (ShadowActivity.IntentForResult started; (started = shadowOf(top).getNextStartedActivityForResult()) != null; ) {
					if (started.intent.getComponent().getClassName().equals(PaymentActivity.class.getName())) {
						pay[0] = started;
					}
				}
				return pay[0] != null;
			}
		});
		// The payment screen is started with request code 1010.
		assertEquals(1010, pay[0].requestCode);
		PaymentActivity payment = open(PaymentActivity.class, pay[0].intent);
		// The payment screen's own result is forwarded unchanged, and the page reports it as not
		// paid.
		shadowOf(top).receiveResult(pay[0].intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		assertEquals("付款未完成", toast());
		assertFalse(top.isFinishing());
		Store.Rec order = StandInServer.store().platformOrders.values().iterator().next();
		assertEquals(yid, order.s("yid"));
		assertEquals("10", order.s("amount"));
		// The order stays in the store with status "0", matching the page, which stays open.
		assertEquals("0", order.s("status"));
	}
}
