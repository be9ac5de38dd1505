/*
 * Checks pad behaviour through the ShadowSoundPool records reached by Pads.sonidos: which raw
 * resource each SoundManager played, with what loop count, and which animation each pad view
 * holds. Drum pads loop, while bass, melody and sample pads sound only while held. The pack radios
 * swap the loaded sounds.
 */
package brirora.dj.pads;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PadsTest {

	@Test
	public void drumPadsLoopOneAtATimeAndToggleOff() throws Exception {
		MainActivity a = Pads.arranca();
		Pads.toca(a, 1, ACTION_DOWN);
		// A loop of -1 is SoundPool's endless loop, as started by playAndRepeat.
		assertEquals(-1, Pads.sonidos(a.soundManagerDrums).getResourcePlaybacks(R.raw.a_drum_b).get(0).loop);
		assertSame(a.iluminaCiclicoAnim, a.padViews[1].getAnimation());

		// Only one drum loops at a time: pressing pad 2 stops pad 1 and clears its flag and
		// animation.
		Pads.toca(a, 2, ACTION_DOWN);
		assertFalse(a.padPulsado[1]);
		assertNull(a.padViews[1].getAnimation());
		assertTrue(Pads.sonidos(a.soundManagerDrums).wasResourcePlayed(R.raw.a_drum_c));
		assertTrue(a.padPulsado[2]);

		// A second press on the playing drum stops it, leaving no drum flagged and its stream slot
		// at -1.
		Pads.toca(a, 2, ACTION_DOWN);
		for (int k = 0; k <= 2; k++) {
			assertFalse(a.padPulsado[k]);
			assertNull(a.padViews[k].getAnimation());
		}
		assertEquals(-1, a.streamsDrum[2]);
	}

	@Test
	public void heldPadsSoundWhileHeld() throws Exception {
		MainActivity a = Pads.arranca();
		Pads.toca(a, 4, ACTION_DOWN);
		// A loop of 0 plays once; ACTION_UP swaps the activation animation for the deactivation
		// one.
		assertEquals(0, Pads.sonidos(a.soundManagerBass).getResourcePlaybacks(R.raw.a_bass_b).get(0).loop);
		assertSame(a.activaAnims[4], a.padViews[4].getAnimation());
		Pads.toca(a, 4, ACTION_UP);
		assertSame(a.desactivaAnims[4], a.padViews[4].getAnimation());
		assertFalse(a.padPulsado[4]);

		// Pads 3-4 use bass, 6-7 melody and 9-10 samples, each playing its pack-A sound; each pad
		// is released before the next press.
		int[] pads = {3, 6, 7, 9, 10};
		SoundManager[] grupos = {a.soundManagerBass, a.soundManagerMelody, a.soundManagerMelody, a.soundManagerSamples, a.soundManagerSamples};
		int[] sonidos = {R.raw.a_bass_a, R.raw.a_melo_a, R.raw.a_melo_b, R.raw.a_samp_a, R.raw.a_samp_b};
		for (int i = 0; i < pads.length; i++) {
			Pads.toca(a, pads[i], ACTION_DOWN);
			assertTrue("pad " + pads[i], Pads.sonidos(grupos[i]).wasResourcePlayed(sonidos[i]));
			Pads.toca(a, pads[i], ACTION_UP);
		}
	}

	@Test
	public void packRadiosLoadPackBAndBackAndClearDrums() throws Exception {
		MainActivity a = Pads.arranca();
		Pads.toca(a, 0, ACTION_DOWN);
		// Changing pack must stop the running drum loop at once; the 500 ms wait lets pack B load.
		a.radioPack1.performClick();
		assertFalse(a.padPulsado[0]);
		assertNull(a.padViews[0].getAnimation());
		Pads.espera(500);
		int[] pads = {0, 3, 6, 9};
		SoundManager[] grupos = {a.soundManagerDrums, a.soundManagerBass, a.soundManagerMelody, a.soundManagerSamples};
		int[] sonidos = {R.raw.b_drum_a, R.raw.b_bass_a, R.raw.b_melo_a, R.raw.b_samp_a};
		for (int i = 0; i < pads.length; i++) {
			Pads.toca(a, pads[i], ACTION_DOWN);
			assertTrue("pad " + pads[i], Pads.sonidos(grupos[i]).wasResourcePlayed(sonidos[i]));
		}

		a.radioPack0.performClick();
		Pads.espera(500);
		Pads.toca(a, 3, ACTION_DOWN);
		assertTrue(Pads.sonidos(a.soundManagerBass).wasResourcePlayed(R.raw.a_bass_a));
	}

	@Test
	public void touchBeforeSplashEndsPlaysNothing() throws Exception {
		// Built without Pads.arranca, so the splash keeps its normal wait, which outlasts these
		// 300 ms, and the touch must be ignored.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		Pads.espera(300);
		Pads.toca(a, 3, ACTION_DOWN);
		assertFalse(Pads.sonidos(a.soundManagerBass).wasResourcePlayed(R.raw.a_bass_a));
		assertNull(a.padViews[3].getAnimation());
	}
}
