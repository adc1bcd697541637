/*
 * Robolectric tests of SeleccionApp, the app picker. Six packages are installed before each test.
 * The list loads off the main thread and is delivered through the main looper, so tests poll with
 * esperar, which sleeps and drains the looper until a condition holds or 10 s pass. The tests
 * cover the loading dialog, which apps are listed and in what order, prefix filtering, the search
 * field's clear icon, Enter handling and length limit, and how choosing or leaving returns to
 * MainActivity.
 */
package com.obvirex.desarrollo.shaketoopenapp.activities;

import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.instalar;
import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.obvirex.desarrollo.shaketoopenapp.R;
import com.obvirex.desarrollo.shaketoopenapp.entidades.AppInfo;
import com.obvirex.desarrollo.shaketoopenapp.generics.EditTextBusqueda;
import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SeleccionAppTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("AppAAbrirShakeToOpenApp", Context.MODE_PRIVATE);

	@Before
	public void instalarAplicaciones() {
		// Installed out of order and in mixed case so that the listing's sort order is visible.
		instalar("zeta", "com.ejemplo.zeta", true, false);
		instalar("alfa", "com.ejemplo.alfa", true, false);
		instalar("Beta", "com.ejemplo.beta", true, false);
		// Sin actividad de inicio, o de sistema: no se listan, salvo los paquetes de la lista del codigo.
		instalar("Servicio", "com.ejemplo.servicio", false, false);
		instalar("Sistema", "com.ejemplo.sistema", true, true);
		instalar("Ajustes", "com.android.settings", false, true);
	}

	/** Espera a que el hilo de fondo o el filtro terminen y su resultado llegue al hilo principal. */
	private static void esperar(BooleanSupplier condicion) {
		// A 10-second ceiling makes a load that never finishes fail the assertion instead of
		// hanging the run.
		long limite = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean() && System.currentTimeMillis() < limite) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Each pass runs any work posted to the main thread, which is where the background
			// result lands.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked again after the loop, so a timeout fails loudly rather than falling through.
		assertTrue(condicion.getAsBoolean());
	}

	private static SeleccionApp abrirConLista() {
		SeleccionApp activity = Robolectric.setupActivity(SeleccionApp.class);
		// The adapter stays null until loading finishes, so its presence marks the list as ready.
		esperar(() -> activity.lvAplicaciones.getAdapter() != null);
		return activity;
	}

	private static List<String> nombres(SeleccionApp activity) {
		ListAdapter adapter = activity.lvAplicaciones.getAdapter();
		List<String> nombres = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			nombres.add(((AppInfo) adapter.getItem(i)).getName());
		}
		return nombres;
	}

	private static void escribir(SeleccionApp activity, String texto, int filas) {
		activity.etBuscarAplicacion.setText(texto);
		// Filtering is asynchronous, so waiting on the row count keeps the test from reading the
		// old list. The expected count has to differ from the current one, or the wait ends at
		// once.
		esperar(() -> activity.lvAplicaciones.getAdapter().getCount() == filas);
	}

	@Test
	public void muestraLasAplicacionesYGuardaLaElegida() {
		SeleccionApp activity = abrirConLista();
		// The loading dialog is the most recently created dialog, and by the time the list is
		// ready it has been dismissed.
		ProgressDialog dialogo = (ProgressDialog) ShadowDialog.getLatestDialog();

		assertEquals(activity.getString(R.string.cargando), shadowOf(dialogo).getMessage().toString());
		assertFalse(dialogo.isShowing());
		// The order is alphabetical ignoring case: Agitar, Ajustes, alfa, Beta, zeta. A
		// case-sensitive sort would put Beta before alfa. Agitar y Abrir is not installed here,
		// and Ajustes is listed despite being a system app without a launcher. Servicio, which has
		// no launcher, and Sistema, which is a system app, are left out.
		assertEquals(Arrays.asList("Agitar y Abrir", "Ajustes", "alfa", "Beta", "zeta"), nombres(activity));
		// Row views exist because Robolectric lays out the list. Index 3 is Beta.
		View fila = activity.lvAplicaciones.getChildAt(3);
		assertEquals("Beta", ((TextView) fila.findViewById(R.id.tvNombreAplicacion)).getText().toString());
		assertNotNull(((ImageView) fila.findViewById(R.id.tvImagenAplicacion)).getDrawable());

		activity.lvAplicaciones.performItemClick(fila, 3, 3);

		assertEquals("com.ejemplo.beta", prefs.getString("packageApp", ""));
		assertEquals("Beta", prefs.getString("nombreApp", ""));
		assertEquals(ShakeBackground.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// A freshly built MainActivity shows the new choice, which shows it was persisted.
		MainActivity principal = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Abrir Beta", ((TextView) principal.findViewById(R.id.tvAplicacionSeleccionada)).getText().toString());
	}

	@Test
	public void filtraPorElPrincipioDelNombreYEligeLaFilaFiltrada() {
		SeleccionApp activity = abrirConLista();

		// "A" matches Agitar, Ajustes and alfa regardless of case. Beta and Servicio contain an
		// "a" but do not start with one, so matching is by prefix only.
		escribir(activity, "A", 3);
		assertEquals(Arrays.asList("Agitar y Abrir", "Ajustes", "alfa"), nombres(activity));
		escribir(activity, "", 5);
		escribir(activity, "be", 1);

		// Position 0 of the filtered list is Beta, not Agitar, so clicks resolve against the
		// filtered rows. A null row view is accepted.
		activity.lvAplicaciones.performItemClick(null, 0, 0);

		assertEquals("com.ejemplo.beta", prefs.getString("packageApp", ""));
	}

	@Test
	public void elCampoDeBusquedaMuestraYBorraLaXCortaYNoAceptaIntro() {
		SeleccionApp activity = abrirConLista();
		EditTextBusqueda campo = (EditTextBusqueda) activity.etBuscarAplicacion;
		// Index 2 of getCompoundDrawables is the right-hand drawable, the clear X, which is absent
		// while the field is empty.
		assertNull(campo.getCompoundDrawables()[2]);

		campo.setText("ma");
		assertNotNull(campo.getCompoundDrawables()[2]);
		// After Enter the text is still "ma", so the key adds no line.
		campo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("ma", campo.getText().toString());

		// A touch-up at width minus 1 and y 1 lands on the right edge where the X sits. It empties
		// the field and removes the X.
		campo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, campo.getWidth() - 1, 1, 0));
		assertEquals("", campo.getText().toString());
		assertNull(campo.getCompoundDrawables()[2]);

		// Builds 150 'a' characters from a zero-filled char array. Only the first 100 are kept.
		campo.setText(new String(new char[150]).replace('\0', 'a'));
		assertEquals(100, campo.getText().length());
	}

	@Test
	public void volverYAtrasVuelvenAlInicio() {
		SeleccionApp activity = abrirConLista();
		pulsar(activity, R.string.volver);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		SeleccionApp otra = abrirConLista();
		// Back on this screen also opens MainActivity.
		otra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
	}
}
