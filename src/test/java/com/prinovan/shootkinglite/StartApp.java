package com.prinovan.shootkinglite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

//The start: runs the app on Robolectric, the phone here, until the activity finishes.
//mvn -q test -Dtest=StartApp; the game connects to port 9372.

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	//the phone's networks as ConnectivityManager reports them
	static void setNetworks(boolean wifi, boolean mobile) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both types are set each time, replacing whatever an earlier call set.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, wifi));
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, mobile));
	}

	private static NetworkInfo network(int type, boolean connected) {
		// The arguments are the detailed state, type, subtype 0, available, then the state. Both
		// states follow connected.
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	//create, start, resume, visible, the first layout, then window focus, as a phone does
	static ActivityController<MainActivity> startAsPhone() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume().visible();
		// This runs the posted first layout so views have their sizes before window focus arrives.
		shadowOf(getMainLooper()).idle();
		return controller.windowFocusChanged(true);
	}

	@Test
	public void run() throws InterruptedException {
		// Wi-Fi without mobile data is the only start that opens the server instead of the dialog.
		setNetworks(true, false);
		ActivityController<MainActivity> controller = startAsPhone();
		// The toast carries the phone's IP for the game to connect to.
		System.out.println(ShadowToast.getTextOfLatestToast());
		// This runs the main looper every 20 ms until something finishes the activity, such as
		// code 1 from the game or the leave button.
		while (!controller.get().isFinishing()) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Destroying the activity closes the server.
		controller.pause().stop().destroy();
	}
}
