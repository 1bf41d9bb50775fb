/*
 * Plays vibrations through the Android Vibrator service; each run method stores the service in
 * mVibrator, which stopVibrator reuses, so stopping does nothing before any run call.
 */
package com.prinovan.shootkinglite;

import android.content.Context;
import android.os.Vibrator;

//バイブレータを管理

public class VibratorControl {

	Vibrator mVibrator;

	//特定時間振動
	public void runVibrator(Context ctx, int time) {
		mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		mVibrator.vibrate(time);
	}

	//振動パターンの再生
	public void runPatternVibrator(Context ctx, long[] pattern, int repeat) {
		mVibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		// Any other repeat value is ignored and starts no vibration.
		if(repeat == 0 || repeat == -1){ //0: 先頭から繰り返し, -1: 繰り返しなし
			mVibrator.vibrate(pattern, repeat);
		}
	}

	//短い振動パターンで上書きして停止
	public void stopVibrator(){
		// Waits 10 ms, then vibrates 10 ms once, replacing the running pattern.
		final long[] pattern = {10, 10};
		if (mVibrator != null)
			mVibrator.vibrate(pattern, -1);
	}
}
