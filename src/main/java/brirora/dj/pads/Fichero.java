package brirora.dj.pads;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * A recorded session: one entry in each list per pad event, index-aligned.
 */
public class Fichero implements Serializable {
	private static final long serialVersionUID = 1L;
	/** Session files end with this, which tells them apart from the app's other files. */
	static final String EXTENSION = ".sesion";

	ArrayList<Integer> instrumentos = new ArrayList<>();
	ArrayList<Long> tiempos_grabados = new ArrayList<>();
	ArrayList<Integer> pack = new ArrayList<>();
	ArrayList<Integer> tipo_instrumento = new ArrayList<>();
	ArrayList<Boolean> nota_on = new ArrayList<>();

	public void Borra() {
		instrumentos.clear();
		tiempos_grabados.clear();
		pack.clear();
		tipo_instrumento.clear();
		nota_on.clear();
	}

	/** Writes this session to a new file in the app's private files. */
	public void EscribeFichero(Context context) {
		String nombre = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.US).format(new Date()) + EXTENSION;
		try (ObjectOutputStream oos = new ObjectOutputStream(context.openFileOutput(nombre, Context.MODE_PRIVATE))) {
			oos.writeObject(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
