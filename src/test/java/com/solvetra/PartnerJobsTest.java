/*
 * Robolectric tests that drive the city partner, partner review, certification, top placement,
 * user certification and tour leader screens, and check the results on the views and in
 * StandInServer's store. Each test first logs in through the real login screen, so later screens
 * find the saved token. From there, next() follows whichever screen the current one started,
 * passing its intent along. The helpers act on whichever dialog is the latest one shown, so each
 * step must run after the dialog it targets has appeared. Results from album, selector and payment
 * screens go back through receiveResult, the same way onActivityResult would deliver them.
 */
package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.ui.PhotoSelectorActivity;
import com.pingplusplus.android.PaymentActivity;
import com.solvetra.activity.AllTravelCityActivity;
import com.solvetra.activity.CityPartnerActivity;
import com.solvetra.activity.CommetPartnerActivity;
import com.solvetra.activity.DriverAuthActivity;
import com.solvetra.activity.GuiderAuthActivity;
import com.solvetra.activity.HotelAuthActivity;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.OtherAuthActivity;
import com.solvetra.activity.PartnerDetailActivity;
import com.solvetra.activity.PartnerTopActivity;
import com.solvetra.activity.PartnerTypeSelectActivity;
import com.solvetra.activity.RegisterSponsorActivity;
import com.solvetra.activity.SponsorActivity;
import com.solvetra.activity.UserCertPayActivity;
import com.solvetra.activity.UserTopActivity;
import com.solvetra.activity.WebActivity;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.model.GuiderAuthInfo;
import com.solvetra.model.UserAuth;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store.Rec;
import com.solvetra.view.RegisterSponsorDialog;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** City partners, partner reviews, certification, top placements, user certification, tour leaders. */
public class PartnerJobsTest extends JobTest {

	/** Logs in through LoginActivity, the way a user does. */
	private static void login(String phone) throws Exception {
		// Uses the same password that newUser registers accounts with.
		LoginActivity login = open(LoginActivity.class);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// The login screen finishes only after a successful login, so this wait also shows that
		// the login worked.
		waitFor(() -> login.isFinishing());
	}

	/** The item view at a position of a list once it is laid out. */
	private static View item(final RecyclerView rv, final int position) throws Exception {
		// Each poll measures and lays out the list in a 1080 by 5000 box, so rows bind once the
		// adapter's data has arrived; a position below that height never gets a holder.
		waitFor(() -> {
			rv.measure(0, 0);
			rv.layout(0, 0, 1080, 5000);
			return rv.findViewHolderForAdapterPosition(position) != null;
		});
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each started screen can be followed only
		// once; checking the class name first gives a clear failure when another screen was
		// started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Opening with the same intent hands the extras on to the new screen.
		return open(screen, intent);
	}

	/** A JPEG in the public pictures folder, where the album and the PhotoSelector stand-in find it. */
	private static File picture(String name) throws Exception {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The folder may not exist yet in a fresh sandbox; the result of mkdirs is ignored.
		dir.mkdirs();
		File file = new File(dir, name);
		// A 64 by 48 black RGB image; a second call with the same name overwrites the file.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static AlertDialog dialog() {
		// Only the most recently shown alert dialog is returned, so once a new dialog appears
		// every helper acts on that one.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void idle() {
		// Runs the tasks queued on the main looper, so work posted by clicks and dismissals is
		// finished before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the screen asks for the certification fee. */
	private static void waitForFeeDialog() throws Exception {
		// Checking the button text as well as isShowing keeps this from passing on the earlier
		// confirmation dialog while the submit request is still running.
		waitFor(() -> dialog().isShowing() && "去支付".contentEquals(dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()));
	}

	/** Presses the positive button of the latest dialog. */
	private static void confirm() {
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the dismissal and anything the button posted run before the caller continues.
		idle();
	}

	/** Picks the photo of a certification slot from the album; it is uploaded and shown. */
	private static void pickSlot(Activity auth, int slot, File jpg) throws Exception {
		click(auth, slot);
		// Item 1 of the source menu is taken to be the album, which the ACTION_PICK check below
		// confirms.
		shadowOf(dialog()).clickOnItem(1);
		Intent album = shadowOf(auth).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		shadowOf(auth).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
		// The loading dialog is captured at once, because later dialogs would replace the latest
		// one; the wait ends when the upload hides it.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitFor(() -> !loading.isShowing());
	}

	/** Adds a grid photo through the PhotoSelector stand-in. */
	private static void pickMore(Activity auth) throws Exception {
		GridView grid = (GridView) auth.findViewById(R.id.gv_photos);
		// The last grid cell is the add-photo cell, hence count minus one.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		shadowOf(dialog()).clickOnItem(1);
		Intent album = shadowOf(auth).getNextStartedActivity();
		PhotoSelectorActivity selector = open(PhotoSelectorActivity.class, album);
		// The selector's root is read by child index: child 1 is the photo grid and child 0 the
		// confirm control, so a change to its layout breaks this.
		ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
		((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
		root.getChildAt(0).performClick();
		// Copies the selector's own result code and intent back, as the system would.
		shadowOf(auth).receiveResult(album, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
	}

	/** Chooses the item of the wheel dialog that the row opens. */
	private static void wheel(Activity a, int row, String item) throws Exception {
		click(a, row);
		WheelView wheel = find(dialog().getWindow().getDecorView(), WheelView.class);
		// Child 2 is taken as the wheel's selected row. The check runs before each setCurrentItem,
		// so for an item at index 3 the loop stops at i = 4. After 100 tries the dialog is
		// confirmed with whatever is selected.
		for (int i = 0; i < 100 && !item.equals(find(wheel.getChildAt(2), TextView.class).getText().toString()); i++) {
			wheel.setCurrentItem(i);
		}
		confirm();
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(View v, Class<T> type) {
		// The view itself is tested before its children, depth first, so the first match in child
		// order wins; null when nothing matches.
		if (type.isInstance(v)) {
			return (T) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Waits for the payment that the screen starts, and hands it the Ping++ stand-in's answer; returns the request. */
	private static Intent pay(final Activity a) throws Exception {
		// The payment starts only after the order request returns. peek does not consume the
		// intent, so it can still be taken on the next line.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent request = shadowOf(a).getNextStartedActivity();
		PaymentActivity payment = open(PaymentActivity.class, request);
		shadowOf(a).receiveResult(request, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
		// The request is returned so a test can deliver a second answer for the same payment.
		return request;
	}

	private static Rec partner(String uid) {
		// Partner records are keyed by user id; null means no application reached the server.
		return StandInServer.store().partners.get(uid);
	}

	/** All hot cities by tab, a city's partners, a partner's details. */
	@Test
	public void hotCitiesAndTheirPartners() throws Exception {
		login("13900000001");
		// The category list comes straight from HttpRequestUtil, as the screen before would pass
		// it.
		Intent intent = new Intent().putExtra(AllTravelCityActivity.EXTRA_KEY_CITY,
				HttpRequestUtil.getInstance().getTravelCityList().getTravelCityCategory());
		AllTravelCityActivity all = open(AllTravelCityActivity.class, intent);
		RecyclerView cities = (RecyclerView) all.findViewById(R.id.recycler);
		// The inland tab is the one shown first.
		assertEquals("杭州", text(item(cities, 0), R.id.tv_city));
		click(all, R.id.ll_foreign);
		idle();
		// The list is looked up again after each tab switch and idle, in case the tab replaced the
		// view.
		cities = (RecyclerView) all.findViewById(R.id.recycler);
		assertEquals("东京", text(item(cities, 0), R.id.tv_city));
		click(all, R.id.ll_inland);
		idle();
		cities = (RecyclerView) all.findViewById(R.id.recycler);
		item(cities, 1).performClick();

		CityPartnerActivity city = next(all, CityPartnerActivity.class);
		RecyclerView partners = (RecyclerView) city.findViewById(R.id.rv);
		// Position 0 is the city header, so partners start at position 1.
		assertEquals("三亚", text(item(partners, 0), R.id.tv_header_city));
		View first = item(partners, 1);
		assertEquals("小鹿", text(first, R.id.tv_name));
		assertEquals("导游", text(first, R.id.tv_category));
		first.performClick();

		PartnerDetailActivity detail = next(city, PartnerDetailActivity.class);
		// The details load asynchronously, so the test waits for the name before reading the other
		// fields.
		waitFor(() -> text(detail, R.id.tv_name).equals("小鹿"));
		assertEquals("导游等级：中级导游", text(detail, R.id.tv_info));
		assertEquals("0条评论", text(detail, R.id.tv_num_commet));
	}

	/** A review with its stars changes the partner's grade. */
	@Test
	public void reviewAPartner() throws Exception {
		login("13900000001");
		// Both screens read the partner id under CommetPartnerActivity's key.
		PartnerDetailActivity detail = open(PartnerDetailActivity.class,
				new Intent().putExtra(CommetPartnerActivity.EXTRA_KEY_PID, "301"));
		click(detail, R.id.tv_commet);
		Intent request = shadowOf(detail).getNextStartedActivity();
		CommetPartnerActivity commet = open(CommetPartnerActivity.class, request);
		// Tapping the fourth star gives a rating of 4, which the test later finds as the Grade.
		click(commet, R.id.iv_4);
		type(commet, R.id.et_content, "带我们看了最美的海，讲解很细心");
		click(commet, R.id.tv_commit);
		waitForToast("评论成功");
		assertTrue(commet.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(commet).getResultCode());
		// The review is stored on the partner record of user id 2.
		assertEquals(4, partner("2").get("Grade"));
		assertEquals("带我们看了最美的海，讲解很细心", partner("2").list("comments").get(0).s("content"));

		// Handing the review screen's result back makes the details reload, and the count rises
		// from 0 to 1.
		shadowOf(detail).receiveResult(request, shadowOf(commet).getResultCode(), shadowOf(commet).getResultIntent());
		waitFor(() -> text(detail, R.id.tv_num_commet).equals("1条评论"));
	}

	/** A review needs five characters; the server holds none. */
	@Test
	public void reviewUnderFiveCharactersIsRefused() throws Exception {
		login("13900000001");
		CommetPartnerActivity commet = open(CommetPartnerActivity.class,
				new Intent().putExtra(CommetPartnerActivity.EXTRA_KEY_PID, "301"));
		// Four characters counting the spaces, so this is under five whether or not it is trimmed.
		type(commet, R.id.et_content, " 很好 ");
		click(commet, R.id.tv_commit);
		// The toast is read at once because the refusal happens before any request.
		assertEquals("评论内容不能少于5个字", toast());
		assertTrue(partner("2").list("comments").isEmpty());
	}

	/** A city's "become a partner" opens the type choice; a driver sends photos and form, then the fee stays unpaid. */
	@Test
	public void applyForCertificationAndPay() throws Exception {
		login("13900000001");
		File id = picture("id.jpg");
		CityPartnerActivity city = open(CityPartnerActivity.class, new Intent().putExtra(CityPartnerActivity.EXTRA_KEY_CITY, "杭州"));
		// The button sits in the header row at position 0.
		item((RecyclerView) city.findViewById(R.id.rv), 0).findViewById(R.id.tv_partner).performClick();
		// The entry asks the server for the user's status first, so the started screen appears
		// later.
		waitFor(() -> shadowOf(city).peekNextStartedActivity() != null);
		PartnerTypeSelectActivity types = next(city, PartnerTypeSelectActivity.class);
		click(types, R.id.rl_driver);
		DriverAuthActivity auth = next(types, DriverAuthActivity.class);
		// Five slot photos plus the one added to the grid give the six Pic entries checked below.
		for (int slot : new int[] {R.id.iv_sample_1, R.id.iv_sample_2, R.id.iv_sample_3, R.id.iv_sample_4, R.id.iv_sample_5}) {
			pickSlot(auth, slot, id);
		}
		pickMore(auth);
		wheel(auth, R.id.rl_city, "杭州");
		wheel(auth, R.id.rl_driver_seat, "7座");
		type(auth, R.id.et_hotel_tel, "13900000001");
		type(auth, R.id.et_hotel_detail, "本地司机十年 熟悉 西湖 千岛湖 乌镇 莫干山 安吉 临安 桐庐 建德 绍兴 宁波 舟山 普陀山 的路线 七座商务车 可接送机 可包车 一日游 多日游");
		click(auth, R.id.tv_right);
		// Confirms the submit dialog; the fee dialog follows only once the server has accepted the
		// form.
		confirm();
		waitForFeeDialog();
		Rec applied = partner("1");
		// Category 1 is what a driver application records; Status 0 is pending review.
		assertEquals(1, applied.get("Category"));
		assertEquals(0, applied.get("Status"));
		assertEquals("杭州", applied.get("City"));
		assertEquals(6, applied.s("Pic").split(",").length);
		// Uploaded photos are stored as URLs under the image server address.
		assertTrue(applied.s("Pic").startsWith(HttpRequestUtil.getImgServer()));

		confirm();
		// The first confirm accepts the fee, item 0 picks the pay method, and the second confirm
		// starts the payment.
		shadowOf(dialog()).clickOnItem(0);
		confirm();
		Intent payment = pay(auth);
		waitForToast("付款未完成");
		// One order exists at this point, so the first value of the map is the certification fee
		// order.
		assertEquals("0", StandInServer.store().platformOrders.values().iterator().next().s("status"));
		assertEquals(false, partner("1").get("IsPay"));
		// a paid answer (faked here: the stand-in never pays) leads on to the main screen
		shadowOf(auth).receiveResult(payment, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
		// This toast is read at once because the paid branch shows it synchronously.
		assertEquals("付款完成！", toast());
		assertEquals(MainSlidingActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());

		item((RecyclerView) city.findViewById(R.id.rv), 0).findViewById(R.id.tv_partner).performClick();
		// With an application on file, the same button shows a review notice instead of opening
		// the type choice.
		waitForToast("审核已提交，我们会尽快审核");
	}

	/** A rejected guide application comes back with its photos and, mended, goes to review again. */
	@Test
	public void rejectedApplicationResubmitted() throws Exception {
		login("13900000001");
		// Uploading directly gives the test the five URLs the application refers to.
		List<String> urls = HttpRequestUtil.getInstance().uploadPhoto(Arrays.asList(picture("a.jpg"), picture("b.jpg"),
				picture("c.jpg"), picture("d.jpg"), picture("e.jpg"))).getPhotoList();
		GuiderAuthInfo sent = new GuiderAuthInfo();
		// The login saved the token under "COMMON".
		sent.setToken(RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString("token", ""));
		sent.setCity("丽江");
		sent.setLevel("初级导游");
		sent.setMobile("13900000001");
		sent.setExplain("丽江古城 玉龙雪山 泸沽湖 拉市海 束河 白沙 虎跳峡 香格里拉 梅里雪山 的线路都带过 会讲纳西话");
		sent.setPic(TextUtils.join(",", urls));
		assertEquals(0, HttpRequestUtil.getInstance().guiderAuth(sent).getCode());
		// Setting Status to -1 in the store marks the application as rejected.
		partner("1").put("Status", -1);

		CityPartnerActivity city = open(CityPartnerActivity.class, new Intent().putExtra(CityPartnerActivity.EXTRA_KEY_CITY, "丽江"));
		item((RecyclerView) city.findViewById(R.id.rv), 0).findViewById(R.id.tv_partner).performClick();
		waitForToast("审核未通过");

		// The store record is converted with the app's own mapper, so the form receives the same
		// shape it would get from the server.
		UserAuth rejected = HttpRequestUtil.newMapper().convertValue(partner("1"), UserAuth.class);
		GuiderAuthActivity auth = open(GuiderAuthActivity.class, new Intent().putExtra("extra_info_key", rejected));
		View form = auth.getWindow().getDecorView();
		assertEquals("未通过", text(form, R.id.tv_status));
		assertEquals("初级导游", text(form, R.id.tv_guide_rank));
		assertEquals(2, ((GridView) auth.findViewById(R.id.gv_photos)).getAdapter().getCount());
		// Only the first slot is replaced, so the other photos must keep their URLs.
		pickSlot(auth, R.id.iv_sample_1, picture("new-id.jpg"));
		type(auth, R.id.et_hotel_wechat, "lijiang_guide");
		click(auth, R.id.tv_right);
		confirm();
		waitForToast("提交成功");
		assertTrue(auth.isFinishing());
		Rec again = partner("1");
		assertEquals(0, again.get("Status"));
		assertEquals("lijiang_guide", again.get("Weixin"));
		String[] pics = again.s("Pic").split(",");
		assertEquals(5, pics.length);
		// The first URL must change while the second and fifth stay the same.
		assertTrue(!pics[0].equals(urls.get(0)) && pics[1].equals(urls.get(1)) && pics[4].equals(urls.get(4)));
	}

	/** No ID photo, then an introduction under 20 words, are refused before anything is sent. */
	@Test
	public void certificationNeedsIdPhotoAndTwentyWordIntro() throws Exception {
		login("13900000001");
		PartnerTypeSelectActivity types = open(PartnerTypeSelectActivity.class);
		click(types, R.id.rl_hotel);
		HotelAuthActivity hotel = next(types, HotelAuthActivity.class);
		// Submitting an empty hotel form is refused before any request.
		click(hotel, R.id.tv_right);
		assertEquals("请上传身份证照片", toast());

		// The type screen is still alive, so its next started screen is the other-type form.
		click(types, R.id.rl_other);
		OtherAuthActivity other = next(types, OtherAuthActivity.class);
		pickSlot(other, R.id.iv_sample_1, picture("id.jpg"));
		click(other, R.id.tv_right);
		// One photo is not enough; after the second slot is filled the refusal moves on to the
		// introduction.
		assertEquals("请上传身份证照片", toast());
		pickSlot(other, R.id.iv_sample_2, picture("id2.jpg"));
		wheel(other, R.id.rl_city, "杭州");
		type(other, R.id.tv_type, "摄影跟拍");
		type(other, R.id.et_hotel_tel, "13900000001");
		type(other, R.id.et_hotel_detail, "西湖边的旅拍摄影师，可以跟拍一整天");
		click(other, R.id.tv_right);
		assertEquals("详细介绍至少20个字", toast());
		// Null shows that no refused attempt reached the server.
		assertEquals(null, partner("1"));

		type(other, R.id.et_hotel_detail, "西湖 断桥 苏堤 白堤 曲院风荷 灵隐寺 龙井村 九溪 满觉陇 河坊街 南宋御街 都能拍 "
				+ "日出 日落 夜景 人像 婚纱 亲子 闺蜜 毕业照");
		click(other, R.id.tv_right);
		confirm();
		waitForFeeDialog();
		// Category 4 is what the other-type application records.
		assertEquals(4, partner("1").get("Category"));
	}

	/** An approved partner buys days of local top placement; the order stays unpaid. */
	@Test
	public void buyPartnerTopPlacement() throws Exception {
		login("13900000002");
		// A day price of 20 comes in through UserTopActivity's extra key.
		PartnerTopActivity top = open(PartnerTopActivity.class, new Intent().putExtra(UserTopActivity.EXTRA_KEY_PRICE, 20));
		click(top, R.id.tv_buy);
		assertEquals("请选择开始时间", toast());
		click(top, R.id.rl_start_time);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH),
				tomorrow.get(Calendar.DAY_OF_MONTH));
		// Confirms the date dialog with tomorrow set.
		confirm();
		wheel(top, R.id.rl_during, "3天");
		// 3 days at 20 each gives 60.
		assertEquals("￥60元", text(top.findViewById(R.id.ll_day_count), R.id.tv_price));
		// The partner's own entry has to load into the list before buying can pick it.
		waitFor(() -> ((RecyclerView) top.findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
		click(top, R.id.tv_buy);
		shadowOf(dialog()).clickOnItem(0);
		pay(top);
		waitForToast("付款未完成");
		Rec order = StandInServer.store().platformOrders.values().iterator().next();
		assertEquals("PartnerTop", order.s("category"));
		assertEquals("三亚", order.s("city"));
		// The order starts on the chosen day, formatted as yyyy-MM-dd.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), order.s("begin"));
		assertEquals("60", order.s("amount"));
		assertEquals("0", order.s("status"));
		// The order is unpaid, so the placement is not applied.
		assertEquals(false, partner("2").get("IsTop"));
	}

	/** With the partner entry not loaded (no connection) nothing can be placed on top, and nothing crashes. */
	@Test
	public void partnerTopWithoutItsEntryIsRefused() throws Exception {
		login("13900000002");
		// The server is stopped before the screen opens, so the partner's entry never loads.
		StandInServer.stop();
		PartnerTopActivity top = open(PartnerTopActivity.class, new Intent().putExtra(UserTopActivity.EXTRA_KEY_PRICE, 20));
		click(top, R.id.rl_start_time);
		// Confirms the date dialog as it opened, without changing the date.
		confirm();
		wheel(top, R.id.rl_during, "3天");
		click(top, R.id.tv_buy);
		// With the entry list empty the purchase is refused instead of failing.
		assertEquals("请选择置顶内容", toast());
	}

	/** The certification page's pay link asks for a way to pay, then the fee stays unpaid. */
	@Test
	public void payUserCertification() throws Exception {
		login("13900000001");
		UserCertPayActivity cert = open(UserCertPayActivity.class);
		WebView page = (WebView) cert.findViewById(R.id.webView);
		assertEquals("https://h5.certpay.example/Mt/pageApply", shadowOf(page).getLastLoadedUrl());
		// The page's link is handed to the WebViewClient the way a tap inside the page would be.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mt://auth?price=99");
		confirm();
		// Confirming without picking a method is refused.
		assertEquals("请选择支付方式", toast());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mt://auth?price=99");
		// The second attempt picks item 1 before confirming.
		shadowOf(dialog()).clickOnItem(1);
		confirm();
		pay(cert);
		waitForToast("付款未完成");
		Rec order = StandInServer.store().platformOrders.values().iterator().next();
		assertEquals("User", order.s("category"));
		// The amount comes from the price parameter of the link.
		assertEquals("99", order.s("amount"));
		assertEquals("0", order.s("status"));
	}

	/** A new user, who leads no tours yet. */
	private static void newUser(String phone) throws Exception {
		HttpRequestUtil.getInstance().getSMSCode(phone);
		// The SMS code is read from the store, since no message is sent.
		HttpRequestUtil.getInstance().register(phone, StandInServer.store().smsCodes.get(phone), "123456");
		login(phone);
	}

	/** How to become a tour leader, the sign-up page, then the application form. */
	@Test
	public void applyToBeTourLeader() throws Exception {
		newUser("13800000009");
		SponsorActivity sponsor = open(SponsorActivity.class);
		click(sponsor, R.id.layout_how);
		Dialog how = ShadowDialog.getLatestDialog();
		waitFor(() -> text(how.getWindow().getDecorView(), R.id.tv_theme).equals("如何成为团长"));
		// The why section stays hidden while the how-to dialog is open and shows again once it is
		// closed.
		assertEquals(View.GONE, sponsor.findViewById(R.id.layout_why).getVisibility());
		how.findViewById(R.id.iv_close).performClick();
		idle();
		assertEquals(View.VISIBLE, sponsor.findViewById(R.id.layout_why).getVisibility());
		click(sponsor, R.id.btn_right);
		WebActivity web = next(sponsor, WebActivity.class);
		assertEquals("http://mp.sponsor.example/Public/regist.html", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		RegisterSponsorActivity form = open(RegisterSponsorActivity.class);
		// The form fills in the phone number of the logged-in user.
		assertEquals("13800000009", text(form, R.id.et_phone));
		type(form, R.id.et_name, "林小舟");
		type(form, R.id.et_email, "leader@example.com");
		click(form, R.id.btn_save);
		// Submitting is asynchronous; the wait ends when the success dialog appears.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegisterSponsorDialog);
		assertEquals("团长申请已提交，我们会尽快审核", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content), R.id.tv_content));
		// The new user is found by phone number, and the application is kept under sponsorApply.
		Rec apply = (Rec) StandInServer.store().users.values().stream().filter(u -> "13800000009".equals(u.s("phone"))).findFirst().get().get("sponsorApply");
		assertEquals("leader@example.com", apply.s("email"));
		assertEquals("林小舟", apply.s("name"));
	}

	/** A malformed e-mail is refused before anything is sent. */
	@Test
	public void tourLeaderNeedsAValidEmail() throws Exception {
		newUser("13800000009");
		RegisterSponsorActivity form = open(RegisterSponsorActivity.class);
		type(form, R.id.et_name, "林小舟");
		// The address has no dot in its domain.
		type(form, R.id.et_email, "leader@example");
		click(form, R.id.btn_save);
		assertEquals("邮箱格式不正确！", toast());
		// No user holds an application, so nothing was sent.
		assertTrue(StandInServer.store().users.values().stream().noneMatch(u -> u.containsKey("sponsorApply")));
	}
}
