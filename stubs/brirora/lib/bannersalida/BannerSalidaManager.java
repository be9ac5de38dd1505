// Stand-in for the exit banner library, which cannot be had here (see README). No exit screen can
// be loaded, so none is ever shown. Only what the app calls.
package brirora.lib.bannersalida;

import android.app.Activity;

public final class BannerSalidaManager {
	private static final BannerSalidaManager INSTANCE = new BannerSalidaManager();

	private BannerSalidaManager() {
	}

	public static BannerSalidaManager getInstance() {
		return INSTANCE;
	}

	public void inicializar(Activity activity, boolean mostrarAnuncio, String adUnitId) {
	}

	/** Answers whether an exit screen was shown: never, here. */
	public boolean mostrarPantallaSalida(Activity activity) {
		return false;
	}
}
