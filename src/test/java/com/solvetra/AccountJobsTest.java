/*
 * Drives the account and settings flows end to end under Robolectric. Each test opens screens as a
 * user would, typing, clicking and following the intents they start, while StandInServer answers
 * the app's requests in-process. Assertions check three places: the widgets on screen, the
 * "COMMON" shared preferences the app writes, and the records in StandInServer.store(). The
 * private helpers chain screens: next and waitForNext open whatever activity an intent started,
 * and back hands a finished screen's result to its caller. Any step that reaches the server is
 * awaited with waitFor or waitForToast, because the request answers from a background thread and
 * its result is not there right after the click.
 */
package com.solvetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.solvetra.activity.ChoiceJobActivity;
import com.solvetra.activity.FindPasswordActivity;
import com.solvetra.activity.FindPasswordActivity2;
import com.solvetra.activity.FindPasswordActivity3;
import com.solvetra.activity.LoginActivity;
import com.solvetra.activity.MainSlidingActivity;
import com.solvetra.activity.ModifyBindPhoneActivity;
import com.solvetra.activity.ModifyPwdActivity;
import com.solvetra.activity.MsgRemindActivity;
import com.solvetra.activity.MyInfoEditActivity;
import com.solvetra.activity.NoDisturbActivity;
import com.solvetra.activity.PrivacyActivity;
import com.solvetra.activity.RegisterActivity;
import com.solvetra.activity.SearchActivity;
import com.solvetra.activity.SettingActivity;
import com.solvetra.activity.TogetherDetailActivity;
import com.solvetra.activity.UserHomeActivity;
import com.solvetra.form.PublishTogether;
import com.solvetra.http.HttpRequestUtil;
import com.solvetra.server.StandInServer;
import com.solvetra.server.Store.Rec;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Account and settings jobs, each from the launcher against the stand-in server. */
public class AccountJobsTest extends JobTest {

	/**
	 * Phone of the seeded user with id "1", who logs in with password "123456"; several tests
	 * change or look up this record by the phone.
	 */
	private static final String PHONE = "13900000001";

	// ---------- log in ----------

	@Test
	public void logInFromTheMenuHeadPhoto() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		// logIn goes through the real LoginActivity and hands its result back, so main has seen
		// the log-in before the assertions run.
		logIn(main, PHONE, "123456");

		// user() finds the record by phone in the server store, so the token the app saved can be
		// compared with the one the server issued.
		Rec amu = user(PHONE);
		assertEquals("in", pref("login_state"));
		assertEquals("in", pref("login_status"));
		assertEquals(amu.s("token"), pref("token"));
		assertEquals("1", pref("id"));
		assertEquals("阿木团长", text(main, R.id.tv_name));
		// logged in, the head photo opens the user's own home page
		click(main, R.id.iv_head_photo);
		// The head photo's target depends on log-in state: logged in it starts UserHomeActivity
		// with the user's id, and as a guest it starts LoginActivity.
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("1", home.getStringExtra("userId"));
		// the next launch opens logged in
		MainSlidingActivity relaunch = open(MainSlidingActivity.class);
		assertEquals("阿木团长", text(relaunch, R.id.tv_name));
	}

	@Test
	public void logInRefusesWrongPasswordAndBadPhone() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		LoginActivity login = next(main, LoginActivity.class, R.id.iv_head_photo);
		// Seven digits are refused on the screen before any request is sent, so the toast can be
		// read at once without waiting.
		type(login, R.id.et_phone, "1390000");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		assertEquals("请输入正确的手机号！", toast());

		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		// A well-formed phone with the wrong password is refused by the server, so the toast comes
		// only after the request answers.
		waitForToast("密码错误");
		assertFalse(login.isFinishing());
		// pref() returns "" for a key never written, so this shows the failed log-in stored
		// nothing.
		assertEquals("", pref("login_state"));
	}

	// ---------- register, then the profile step ----------

	@Test
	public void registerWithSmsCodeThenCompleteProfile() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		LoginActivity login = next(main, LoginActivity.class, R.id.iv_head_photo);
		RegisterActivity register = next(login, RegisterActivity.class, R.id.tv_register);
		final String phone = "13712345678";
		type(register, R.id.et_phone_number, phone);
		click(register, R.id.btn_get_number);
		// The SMS code is generated by the server, so the test waits until the store holds it and
		// then types that code as the user would.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.store().smsCodes.containsKey(phone);
			}
		});
		type(register, R.id.et_check_number, StandInServer.store().smsCodes.get(phone));
		type(register, R.id.et_password, "abc123");
		click(register, R.id.btn_register);
		// waitForNext polls until register starts an activity, which happens only after the
		// registration request succeeds.
		MyInfoEditActivity edit = waitForNext(register, MyInfoEditActivity.class);
		assertEquals("完善资料", text(edit, R.id.tv_title));
		assertEquals("abc123", user(phone).s("password"));

		fillProfile(edit, "小周", "28", "大理");
		click(edit, R.id.btn_save);
		waitForFinish(edit);

		// the profile step ends logged in and closes register and login behind it
		Rec zhou = user(phone);
		assertEquals("小周", zhou.s("nickname"));
		// Gender and marital status are the pickers' preselected choices, which fillProfile
		// accepts with the positive button.
		assertEquals("男", zhou.s("gender"));
		assertEquals("单身求勾搭", zhou.s("maritalStatus"));
		assertEquals("in", pref("login_state"));
		assertEquals(zhou.s("token"), pref("token"));
		assertEquals("小周", pref("name"));
		// Each back() hands a finished screen's result to the screen below it, and the chain shows
		// that the saved profile also finishes register and login.
		back(register, edit);
		assertTrue(register.isFinishing());
		back(login, register);
		assertTrue(login.isFinishing());
		back(main, login);
		assertEquals("小周", text(main, R.id.tv_name));
	}

	@Test
	public void registerChecksPhoneAndPassword() throws Exception {
		RegisterActivity register = open(RegisterActivity.class);
		// Ten digits starting with 2 fail the screen's phone check, so no code request goes out.
		type(register, R.id.et_phone_number, "2391234567");
		click(register, R.id.btn_get_number);
		assertEquals("请输入正确的手机号！", toast());
		type(register, R.id.et_phone_number, "13712345678");
		type(register, R.id.et_check_number, "123456");
		// Three characters fail the six-character minimum on the screen before the server is
		// asked.
		type(register, R.id.et_password, "abc");
		click(register, R.id.btn_register);
		assertEquals("密码长度不能低于六位！", toast());
		// a code the server did not send is refused with its message
		type(register, R.id.et_password, "abc123");
		click(register, R.id.btn_register);
		waitForToast("验证码错误");
		// A null lookup shows the refused registration created no user record.
		assertNull(user("13712345678"));
	}

	// ---------- forgotten password ----------

	@Test
	public void resetForgottenPasswordInThreeSteps() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		LoginActivity login = next(main, LoginActivity.class, R.id.iv_head_photo);
		FindPasswordActivity step1 = next(login, FindPasswordActivity.class, R.id.tv_find_pwd);
		type(step1, R.id.et_phone, PHONE);
		click(step1, R.id.tv_right);
		FindPasswordActivity2 step2 = waitForNext(step1, FindPasswordActivity2.class);
		// The code is already in the store because waitForNext returned only after step 1's
		// request had answered.
		type(step2, R.id.et_code, StandInServer.store().smsCodes.get(PHONE));
		click(step2, R.id.tv_right);
		FindPasswordActivity3 step3 = waitForNext(step2, FindPasswordActivity3.class);

		type(step3, R.id.et_new_password, "newpass1");
		type(step3, R.id.et_sure_new_password, "newpass2");
		click(step3, R.id.tv_right);
		assertEquals("两次密码不一致,请重新输入！", toast());
		// A mismatched confirmation clears only the confirm field and leaves the new password in
		// place.
		assertEquals("", text(step3, R.id.et_sure_new_password));

		type(step3, R.id.et_sure_new_password, "newpass1");
		click(step3, R.id.tv_right);
		// Step 3 starts MainSlidingActivity, so the test takes the intent first and checks its
		// class itself.
		Intent home = waitForNextIntent(step3);
		assertEquals(MainSlidingActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("newpass1", user(PHONE).s("password"));
		assertEquals("in", pref("login_state"));
		assertEquals(user(PHONE).s("token"), pref("token"));
		// Opening main with the intent step 3 started shows that the reset also logs the user in.
		assertEquals("阿木团长", text(open(MainSlidingActivity.class, home), R.id.tv_name));
	}

	// ---------- change password ----------

	@Test
	public void changePasswordFromSettings() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		logIn(main, PHONE, "123456");
		SettingActivity setting = next(main, SettingActivity.class, R.id.layout_setting);
		ModifyPwdActivity modify = next(setting, ModifyPwdActivity.class, R.id.tv_modify_pwd);
		type(modify, R.id.et_old_pwd, "123456");
		type(modify, R.id.et_new_pwd, "654321");
		type(modify, R.id.et_new_pwd_again, "654320");
		click(modify, R.id.btn_save);
		// New and repeated passwords differ, so the screen refuses before any request and the
		// toast is immediate.
		assertEquals("两次输入的密码不一样！", toast());

		type(modify, R.id.et_old_pwd, "000000");
		type(modify, R.id.et_new_pwd_again, "654321");
		click(modify, R.id.btn_save);
		// A wrong old password is refused by the server, and the stored password stays "123456".
		waitForToast("原密码错误");
		assertEquals("123456", user(PHONE).s("password"));

		type(modify, R.id.et_old_pwd, "123456");
		click(modify, R.id.btn_save);
		waitForToast("恭喜您，密码修改成功！");
		assertTrue(modify.isFinishing());
		assertEquals("654321", user(PHONE).s("password"));
	}

	// ---------- change the bound phone ----------

	@Test
	public void changeBoundPhoneFromSettings() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		logIn(main, PHONE, "123456");
		SettingActivity setting = next(main, SettingActivity.class, R.id.layout_setting);
		ModifyBindPhoneActivity modify = next(setting, ModifyBindPhoneActivity.class, R.id.tv_modify_phone);
		assertEquals(PHONE, text(modify, R.id.tv_bind_phone));
		// Ten digits are refused locally, just as on the register screen.
		type(modify, R.id.et_new_phone, "1371234567");
		click(modify, R.id.btn_get_number);
		assertEquals("请输入正确的手机号！", toast());

		final String phone = "13712345678";
		type(modify, R.id.et_new_phone, phone);
		click(modify, R.id.btn_get_number);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.store().smsCodes.containsKey(phone);
			}
		});
		type(modify, R.id.et_check_number, StandInServer.store().smsCodes.get(phone));
		type(modify, R.id.et_password, "123456");
		click(modify, R.id.btn_save);
		waitForToast("恭喜您，手机绑定成功！");
		assertEquals(phone, text(modify, R.id.tv_bind_phone));
		assertEquals(phone, pref("phone"));
		// The same record, id "1", now carries the new phone, and no record is left under the old
		// one.
		assertEquals("1", user(phone).s("id"));
		assertNull(user(PHONE));
	}

	// ---------- log out ----------

	@Test
	public void logOutFromSettings() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		logIn(main, PHONE, "123456");
		SettingActivity setting = next(main, SettingActivity.class, R.id.layout_setting);
		click(setting, R.id.btn_exit);
		// The exit button only opens a confirm dialog; the log-out happens on its confirm button.
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.tv_confirm).performClick();
		assertTrue(setting.isFinishing());
		back(main, setting);

		assertEquals("out", pref("login_state"));
		assertEquals("out", pref("login_status"));
		assertEquals("", text(main, R.id.tv_name));
		// After log-out the menu falls back to an empty name and a like count of "0".
		assertEquals("0", text(main, R.id.tv_like_count));
		// every reader now sees a guest: the menu sends to log in, settings hide log-out
		next(main, LoginActivity.class, R.id.iv_head_photo);
		SettingActivity guest = next(main, SettingActivity.class, R.id.layout_setting);
		assertFalse(guest.findViewById(R.id.btn_exit).isShown());
		ModifyPwdActivity modify = next(guest, ModifyPwdActivity.class, R.id.tv_modify_pwd);
		click(modify, R.id.btn_save);
		// As a guest, saving a password change is refused on the screen with no request.
		assertEquals("请先登录", toast());
	}

	// ---------- reminders and do-not-disturb ----------

	@Test
	public void setMessageRemindersAndDoNotDisturb() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		SettingActivity setting = next(main, SettingActivity.class, R.id.layout_setting);
		MsgRemindActivity remind = next(setting, MsgRemindActivity.class, R.id.tv_msg_remind);
		click(remind, R.id.iv_msg_remind);
		click(remind, R.id.iv_been_invited);
		click(remind, R.id.iv_been_invited);
		// One tap on the reminder switch writes "close" and two taps on the invited switch end at
		// "open". Each tap toggles and writes the key, while the switch never tapped leaves its
		// key unwritten.
		assertEquals("close", pref("privacy_remind_msg"));
		assertEquals("open", pref("been_invited_msg"));
		assertEquals("", pref("each_attention_msg"));
		NoDisturbActivity noDisturb = next(remind, NoDisturbActivity.class, R.id.layout_no_disturb);
		click(noDisturb, R.id.iv_no_disturb);
		assertEquals("open", pref("no_disturb"));
	}

	// ---------- profile visibility ----------

	@Test
	public void setProfileVisibility() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		SettingActivity setting = next(main, SettingActivity.class, R.id.layout_setting);
		PrivacyActivity privacy = next(setting, PrivacyActivity.class, R.id.tv_privacy);
		click(privacy, R.id.btn_select_like);
		click(privacy, R.id.btn_select_none);
		click(privacy, R.id.btn_select_none);
		// After a tap on like and two on none, like's key reads "1" and the other two keys stay
		// "".
		assertEquals("1", pref("like_can_see"));
		assertEquals("", pref("none_can_see"));
		assertEquals("", pref("all_can_see"));
	}

	// ---------- edit my profile ----------

	@Test
	public void editProfileFromOwnHomePage() throws Exception {
		MainSlidingActivity main = open(MainSlidingActivity.class);
		logIn(main, PHONE, "123456");
		UserHomeActivity home = next(main, UserHomeActivity.class, R.id.iv_head_photo);
		MyInfoEditActivity edit = next(home, MyInfoEditActivity.class, R.id.btn_right);
		// The same editor takes the title 编辑资料 when opened from the home page and 完善资料 as a
		// registration or gate step.
		assertEquals("编辑资料", text(edit, R.id.tv_title));
		assertEquals("阿木团长", text(edit, R.id.et_nickname));

		ChoiceJobActivity job = next(edit, ChoiceJobActivity.class, R.id.tv_job);
		click(job, R.id.btn_right);
		// Confirming without an industry is refused first, and then an industry without a typed
		// job.
		assertEquals("请选择行业！", toast());
		click(job, R.id.layout_job_computer);
		click(job, R.id.btn_right);
		assertEquals("请输入职业！", toast());
		type(job, R.id.et_write_job, "程序员");
		click(job, R.id.btn_right);
		back(edit, job);
		// The expected job is built from the industry label on screen plus "-" and the typed job,
		// so the test tracks whatever label the layout holds.
		String chosen = text(job, R.id.tv_job_computer) + "-程序员";
		assertEquals(chosen, text(edit, R.id.tv_job));

		// leaving with changes asks to save them
		type(edit, R.id.et_nickname, "老木");
		type(edit, R.id.et_age, "33");
		// Backing out with unsaved changes opens a dialog, and its confirm button saves through
		// the server before the editor finishes.
		edit.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
		waitForToast("修改成功！");
		waitForFinish(edit);
		assertEquals("老木", user(PHONE).s("nickname"));
		assertEquals(chosen, user(PHONE).s("job"));
		// The editor stores the nickname under "nick_name", while registration's profile step
		// wrote "name".
		assertEquals("老木", pref("nick_name"));
		// the home page reloads the saved profile
		back(home, edit);
		// The home page reloads the profile from the server after the editor returns, so its title
		// is polled rather than read at once.
		final TextView title = (TextView) home.findViewById(R.id.tv_title);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "老木".equals(title.getText().toString());
			}
		});
		assertEquals(chosen, text(home, R.id.tv_job));
		// the editor opens with what was saved
		edit = next(home, MyInfoEditActivity.class, R.id.btn_right);
		assertEquals("老木", text(edit, R.id.et_nickname));
		assertEquals("33", text(edit, R.id.et_age));
	}

	// ---------- the "complete your profile" gate ----------

	@Test
	public void profileGateLetsThroughOnceSixKeysAreSet() throws Exception {
		// Publishes a post as user "2" through the HTTP client itself, so user "1" has someone
		// else's post to like.
		final String yid = publishPost("2", "三亚", "203");
		MainSlidingActivity main = open(MainSlidingActivity.class);
		logIn(main, PHONE, "123456"); // the seeded sponsor has no head photo, emotion or want-go yet
		TogetherDetailActivity detail = openPostFromSearch(main, "三亚");

		// backing out of the profile step keeps the gate shut
		MyInfoEditActivity edit = gate(detail);
		// Backing out of the profile step leaves the six keys unset, so the gate stays shut and
		// the held like is not sent.
		edit.onBackPressed();
		back(detail, edit);
		assertEquals("你还未完善资料", toast());
		assertTrue(StandInServer.store().posts.get(yid).set("likes").isEmpty());

		edit = gate(detail);
		assertEquals("完善资料", text(edit, R.id.tv_title));
		assertEquals("阿木团长", text(edit, R.id.et_nickname));
		fillProfile(edit, "阿木团长", "32", "稻城");
		click(edit, R.id.btn_save);
		waitForFinish(edit);
		// These six preference keys are what the gate checks, and fillProfile sets each one.
		for (String key : new String[] { "headphoto", "emotion", "age", "wantgo", "name", "gender" }) {
			assertFalse(key, pref(key).isEmpty());
		}
		assertEquals("稻城", user(PHONE).s("wantGo"));
		// the like the gate held back goes through
		back(detail, edit);
		// Once the profile step returns, the detail screen sends the like it held back; the test
		// polls the store until user "1" appears in the post's likes.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StandInServer.store().posts.get(yid).set("likes").contains("1");
			}
		});
	}

	// ---------- helpers ----------

	/** Taps like on the post while the profile is incomplete, confirms the prompt and opens the profile step. */
	private static MyInfoEditActivity gate(TogetherDetailActivity detail) {
		// With an incomplete profile the like is not sent; a prompt appears instead, and its
		// confirm button starts the profile editor.
		click(detail, R.id.ll_like);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		prompt.findViewById(R.id.btn_confirm).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The "type" extra tells the editor which held-back action it gates.
		assertEquals("like", intent.getStringExtra("type"));
		return open(MyInfoEditActivity.class, intent);
	}

	/** Home's search field: searches posts for the key and opens the first result. */
	private static TogetherDetailActivity openPostFromSearch(MainSlidingActivity main, String key) throws Exception {
		// The home filter layout opens SearchActivity; the search is made through the key field's
		// editor action, not a button.
		SearchActivity search = next(main, SearchActivity.class, R.id.layout_filter);
		final EditText etKey = (EditText) search.findViewById(R.id.et_key);
		// the user taps the field (Robolectric keeps the activity's focus apart)
		etKey.requestFocus();
		shadowOf(search).setCurrentFocus(etKey);
		etKey.setText(key);
		// IME_ACTION_SEARCH triggers the same search as the keyboard's search key.
		etKey.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final RecyclerView results = (RecyclerView) search.findViewById(R.id.rv_content);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A RecyclerView creates no view holders until it is measured and laid out, so
				// each poll lays it out at 480 by 800 before looking for the first row.
				results.measure(0, 0);
				results.layout(0, 0, 480, 800);
				return results.findViewHolderForAdapterPosition(0) != null;
			}
		});
		results.findViewHolderForAdapterPosition(0).itemView.performClick();
		final TogetherDetailActivity detail = waitForNext(search, TogetherDetailActivity.class);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The detail screen loads under a dialog, and waiting for it to hide means the
				// post's data has arrived before the caller taps like.
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		return detail;
	}

	/** A post by the user from a hotel's page, through the server's own publish call. */
	private static String publishPost(String uid, String city, String comId) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		PublishTogether post = new PublishTogether();
		// The token comes from the store's record for the given user id, so the post is published
		// as that user without logging in on screen.
		post.setToken(StandInServer.store().users.get(uid).s("token"));
		post.setDesCity(city);
		post.setComId(comId);
		post.setOriginCity("杭州");
		post.setFee("AA");
		post.setNumber("3");
		post.setRequirement("会游泳");
		post.setRemark("一起去看海");
		post.setIsCohabit("0");
		// The long literal keeps the millisecond product in long arithmetic. Ten days is 864000000
		// ms, so the trip starts ten days ahead and ends two days later.
		post.setStartDate(day.format(new Date(System.currentTimeMillis() + 10 * 86400000L)));
		post.setEndDate(day.format(new Date(System.currentTimeMillis() + 12 * 86400000L)));
		post.setImg(HttpRequestUtil.getImgServer() + "image.php?do=photo&id=city-sy");
		// The call runs on the test thread and returns the server's answer directly; the new
		// post's id is what the test looks up in the store.
		return HttpRequestUtil.getInstance().publishTogether(post).getTogether().getId();
	}

	/** Logs in through the real login screen, reached from the launcher's menu head photo. */
	private void logIn(MainSlidingActivity main, String phone, String password) throws Exception {
		LoginActivity login = next(main, LoginActivity.class, R.id.iv_head_photo);
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		// LoginActivity finishes only after the server accepts the log-in, so this also waits out
		// the request.
		waitForFinish(login);
		assertEquals("登录成功！", toast());
		// Hands the log-in result back to main and idles the looper so the menu shows the user.
		back(main, login);
	}

	/** Fills the six profile fields: a head photo from the album, nickname, gender, age, emotion, want-go. */
	private void fillProfile(final MyInfoEditActivity edit, String name, String age, String wantgo) throws Exception {
		click(edit, R.id.iv_head_photo);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 1 of the photo dialog starts the album picker, whose intent is taken next.
		shadowOf(pick).clickOnItem(1);
		Intent album = shadowOf(edit).getNextStartedActivity();
		// A small file in the cache dir is enough for the upload, which only needs a readable file
		// behind the returned Uri.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { (byte) 0xff, (byte) 0xd8, 1, 2, 3 });
		out.close();
		// Delivers the picked file as the album's RESULT_OK, which starts the head photo upload.
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// the upload runs under the loading dialog
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		type(edit, R.id.et_nickname, name);
		click(edit, R.id.tv_gender);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(edit, R.id.et_age, age);
		click(edit, R.id.tv_emotion);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(edit, R.id.et_wantgo, wantgo);
		// the dialogs' buttons answer through the main looper
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and opens the screen it starts. */
	private static <T extends Activity> T next(Activity from, Class<T> screen, int id) {
		click(from, id);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Asserting the class before opening makes a wrong target fail here rather than as a cast
		// error later.
		return open(screen, intent);
	}

	private static Intent waitForNextIntent(final Activity from) throws Exception {
		// A one-element array lets the anonymous Callable pass the intent back out.
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity consumes the intent it returns, so the first non-null one
				// is kept rather than fetched again.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	private static <T extends Activity> T waitForNext(Activity from, Class<T> screen) throws Exception {
		Intent intent = waitForNextIntent(from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	private static void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Hands the finished screen's result back to the screen that started it. */
	private static void back(Activity from, Activity finished) {
		// The finished screen's own intent stands as the request intent, with the result code and
		// data it set.
		shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		// Idling runs the caller's result handling now, so assertions right after back() see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String pref(String key) {
		// Mode 0 opens the private "COMMON" file the app writes, and a missing key reads as ""
		// rather than null.
		return RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).getString(key, "");
	}

	private static Rec user(String phone) {
		// A linear scan over all users, since the store is keyed by id and the tests know the
		// phone.
		for (Rec u : StandInServer.store().users.values()) {
			if (phone.equals(u.s("phone"))) {
				return u;
			}
		}
		// Null means no user has the phone, which the tests assert after a refused registration or
		// a phone change.
		return null;
	}
}
