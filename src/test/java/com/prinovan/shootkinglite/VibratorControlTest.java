/*
 * Robolectric tests run VibratorControl against the shadow of the application's Vibrator service
 * and read what that shadow last recorded. The tests cover a single timed vibration, patterns with
 * several repeat values, and stopping both before and after a pattern runs.
 */
package com.prinovan.shootkinglite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VibratorControlTest {
	/**
	 * JUnit makes a new instance for each test, so every test gets a fresh VibratorControl.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final ShadowVibrator vibrator = shadowOf(context.getSystemService(Vibrator.class));
	private final VibratorControl control = new VibratorControl();

	@Test
	public void runVibrator_vibratesForTheGivenTime() {
		control.runVibrator(context, 30);

		assertTrue(vibrator.isVibrating());
		assertEquals(30, vibrator.getMilliseconds());
	}

	@Test
	public void runPatternVibrator_playsOnlyForRepeatZeroOrMinusOne() {
		long[] looped = { 0, 100, 50 };
		control.runPatternVibrator(context, looped, 0);
		assertArrayEquals(looped, vibrator.getPattern());
		assertEquals(0, vibrator.getRepeat());

		long[] once = { 0, 200 };
		control.runPatternVibrator(context, once, -1);
		assertArrayEquals(once, vibrator.getPattern());
		assertEquals(-1, vibrator.getRepeat());

		// With repeat 1, nothing is played: the shadow still holds the previous pattern and -1.
		control.runPatternVibrator(context, new long[] { 0, 300, 10 }, 1);
		assertArrayEquals(once, vibrator.getPattern());
		assertEquals(-1, vibrator.getRepeat());
	}

	@Test
	public void stopVibrator_overridesRunningVibrationWithShortPatternOnce() {
		//before any run method: nothing to stop
		control.stopVibrator();
		assertFalse(vibrator.isVibrating());

		control.runPatternVibrator(context, new long[] { 0, 500, 100 }, 0);
		control.stopVibrator();

		// Stopping records this pattern played once, so the looping pattern that ran before no
		// longer repeats.
		assertArrayEquals(new long[] { 10, 10 }, vibrator.getPattern());
		assertEquals(-1, vibrator.getRepeat());
	}
}
