/*
 * Drives MainActivity under Robolectric and checks its ad state through private fields read by
 * Pads.campo and through the values it stores in "Preferencias". Each test starts via
 * Pads.arranca, which shortens the splash and marks the config as freshly fetched. Pads.espera's
 * real-time waits, with the main looper idled, let asynchronous ad setup land before the asserts.
 * Whether an interstitial was shown is seen through a side effect: a shown ad rewrites
 * "tiempo_anuncio", and ofrece compares that against the value it planted.
 */
package brirora.dj.pads;

import static android.view.MotionEvent.ACTION_DOWN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Test
	public void consentStartsAdsOnceAndAgainAfterPrivacyOptions() throws Exception {
		MainActivity a = Pads.arranca();
		Object intersticial = Pads.campo(a, "interstitialAd");
		assertNotNull(intersticial);
		// compruebaConsentimiento(false) must keep the existing interstitial; the second half
		// checks that true replaces both the interstitial and the banner.
		a.compruebaConsentimiento(false);
		Pads.espera(200);
		assertSame(intersticial, Pads.campo(a, "interstitialAd"));
		Pads.espera(3000);
		AdView banner = unicoBanner(a);
		assertEquals("YOUR_BANNER_AD_UNIT_ID", Pads.campo(banner, "adUnitId"));
		assertEquals(a.getAdSize().toString(), Pads.campo(banner, "adSize").toString());
		assertEquals(a.bannerHeightPx, a.topBarLayout.getLayoutParams().height);
		assertFalse(banner.isCollapsible());

		a.compruebaConsentimiento(true);
		Pads.espera(200);
		assertNotSame(intersticial, Pads.campo(a, "interstitialAd"));
		Pads.espera(3000);
		assertNotSame(banner, unicoBanner(a));

		// AppLovin's SDK is one per process: across tests, an earlier test's start may have begun
		// its init, whose callback went to that test's activity. Once it is initialised, a new
		// initAppLovinSdk is called back at once.
		for (int i = 0; i < 200 && !AppLovinSdk.getInstance(a).isInitialized(); i++) Pads.espera(100);
		// After waiting up to 20 s for the shared SDK, calling initAppLovinSdk again on this
		// activity routes the callback here so maxInterstitial can be set.
		a.initAppLovinSdk();
		for (int i = 0; i < 50 && Pads.campo(a, "maxInterstitial") == null; i++) Pads.espera(100);
		assertNotNull(Pads.campo(a, "maxInterstitial"));
		assertEquals(a.getString(R.string.applovin_sdk_key), AppLovinSdk.getInstance(a).getSdkKey());
	}

	@Test
	public void bannerIsCollapsibleFromTheThirdRun() throws Exception {
		// A stored count of 2 makes this start the third run, since a first start saves 1 (see the
		// pause test).
		Pads.preferencias().edit().putInt("ejecuciones", 2).commit();
		MainActivity a = Pads.arranca();
		Pads.espera(3200);
		assertTrue(unicoBanner(a).isCollapsible());
	}

	@Test
	public void interstitialOnlyWhenDueAndIdleThenBothPreload() throws Exception {
		MainActivity a = Pads.arranca();
		SharedPreferences p = Pads.preferencias();
		// With 20000 ms between ads, a last ad one second ago is too recent, and a last ad at
		// epoch ms 1 is long past.
		p.edit().putLong("t_sin_anuncios", 20000).commit();
		Object intersticial = Pads.campo(a, "interstitialAd");
		Object max = Pads.campo(a, "maxInterstitial");
		// A refused offer must keep interstitialAd but still replace maxInterstitial.
		assertFalse(ofrece(a, System.currentTimeMillis() - 1000));
		assertSame(intersticial, Pads.campo(a, "interstitialAd"));
		assertNotSame(max, Pads.campo(a, "maxInterstitial"));

		// No ad is offered while recording or while playback is active, even when one is due.
		a.recordToggle.performClick();
		assertFalse(ofrece(a, 1));
		a.recordToggle.performClick();
		a.reproduccionActiva = true;
		assertFalse(ofrece(a, 1));
		a.reproduccionActiva = false;

		assertTrue(ofrece(a, 1));
		assertNotSame(intersticial, Pads.campo(a, "interstitialAd"));
		// With ordenRedesInicial[0] set to 2 the offer still succeeds, and afterwards both
		// interstitial fields hold new objects.
		a.ordenRedesInicial[0] = 2;
		intersticial = Pads.campo(a, "interstitialAd");
		max = Pads.campo(a, "maxInterstitial");
		assertTrue(ofrece(a, 1));
		assertNotSame(intersticial, Pads.campo(a, "interstitialAd"));
		assertNotNull(Pads.campo(a, "interstitialAd"));
		assertNotSame(max, Pads.campo(a, "maxInterstitial"));

		// After a pack switch the offer comes later: the real-time wait alone leaves
		// "tiempo_anuncio" at 1, and only advancing the looper clock 500 ms lets it be rewritten.
		p.edit().putLong("tiempo_anuncio", 1).commit();
		a.radioPack1.performClick();
		Pads.espera(300);
		assertEquals(1, p.getLong("tiempo_anuncio", 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(p.getLong("tiempo_anuncio", 0) > 1);
	}

	@Test
	public void backFinishesWithNoExitScreen() throws Exception {
		MainActivity a = Pads.arranca();
		a.getOnBackPressedDispatcher().onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pauseStoresSettingsAndClearsPadsResumeReadsThem() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class);
		MainActivity a = Pads.arranca(c);
		// Plants values that differ from the config ones so that the write on pause and the read
		// on the next start can be told apart.
		a.ultimoAnuncioMs = 12345;
		MainActivity.tiempoSinAnuncios = 41000;
		MainActivity.tiempoSinAnunciosFinal = 31000;
		MainActivity.tiempoSinAnunciosInicial = 11000;
		int[] inicial = {2, 0, 1, -1, -1}, fin = {0, -1, 2, -1, -1};
		a.ordenRedesInicial = inicial.clone();
		a.ordenRedesFinal = fin.clone();
		// Pad 0 loops and pad 4 is held, so pause has active pads to clear.
		Pads.toca(a, 0, ACTION_DOWN);
		Pads.toca(a, 4, ACTION_DOWN);
		c.pause();
		SharedPreferences p = Pads.preferencias();
		assertEquals(1, p.getInt("ejecuciones", 0));
		assertEquals(12345, p.getLong("tiempo_anuncio", 0));
		assertEquals(31000, p.getLong("t_sin_anuncios_final", 0));
		// Positions 0-4 store ordenRedesInicial and 5-9 store ordenRedesFinal, so pos7 is
		// ordenRedesFinal[2].
		assertEquals(2, p.getInt("pos0", 0));
		assertEquals(2, p.getInt("pos7", 0));
		for (int k = 0; k < 12; k++) {
			assertFalse(a.padPulsado[k]);
			assertNull(a.padViews[k].getAnimation());
		}

		// The two statics are zeroed so that the new activity has to reload them from preferences;
		// numeroEjecuciones 2 is the stored 1 plus this start.
		MainActivity.tiempoSinAnuncios = MainActivity.tiempoSinAnunciosInicial = 0;
		MainActivity b = Pads.arranca();
		assertEquals(2, b.numeroEjecuciones);
		assertEquals(12345, b.ultimoAnuncioMs);
		assertEquals(41000, MainActivity.tiempoSinAnuncios);
		assertEquals(11000, MainActivity.tiempoSinAnunciosInicial);
		assertArrayEquals(inicial, b.ordenRedesInicial);
		assertArrayEquals(fin, b.ordenRedesFinal);
	}

	/** With the last ad at ultimo, asks for an interstitial; tells whether one was shown. */
	private static boolean ofrece(MainActivity a, long ultimo) throws Exception {
		Pads.preferencias().edit().putLong("tiempo_anuncio", ultimo).commit();
		a.muestraSiProcedeInterstitial();
		Pads.espera(50);
		// A shown interstitial records a new ad time, so any change from the planted value means
		// one was shown; the 50 ms wait lets posted work run first.
		return Pads.preferencias().getLong("tiempo_anuncio", 0) != ultimo;
	}

	private static AdView unicoBanner(MainActivity a) {
		// Exactly one child, so a consent change must replace the banner rather than add a second
		// one.
		assertEquals(1, a.topBarLayout.getChildCount());
		return (AdView) a.topBarLayout.getChildAt(0);
	}
}
