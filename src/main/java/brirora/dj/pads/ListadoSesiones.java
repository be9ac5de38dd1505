/*
 * Builds a sorted list of the private files ending in Fichero.EXTENSION and reports the user's
 * choice to the caller through the activity result. RecordPlayTest reads the chosen name and the
 * back flag. A start with no sessions finishes before any view is set.
 */
package brirora.dj.pads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the saved sessions. Picking one returns its file name in "nombre_archivo"; back returns
 * "backpressed". With no sessions it finishes with RESULT_CANCELED.
 */
public class ListadoSesiones extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> sesiones = new ArrayList<>();
		for (String nombre : fileList()) {
			if (nombre.endsWith(Fichero.EXTENSION)) sesiones.add(nombre);
		}
		if (sesiones.isEmpty()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Session names begin with a yyyy-MM-dd HH.mm.ss.SSS stamp, so text order is oldest first;
		// RecordPlayTest picks item 1 to get the later of two recordings.
		Collections.sort(sesiones);
		ListView lista = new ListView(this);
		lista.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sesiones));
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra("nombre_archivo", sesiones.get(position)));
				finish();
			}
		});
		setContentView(lista);
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				setResult(RESULT_OK, new Intent().putExtra("backpressed", true));
				finish();
			}
		});
	}
}
