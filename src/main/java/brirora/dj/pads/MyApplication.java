package brirora.dj.pads;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background tasks one after another on a single worker thread, and starts the
 * ads SDK.
 */
public class MyApplication extends Application {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public void ejecutaTask(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Initialises Google Mobile Ads and runs alTerminar once it reports completion.
	 */
	public void inicializaAnuncios(final Runnable alTerminar) {
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
				alTerminar.run();
			}
		});
	}
}
