/*
 * Robolectric tests run MainActivity as the phone and play the game's side over a real TCP socket
 * to the port named by ChatServerThread.server_port. Each test first sets the reported networks
 * and starts the activity through StartApp. Game then sends one-character codes and reads the
 * phone's replies. While it waits, it idles the main looper, so that work the phone posted there
 * gets to run and answer. After each test, closeAll closes the game socket and destroys any
 * activity still alive, so the next test starts again from the beginning.
 */
package com.prinovan.shootkinglite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept in a field so closeAll can still take down an activity that a test left running.
	 */
	private ActivityController<MainActivity> controller;
	/**
	 * Stays null in tests that never connect a game; closeAll checks for this before closing.
	 */
	private Game game;

	//the game's end of the connection: reads idle the phone's main looper while they wait
	static class Game {
		final Socket socket;
		final InputStream in;

		/**
		 * Retries every 20 ms because the phone's server may not listen yet when the activity has
		 * started; after 5 s the last ConnectException is thrown.
		 */
		Game() throws IOException, InterruptedException {
			long deadline = System.currentTimeMillis() + 5000;
			Socket connected = null;
			while (connected == null) {
				try {
					connected = new Socket("127.0.0.1", ChatServerThread.server_port);
				} catch (ConnectException notYet) {
					if (System.currentTimeMillis() > deadline)
						throw notYet;
					Thread.sleep(20);
				}
			}
			socket = connected;
			// The 20 ms timeout makes each read return quickly, so next() can idle the main looper
			// between tries instead of blocking while the phone's answer sits queued there.
			socket.setSoTimeout(20);
			in = socket.getInputStream();
		}

		void send(String codes) throws IOException {
			socket.getOutputStream().write(codes.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
		}

		//the next char the phone sends, -1 when it closes the connection, -2 when nothing comes
		int next() throws IOException {
			// Each pass idles the looper, then reads for up to 20 ms; a timeout only starts
			// another pass. InputStream.read gives -1 at end of stream, and -2 means 5 s of
			// silence.
			long deadline = System.currentTimeMillis() + 5000;
			while (System.currentTimeMillis() < deadline) {
				shadowOf(getMainLooper()).idle();
				try {
					return in.read();
				} catch (SocketTimeoutException nothingYet) {
				}
			}
			return -2;
		}

		//reads n chars, or fewer if the phone closes the connection or stops sending
		String reads(int n) throws IOException {
			StringBuilder read = new StringBuilder();
			// The length test runs before next(), so no char beyond n is consumed; a negative
			// value stops early and leaves a shorter string, which the caller's assertEquals then
			// reports.
			for (int c = 0; read.length() < n && (c = next()) >= 0;)
				read.append((char) c);
			return read.toString();
		}

		boolean closedByPhone() throws IOException {
			// Silence (-2) does not count as closed.
			return next() == -1;
		}

		//sends a code and lets the phone read it alone and handle it
		void sendAlone(String code) throws IOException, InterruptedException {
			send(code);
			long deadline = System.currentTimeMillis() + 5000;
			// Waits until the main looper has work queued, which shows the phone has taken the
			// code, then runs that work before another code can arrive; the wait gives up after 5
			// s.
			while (shadowOf(getMainLooper()).isIdle() && System.currentTimeMillis() < deadline)
				Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}

		//connected and the phone's client ready: "2" is answered "20"
		Game ready() throws IOException {
			send("2");
			assertEquals("20", reads(2));
			return this;
		}
	}

	/**
	 * The networks must be set before start, because the activity checks them while it starts and
	 * picks between the dialog and the server then.
	 */
	private MainActivity startOn(boolean wifi, boolean mobile) {
		StartApp.setNetworks(wifi, mobile);
		controller = StartApp.startAsPhone();
		return controller.get();
	}

	private MainActivity startWithGame() throws Exception {
		MainActivity activity = startOn(true, false);
		game = new Game().ready();
		return activity;
	}

	private static ShadowVibrator vibrator() {
		return shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class));
	}

	/**
	 * The private field sound is read by reflection, so that the pool's Robolectric shadow can
	 * report which resources were played.
	 */
	private static SoundPool soundPool(MainActivity activity) throws ReflectiveOperationException {
		Field sound = MainActivity.class.getDeclaredField("sound");
		sound.setAccessible(true);
		return ((SoundPlay) sound.get(activity)).mSoundPool;
	}

	/**
	 * Hidden views must be GONE, not merely INVISIBLE.
	 */
	private static void assertShows(Activity activity, int shown, int... hidden) {
		assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
		for (int id : hidden)
			assertEquals(View.GONE, activity.findViewById(id).getVisibility());
	}

	@After
	public void closeAll() throws IOException {
		if (game != null)
			game.socket.close();
		// Skips activities that a test has already destroyed itself.
		if (controller != null && !controller.get().isDestroyed())
			controller.pause().stop().destroy();
	}

	@Test
	public void startOnWifi_showsControllerAndIpAndAcceptsGame() throws Exception {
		MainActivity activity = startWithGame();

		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertShows(activity, R.id.gamestate_2, R.id.gamestate_0, R.id.gamestate_1, R.id.shootArea_on);
		// The shown IP must parse to a non-loopback address that belongs to one of this machine's
		// network interfaces.
		InetAddress ip = InetAddress.getByName(activity.phone_ip);
		assertFalse(ip.isLoopbackAddress());
		assertNotNull(NetworkInterface.getByInetAddress(ip));
		assertEquals("Wi-Fi connect success.\n Phone Ip :" + activity.phone_ip, ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startOnWifiOnlyDevice_withNoMobileNetworkInfo_acceptsGame() throws Exception {
		StartApp.setNetworks(true, false);
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null mobile NetworkInfo stands for a device with no mobile network; start-up must
		// still accept the game and show the Wi-Fi toast.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		controller = StartApp.startAsPhone();
		game = new Game().ready();

		assertEquals("Wi-Fi connect success.\n Phone Ip :" + controller.get().phone_ip, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Starts with the given networks and checks the no-Wi-Fi dialog. A null serverThread shows
	 * that no server runs while the dialog is up.
	 */
	private AlertDialog noWifiDialog(boolean wifi, boolean mobile, String title) {
		MainActivity activity = startOn(wifi, mobile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		assertEquals(R.drawable.logo_pop, shadowOf(dialog).getIconId());
		assertEquals("Setting", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertNull(activity.serverThread);
		assertFalse(activity.isFinishing());
		return dialog;
	}

	/**
	 * The two titles differ only by the final period: none when mobile data is reported, and a
	 * period when neither network is.
	 */
	@Test
	public void noWifi_dialogLeadsToSettingsOrFinishes() throws Exception {
		//mobile data comes first, even beside Wi-Fi: Setting, then the result finishes
		AlertDialog dialog = noWifiDialog(true, true, "Not find Wi-Fi! Try connect Wi-Fi");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		MainActivity activity = controller.get();
		// Clicking Setting only starts Wi-Fi settings for a result with REQUEST_CODE_ANOTHER; the
		// activity finishes later, once that result comes back.
		IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.intent.getAction());
		assertEquals(MainActivity.REQUEST_CODE_ANOTHER, settings.requestCode);
		assertFalse(activity.isFinishing());
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
		// Destroyed here because the next noWifiDialog call replaces the controller field with a
		// new activity.
		controller.pause().stop().destroy();

		//neither network: Cancel finishes
		dialog = noWifiDialog(false, false, "Not find Wi-Fi! Try connect Wi-Fi.");
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();

		//cancelling the dialog finishes
		dialog = noWifiDialog(false, false, "Not find Wi-Fi! Try connect Wi-Fi.");
		// cancel() takes the dialog's cancel path, with no button involved.
		dialog.cancel();
		shadowOf(getMainLooper()).idle();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void policyRequest_isAnsweredAndClosedWithoutReachingActivity() throws Exception {
		MainActivity activity = startOn(true, false);
		Game flash = new Game();
		// A leading "6" would switch the screen to gamestate_0 if the activity handled it, so the
		// check below also proves the request stopped at the socket.
		flash.send("6<Policy-File-Request/>\0");
		// The Client is built only to read the expected policyFile text.
		String policy = new Client(null, null).policyFile;
		assertEquals(policy + "\0", flash.reads(policy.length() + 1));
		assertTrue(flash.closedByPhone());
		flash.socket.close();
		shadowOf(getMainLooper()).idle();
		// gamestate_2 is still shown, so the "6" never reached the activity.
		assertShows(activity, R.id.gamestate_2, R.id.gamestate_0);

		// The server must still accept and serve a new game after the policy connection closed.
		game = new Game().ready();
	}

	@Test
	public void padButtons_sendTheirCodesAndClick() throws Exception {
		MainActivity activity = startWithGame();
		// In this order, the seven pads send "1" to "7".
		int[] pads = { R.id.btleft, R.id.btright, R.id.btup, R.id.btdown, R.id.btpause, R.id.btok, R.id.btback };
		for (int pad : pads)
			activity.findViewById(pad).performClick();

		assertEquals("1234567", game.reads(7));
		// Each click plays R.raw.oks once, so the count equals the number of pads.
		assertEquals(pads.length, shadowOf(soundPool(activity)).getResourcePlaybacks(R.raw.oks).size());
	}

	@Test
	public void leaveButton_sendsCodeClosesServerAndFinishes() throws Exception {
		MainActivity activity = startWithGame();
		activity.findViewById(R.id.btn_Back).performClick();

		// The leave button makes the phone send "50" twice before closing, while code "1" or a
		// stop sends it once.
		assertEquals("5050", game.reads(4));
		assertTrue(game.closedByPhone());
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(soundPool(activity)).wasResourcePlayed(R.raw.oks));
	}

	private static void touch(View pad, int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; the event comes from the pool, so it is recycled
		// after dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		pad.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void shootPad_sendsQuadrantOncePerChange() throws Exception {
		MainActivity activity = startWithGame();
		View pad = activity.findViewById(R.id.shootArea_off);
		// Offsets up to 9 px from the centre must stay inside the pad, so the pad needs a layout
		// larger than that.
		int cx = pad.getWidth() / 2, cy = pad.getHeight() / 2;
		assertTrue(cx > 10 && cy > 10);

		touch(pad, MotionEvent.ACTION_DOWN, cx, cy);
		assertShows(activity, R.id.shootArea_on, R.id.shootArea_off);
		// A press at the centre sends "14" and swaps the pad's images.
		assertEquals("14", game.reads(2));

		// Screen y grows downward, so (+5,+5) sends "17", the further (+9,+9) stays in that
		// quadrant and sends nothing, (-5,+5) sends "16", (+5,-5) "19" and (-5,-5) "18". The two
		// moves onto an axis send nothing, because the next chars read are the "15" of the
		// release.
		touch(pad, MotionEvent.ACTION_MOVE, cx + 5, cy + 5);
		touch(pad, MotionEvent.ACTION_MOVE, cx + 9, cy + 9);
		touch(pad, MotionEvent.ACTION_MOVE, cx - 5, cy + 5);
		touch(pad, MotionEvent.ACTION_MOVE, cx + 5, cy - 5);
		touch(pad, MotionEvent.ACTION_MOVE, cx - 5, cy - 5);
		touch(pad, MotionEvent.ACTION_MOVE, cx, cy + 5);
		touch(pad, MotionEvent.ACTION_MOVE, cx - 5, cy);
		assertEquals("17161918", game.reads(8));

		// Release brings the off image back, vibrates for 50 ms and sends "15".
		touch(pad, MotionEvent.ACTION_UP, cx, cy);
		assertShows(activity, R.id.shootArea_off, R.id.shootArea_on);
		assertTrue(vibrator().isVibrating());
		assertEquals(50, vibrator().getMilliseconds());
		assertEquals("15", game.reads(2));
	}

	/**
	 * sendAlone keeps each code in a read of its own. After the check, the looper clock moves 50
	 * ms ahead so a 50 ms vibration has ended, and a later code that should not vibrate is not
	 * misread as vibrating.
	 */
	private void assertStateShownWithVibration(MainActivity activity, String code, int shown, boolean vibrates,
			int... hidden) throws Exception {
		game.sendAlone(code);
		assertShows(activity, shown, hidden);
		assertEquals(vibrates, vibrator().isVibrating());
		if (vibrates)
			assertEquals(50, vibrator().getMilliseconds());
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	@Test
	public void gameCodes_answerChangeStateOrEnd() throws Exception {
		MainActivity activity = startWithGame();

		game.send("3");
		// The answer to "3" is the bare IP text with no terminator, so exactly its length is read.
		assertEquals(activity.phone_ip, game.reads(activity.phone_ip.length()));

		// "6" and "7" show gamestate_0 and gamestate_1 with a vibration, while "9" and "0" show
		// gamestate_2 without one.
		assertStateShownWithVibration(activity, "6", R.id.gamestate_0, true, R.id.gamestate_1, R.id.gamestate_2);
		assertStateShownWithVibration(activity, "7", R.id.gamestate_1, true, R.id.gamestate_0, R.id.gamestate_2);
		assertStateShownWithVibration(activity, "9", R.id.gamestate_2, false, R.id.gamestate_0, R.id.gamestate_1);
		assertStateShownWithVibration(activity, "0", R.id.gamestate_2, false, R.id.gamestate_0, R.id.gamestate_1);
		//only the first character of a read counts
		assertStateShownWithVibration(activity, "96", R.id.gamestate_2, false, R.id.gamestate_0, R.id.gamestate_1);
		assertFalse(activity.isFinishing());

		// "1" is answered "50", after which the phone closes the connection and finishes.
		game.send("1");
		assertEquals("50", game.reads(2));
		assertTrue(game.closedByPhone());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycle_backKeyStopResumeAndDestroy() throws Exception {
		MainActivity activity = startWithGame();

		// Pause and stop send "50" and close the connection, but they do not finish the activity.
		controller.pause().stop();
		assertEquals("50", game.reads(2));
		assertTrue(game.closedByPhone());
		game.socket.close();

		// Coming back to the front opens the server again, and a new game connects.
		controller.restart().start().resume();
		game = new Game().ready();

		// Back acts on key up, not key down.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());

		controller.pause().stop().destroy();
		// Destroy clears serverThread and stops listening, so a new connection is refused.
		assertNull(activity.serverThread);
		try {
			new Socket("127.0.0.1", ChatServerThread.server_port).close();
			fail("the server still listens after onDestroy");
		} catch (ConnectException closed) {
		}
	}
}
