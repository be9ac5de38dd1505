/*
 * Feeds handleServerConfig, reached by reflection, hand-built replies shaped like the server's,
 * then checks what lands in "Preferencias", in MainActivity's fields and in the app's files. A
 * local HttpServer serves a 4×3 red PNG so the cross-promotion image download can be checked end
 * to end. Robolectric's package manager shadow decides whether the promoted app counts as
 * installed. Queued Volley requests are counted without removing them, to check the hourly fetch
 * limit.
 */
package brirora.dj.pads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigTest {
	/**
	 * Must equal the URL that MainActivity requests, since pendientes matches queued GETs against
	 * it exactly.
	 */
	private static final String URL_CONFIG = "https://config.example/apps_config/json/djdiscopads.json";

	@Test
	public void estado1StoresAdSettingsAndSavesCrossImage() throws Exception {
		// Port 0 lets the system pick a free port; the URL is later built from getAddress.
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		BufferedImage png = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		// Solid red, so one decoded pixel shows that the saved file holds this image.
		for (int x = 0; x < 4; x++) for (int y = 0; y < 3; y++) png.setRGB(x, y, 0xFF0000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(png, "png", bytes);
		servidor.createContext("/cross.png", h -> {
			h.sendResponseHeaders(200, bytes.size());
			h.getResponseBody().write(bytes.toByteArray());
			h.close();
		});
		servidor.start();
		try {
			MainActivity a = Pads.arranca();
			PackageInfo instalada = new PackageInfo();
			instalada.packageName = "com.example.promo";
			// Installing the package named in url_cross_gp makes "tieneInstaladaAppDestino" true;
			// the second reply names an absent package to turn it back to false.
			shadowOf(a.getPackageManager()).installPackage(instalada);
			String url = "http://127.0.0.1:" + servidor.getAddress().getPort() + "/cross.png";
			long antes = System.currentTimeMillis();
			aplica(a, respuesta("1", url, "com.example.promo"));

			SharedPreferences p = Pads.preferencias();
			assertEquals(50000, p.getLong("t_sin_anuncios", 0));
			assertEquals(30000, p.getLong("t_sin_anuncios_final", 0));
			assertEquals(10000, p.getLong("t_sin_anuncios_inicial", 0));
			// Entries 0-4 come from the primera/segunda/tercera_red keys and 5-9 from the _final
			// keys. OTRA as the second final name is expected as -1 at pos6, and the two slots
			// after each third name stay -1.
			int[] pos = {2, 0, 1, -1, -1, 0, -1, 2, -1, -1};
			for (int i = 0; i < 10; i++) assertEquals("pos" + i, pos[i], p.getInt("pos" + i, 99));
			// The stamp is at or after the call, and it is what the hourly limit in
			// pideDatosServidor is checked against.
			assertTrue(p.getLong("t_ultima_descarga_servidor", 0) >= antes);
			assertEquals(url, p.getString("direccionImagen", null));
			assertEquals("com.example.promo", p.getString("direccionAplicacionGP", null));
			// first run: backdated so that the first ad waits only the initial 10000 ms
			assertEquals(antes - 40000, p.getLong("tiempo_anuncio", 0), 1000);
			assertEquals(50000, MainActivity.tiempoSinAnuncios);
			assertEquals(30000, MainActivity.tiempoSinAnunciosFinal);
			assertEquals(p.getLong("tiempo_anuncio", 0), a.ultimoAnuncioMs);
			assertEquals(2, a.ordenRedesInicial[0]);
			assertEquals(2, a.ordenRedesFinal[2]);
			assertTrue(p.getBoolean("tieneInstaladaAppDestino", false));

			File cross = new File(a.getFilesDir(), "cross.png");
			// The image arrives asynchronously, so the test polls "decodificadaImagen" for up to
			// 300 × 10 ms before reading the file.
			for (int i = 0; i < 300 && !p.getBoolean("decodificadaImagen", false); i++) Pads.espera(10);
			byte[] guardados = java.nio.file.Files.readAllBytes(cross.toPath());
			Bitmap guardada = BitmapFactory.decodeByteArray(guardados, 0, guardados.length);
			assertEquals(4, guardada.getWidth());
			assertEquals(3, guardada.getHeight());
			assertEquals(Color.RED, guardada.getPixel(1, 1));

			// Binding and then closing a socket gives a port with nothing listening, so the next
			// download fails and must clear "decodificadaImagen".
			ServerSocket libre = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
			int puertoCerrado = libre.getLocalPort();
			libre.close();
			aplica(a, respuesta("1", "http://127.0.0.1:" + puertoCerrado + "/x.png", "com.example.absent"));
			assertFalse(p.getBoolean("tieneInstaladaAppDestino", true));
			for (int i = 0; i < 300 && p.getBoolean("decodificadaImagen", false); i++) Pads.espera(10);
			assertFalse(p.getBoolean("decodificadaImagen", true));
		} finally {
			servidor.stop(0);
		}
	}

	@Test
	public void otherEstadoValuesStoreNothing() throws Exception {
		MainActivity a = Pads.arranca();
		// Replies with estado 2 and 7 must leave every stored preference exactly as it was, with
		// no keys added.
		Map<String, ?> antes = new HashMap<>(Pads.preferencias().getAll());
		aplica(a, respuesta("2", "http://127.0.0.1:1/x.png", "p"));
		aplica(a, respuesta("7", "http://127.0.0.1:1/x.png", "p"));
		assertEquals(antes, Pads.preferencias().getAll());
	}

	@Test
	public void fetchAtMostHourly() throws Exception {
		MainActivity a = Pads.arranca();
		// Counting relative to previas keeps the check independent of whatever the start left in
		// the queue; a fetch within the hour must add none.
		int previas = pendientes(a);
		a.pideDatosServidor();
		assertEquals(previas, pendientes(a));
		// 3601000 ms is one hour and one second ago, just past the limit, so this call must queue
		// exactly one GET.
		Pads.preferencias().edit().putLong("t_ultima_descarga_servidor", System.currentTimeMillis() - 3601000).commit();
		a.pideDatosServidor();
		assertEquals(previas + 1, pendientes(a));
	}

	private static JSONObject respuesta(String estado, String urlImagen, String app) throws Exception {
		// The times are sent as strings, matching JSONParametros' String fields.
		JSONObject m = new JSONObject().put("t_sin_anuncios", "50000").put("t_sin_anuncios_final", "30000")
				.put("t_sin_anuncios_inicial", "10000").put("primera_red", "FBAN").put("segunda_red", "ADMOB")
				.put("tercera_red", "UNITY").put("primera_red_final", "ADMOB").put("segunda_red_final", "OTRA")
				.put("tercera_red_final", "FBAN").put("url_imagen_cross", urlImagen).put("url_cross_gp", app);
		return new JSONObject().put("estado", estado).put("mensaje", m);
	}

	private static void aplica(MainActivity a, JSONObject respuesta) throws Exception {
		// Access is forced, so handleServerConfig need not be public; anything it throws comes
		// back wrapped in InvocationTargetException.
		Method m = MainActivity.class.getDeclaredMethod("handleServerConfig", JSONObject.class);
		m.setAccessible(true);
		m.invoke(a, respuesta);
	}

	/** GETs of the config URL on VolleySingleton's queue, seen through cancelAll. */
	private static int pendientes(MainActivity a) throws Exception {
		RequestQueue cola = (RequestQueue) Pads.campo(VolleySingleton.getInstance(a), "requestQueue");
		// A one-element array, because the anonymous filter can only capture effectively final
		// locals.
		int[] n = {0};
		// cancelAll passes every queued request through the filter, and returning false cancels
		// none, so the filter only counts.
		cola.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> r) {
				if (r.getMethod() == Request.Method.GET && URL_CONFIG.equals(r.getUrl())) n[0]++;
				return false;
			}
		});
		return n[0];
	}
}
