/*
 * Runs a twelve-pad sampler screen. Pads 0 to 2 toggle looping drums, and pads 3 to 11 play bass,
 * melody and sample sounds while held, from one of two packs loaded into four SoundManagers on
 * worker threads. While recording, each touch adds parallel entries (pad, on/off, type, pack,
 * time) to grabacion, which Graba writes out; playback reads a Fichero chosen in ListadoSesiones
 * and hands its lists to RecordingPlaybackTask. Beside this, onCreate fetches a JSON ad
 * configuration at most once an hour, stores it in the "Preferencias" SharedPreferences and runs
 * the consent flow. Once ads may be requested, it sets up the banner and interstitials, which
 * muestraSiProcedeInterstitial later shows according to the stored timing and network order.
 */
package brirora.dj.pads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import brirora.lib.bannersalida.BannerSalidaManager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener {
	LinearLayout splashLayout;
	Animation disappearAnim;
	/**
	 * Wall-clock ms of the last successful configuration download, read from
	 * "t_ultima_descarga_servidor". pideDatosServidor compares it with horasCacheDescarga to skip
	 * repeat downloads.
	 */
	long tiempoUltimaDescarga=0;
	/**
	 * Hours between configuration downloads, turned into ms by multiplying by 3600000, so 1 gives
	 * a 3600000 ms window.
	 */
	int horasCacheDescarga=1;

		ImageView pad0View;
		ImageView pad1View;
		ImageView pad2View;
		ImageView pad3View;
		ImageView pad4View;
		ImageView pad5View;
		ImageView pad6View;
		ImageView pad7View;
		ImageView pad8View;
		ImageView pad9View;
		ImageView pad10View;
		ImageView pad11View;


    /**
     * Set to true once the cross-promotion bitmap has been written to nombreImagenCross, and back
     * to false when the download or the write fails.
     */
    boolean imagenGuardada=false;
    String imageUrl; //imagen de cross promotion
	String appStoreUrl; //app destino de la imagen de la cross promotion
	String nombreImagenCross="cross.png";
		FrameLayout topBarLayout;
	boolean flagB1=false;
    private ConsentInformation consentInformation;
    private MaxInterstitialAd maxInterstitial; //Max





	/**
	 * Makes ad SDK setup run once per consent state. ensureAdsInitialized sets it, and
	 * compruebaConsentimiento(true) clears it so setup can run again after the privacy form.
	 */
	private final AtomicBoolean adsInitFlag = new AtomicBoolean(false);

	/**
	 * getAndSet checks and marks in one atomic step, so the two callers inside
	 * compruebaConsentimiento (the immediate canRequestAds check and the consent-form callback)
	 * cannot both start setup. app.inicializaAnuncios runs on the application's task runner. The
	 * banner and AppLovin steps are then posted back with runOnUiThread because showAdmobBanner
	 * adds views to topBarLayout.
	 */
	private void ensureAdsInitialized() {
		if (adsInitFlag.getAndSet(true)) return; // ya inicializado
		app.ejecutaTask(new Runnable() {
			public void run() {
				app.inicializaAnuncios(new Runnable() {
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								Logg("carga Admob");
								showAdmobBanner();
								initAppLovinSdk();
							}
						});
					}
				});
			}
		});
	}



	/**
	 * Computed in onCreate before the layout is inflated. bannerHeightPx then fixes the height of
	 * topBarLayout so the space for the banner is reserved before any ad arrives.
	 */
	AdSize adSize;
	int bannerHeightPx;

	/**
	 * Index equals pad number: 0 to 2 are drums, 3 to 5 bass, 6 to 8 melody and 9 to 11 samples.
	 * onTouch and RecordingPlaybackTask both rely on this order.
	 */
	ImageView[] padViews; //array de imagen view para los pad
	/**
	 * Stays false until the splash timer in onCreate fires. Until then onTouch consumes every
	 * touch without playing anything.
	 */
	Boolean padsActivos=false;//flag para desactivar la pad para el splash screen
	/**
	 * onCreate fills activaAnims and desactivaAnims only at indexes 3 to 11; 0 to 2 stay null
	 * because drums use iluminaCiclicoAnim and clearAnimation instead. Each pad gets its own
	 * Animation instance, so several pads can animate at the same time.
	 */
	Animation iluminaCiclicoAnim, activaAnims[]=new Animation[12], desactivaAnims[]=new Animation[12], activaAnimPad3, activaAnimPad4, activaAnimPad5, activaAnimPad6, activaAnimPad7, activaAnimPad8, activaAnimPad9, activaAnimPad10, activaAnimPad11, desactivaAnimPad3, desactivaAnimPad4, desactivaAnimPad5, desactivaAnimPad6, desactivaAnimPad7, desactivaAnimPad8, desactivaAnimPad9, desactivaAnimPad10, desactivaAnimPad11;
	/**
	 * These values only seed the padPulsado array in onCreate. Because the array holds copies of
	 * the boxed values, later changes to padPulsado do not reach these fields.
	 */
	Boolean padEstado0=false,padEstado1=false,padEstado2=false,padEstado3=false,padEstado4=false,padEstado5=false,padEstado6=false,padEstado7=false, padEstado8=false,padEstado9=false, padEstado10=false,padEstado11=false;

	/**
	 * Pressed or looping state per pad. Its elements stay null until onCreate replaces the array
	 * with one seeded from the false padEstado values.
	 */
	Boolean padPulsado[]=new Boolean[12];
	/**
	 * The ids* arrays hold SoundManager load ids for the three slots of each sound group. They are
	 * reassigned on every loadSoundPack call.
	 */
	int idsDrum[]=new int [3];
	int idsBass[]=new int [3];
	int idsSample[]=new int [3];
	int idsMelo[]=new int [3];
	/**
	 * The streams* arrays hold the values returned by the play calls, so that the matching
	 * paraPlay stops the right sound. A drum slot is set to -1 after it is stopped from a pad.
	 */
	int streamsDrum[]=new int [3];
	int streamsBass[]=new int [3];
	int streamsSample[]=new int [3];
	int streamsMelo[]=new int [3];
	SoundManager soundManagerDrums;
	SoundManager soundManagerBass;
	SoundManager soundManagerSamples;
	SoundManager soundManagerMelody;

	RadioGroup velocidadGroup;
	RadioButton radioPack0, radioPack1;
	ToggleButton recordToggle, playToggle;
	MediaPlayer beepPlayer;

	/**
	 * The current pack, 0 or 1. It is stored with every recorded event, and loadRecording compares
	 * it with the first event's pack.
	 */
	int packActual=0;
	int velocidad=1;
	/**
	 * Wall-clock ms of the last interstitial, persisted as "tiempo_anuncio". It can be backdated
	 * to make the first ad due sooner.
	 */
	long ultimoAnuncioMs=0;
	static long tiempoSinAnuncios=45000; //45 segundos //se sobreescribe al cargar desde los preferences
	int contadorPads=0;
	/**
	 * tiempoSinAnunciosInicial is how far ultimoAnuncioMs is backdated on the first run, so the
	 * first ad arrives earlier than the normal gap would allow.
	 */
	static long tiempoSinAnunciosFinal=30000, tiempoSinAnunciosInicial=20000;
	int numeroPadsTotal=12;
	int numeroEjecuciones=0;
	int numeroPads=5;
	int primeraRedDefecto=0;
	int segundaRedDefecto=2;
	/**
	 * Ad network codes per priority slot: 0 for "ADMOB", 1 for "UNITY", 2 for "FBAN", -1 for none.
	 * muestraSiProcedeInterstitial reads only ordenRedesInicial[0].
	 */
	int ordenRedesInicial[]={0,2,-1,-1,-1};
	int ordenRedesFinal[]={0,2,-1,-1,-1};
	int porcentaje=100, porcentajeFinal=100;
	/**
	 * Reset to false in onResume. When true, stopping a recording skips saving, and
	 * RecordingPlaybackTask stops waiting and returns.
	 */
	Boolean reproduciendo=false;
	AdView adView;
	private InterstitialAd interstitialAd;



	String claveDialogo="claveDialogoPersonalizado";


	/**
	 * playHabilitadoTrasGrabar remembers whether play was enabled when recording began, so that
	 * stopping the recording restores it. grabando only selects between ending and beeping in
	 * Graba.
	 */
	Boolean grabando=false, playHabilitadoTrasGrabar=false;
	// volatile: RecordingPlaybackTask's busy-wait reads it on its own thread to stop early.
	Boolean grabacionActiva=false; volatile Boolean reproduccionActiva=false; //sincronizar con true y false con booton
	/**
	 * grabacion collects live events. grabacionCargada receives a file's lists for playback.
	 * onCreate creates both.
	 */
	Fichero grabacion,grabacionCargada;
	Boolean sinAnunciosFlag=false, porcentajeFlag=false;

	Boolean zurdo=false;



	Boolean flagU=false,flagV=false, flagW=false, flagX=false;
	Boolean splashTerminado=false;
	/**
	 * The splash timer fires at esperaSplashMs + 600, that is 4600 ms after it is scheduled.
	 */
	long inicioMs=0, esperaSplashMs=4000;
	Boolean pantallaLista=false;
	Boolean appDestinoInstalada=false;
	JSONParametros parametrosServidor;
	Gson gson;
	String textoAAA="AAA";
	Boolean flagE0=false;

	/**
	 * The Gson instance is kept for handleServerConfig, which maps the "mensaje" object onto
	 * JSONParametros.
	 */
	public MainActivity(){
		gson=new Gson();
	}
	/**
	 * Scans the running processes for one named like this package at foreground importance. A null
	 * process list counts as not in foreground. muestraSiProcedeInterstitial uses it to avoid
	 * showing a full-screen ad while the app is in the background.
	 */
	private boolean isAppInForeground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses == null) {
			return false;
		}

		final String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Each call creates a new MaxInterstitialAd and drops the previous reference. The listener
	 * reloads after the ad is hidden, so the next show finds one ready.
	 * muestraSiProcedeInterstitial calls this again whenever no MAX ad is ready.
	 */
	private void loadMaxInterstitial() {
		maxInterstitial = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);

		maxInterstitial.setListener(new MaxAdListener() {
			@Override
			public void onAdLoaded(final MaxAd ad) {
				MainActivity.Logg("BBB cargado max");
			}

			@Override
			public void onAdDisplayed(final MaxAd ad) {
				MainActivity.Logg("BBB displayeado max");
			}

			@Override
			public void onAdHidden(final MaxAd ad) {
				MainActivity.Logg("BBB hidden max");
				maxInterstitial.loadAd(); // recargar
			}

			@Override
			public void onAdClicked(final MaxAd ad) {
			}

			@Override
			public void onAdLoadFailed(final String adUnitId, final MaxError error) {
				MainActivity.Logg("BBB fallado carga max "+error.toString()+" / "+adUnitId);
			}

			@Override
			public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
				MainActivity.Logg("BBB fallado display max "+error.toString()+" / ");
			}
		});

		maxInterstitial.loadAd();
	}


	/**
	 * Only estado "1" does anything; "2" and any other value fall through unchanged. The method
	 * stores the mapped network codes and timings, commits them, reads them back into the fields,
	 * downloads the cross-promotion image and records whether the target package is installed. A
	 * missing key or a bad JSON shape ends in the JSONException catch before anything is
	 * committed.
	 */
	private void handleServerConfig(JSONObject response) {
		JSONObject mensaje;
		try {
			String estado = response.getString("estado");
			switch (estado) {
				case "1":
					mensaje = response.getJSONObject("mensaje");
					parametrosServidor = gson.fromJson(mensaje.toString(), JSONParametros.class);

					//coger las flags de aplicacion
					SharedPreferences preferencias = getSharedPreferences("Preferencias", MODE_PRIVATE);
					SharedPreferences.Editor myPreferences = preferencias.edit();

					myPreferences.putLong("t_sin_anuncios", Long.valueOf(parametrosServidor.dameTiempoSinAnuncios()));
					myPreferences.putLong("t_sin_anuncios_final", Long.valueOf(parametrosServidor.dameTiempoSinAnunciosFinal()));
					myPreferences.putLong("t_sin_anuncios_inicial", Long.valueOf(parametrosServidor.dameTiempoSinAnunciosInicial()));
					tiempoSinAnunciosInicial=Long.valueOf(parametrosServidor.dameTiempoSinAnunciosInicial());
					tiempoSinAnuncios=Long.valueOf(parametrosServidor.dameTiempoSinAnuncios());
					String primeraRed= parametrosServidor.damePrimeraRed();
					// Each network name maps to a code: "ADMOB" to 0, "FBAN" to 2, "UNITY" to 1,
					// anything else to -1. Keys pos0 to pos2 hold the initial order and pos5 to
					// pos7 the final order; pos3, pos4, pos8 and pos9 are always written as -1.
					if (primeraRed.compareTo("ADMOB") == 0) {
						myPreferences.putInt("pos0", 0);
					} else if (primeraRed.compareTo("FBAN") == 0) {
						myPreferences.putInt("pos0", 2);
					} else if (primeraRed.compareTo("UNITY") == 0) {
						myPreferences.putInt("pos0", 1);
					}else{
						myPreferences.putInt("pos0",-1);
					}
					String segundaRed= parametrosServidor.dameSegundaRed();
					if (segundaRed.compareTo("ADMOB") == 0) {
						myPreferences.putInt("pos1", 0);
					} else if (segundaRed.compareTo("FBAN") == 0) {
						myPreferences.putInt("pos1", 2);
					} else if (segundaRed.compareTo("UNITY") == 0) {
						myPreferences.putInt("pos1", 1);
					}else{
						myPreferences.putInt("pos1",-1);
					}
					String terceraRed= parametrosServidor.dameTerceraRed();
					if (terceraRed.compareTo("ADMOB") == 0) {
						myPreferences.putInt("pos2", 0);
					} else if (terceraRed.compareTo("FBAN") == 0) {
						myPreferences.putInt("pos2", 2);
					} else if (terceraRed.compareTo("UNITY") == 0) {
						myPreferences.putInt("pos2", 1);
					}else{
						myPreferences.putInt("pos2",-1);
					}
					myPreferences.putInt("pos3",-1);
					myPreferences.putInt("pos4",-1);

					String primeraRedFinal= parametrosServidor.damePrimeraRedFinal();
					if (primeraRedFinal.compareTo("ADMOB") == 0) {
						myPreferences.putInt("pos5", 0);
					} else if (primeraRedFinal.compareTo("FBAN") == 0) {
						myPreferences.putInt("pos5", 2);
					} else if (primeraRedFinal.compareTo("UNITY") == 0) {
						myPreferences.putInt("pos5", 1);
					}else{
						myPreferences.putInt("pos5",-1);
					}
					String segundaRedFinal= parametrosServidor.dameSegundaRedFinal();
					if (segundaRedFinal.compareTo("ADMOB") == 0) {
						myPreferences.putInt("pos6", 0);
					} else if (segundaRedFinal.compareTo("FBAN") == 0) {
						myPreferences.putInt("pos6", 2);
					} else if (segundaRedFinal.compareTo("UNITY") == 0) {
						myPreferences.putInt("pos6", 1);
					}else{
						myPreferences.putInt("pos6",-1);
					}
					String terceraRedFinal= parametrosServidor.dameTerceraRedFinal();
					if (terceraRedFinal.compareTo("ADMOB") == 0) {
						myPreferences.putInt("pos7", 0);
					} else if (terceraRedFinal.compareTo("FBAN") == 0) {
						myPreferences.putInt("pos7", 2);
					} else if (terceraRedFinal.compareTo("UNITY") == 0) {
						myPreferences.putInt("pos7", 1);
					}else{
						myPreferences.putInt("pos7",-1);
					}
					myPreferences.putInt("pos8",-1);
					myPreferences.putInt("pos9",-1);

					// This timestamp opens the one-hour window in which pideDatosServidor skips
					// the download.
					myPreferences.putLong("t_ultima_descarga_servidor", System.currentTimeMillis());
					myPreferences.putLong("tiempo_anuncio", ultimoAnuncioMs);

					//leemos la nueva imagen del cross y la url
					imageUrl = parametrosServidor.dameUrlImagenCross();
					appStoreUrl = parametrosServidor.dameUrlCrossGP();
					myPreferences.putString("direccionImagen", imageUrl); //la guardamos
					myPreferences.putString("direccionAplicacionGP", appStoreUrl);

					// On a fresh start the last-ad time is backdated so that only
					// tiempoSinAnunciosInicial remains to wait. For example, with
					// tiempoSinAnuncios 45000 and an initial value of 20000, ultimoAnuncioMs
					// becomes now minus 25000, and the next-ad check (elapsed greater than 45000)
					// passes about 20000 ms later.
					if (ultimoAnuncioMs==0||numeroEjecuciones<=1) {
						ultimoAnuncioMs = System.currentTimeMillis()-(tiempoSinAnuncios-tiempoSinAnunciosInicial);
					}
					myPreferences.putLong("tiempo_anuncio", ultimoAnuncioMs);

					// commit writes synchronously, so the getLong and getInt reads below see the
					// values just stored. The defaults there only apply to keys never written,
					// such as "porcentaje", which this method does not set.
					myPreferences.commit();

					tiempoSinAnuncios = preferencias.getLong("t_sin_anuncios", 100000);
					tiempoSinAnunciosFinal = preferencias.getLong("t_sin_anuncios_final", 45000);
					tiempoSinAnunciosInicial = preferencias.getLong("t_sin_anuncios_inicial", 18000);
					porcentaje = preferencias.getInt("porcentaje", 100);
					porcentajeFinal = preferencias.getInt("porcentaje_final", 100);
					//primera red y segunda red

					ordenRedesInicial[0] = preferencias.getInt("pos0", primeraRedDefecto);
					ordenRedesInicial[1] = preferencias.getInt("pos1", segundaRedDefecto);
					ordenRedesInicial[2] = preferencias.getInt("pos2", -1);
					ordenRedesInicial[3] = preferencias.getInt("pos3", -1);
					ordenRedesInicial[4] = preferencias.getInt("pos4", -1);

					ordenRedesFinal[0] = preferencias.getInt("pos5", primeraRedDefecto);
					ordenRedesFinal[1] = preferencias.getInt("pos6", segundaRedDefecto);
					ordenRedesFinal[2] = preferencias.getInt("pos7", -1);
					ordenRedesFinal[3] = preferencias.getInt("pos8", -1);
					ordenRedesFinal[4] = preferencias.getInt("pos9", -1);

					RequestQueue queue = Volley.newRequestQueue(this);

					try {
						// Crear ImageRequest para descargar la imagen
						ImageRequest imageRequest = new ImageRequest(imageUrl, new Response.Listener<Bitmap>() {

							@Override
							public void onResponse(Bitmap response) {
								FileOutputStream fos;
								try {
									fos = openFileOutput(nombreImagenCross, Context.MODE_PRIVATE);
									response.compress(Bitmap.CompressFormat.PNG, 100, fos);
									imagenGuardada = true;
									fos.close();

									// recycle frees the bitmap's pixels after the PNG has been
									// written, so the bitmap cannot be drawn afterwards.
									response.recycle();

									//guardar que ya tenemos la foto
									SharedPreferences myPreferences = getSharedPreferences("Preferencias", MODE_PRIVATE);
									SharedPreferences.Editor myEditor = myPreferences.edit();
									myEditor.putBoolean("decodificadaImagen", true);
									myEditor.commit();
								} catch (FileNotFoundException e) {
									imagenGuardada=false;
									SharedPreferences myPreferences = getSharedPreferences("Preferencias", MODE_PRIVATE);
									SharedPreferences.Editor myEditor = myPreferences.edit();
									myEditor.putBoolean("decodificadaImagen", false);
									myEditor.commit();
									e.printStackTrace();
								} catch (IOException e) {
									imagenGuardada=false;
									SharedPreferences myPreferences = getSharedPreferences("Preferencias", MODE_PRIVATE);
									SharedPreferences.Editor myEditor = myPreferences.edit();
									myEditor.putBoolean("decodificadaImagen", false);
									myEditor.commit();
									e.printStackTrace();
								}
							}
						}, 0, 0, ImageView.ScaleType.CENTER_CROP, null, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								imagenGuardada=false;
								SharedPreferences myPreferences = getSharedPreferences("Preferencias", MODE_PRIVATE);
								SharedPreferences.Editor myEditor = myPreferences.edit();
								myEditor.putBoolean("decodificadaImagen", false);
									myEditor.commit();
								error.toString();
							}
						});

						// Agregar ImageRequest a la cola de peticiones
						queue.add(imageRequest);
						//Ahora leemos si esta la APP

						PackageManager manager = getPackageManager();
						try {
							// appStoreUrl is used as a package name here. getPackageInfo throws
							// when no such package is installed, and the catch then stores false
							// in "tieneInstaladaAppDestino".
							manager.getPackageInfo(appStoreUrl, 0);

							appDestinoInstalada=true;
							SharedPreferences.Editor myEditor = getSharedPreferences("Preferencias", MODE_PRIVATE).edit();
							myEditor.putBoolean("tieneInstaladaAppDestino", appDestinoInstalada);
							myEditor.commit();

						} catch (Exception e) {
							appDestinoInstalada=false;
							SharedPreferences.Editor myEditor = getSharedPreferences("Preferencias", MODE_PRIVATE).edit();
							myEditor.putBoolean("tieneInstaladaAppDestino", appDestinoInstalada);
							myEditor.commit();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case "2":
					//error en consulta
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * The AdMob interstitial and the exit banner start at once, while the banner view is built
	 * 3000 ms later on the UI thread. Any views already in topBarLayout are removed first, so each
	 * call leaves at most one banner in the bar.
	 */
	void showAdmobBanner(){
		loadAdmobInterstitial();
		BannerSalidaManager.getInstance().inicializar(MainActivity.this, true,"YOUR_EXIT_BANNER_AD_UNIT_ID");

		Timer timerCarga = new Timer();
		TimerTask t = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						adView=new AdView(MainActivity.this);
						adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
						MainActivity.Logg("tamano anuncio es "+adSize);
						//pone en tamaño anuncio adaptive
						adView.setAdSize(getAdSize());
						//lo añadimos a la barra superior
						topBarLayout.removeAllViews();
						topBarLayout.addView(adView);

						MainActivity.Logg("Numero ejecuciones son "+numeroEjecuciones);

						AdRequest adRequest;
						// numeroEjecuciones counts resumes, because onResume increments it and
						// onPause stores it. Collapsible banners are therefore requested only once
						// more than one resume has been counted.
						if(numeroEjecuciones > 1){

							MainActivity.Logg("se pide colabsable");
							// Crear un Bundle para pasar la configuración de colapsable
							Bundle extras = new Bundle();
							extras.putString("collapsible", "bottom");  // Colapsar hacia abajo

							// Construir AdRequest con las opciones de colapsable
							 adRequest = new AdRequest.Builder()
									.addNetworkExtrasBundle(AdMobAdapter.class, extras)
									.build();
						}
							else {
								// Solicitar anuncio normal sin colapsable
								 adRequest = new AdRequest.Builder().build();
							}


						adView.loadAd(adRequest);


						adView.setAdListener(new AdListener() {
							@Override
							public void onAdClicked() {
								super.onAdClicked();
							}

							@Override
							public void onAdClosed() {
								super.onAdClosed();
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								MainActivity.Logg("BANNER error "+loadAdError.toString());
								super.onAdFailedToLoad(loadAdError);
							}

							@Override
							public void onAdImpression() {
								super.onAdImpression();
							}

							@Override
							public void onAdLoaded() {
								MainActivity.Logg(String.format(
										"The last loaded banner is %scollapsible.",
										adView.isCollapsible() ? "" : "not "));

								super.onAdLoaded();
							}

							@Override
							public void onAdOpened() {
								super.onAdOpened();
							}
						});
					}
				});
			}
		};
		timerCarga.schedule(t,3000);
	}
	/**
	 * The interstitial is loaded from the initialize callback, so it is never requested before the
	 * SDK reports ready. The SDK key comes from the applovin_sdk_key string resource.
	 */
	void initAppLovinSdk() {
		Logg("llamada a carga max");
		// Initialize the AppLovin SDK
		AppLovinSdkInitializationConfiguration initConfig =
				AppLovinSdkInitializationConfiguration.builder(getResources().getString(R.string.applovin_sdk_key), this)
						.setMediationProvider("max")
						.build();

		AppLovinSdk.getInstance(this)
				.initialize(initConfig, configuration -> {
					// SDK está listo para cargar interstitial ads
					loadMaxInterstitial();
					Logg("inicializado max");
				});

		AppLovinPrivacySettings.setHasUserConsent(true, this);
	}

/**
 * The adaptive banner width is given in dp, from window pixels divided by density; for example,
 * 1080 px at density 2.75 gives 392 dp. From API 30 the current window bounds are used instead of
 * display metrics, so split-screen widths are respected.
 */
public AdSize getAdSize() {
	// Determine the screen width to use for the ad width.
	DisplayMetrics outMetrics = getResources().getDisplayMetrics();

	int widthPixels = outMetrics.widthPixels;
	float density = outMetrics.density;

	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
		// New implementation using WindowMetrics
		widthPixels = getWindowManager().getCurrentWindowMetrics().getBounds().width();
	}

	// Get adaptive ad size and return for setting on the ad view.
	return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (widthPixels / density));
}


/**
 * The callers in onClick only reach this after clearing grabacionActiva and checking that
 * grabacion has events. If grabando is set it is cleared; otherwise the beep plays. The file is
 * written either way, then play is re-enabled if it was enabled when recording began.
 */
public void Graba(){
	if (grabando){
		grabando=false;
	}//finaliza volcado
	else {
		//pip beep
		beepPlayer.start();

	}
	grabacion.EscribeFichero(this);
	if (playHabilitadoTrasGrabar) playToggle.setEnabled(true);
}

/**
 * A successful load stores the ad and attaches the callback that times and reloads it. A failed
 * load nulls the field, which makes muestraSiProcedeInterstitial try again on its next call.
 */
void loadAdmobInterstitial(){
	SharedPreferences preferences= getSharedPreferences("Preferencias", MODE_PRIVATE);
	AdRequest adRequest = new AdRequest.Builder().build();
	InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
		@Override
		public void onAdLoaded(InterstitialAd interstitialAd) {
			MainActivity.this.interstitialAd = interstitialAd;
			iniciaListenerInterst();
		}

		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			interstitialAd = null;
		}
	});


}

/**
 * The three lists are copied into new ArrayLists, so the playback thread works on snapshots that
 * later changes to grabacionCargada cannot touch. An empty recording only resets the toggles and
 * the drum pads on the UI thread. Otherwise a new thread runs RecordingPlaybackTask.
 */
public void HiloPlay(){
	final ArrayList <Long> tiemposEjecucion=new ArrayList<>(grabacionCargada.tiempos_grabados);
	final ArrayList <Integer> listaCorrespondenciaPadRepro=new ArrayList<>(grabacionCargada.instrumentos);
	final ArrayList <Boolean> listaCorrespondenciaPadPlay=new ArrayList<>(grabacionCargada.nota_on);
	if (tiemposEjecucion.size()==0) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				reproduccionActiva=false;
				playToggle.setChecked(reproduccionActiva);
				recordToggle.setEnabled(true);

				for (int k = 0; k <= 2; k++) {
					padViews[k].clearAnimation();
					padPulsado[k] = false;
					soundManagerDrums.paraPlay(streamsDrum[k]);
				}

			}


		});
		return;
	}//grabacion vacia, no hay nada que reproducir

	Thread threadPlayRecording=new Thread(new RecordingPlaybackTask(this,tiemposEjecucion,listaCorrespondenciaPadRepro, listaCorrespondenciaPadPlay));
	threadPlayRecording.start();




}//fin hiloPlay

 /**
  * The time is committed as well as set, because muestraSiProcedeInterstitial reads
  * "tiempo_anuncio" from preferences rather than from the field. The gap between ads therefore
  * also holds across restarts.
  */
 public void PonTiempoUltimoAnuncio() {
	//ponemos su valor
	 ultimoAnuncioMs=System.currentTimeMillis();

	SharedPreferences preferencias=getSharedPreferences("Preferencias",Context. MODE_PRIVATE);
	SharedPreferences.Editor myEditor=preferencias.edit();
	myEditor.putLong("tiempo_anuncio",ultimoAnuncioMs);
	myEditor.commit();


}

	/**
	 * With show true, the privacy options form opens and adsInitFlag is cleared; when the form
	 * closes, the method runs again with false. With false, it asks for a consent update, shows a
	 * form if one is required, and sets up ads once canRequestAds allows it.
	 */
	public void compruebaConsentimiento(boolean show) {
		consentInformation = UserMessagingPlatform.getConsentInformation(this);
		ConsentRequestParameters params = new ConsentRequestParameters
				.Builder()
				.build();
		if (show){
			adsInitFlag.set(false); //resetear
			UserMessagingPlatform.showPrivacyOptionsForm(this,
					new ConsentForm.OnConsentFormDismissedListener() {
						@Override
						public void onConsentFormDismissed(FormError formError) {
							compruebaConsentimiento(false);
						}
					});
			return;
		}
		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
					@Override
					public void onConsentInfoUpdateSuccess() {
						UserMessagingPlatform.loadAndShowConsentFormIfRequired(
								MainActivity.this,
								new ConsentForm.OnConsentFormDismissedListener() {
									@Override
									public void onConsentFormDismissed(FormError loadAndShowError) {
										if (consentInformation.canRequestAds()) {
											ensureAdsInitialized();
										}
									}
								}
						);


					}
				},
				new ConsentInformation.OnConsentInfoUpdateFailureListener() {
					@Override
					public void onConsentInfoUpdateFailure(FormError formError) {
						// Handle the error.
					}
				});

		// This check runs right after the asynchronous update is requested, using consent stored
		// from an earlier session. Ads can therefore start without waiting for the update, and
		// adsInitFlag stops the callback from starting them a second time.
		if (consentInformation.canRequestAds()) {
			ensureAdsInitialized();
		}
	}



	/**
	 * When the ad shows, the field is nulled so the same ad cannot be shown twice, and the time is
	 * stamped. On dismissal the time is stamped again and a fresh ad is requested.
	 */
	public void iniciaListenerInterst(){
		if (interstitialAd != null) {
			interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdShowedFullScreenContent() {
					PonTiempoUltimoAnuncio();
					interstitialAd= null;
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {

				}


				@Override
				public void onAdDismissedFullScreenContent() {
					PonTiempoUltimoAnuncio();
					loadAdmobInterstitial();
				}
			});
		}


	}
	/**
	 * The exit-banner manager may show its own exit screen. The activity only finishes when it
	 * reports that it did not.
	 */
	public void logicaBackPressed(){
		boolean mostrarSalida =BannerSalidaManager.getInstance().mostrarPantallaSalida(this);
		if (!mostrarSalida) {
			finish();
		}
	}

	/**
	 * Returns without showing anything when the app is not in foreground or a recording or
	 * playback is running. The gap comes from "t_sin_anuncios" (default 15000). For example, with
	 * a 45000 gap and the last ad 50000 ms ago, an ad is due. A first network code of 0 tries
	 * AdMob and then MAX; a code of 2 tries MAX and then AdMob; any other code shows nothing.
	 */
	public void muestraSiProcedeInterstitial(){
		try {
            if (!isAppInForeground(this)) {
                return;
            }
            if (grabacionActiva || reproduccionActiva) {
            	return;
        }
		SharedPreferences myPreferences=getSharedPreferences("Preferencias", MODE_PRIVATE);

		tiempoSinAnuncios=myPreferences.getLong("t_sin_anuncios",15000);

			ultimoAnuncioMs=myPreferences.getLong("tiempo_anuncio",0);
			Logg("tiempo sin anuncioes es "+tiempoSinAnuncios+" y prikmera red es "+ordenRedesInicial[0]+" y tiempo "+(System.currentTimeMillis()-ultimoAnuncioMs));
			if ((System.currentTimeMillis()-ultimoAnuncioMs>tiempoSinAnuncios)){
				Logg("entramos en bucle  anuncios");
				if (ordenRedesInicial[0]==primeraRedDefecto){
						if (interstitialAd!=null) {
							interstitialAd.show(this);
							PonTiempoUltimoAnuncio();
						}
						else{
							if(maxInterstitial != null && maxInterstitial.isReady()){
								maxInterstitial.showAd(this);
								PonTiempoUltimoAnuncio();
							}
						}

				} else if (ordenRedesInicial[0]==segundaRedDefecto){
					//si tenemos max lo mostramos
					if(maxInterstitial != null && maxInterstitial.isReady()){
						MainActivity.Logg("Se deberia mostrar max en max");
						maxInterstitial.showAd(this);
						PonTiempoUltimoAnuncio();

					}
					else{
						if (interstitialAd!=null){
							MainActivity.Logg("Se deberia mostrar admob en max");
							interstitialAd.show(this);
							PonTiempoUltimoAnuncio();
						}
					}
				}
				Logg("ningun anuncio");

			}
			// These reloads run whether or not an ad was due, so every call also refills whichever
			// network has nothing loaded.
			if (interstitialAd==null) loadAdmobInterstitial();
		if (maxInterstitial==null || !maxInterstitial.isReady()) loadMaxInterstitial();
		}catch(Exception e){
			Logg("error en muestrasiprocede "+e.toString());
		}
	}

	/**
	 * Request 12311 comes from the play button. Any result other than RESULT_OK unchecks play. The
	 * file is loaded only when the "backpressed" extra is false and grabacionCargada is empty; the
	 * play click clears it with Borra before opening the list, so it is normally empty here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 12311) {

			if (resultCode != RESULT_OK) {
				Toast.makeText(getApplicationContext(), R.string.no_files, Toast.LENGTH_SHORT).show();
				playToggle.setChecked(false);
				return;
			}
			recordToggle.setChecked(false);
			playToggle.setChecked(false);
			String selected = data.getStringExtra("nombre_archivo");
			if (!data.getBooleanExtra("backpressed", false)) {
				if (grabacionCargada.instrumentos.size() == 0) {

					// try-with-resources closes the file stream; loadRecording also closes the
					// ObjectInputStream that wraps it.
					try (FileInputStream fis = getApplicationContext().openFileInput(selected)) { //archivo en mipath

						ObjectInputStream ois = new ObjectInputStream(fis);
						loadRecording(ois);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Playback itself starts about 3000 ms later, from loadRecording. Record stays
					// disabled until it ends. A file that could not be read leaves both toggles off.
					if (grabacionCargada.instrumentos.size() > 0) {
						playToggle.setChecked(true);
						reproduccionActiva = true;
						recordToggle.setEnabled(false);
					}


				}
			}
		}


	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Play is refused while recording. When playback is running, clearing
			// reproduccionActiva makes the playback thread's wait loop return. When it is not
			// running, the loaded recording is cleared and the session list opens.
			case R.id.play:
				if (grabacionActiva){
					Toast.makeText(getApplicationContext(), R.string.wait_stop_recording, Toast.LENGTH_SHORT).show();
					break;
				}
				if (reproduccionActiva){//bajamos el boton o cerramos
					reproduccionActiva=false;
					playToggle.setChecked(reproduccionActiva);
					recordToggle.setEnabled(true);
				}//finaliza volcado del play
				else {
					grabacionCargada.Borra();
					Intent i = new Intent(this, ListadoSesiones.class);
					startActivityForResult(i, 12311);
				}

				break;

			// While recording, a pack button acts as stop: the recording ends and is saved if it
			// holds events, and the pack is not changed because of the break.
			case R.id.radio0: //pack A de musica
				if (grabacionActiva) {
					grabacionActiva = false;
					if (reproduciendo)
						break;
					else if (grabacion.instrumentos.size() != 0) Graba();//hay algo grabado
					else {
						Toast.makeText(getApplicationContext(), R.string.no_sound, Toast.LENGTH_SHORT).show();
						if (playHabilitadoTrasGrabar) playToggle.setEnabled(true);
					}
					break;
				}
				// Only the drum visuals and states are reset here. The looping drum sounds end
				// when loadSoundPack destroys the old SoundManagers.
				for (int k=0;k<=2;k++) {
					padViews[k].clearAnimation();
					padPulsado[k] = false;
				}
				packActual=0;
				new Thread() {
					// packIndex captures packActual when the thread is created, so the load uses
					// the pack chosen by this click. Exceptions thrown by the load are swallowed.
					int packIndex = packActual;
					public void run() {
						try {

							loadSoundPack(packIndex);
						} catch (Exception e) {
						}
					}
				}.start();


				break;
			case R.id.radio1: //pack B de musica
				if (grabacionActiva) {
					grabacionActiva = false;
					if (reproduciendo)
						break;
					else if (grabacion.instrumentos.size() != 0) Graba();//hay algo grabado
					else {
						Toast.makeText(getApplicationContext(), R.string.no_sound, Toast.LENGTH_SHORT).show();
						if (playHabilitadoTrasGrabar) playToggle.setEnabled(true);
					}
					break;

				}
				for (int k=0;k<=2;k++) {
					padViews[k].clearAnimation();
					padPulsado[k] = false;
				}
				packActual=1;
				//LLAMA CARGA MUSICA PACK B
				new Thread() {
					int packIndex = packActual;


					public void run() {
						try {
							loadSoundPack(packIndex);
							// Pack B also schedules an interstitial check 500 ms after loading.
							// handler belongs to the thread that built the activity, so the
							// delayed runnable runs there even though it is posted from this
							// worker.
							handler.postDelayed(interstitialRunnable, 500);
						} catch (Exception e) {
						}
					}
				}.start();
				break;




			// Starting a recording beeps, clears grabacion, remembers whether play was enabled,
			// and disables play so the two cannot overlap. Stopping follows the same save-or-toast
			// path as the pack buttons.
			case R.id.record://boton grabar
				if (!grabacionActiva){//no hay grabacion activa pulsamos grabar
					//pip beep
					beepPlayer.start();

					grabacionActiva=true;
					grabacion.Borra();
					//comprueba si el play estaba habilitado al iniciar el record
					if(playToggle.isEnabled()){
						playHabilitadoTrasGrabar=true;
					}
					else playHabilitadoTrasGrabar=false;

					//onstart grabar
					playToggle.setEnabled(false);
				}
				else //grabando
					if (grabacionActiva) {
						grabacionActiva = false;
						if (!reproduciendo) {
							if (grabacion.instrumentos.size() != 0) Graba();//hay algo grabado
							else {
								Toast.makeText(getApplicationContext(), R.string.no_sound, Toast.LENGTH_SHORT).show();
								if (playHabilitadoTrasGrabar) playToggle.setEnabled(true);
							}
						}
					}
				break;
		}
	}

	/**
	 * Created while the activity is constructed, so it posts to the main thread's looper.
	 */
	private Handler handler = new Handler();

	private Runnable interstitialRunnable = new Runnable() {

		@Override
		public void run() {
			// Use runOnUiThread to execute the interstitial showing logic
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Show the interstitial ad here if appropriate
					muestraSiProcedeInterstitial();
				}
			});
		}
	};

	/**
	 * Cast in onCreate from the application context, so the manifest must declare MyApplication as
	 * the application class.
	 */
	MyApplication app;

	/**
	 * requestWindowFeature runs before super.onCreate and setContentView because window features
	 * must be set before content exists. The configuration fetch runs on the application's task
	 * runner, and the consent check is posted to the UI thread after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		app = (MyApplication) getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		adSize=getAdSize(); //obtenemos el tamaño de anuncio
		if (adSize!=null) bannerHeightPx = adSize.getHeightInPixels(this);
		else bannerHeightPx=0;

		SharedPreferences myPreferences=getSharedPreferences("Preferencias", MODE_PRIVATE);
		tiempoUltimaDescarga=myPreferences.getLong("t_ultima_descarga_servidor",0);

		super.onCreate(savedInstanceState);
		app.ejecutaTask(new Runnable() {
			@Override
			public void run() {

				pideDatosServidor();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						compruebaConsentimiento(false);
					}
				});

			}
		});
		OnBackPressedCallback callback = new OnBackPressedCallback(true ) {
			@Override
			public void handleOnBackPressed() {
				logicaBackPressed();
			}
		};
		getOnBackPressedDispatcher().addCallback(this, callback);
		// Esto evitará que el sistema navegue hacia atrás realmente


		setContentView(R.layout.activity_main);
		topBarLayout = findViewById(R.id.barrasuperior);
		ViewGroup.LayoutParams layoutParams = topBarLayout.getLayoutParams();
		// The bar takes the banner's pixel height now, so adding the AdView later does not shift
		// the pads. A null adSize gives a height of 0.
		layoutParams.height = bannerHeightPx; // Establece la altura del banner
		topBarLayout.setLayoutParams(layoutParams);



		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN); //fullscreen



		splashLayout=findViewById(R.id.splash_en_main);
		disappearAnim=AnimationUtils.loadAnimation(this, R.anim.disappear);
		// After 4600 ms the splash is hidden if still visible, and only then are the pads enabled,
		// through padsActivos.
		Timer timer=new Timer();
		TimerTask task= new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (splashLayout.getVisibility()!=View.GONE){//el splash seguia ahi, hacemos gone y animamos
							splashLayout.startAnimation(disappearAnim); //desaparecer y visibility gone
							splashLayout.setVisibility(View.GONE);
						}
						pantallaLista=true;
						padsActivos=true;
						splashTerminado=true;
					}
				});
			}
		};
		timer.schedule(task,esperaSplashMs+600);

		inicioMs=System.currentTimeMillis();//el inicio es aqui.
		splashLayout=findViewById(R.id.splash_en_main);
		iluminaCiclicoAnim=AnimationUtils.loadAnimation(this, R.anim.iluminaciclico);
		activaAnimPad3=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad4=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad5=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad6=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad7=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad8=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad9=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad10=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnimPad11=AnimationUtils.loadAnimation(this, R.anim.activa);
		activaAnims[3]=activaAnimPad3;
		activaAnims[4]=activaAnimPad4;
		activaAnims[5]=activaAnimPad5;
		activaAnims[6]=activaAnimPad6;
		activaAnims[7]=activaAnimPad7;
		activaAnims[8]=activaAnimPad8;
		activaAnims[9]=activaAnimPad9;
		activaAnims[10]=activaAnimPad10;
		activaAnims[11]=activaAnimPad11;

		desactivaAnimPad3=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad4=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad5=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad6=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad7=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad8=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad9=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad10=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnimPad11=AnimationUtils.loadAnimation(this, R.anim.desactiva);
		desactivaAnims[3]=desactivaAnimPad3;
		desactivaAnims[4]=desactivaAnimPad4;
		desactivaAnims[5]=desactivaAnimPad5;
		desactivaAnims[6]=desactivaAnimPad6;
		desactivaAnims[7]=desactivaAnimPad7;
		desactivaAnims[8]=desactivaAnimPad8;
		desactivaAnims[9]=desactivaAnimPad9;
		desactivaAnims[10]=desactivaAnimPad10;
		desactivaAnims[11]=desactivaAnimPad11;

		pad0View= findViewById(R.id.pad0);
		pad0View.setOnTouchListener(this); //evento pulsarado
		pad1View=findViewById(R.id.pad1);
		pad1View.setOnTouchListener(this); //evento pulsarado
		pad2View=findViewById(R.id.pad2);
		pad2View.setOnTouchListener(this); //evento pulsarado
		pad3View=findViewById(R.id.pad3);
		pad3View.setOnTouchListener(this); //evento pulsarado
		pad4View=findViewById(R.id.pad4);
		pad4View.setOnTouchListener(this); //evento pulsarado
		pad5View=findViewById(R.id.pad5);
		pad5View.setOnTouchListener(this); //evento pulsarado
		pad6View=findViewById(R.id.pad6);
		pad6View.setOnTouchListener(this); //evento pulsarado
		pad7View=findViewById(R.id.pad7);
		pad7View.setOnTouchListener(this); //evento pulsarado
		pad8View=findViewById(R.id.pad8);
		pad8View.setOnTouchListener(this); //evento pulsarado
		pad9View= findViewById(R.id.pad9);
		pad9View.setOnTouchListener(this); //evento pulsarado
		pad10View=findViewById(R.id.pad10);
		pad10View.setOnTouchListener(this); //evento pulsarado
		pad11View=findViewById(R.id.pad11);
		pad11View.setOnTouchListener(this); //evento pulsarado

		// The array order fixes the pad number that onTouch compares against v and that recordings
		// store.
		padViews=new ImageView[]{pad0View,pad1View,pad2View,pad3View,pad4View,pad5View,pad6View,pad7View,pad8View,pad9View,pad10View,pad11View};

		padPulsado = new Boolean[]{padEstado0, padEstado1,padEstado2,padEstado3,padEstado4,padEstado5,padEstado6,padEstado7, padEstado8, padEstado9, padEstado10, padEstado11};



		velocidadGroup=findViewById(R.id.velocidad);
		radioPack0=findViewById(R.id.radio0);
		radioPack1=findViewById(R.id.radio1);

		radioPack0.setOnClickListener(this);
		radioPack1.setOnClickListener(this);

		recordToggle=findViewById(R.id.record);
		recordToggle.setOnClickListener(this);
		playToggle=findViewById(R.id.play);
		playToggle.setOnClickListener(this);

		//configuracion beep
		if (beepPlayer!=null) {
			beepPlayer.release();
		}
		beepPlayer=MediaPlayer.create(this, R.raw.beep);

		//carga del fichero de grabacion
		grabacion=new Fichero();
		//carga del fichero grabado
		grabacionCargada=new Fichero();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	protected void onDestroy() {
		if (adView!=null) adView.destroy();
		if (beepPlayer!=null) beepPlayer.release();
		if (soundManagerDrums!=null) soundManagerDrums.Destroy();
		if (soundManagerBass!=null) soundManagerBass.Destroy();
		if (soundManagerMelody!=null) soundManagerMelody.Destroy();
		if (soundManagerSamples!=null) soundManagerSamples.Destroy();

		super.onDestroy();
	}



	/**
	 * Timing, network order, the run count and the left-handed setting are committed, so onResume
	 * and later launches restore them. Sounds in slots 0 to 2 of every group are stopped. If a
	 * SoundManager does not exist yet because loading runs on a worker, the exception ends that
	 * loop. Finally every pad's state and animation is cleared.
	 */
	@Override
	protected void onPause() {


		SharedPreferences preferences= getSharedPreferences("Preferencias", MODE_PRIVATE);
		SharedPreferences.Editor editorSharedPreferences=preferences.edit();
		editorSharedPreferences.putLong("tiempo_anuncio",ultimoAnuncioMs);
		editorSharedPreferences.putBoolean("configuracion_zurdo",zurdo);
		editorSharedPreferences.putInt("ejecuciones",numeroEjecuciones);

	 	//ponemos datos
		editorSharedPreferences.putLong("t_sin_anuncios",tiempoSinAnuncios);
		editorSharedPreferences.putLong("t_sin_anuncios_final",tiempoSinAnunciosFinal);
		editorSharedPreferences.putLong("t_sin_anuncios_inicial",tiempoSinAnunciosInicial);
		editorSharedPreferences.putInt("porcentaje",porcentaje);
		editorSharedPreferences.putInt("porcentaje_final",porcentajeFinal);
		//primera red y segunda red
		editorSharedPreferences.putInt("pos0", ordenRedesInicial[0]);
		editorSharedPreferences.putInt("pos1", ordenRedesInicial[1]);
		editorSharedPreferences.putInt("pos2", ordenRedesInicial[2]);
		editorSharedPreferences.putInt("pos3", ordenRedesInicial[3]);
		editorSharedPreferences.putInt("pos4", ordenRedesInicial[4]);

		editorSharedPreferences.putInt("pos5", ordenRedesFinal[0]);
		editorSharedPreferences.putInt("pos6", ordenRedesFinal[1]);
		editorSharedPreferences.putInt("pos7", ordenRedesFinal[2]);
		editorSharedPreferences.putInt("pos8", ordenRedesFinal[3]);
		editorSharedPreferences.putInt("pos9", ordenRedesFinal[4]);
		editorSharedPreferences.commit();

		if (adView!=null){
			adView.pause();
		}

		for (int k=0;k<=2;k++){
			try {
				padPulsado[k]=false;

				soundManagerDrums.paraPlay(streamsDrum[k]);
				soundManagerMelody.paraPlay(streamsMelo[k]);
				soundManagerSamples.paraPlay(streamsSample[k]);
				soundManagerBass.paraPlay(streamsBass[k]);
			}
			catch(Exception e){
				break;
			}
		}
//ponemos todos los valores de pad a false;
		for (int k=0;k<numeroPadsTotal;k++){
			padPulsado[k]=false;
			padViews[k].clearAnimation();
		}


		super.onPause();

	}


	/**
	 * Reloads the persisted state on every resume. Pack 0 is loaded only while soundManagerDrums
	 * is still null. The defaults here differ from handleServerConfig's, for example pos1 defaults
	 * to -1 rather than 2.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences preferencias=getSharedPreferences("Preferencias",Context. MODE_PRIVATE);


		reproduciendo=false;
		numeroEjecuciones=preferencias.getInt("ejecuciones",0);
		zurdo=preferencias.getBoolean("configuracion_zurdo",false);

		if (adView!=null){
			adView.resume();
		}
		ultimoAnuncioMs=preferencias.getLong("tiempo_anuncio",0);
		if (soundManagerDrums==null){//no inicializar una segunda vez
			new Thread() {
				public void run() {
					try {
						loadSoundPack(0);
					} catch (Exception e) {
					}
				}
			}.start();
		}
		tiempoSinAnuncios=preferencias.getLong("t_sin_anuncios",60000);
		tiempoSinAnunciosFinal=preferencias.getLong("t_sin_anuncios_final",45000);
		tiempoSinAnunciosInicial=preferencias.getLong("t_sin_anuncios_inicial",18000);

		//porcentajes  //cargamos la primera y segunda red
		porcentaje=preferencias.getInt("porcentaje",100);
		porcentajeFinal=preferencias.getInt("porcentaje_final",100);
		ordenRedesInicial[0]=preferencias.getInt("pos0",primeraRedDefecto);
		ordenRedesInicial[1]=preferencias.getInt("pos1",-1);
		ordenRedesInicial[2]=preferencias.getInt("pos2",-1);
		ordenRedesInicial[3]=preferencias.getInt("pos3",-1);
		ordenRedesInicial[4]=preferencias.getInt("pos4",-1);

		ordenRedesFinal[0]=preferencias.getInt("pos5",-1);
		ordenRedesFinal[1]=preferencias.getInt("pos6",-1);
		ordenRedesFinal[2]=preferencias.getInt("pos7",-1);
		ordenRedesFinal[3]=preferencias.getInt("pos8",-1);
		ordenRedesFinal[4]=preferencias.getInt("pos9",-1);

// Only on the first counted resume is the last-ad time backdated by tiempoSinAnunciosInicial. With
// the 18000 default and a 60000 gap, the first ad becomes due about 42000 ms later, once this
// value reaches the stored preferences.
if (numeroEjecuciones==0) ultimoAnuncioMs = System.currentTimeMillis()-tiempoSinAnunciosInicial ;//solo al principio tiempoSinAnunciosInicial

		tiempoUltimaDescarga=preferencias.getLong("t_ultima_descarga_servidor",0);
		numeroEjecuciones++;

		}//fin onresume

	/**
	 * Drums behave as exclusive toggles. Pressing an idle drum stops any other looping drum,
	 * recording an off event for each, then starts its own loop and records an on event. Pressing
	 * the looping drum stops it. Pads 3 to 11 play on ACTION_DOWN and stop on ACTION_UP.
	 */
	@Override
	public boolean onTouch(final View v, MotionEvent event) {
		// Every recorded event gets this value, 0, as its instrument type.
		Integer NOTENUMBER=0;

		if (!padsActivos || padViews[0]==null){
			return true;//no processar porque la interfaz no está cargada.
		}

		switch (event.getActionMasked()){

			case MotionEvent.ACTION_DOWN: //un dedo toca

				for (int k=0;k<numeroPadsTotal;k++){
					if (v==padViews[k]){

						if (k<=2){
							//------- PAD DRUM ACTIVADO
							if (!padPulsado[k]){

								// For example, with drum 1 looping and drum 2 pressed, the
								// recording gains (1, off) and then (2, on), both with the current
								// time.
								if (padPulsado[0]) {
									padViews[0].clearAnimation();
									padPulsado[0] = false;
									soundManagerDrums.paraPlay(streamsDrum[0]);
									if (grabacionActiva){
										grabacion.instrumentos.add(0);
										grabacion.nota_on.add(padPulsado[0]);
										grabacion.tipo_instrumento.add(NOTENUMBER);
										grabacion.pack.add(packActual);
										grabacion.tiempos_grabados.add(System.currentTimeMillis());
									}

								} //paramos el sonido.
								if (padPulsado[1]) {
									padViews[1].clearAnimation();
									padPulsado[1] = false;
									soundManagerDrums.paraPlay(streamsDrum[1]);

									if (grabacionActiva) {//paramos el sonido y lo insertamos
										grabacion.instrumentos.add(1);
										grabacion.nota_on.add(padPulsado[1]);
										grabacion.tipo_instrumento.add(NOTENUMBER);
										grabacion.pack.add(packActual);
										grabacion.tiempos_grabados.add(System.currentTimeMillis());
									}

								} //paramos el sonido.
								if (padPulsado[2]) {
									padViews[2].clearAnimation();
									padPulsado[2] = false;
									soundManagerDrums.paraPlay(streamsDrum[2]);

									if (grabacionActiva) {//paramos el sonido y lo insertamos
										grabacion.instrumentos.add(2);
										grabacion.nota_on.add(padPulsado[2]);
										grabacion.tipo_instrumento.add(NOTENUMBER);
										grabacion.pack.add(packActual);
										grabacion.tiempos_grabados.add(System.currentTimeMillis());
									}

								} //paramos el sonido.
								padViews[k].startAnimation(iluminaCiclicoAnim); //activamos animacion ilumina ciclico

								padPulsado[k] = true;

								streamsDrum[k]=soundManagerDrums.playAndRepeat(idsDrum[k]);

								if (grabacionActiva) {//insertamos el sonido
									grabacion.instrumentos.add(k);
									grabacion.nota_on.add(padPulsado[k]);
									grabacion.tipo_instrumento.add(NOTENUMBER);
									grabacion.pack.add(packActual);
									grabacion.tiempos_grabados.add(System.currentTimeMillis());
								}
								return false;
							} else { //si es el mismo lo paramos
								// Stopping the same drum clears the state and visuals of all three
								// drums, though only pad k's stream is stopped.
								for (int l=0;l<=2;l++) {
									padViews[l].clearAnimation();
									padPulsado[l] = false;
								}


								if (grabacionActiva) {//paramos el sonido y lo insertamos
									grabacion.instrumentos.add(k);
									grabacion.nota_on.add(false);
									grabacion.tipo_instrumento.add(NOTENUMBER);
									grabacion.pack.add(packActual);
									grabacion.tiempos_grabados.add(System.currentTimeMillis());
								}
								soundManagerDrums.paraPlay(streamsDrum[k]);
								streamsDrum[k]=-1;

								break; //return true;
							}
						}
						else { //activamos pad
							padViews[k].startAnimation(activaAnims[k]);//ponemos la animacion
							if (grabacionActiva){
								grabacion.instrumentos.add(k);
								grabacion.nota_on.add(true);
								grabacion.tipo_instrumento.add(NOTENUMBER);
								grabacion.pack.add(packActual);
								grabacion.tiempos_grabados.add(System.currentTimeMillis());
							}
							// Slot index is the pad number minus the group start: pads 3 to 5 go
							// to bass k-3, 9 to 11 to samples k-9, and 6 to 8 to melody k-6. For
							// example, pad 7 uses idsMelo[1].
							if (k>2 && k<=5) streamsBass[k-3]=soundManagerBass.playSound(idsBass[k-3]);
							else if (k>8) streamsSample[k-9]=soundManagerSamples.playSound(idsSample[k-9]);
							else streamsMelo[k-6]=soundManagerMelody.playSound(idsMelo[k-6]);
							break;}
					}

				}//si un drum se pulsó o se deja pulsado o se para

				break;
			// Only pads 3 to 11 react to release; a drum keeps looping until it is pressed again.
			case MotionEvent.ACTION_UP: //un dedo se levantó.
				for (int k=0;k<numeroPadsTotal;k++){
					if (v==padViews[k]){
						if (k>2) {
							padViews[k].startAnimation(desactivaAnims[k]);
							padPulsado[k]=false;
							if (grabacionActiva){
								grabacion.instrumentos.add(k);
								grabacion.nota_on.add(padPulsado[k]);
								grabacion.tipo_instrumento.add(NOTENUMBER);
								grabacion.pack.add(packActual);
								grabacion.tiempos_grabados.add(System.currentTimeMillis());
							}
							if (k>2 && k<=5) soundManagerBass.paraPlay(streamsBass[k-3]);
							else if (k>8) soundManagerSamples.paraPlay(streamsSample[k-9]);
							else soundManagerMelody.paraPlay(streamsMelo[k-6]);
						}//solo lo paramos si no es un drum
						break;
					}
				}

				break;
		}

		return true;

	}//fin procesado touch



	/**
	 * Skips the request inside the cache window. For example, a download 30 minutes ago gives
	 * 1800000, which is below 3600000, so the method returns. A failed request leaves the
	 * timestamp unchanged, so the next call tries again. The response is passed to
	 * handleServerConfig.
	 */
	public void pideDatosServidor(){

		//como maximo una descarga cada horasCacheDescarga horas

		SharedPreferences myPreferences=getSharedPreferences("Preferencias", MODE_PRIVATE);
		tiempoUltimaDescarga=myPreferences.getLong("t_ultima_descarga_servidor",0);

		if ((System.currentTimeMillis()-tiempoUltimaDescarga)<(horasCacheDescarga*3600000)){
			return;//del if

		}

		JSONObject jsonParams = new JSONObject();
		String url="https://config.example/apps_config/json/djdiscopads.json";
		JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.GET, url, jsonParams,

				new Response.Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response) {
						handleServerConfig(response);


					}
				},
				new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}
		)
		{

			@Override
			public String getBodyContentType() {
				return "application/json; charset=utf-8" + getParamsEncoding();
			}




			@Override
			public Map<String, String> getHeaders() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Content-Type", "application/json; charset=utf-8");

				params.put("Accept", "application/json");

				return params;
			}
		};

		VolleySingleton.getInstance(this).addToRequestQueue(postRequest);

	}

	/**
	 * The four SoundManagers are destroyed and rebuilt before three sounds per group are loaded
	 * for the pack. Any pack value other than 0 or 1 leaves the new managers empty while the id
	 * arrays keep their old values.
	 */
	void loadSoundPack(int pack){

		if (soundManagerDrums!=null) soundManagerDrums.Destroy();
		soundManagerDrums =new SoundManager(getApplicationContext());

		if (soundManagerBass!=null) soundManagerBass.Destroy();
		soundManagerBass =new SoundManager(getApplicationContext());

		if (soundManagerSamples!=null) soundManagerSamples.Destroy();
		soundManagerSamples =new SoundManager(getApplicationContext());

		if (soundManagerMelody!=null) soundManagerMelody.Destroy();
		soundManagerMelody =new SoundManager(getApplicationContext());



		if (pack==0){ //1st pack

			idsDrum[0]=soundManagerDrums.load(R.raw.a_drum_a);
			idsDrum[1]=soundManagerDrums.load(R.raw.a_drum_b);
			idsDrum[2]=soundManagerDrums.load(R.raw.a_drum_c);

			idsBass[0]=soundManagerBass.load(R.raw.a_bass_a);
			idsBass[1]=soundManagerBass.load(R.raw.a_bass_b);
			idsBass[2]=soundManagerBass.load(R.raw.a_bass_c);

			idsMelo[0]=soundManagerMelody.load(R.raw.a_melo_a);
			idsMelo[1]=soundManagerMelody.load(R.raw.a_melo_b);
			idsMelo[2]=soundManagerMelody.load(R.raw.a_melo_c);

			idsSample[0]=soundManagerSamples.load(R.raw.a_samp_a);
			idsSample[1]=soundManagerSamples.load(R.raw.a_samp_b);
			idsSample[2]=soundManagerSamples.load(R.raw.a_samp_c);



		}
		else if (pack==1) { //2º pack
			idsDrum[0]=soundManagerDrums.load(R.raw.b_drum_a);
			idsDrum[1]=soundManagerDrums.load(R.raw.b_drum_b);
			idsDrum[2]=soundManagerDrums.load(R.raw.b_drum_c);

			idsBass[0]=soundManagerBass.load(R.raw.b_bass_a);
			idsBass[1]=soundManagerBass.load(R.raw.b_bass_b);
			idsBass[2]=soundManagerBass.load(R.raw.b_bass_c);

			idsMelo[0]=soundManagerMelody.load(R.raw.b_melo_a);
			idsMelo[1]=soundManagerMelody.load(R.raw.b_melo_b);
			idsMelo[2]=soundManagerMelody.load(R.raw.b_melo_c);

			idsSample[0]=soundManagerSamples.load(R.raw.b_samp_a);
			idsSample[1]=soundManagerSamples.load(R.raw.b_samp_b);
			idsSample[2]=soundManagerSamples.load(R.raw.b_samp_c);


		}
	}



//----------------------ficheros
	void loadRecording(ObjectInputStream fileToLoad){
		// Reads one serialized Fichero and points grabacionCargada's lists at the ones read. The
		// first event's pack must be present, which Graba ensures by saving only non-empty
		// recordings. If that pack differs from the current one, the matching pack button is
		// clicked 100 ms later. HiloPlay is then run 3000 ms later so the new sounds have time to
		// load.
		try {
			final Fichero grabacionLeida = (Fichero) fileToLoad.readObject();

			grabacionCargada.instrumentos = grabacionLeida.instrumentos;
			grabacionCargada.tiempos_grabados = grabacionLeida.tiempos_grabados;
			grabacionCargada.pack = grabacionLeida.pack;
			grabacionCargada.tipo_instrumento = grabacionLeida.tipo_instrumento;
			grabacionCargada.nota_on = grabacionLeida.nota_on;
			//cargamos las variables para poder reproducir
			if (grabacionCargada.pack.get(0) != packActual) {//no coinciden sonidos necesito el pack grabado
				if (grabacionCargada.pack.get(0) == 0) {//el grabado era al pack 0
					new Thread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(100);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									radioPack0.performClick();
								}
							});
						}
					}).start();
				} else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							SystemClock.sleep(100);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									radioPack1.performClick();
								}
							});
						}
					}).start();

				}
			}//simulo clic


			//hay que poner esperas para que de tiempo a cargar el pack de sonidos
			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(3000);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							HiloPlay();
						}
					});
				}
			}).start();                                                   //-------LINEAS DE ESPERA PLAY ----------
			// Closing the object stream also closes the file stream it wraps.
			fileToLoad.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void Logg(String x) {
	}


}//fin MAIN ACTIVITY
