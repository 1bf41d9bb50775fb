/*
 * Turns the phone into a game controller. It finds the device's network address, starts
 * ChatServerThread when on Wi-Fi, and sends short numeric codes for button presses and for touches
 * on the shooting pad. Codes received from the connected peer reach the Handler built in onResume;
 * the first character of each picks an action such as replying, closing or changing userType.
 * changeGameStateTitle shows userType as one of three state images. The Handler must exist before
 * startThreadServer runs, because the server thread keeps the reference it is given.
 */
package com.prinovan.shootkinglite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MainActivity extends Activity {
	static String string_direction = "0";
	public static final int REQUEST_CODE_ANOTHER = 1001;
	public String phone_ip = null;
	private ConnectivityManager connetmanager;
	/**
	 * Set by getLocalIpAddress and read straight afterwards by serchPhoneIP to choose between the
	 * dialog and starting the server.
	 */
	boolean is3g, isWifi;

	private ImageView btleft, btup, btdown, btright, btok, btpause, btback,btn_Back,
			btclose, btc0, btc1, btc2, btc3;
	private ImageView gameState_0, gameState_1, gameState_2;

	/**
	 * Center of the shooting pad in the pad's own coordinates, filled in by onWindowFocusChanged;
	 * the ACTION_MOVE quadrant test compares touch points against it.
	 */
	private int shootArea_centerX, shootArea_centerY;
	private ImageView shootArea_off, shootArea_on;
	private SoundPlay sound;
	private int streamID;
	private VibratorControl vibrator;

	public ChatServerThread serverThread;
	public Handler handler;
	/**
	 * Last quadrant reported during a drag (1 to 4, or 0 for none), so a code is sent only when
	 * the finger enters a new quadrant; it is reset on both press and release.
	 */
	private int moveValueCheck = 0; 
	/**
	 * 0, 1 or 2, set from received codes 9, 6 and 7; it selects which gameState image
	 * changeGameStateTitle shows.
	 */
	private int userType = 0; 

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Sizes are known only after layout, so the center is taken here rather than in onCreate;
		// for example, a 300x200 pad gives a center of (150,100).
		int shootArea_W = shootArea_off.getWidth();
		int shootArea_H = shootArea_off.getHeight();
		shootArea_centerX = shootArea_W / 2;
		shootArea_centerY = shootArea_H / 2;
		
		
		changeGameStateTitle();
	}

	/**
	 * Adds up getLeft and getTop of the view and of each ancestor until the root is reached, which
	 * gives the view's offset from the root view; that offset plus half the size of the view the
	 * loop stops on becomes the stored center.
	 */
	public void toViewRawXY(View view) {
		View parentView = view.getRootView();
		int _x = 0, _y = 0;
		boolean chk = false;
		while (!chk) {
			_x += view.getLeft();
			_y += view.getTop();
			view = (View) view.getParent();
			if (parentView == view)
				chk = true;
		}
		int shootArea_posX = _x;
		int shootArea_posY = _y;

		int shootArea_W = view.getWidth();
		int shootArea_H = view.getHeight();
		shootArea_centerX = shootArea_W / 2 + shootArea_posX;
		shootArea_centerY = shootArea_H / 2 + shootArea_posY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 액션바 없애기
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainactivity);

		gameState_0 = (ImageView) findViewById(R.id.gamestate_0);
		gameState_1 = (ImageView) findViewById(R.id.gamestate_1);
		gameState_2 = (ImageView) findViewById(R.id.gamestate_2);

		shootArea_off = (ImageView) findViewById(R.id.shootArea_off);
		shootArea_on = (ImageView) findViewById(R.id.shootArea_on);
		shootArea_on.setVisibility(View.GONE);

		shootArea_off.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// getX and getY are relative to the pad view, which matches the pad-local center
				// computed in onWindowFocusChanged.
				int x = (int) event.getX();
				int y = (int) event.getY();
				boolean ret = false;
				switch (event.getAction()) {
				// A press sends code 14 through startGame; a release calls the vibrator with 50
				// and then sends code 15 through shootArrow.
				case MotionEvent.ACTION_DOWN:
					shootArea_off.setVisibility(View.GONE);
					shootArea_on.setVisibility(View.VISIBLE);
					moveValueCheck = 0;
					startGame();
					ret = true;
					break;

				case MotionEvent.ACTION_UP:
					shootArea_off.setVisibility(View.VISIBLE);
					shootArea_on.setVisibility(View.GONE);
					moveValueCheck = 0;
					vibrator.runVibrator(getApplicationContext(), 50);
					shootArrow();
					ret = true;
					break;

				case MotionEvent.ACTION_MOVE: {
					ret = true;
					// Screen y grows downward, so this branch is the lower-right quadrant. The
					// others are lower-left (16), upper-right (19) and upper-left (18). Example
					// with center (150,100): a touch at (200,160) has both coordinates above the
					// center, so 17 is sent once and moveValueCheck becomes 2; further moves in
					// that quadrant send nothing. A point exactly on a center line matches no
					// branch and keeps the last code.
					if (shootArea_centerX < x && shootArea_centerY < y) {
						if (moveValueCheck != 2) {
							serverThread.server_write("17");
							moveValueCheck = 2;
						}
					} else if (shootArea_centerX > x && shootArea_centerY < y) {
						if (moveValueCheck != 1) {
							serverThread.server_write("16");
							moveValueCheck = 1;
						}
					} else if (shootArea_centerX < x && shootArea_centerY > y) {
						if (moveValueCheck != 4) {
							serverThread.server_write("19");
							moveValueCheck = 4;
						}
					} else if (shootArea_centerX > x && shootArea_centerY > y) {
						if (moveValueCheck != 3) {
							serverThread.server_write("18");
							moveValueCheck = 3;
						}
					}
				}
				}

				return ret;
			}
		});

		btleft = (ImageView) findViewById(R.id.btleft);
		btleft.setOnClickListener(OnMyClick);
		btup = (ImageView) findViewById(R.id.btup);
		btup.setOnClickListener(OnMyClick);
		btdown = (ImageView) findViewById(R.id.btdown);
		btdown.setOnClickListener(OnMyClick);
		btright = (ImageView) findViewById(R.id.btright);
		btright.setOnClickListener(OnMyClick);
		btok = (ImageView) findViewById(R.id.btok);
		btok.setOnClickListener(OnMyClick);
		btpause = (ImageView) findViewById(R.id.btpause);
		btpause.setOnClickListener(OnMyClick);
		btback = (ImageView) findViewById(R.id.btback);
		btback.setOnClickListener(OnMyClick);
		btn_Back = (ImageView) findViewById(R.id.btn_Back);
		btn_Back.setOnClickListener(OnMyClick);

		
		
		// Loads sound slot 0 with R.raw.oks; every button click plays slot 0.
		sound = new SoundPlay();
		sound.setEffects(getApplicationContext(), 1);
		sound.addSound(getApplicationContext(), 0, R.raw.oks);
		vibrator = new VibratorControl();

	}

	@Override
	protected void onResume() {
		super.onResume();
		changeGameStateTitle();
		// A fresh Handler is made on each resume; serchPhoneIP below may start a new server thread
		// that receives this one.
		if (handler != null)
			handler = null;
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String code = (String) msg.obj;
				// Only the first character is read; for example, "35" becomes "3", which replies
				// with phone_ip. Client posts only chunks of one or more characters, so there is
				// always a character to take. Codes other than 1, 2, 3, 6, 7 and 9 have no effect.
				code = code.substring(0, 1);
				if (code.equals("0")) {
				}
				if (code.equals("1")) {
					// Code 1 closes the server and ends the activity.
					if (serverThread != null)
						serverThread.close();
					finish();
				}
				if (code.equals("2")) {
					serverThread.server_write("20");
				}
				if (code.equals("3")) {
					serverThread.server_write(phone_ip);
				}
				if (code.equals("6")) {
					userType = 1;
					changeGameStateTitle();
				}
				if (code.equals("7")) {
					userType = 2;
					changeGameStateTitle();
				}
				if (code.equals("9")) {
					userType = 0;
					changeGameStateTitle();
				}
			}
		};
		// Must come after the handler is assigned, since startThreadServer passes handler to the
		// new ChatServerThread.
		serchPhoneIP();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stopping closes the sockets; the next onResume goes through serchPhoneIP again and may
		// start a new server.
		if (serverThread != null)
			serverThread.close();
		if (isFinishing()) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sound != null)
			sound = null;
		if (serverThread != null) {
			serverThread.close();
			serverThread = null;
		}
		if (handler != null) {
			handler = null;
		}
		if (vibrator != null)
			vibrator = null;
	}

	/**
	 * Each click plays sound slot 0 and then sends the code for that button; streamID keeps only
	 * the latest returned value.
	 */
	OnClickListener OnMyClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_Back:
				streamID = sound.playSound(0, 0);
				back_Top_FN();
				break;
			
			case R.id.btleft:
				streamID = sound.playSound(0, 0);
				leftMoveFN();
				break;

			case R.id.btright:
				streamID = sound.playSound(0, 0);
				rightMoveFN();
				break;

			case R.id.btup:
				streamID = sound.playSound(0, 0);
				upMoveFN();
				break;

			case R.id.btdown:
				streamID = sound.playSound(0, 0);
				downMoveFN();
				break;

			case R.id.btok:
				streamID = sound.playSound(0, 0);
				okFN();
				break;

			case R.id.btpause:
				streamID = sound.playSound(0, 0);
				pauseFN();
				break;

			case R.id.btback: 
				streamID = sound.playSound(0, 0);
				backFN();
				break;

			}
		}
	};

	public void leftMoveFN() {

		serverThread.server_write("1");

	}

	public void rightMoveFN() {

		serverThread.server_write("2");

	}

	public void upMoveFN() {

		serverThread.server_write("3");

	}

	public void downMoveFN() {

		serverThread.server_write("4");

	}

	public void pauseFN() {

		serverThread.server_write("5");

	}

	public void okFN() {

		serverThread.server_write("6");

	}

	public void backFN() {

		serverThread.server_write("7");

	}

	public void closeFN() {

		serverThread.server_write("8");

	}
	/**
	 * Sends 50 here, and close sends 50 again before closing the sockets; then the activity
	 * finishes.
	 */
	public void back_Top_FN() {
	
		serverThread.server_write("50");
		if (serverThread != null)
			serverThread.close();
		finish();

	}

	public void redFN() {

		serverThread.server_write("10");

	}

	public void greenFN() {

		serverThread.server_write("11");

	}

	public void yellowFN() {

		serverThread.server_write("12");

	}

	public void blueFN() {

		serverThread.server_write("13");

	}

	public void startGame() {

		serverThread.server_write("14");

	}

	public void shootArrow() {
		serverThread.server_write("15"); 
	}

	public void startThreadServer() {
		// Any running server is closed first so that its static listener releases the fixed port
		// before the new thread tries to bind it.
		if (serverThread != null) {
			serverThread.close();
			serverThread = null;
		}
		if (serverThread == null) {
			serverThread = new ChatServerThread(handler);
			serverThread.start();
		}
	}

	/**
	 * getLocalIpAddress also sets is3g and isWifi as a side effect. Mobile data is checked first,
	 * so a phone with both mobile and Wi-Fi connected gets the dialog rather than the server. In
	 * the dialog, Setting opens the Wi-Fi settings with REQUEST_CODE_ANOTHER, while Cancel or
	 * dismissing it finishes the activity.
	 */
	private void serchPhoneIP() {
		phone_ip = getLocalIpAddress();
		if (phone_ip != null) {
			if (is3g) {
				new AlertDialog.Builder(this)
						.setTitle("Not find Wi-Fi! Try connect Wi-Fi")
						.setIcon(R.drawable.logo_pop)
						.setPositiveButton("Setting",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Settings.ACTION_WIFI_SETTINGS);
										startActivityForResult(intent,
												REQUEST_CODE_ANOTHER);
									}
								})
						.setNeutralButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						}).show();
			} else if (isWifi) {
				Toast.makeText(
						getApplicationContext(),
						"Wi-Fi connect success.\n" + " Phone Ip :" + phone_ip,
						Toast.LENGTH_LONG).show();
				// This is the only branch that starts the server.
				startThreadServer();
			} else {
				new AlertDialog.Builder(this)
						.setTitle("Not find Wi-Fi! Try connect Wi-Fi.")
						.setIcon(R.drawable.logo_pop)
						.setPositiveButton("Setting",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Settings.ACTION_WIFI_SETTINGS);
										startActivityForResult(intent,
												REQUEST_CODE_ANOTHER);
									}
								})
						.setNeutralButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										finish();
									}
								})
						.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						}).show();
			}
		} else {
			finish();
		}
	}

	public String getLocalIpAddress() {
		// "N/A" marks that no address has been found yet, and it is also the value returned when
		// none is found.
		String LocalIP = "N/A";
		connetmanager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		is3g = false;
		isWifi = false;
		// A device without a mobile radio may return null for TYPE_MOBILE, hence the null check.
		NetworkInfo mobile = connetmanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		is3g = mobile != null && mobile.isConnectedOrConnecting();
		isWifi = connetmanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
				.isConnectedOrConnecting();
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// The first non-loopback address seen is taken. A later one replaces it only
					// if its interface display name contains eth or wlan, so the last such address
					// wins; for example, an rmnet address followed by a wlan0 address yields the
					// wlan0 address. Interface order comes from the system.
					if (!inetAddress.isLoopbackAddress()) {
						if (LocalIP.equals("N/A")) {
							LocalIP = inetAddress.getHostAddress();
						} else {
							if (intf.getDisplayName().contains("eth")
									|| intf.getDisplayName().contains("wlan")) {
								LocalIP = inetAddress.getHostAddress();
							}
						}
					}
				}
			}
		} catch (SocketException ex) {
			Log.e("ERROR", ex.toString());
		}
		return LocalIP;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Coming back from the Wi-Fi settings screen that serchPhoneIP opened ends the activity
		// instead of retrying.
		if (requestCode == REQUEST_CODE_ANOTHER) {
			finish();
		}

	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns true for every key release, so all key-ups are reported as handled; only Back
		// also finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			finish();
		return true;
	}

	/**
	 * Hides all three state images and then shows one: userType 0 shows gamestate_2, 1 shows
	 * gamestate_0, and 2 shows gamestate_1. Types 1 and 2 also call the vibrator with 50. It also
	 * runs from onWindowFocusChanged and onResume, so while userType is 1 or 2 each focus change
	 * or resume vibrates again.
	 */
	public void changeGameStateTitle() {
		gameState_0.setVisibility(View.GONE);
		gameState_1.setVisibility(View.GONE);
		gameState_2.setVisibility(View.GONE);

		switch (userType) {
		case 0:
			gameState_2.setVisibility(View.VISIBLE);
			break;
		case 1:
			gameState_0.setVisibility(View.VISIBLE);
			vibrator.runVibrator(getApplicationContext(), 50);
			break;
		case 2:
			gameState_1.setVisibility(View.VISIBLE);
			vibrator.runVibrator(getApplicationContext(), 50);
			break;
		}
	}
}
