/*
 * Starts the main activity under Robolectric and checks its start-up path: the splash is shown and
 * the top bar takes the banner height, then, after a wait, the splash is gone and an ACTION_DOWN
 * at index 3 plays the bass sample.
 */
package brirora.dj.pads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsWithSplashThenPadsPlayPackA() throws Exception {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(a.getApplication() instanceof MyApplication);
		assertEquals(View.VISIBLE, a.findViewById(R.id.splash_en_main).getVisibility());
		assertEquals(a.bannerHeightPx, a.topBarLayout.getLayoutParams().height);
		assertTrue(a.bannerHeightPx > 0);

		// The splash must be hidden within this 4700 ms wait, or the GONE check below fails.
		Pads.espera(4700);
		assertEquals(View.GONE, a.findViewById(R.id.splash_en_main).getVisibility());
		Pads.toca(a, 3, MotionEvent.ACTION_DOWN);
		assertTrue(Pads.sonidos(a.soundManagerBass).wasResourcePlayed(R.raw.a_bass_a));
	}
}
