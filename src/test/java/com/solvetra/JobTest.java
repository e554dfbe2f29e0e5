package com.solvetra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetra.http.HttpRequestUtil;
import com.solvetra.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the job tests: the stand-in server runs in-process on a free port with fresh data, the app
 * points at it, and the helpers drive screens the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@Before
	public void startServer() throws Exception {
		int port = StandInServer.start(0);
		HttpRequestUtil.setServer("http://127.0.0.1:" + port + "/");
		// the search dialog and the message screens play the app's sounds
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@After
	public void stopServer() {
		StandInServer.stop();
	}

	/**
	 * Lets the main looper and the background requests run until the condition holds (10 s at most),
	 * then until the requests under way have answered on the main thread too.
	 */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
				for (int j = 0; j < 500 && (requests.getActiveCount() > 0 || !requests.getQueue().isEmpty()); j++) {
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idle();
				}
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			Thread.sleep(10);
		}
		fail("condition not reached");
	}

	/** True once the screen has finished, as a log-in screen does when the log-in succeeded. */
	protected static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** Waits until the latest toast says the text. */
	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(toast());
			}
		});
	}

	/** The latest toast's text, also of the screens' own toast view (showMyToast). */
	protected static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View content = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.tv_content);
		return content != null ? ((TextView) content).getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().get();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}

	protected static void clearPreferences() {
		RuntimeEnvironment.getApplication().getSharedPreferences("COMMON", 0).edit().clear().commit();
	}
}
