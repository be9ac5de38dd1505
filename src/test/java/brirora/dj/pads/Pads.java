package brirora.dj.pads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

/** Test helpers: real waiting with the main looper idled, pad touches, SoundPool shadows. */
final class Pads {
	private Pads() {
	}

	/**
	 * Starts MainActivity with the splash timer at 0 ms and the config fetched just now (the
	 * config host cannot be reached here), and waits for the splash and pack A.
	 */
	static MainActivity arranca() throws InterruptedException {
		return arranca(Robolectric.buildActivity(MainActivity.class));
	}

	static MainActivity arranca(ActivityController<MainActivity> c) throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		preferencias().edit().putLong("t_ultima_descarga_servidor", System.currentTimeMillis()).commit();
		c.get().esperaSplashMs = -600;
		MainActivity a = c.setup().get();
		espera(300);
		return a;
	}

	static android.content.SharedPreferences preferencias() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Preferencias", 0);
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

	/** Reads a private field of o's class. */
	static Object campo(Object o, String nombre) throws Exception {
		Field f = o.getClass().getDeclaredField(nombre);
		f.setAccessible(true);
		return f.get(o);
	}

	static ShadowSoundPool sonidos(SoundManager s) {
		return shadowOf(s.soundPool);
	}
}
