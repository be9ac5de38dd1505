/*
 * Covers recording pad events into a session file, replaying a chosen session, and the failure
 * paths of the play button. Sessions are read back with ObjectInputStream as Fichero objects.
 * ListadoSesiones is driven by hand: the intent MainActivity starts for result is kept in
 * peticion, a real ListadoSesiones is built from it, and its result goes back through
 * receiveResult. Playback timing is measured in real time while idling the main looper, and the
 * EsperaReal shadow makes SystemClock.sleep truly wait.
 */
package brirora.dj.pads;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordPlayTest {
	/**
	 * The last for-result intent from abreListado; devuelve needs this same intent to deliver the
	 * result.
	 */
	private Intent peticion;

	@Test
	public void recordSavesEveryPadEventAsSession() throws Exception {
		MainActivity a = Pads.arranca();
		a.recordToggle.performClick();
		assertTrue(a.beepPlayer.isPlaying());
		assertFalse(a.playToggle.isEnabled());
		for (int pad : new int[] {0, 4, 9}) {
			// Sleeping between events keeps each recorded time strictly greater than the one
			// before, which the loop below checks.
			Thread.sleep(3);
			Pads.toca(a, pad, ACTION_DOWN);
			Thread.sleep(3);
			Pads.toca(a, pad, ACTION_UP);
		}
		a.recordToggle.performClick();
		assertTrue(a.playToggle.isEnabled());
		List<String> sesiones = sesiones(a);
		assertEquals(1, sesiones.size());
		Fichero f = (Fichero) new ObjectInputStream(a.openFileInput(sesiones.get(0))).readObject();
		// Drum pad 0 logs only its press, while held pads 4 and 9 log a press and a release each,
		// giving five events.
		assertEquals(Arrays.asList(0, 4, 4, 9, 9), f.instrumentos);
		assertEquals(Arrays.asList(true, true, false, true, false), f.nota_on);
		assertEquals(Arrays.asList(0, 0, 0, 0, 0), f.pack);
		for (int i = 1; i < 5; i++) assertTrue(f.tiempos_grabados.get(i) > f.tiempos_grabados.get(i - 1));

		// A take with no pad events is not saved and shows no_sound, so the count stays at one.
		a.recordToggle.performClick();
		a.recordToggle.performClick();
		assertEquals(a.getString(R.string.no_sound), ShadowToast.getTextOfLatestToast());
		assertEquals(1, sesiones(a).size());

		// A pack switch during recording ends the take: recording stops, packActual stays 0, and
		// the single press is saved as a second session.
		a.recordToggle.performClick();
		Pads.toca(a, 3, ACTION_DOWN);
		a.radioPack1.performClick();
		assertFalse(a.grabacionActiva);
		assertEquals(0, a.packActual);
		assertEquals(2, sesiones(a).size());
	}

	/** SystemClock.sleep waits in real time, as on a device, so the pack loads before playback. */
	@Implements(SystemClock.class)
	public static class EsperaReal extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long ms) {
			try {
				Thread.sleep(ms);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Test
	@Config(shadows = EsperaReal.class)
	public void playBackSwitchesToSessionPackAndReplaysInTime() throws Exception {
		MainActivity a = Pads.arranca();
		// An unrelated file is left in the files, and the listing must still show only the two
		// session files.
		a.openFileOutput("cross.png", 0).close();
		// The first session is recorded in pack A and the second in pack B, then the app returns
		// to A, so playback must switch to the session's pack.
		graba(a, 3, 10);
		a.radioPack1.performClick();
		Pads.espera(300);
		a.recordToggle.performClick();
		Pads.toca(a, 1, ACTION_DOWN);
		Thread.sleep(300);
		Pads.toca(a, 4, ACTION_DOWN);
		Thread.sleep(300);
		Pads.toca(a, 4, ACTION_UP);
		Pads.toca(a, 2, ACTION_DOWN);
		a.recordToggle.performClick();
		a.radioPack0.performClick();
		Pads.espera(300);

		Set<Thread> timers = timers();
		ListadoSesiones l = abreListado(a);
		ListView lista = lista(l);
		assertEquals(2, lista.getCount());
		// Item 1 is the later pack-B session, because names sort by their time stamp.
		shadowOf(lista).performItemClick(1);
		devuelve(a, l);
		assertTrue(a.playToggle.isChecked());
		assertFalse(a.recordToggle.isEnabled());

		long[] primera = new long[3];
		int[] sonidos = {R.raw.b_drum_b, R.raw.b_bass_b, R.raw.b_drum_c};
		// Polls for up to 8 s, noting when each pack-B sound first plays, until playback ends on
		// its own.
		long fin = System.currentTimeMillis() + 8000;
		while (a.reproduccionActiva && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			SoundManager[] grupos = {a.soundManagerDrums, a.soundManagerBass, a.soundManagerDrums};
			for (int i = 0; i < 3; i++) {
				if (primera[i] == 0 && Pads.sonidos(grupos[i]).wasResourcePlayed(sonidos[i])) primera[i] = System.currentTimeMillis();
			}
			Thread.sleep(5);
		}
		assertTrue(primera[0] > 0);
		// The recorded 300 ms gaps must be replayed to within 150 ms either way.
		assertEquals(300, primera[1] - primera[0], 150);
		assertEquals(300, primera[2] - primera[1], 150);
		assertFalse(a.playToggle.isChecked());
		assertTrue(a.recordToggle.isEnabled());
		for (int k = 0; k <= 2; k++) assertNull("pad " + k, a.padViews[k].getAnimation());
		// Any Timer- thread that appeared during playback must be gone once playback ends.
		Set<Thread> quedan = timers();
		quedan.removeAll(timers);
		assertTrue("Timer threads left by playback: " + quedan, quedan.isEmpty());
	}

	@Test
	public void playErrorPaths() throws Exception {
		MainActivity a = Pads.arranca();
		// With no sessions, ListadoSesiones finishes at once with RESULT_CANCELED, and
		// MainActivity must show no_files.
		devuelve(a, abreListado(a));
		assertEquals(a.getString(R.string.no_files), ShadowToast.getTextOfLatestToast());
		assertFalse(a.playToggle.isChecked());

		a.recordToggle.performClick();
		// Play while recording is refused with a toast and starts no activity.
		a.playToggle.performClick();
		assertEquals(a.getString(R.string.wait_stop_recording), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		a.recordToggle.performClick();

		// A 600 ms hold gives a session that is still playing when play is pressed again below.
		graba(a, 3, 600);
		ListadoSesiones l = abreListado(a);
		// Back returns RESULT_OK with "backpressed", which must load nothing and leave playback
		// off.
		l.getOnBackPressedDispatcher().onBackPressed();
		devuelve(a, l);
		assertTrue(a.grabacionCargada.instrumentos.isEmpty());
		assertFalse(a.reproduccionActiva);
		assertFalse(a.playToggle.isChecked());

		l = abreListado(a);
		shadowOf(lista(l)).performItemClick(0);
		devuelve(a, l);
		Pads.espera(200);
		assertSame(a.activaAnims[3], a.padViews[3].getAnimation());
		// Stopping mid-playback must not replay the pending release: 800 ms later, pad 3 still
		// shows its activation animation.
		a.playToggle.performClick();
		assertFalse(a.reproduccionActiva);
		assertFalse(a.playToggle.isChecked());
		assertTrue(a.recordToggle.isEnabled());
		Pads.espera(800);
		assertSame(a.activaAnims[3], a.padViews[3].getAnimation());
	}

	private static void graba(MainActivity a, int pad, long msPulsado) throws InterruptedException {
		a.recordToggle.performClick();
		Pads.toca(a, pad, ACTION_DOWN);
		Thread.sleep(msPulsado);
		Pads.toca(a, pad, ACTION_UP);
		a.recordToggle.performClick();
		// Waiting 2 ms means two sessions saved in a row never share a millisecond stamp, and so
		// never share a file name.
		Thread.sleep(2);
	}

	private static Set<Thread> timers() {
		Set<Thread> s = new HashSet<>(Thread.getAllStackTraces().keySet());
		// java.util.Timer names its threads Timer-N, so this keeps the timers alive at this
		// moment.
		s.removeIf(t -> !t.getName().startsWith("Timer-"));
		return s;
	}

	private static List<String> sesiones(MainActivity a) {
		List<String> l = new ArrayList<>();
		for (String f : a.fileList()) if (f.endsWith(Fichero.EXTENSION)) l.add(f);
		return l;
	}

	private ListadoSesiones abreListado(MainActivity a) {
		a.playToggle.performClick();
		ShadowActivity.IntentForResult i = shadowOf(a).getNextStartedActivityForResult();
		// The listing must be started for result with request code 12311, which devuelve later
		// answers.
		assertEquals(12311, i.requestCode);
		peticion = i.intent;
		return Robolectric.buildActivity(ListadoSesiones.class, peticion).setup().get();
	}

	private static ListView lista(ListadoSesiones l) {
		// ListadoSesiones sets the ListView itself as its content, so it is the first child of
		// android.R.id.content.
		return (ListView) ((ViewGroup) l.findViewById(android.R.id.content)).getChildAt(0);
	}

	private void devuelve(MainActivity a, ListadoSesiones l) {
		// The result is read only once ListadoSesiones has finished itself.
		assertTrue(l.isFinishing());
		shadowOf(a).receiveResult(peticion, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
	}
}
