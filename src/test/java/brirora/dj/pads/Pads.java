package brirora.dj.pads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.shadows.ShadowSoundPool;

/** Test helpers: real waiting with the main looper idled, pad touches, SoundPool shadows. */
final class Pads {
	private Pads() {
	}

	/** Waits ms of real time, running the main looper throughout. */
	static void espera(long ms) throws InterruptedException {
		long fin = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < fin);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void toca(MainActivity a, int pad, int accion) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, accion, 0, 0, 0);
		a.padViews[pad].dispatchTouchEvent(e);
		e.recycle();
	}

	static ShadowSoundPool sonidos(SoundManager s) {
		return shadowOf(s.soundPool);
	}
}
