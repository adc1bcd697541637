/*
 * Robolectric tests of the Sensibilidad screen, whose sbFuerza seek bar edits the minFuerza
 * preference. Saving stores the bar position, restarts the service and returns to MainActivity.
 * The default button writes 5 back, moves the bar and restarts the service. Volver and back only
 * return to MainActivity.
 */
package com.obvirex.desarrollo.shaketoopenapp.activities;

import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.assertServicioReiniciado;
import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.obvirex.desarrollo.shaketoopenapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SensibilidadTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("AppAAbrirShakeToOpenApp", Context.MODE_PRIVATE);
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	/**
	 * Shared check for every exit: MainActivity is started, the screen slides in from the left,
	 * and this screen is finishing.
	 */
	private void assertVuelveAlInicio(Sensibilidad activity) {
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(R.anim.slide_in_left, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void guardarAlmacenaLaPosicionYVuelve() {
		Sensibilidad activity = Robolectric.setupActivity(Sensibilidad.class);
		SeekBar barra = activity.findViewById(R.id.sbFuerza);
		// With no saved value the bar starts at 5, which is the default level.
		assertEquals(5, barra.getProgress());

		barra.setProgress(9);
		pulsar(activity, R.string.guardar);

		// The default of -1 lies outside the bar's range, so a missing key cannot pass the
		// assertion by accident.
		assertEquals(9, prefs.getInt("minFuerza", -1));
		assertVuelveAlInicio(activity);
		assertServicioReiniciado(app);
	}

	@Test
	public void porDefectoVuelveA5() {
		// Committed before setup, so the bar starts at the saved 8 rather than 5.
		prefs.edit().putInt("minFuerza", 8).commit();
		Sensibilidad activity = Robolectric.setupActivity(Sensibilidad.class);
		SeekBar barra = activity.findViewById(R.id.sbFuerza);
		assertEquals(8, barra.getProgress());

		pulsar(activity, R.string.por_defecto);

		// Resetting stores 5 straight away and restarts the service without needing guardar.
		assertEquals(5, prefs.getInt("minFuerza", -1));
		assertEquals(5, barra.getProgress());
		assertServicioReiniciado(app);
	}

	@Test
	public void volverYAtrasVuelvenAlInicio() {
		Sensibilidad activity = Robolectric.setupActivity(Sensibilidad.class);
		pulsar(activity, R.string.volver);
		assertVuelveAlInicio(activity);

		// A new instance is needed because the first one is finishing.
		activity = Robolectric.setupActivity(Sensibilidad.class);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertVuelveAlInicio(activity);
	}
}
