/*
 * Robolectric tests of MainActivity. They check that it shows the saved settings and asks for the
 * service on start. They check that its toggle and checkboxes write to the AppAAbrirShakeToOpenApp
 * preferences and restart the service, and that the share, rate and more-apps buttons send the
 * expected intents. They also check that the navigation buttons open other screens and finish this
 * one, and that back restarts the service and ends the process. Robolectric gives each test fresh
 * preferences and a fresh application.
 */
package com.obvirex.desarrollo.shaketoopenapp.activities;

import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.assertServicioReiniciado;
import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.pulsar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.ads.AdView;
import com.obvirex.desarrollo.shaketoopenapp.R;
import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Must name the same preferences file the app uses. A different name would read an empty file
	 * and only ever see defaults.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("AppAAbrirShakeToOpenApp", Context.MODE_PRIVATE);
	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());

	private MainActivity abrir() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Drops the service start made during setup, so later assertions see only the starts
		// caused by the test's own clicks.
		app.clearStartedServices();
		return activity;
	}

	@Test
	public void arrancaConLosAjustesGuardadosYPideElServicio() {
		// commit writes synchronously before the activity is built, so onCreate reads these
		// values.
		prefs.edit().putBoolean("vibrarDispositivo", true).putString("nombreApp", "Mapas").commit();

		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		// appEncendida and desbloquearDispositivo were never saved, yet the toggle is on and the
		// unlock box is off. Those are therefore the values used when the keys are missing.
		assertTrue(((ToggleButton) activity.findViewById(R.id.tBActivaAplicacion)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.cbDesbloqueo)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbVibracion)).isChecked());
		// The label is "Abrir " followed by the saved nombreApp.
		assertEquals("Abrir Mapas", ((TextView) activity.findViewById(R.id.tvAplicacionSeleccionada)).getText().toString());
		// The banner view is added as the first child of linearLayoutPubli.
		assertTrue(((LinearLayout) activity.findViewById(R.id.linearLayoutPubli)).getChildAt(0) instanceof AdView);
		assertEquals(ShakeBackground.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void elInterruptorYLasCasillasGuardanYReinicianElServicio() {
		MainActivity activity = abrir();

		// The toggle starts checked, so one click turns it off. The default of true in getBoolean
		// makes the assertion fail if the key was never written.
		activity.findViewById(R.id.tBActivaAplicacion).performClick();
		assertFalse(prefs.getBoolean("appEncendida", true));
		assertServicioReiniciado(app);

		activity.findViewById(R.id.cbDesbloqueo).performClick();
		// The default of false means the assertion passes only if the click actually stored true.
		assertTrue(prefs.getBoolean("desbloquearDispositivo", false));
		assertServicioReiniciado(app);

		activity.findViewById(R.id.cbVibracion).performClick();
		assertTrue(prefs.getBoolean("vibrarDispositivo", false));
		assertServicioReiniciado(app);
	}

	@Test
	public void compartirVotarYMasAplicaciones() {
		MainActivity activity = abrir();

		pulsar(activity, R.string.compartir);
		// Share wraps an ACTION_SEND intent in a chooser, so the real intent is read from
		// EXTRA_INTENT.
		Intent selector = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent envio = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("text/plain", envio.getType());
		// The shared text is the recommend string, one space, then the store link constant.
		assertEquals(activity.getString(R.string.recomendar) + " " + MainActivity.URL_APP_GOOGLE_PLAY_COMPARTIR,
				envio.getStringExtra(Intent.EXTRA_TEXT));

		pulsar(activity, R.string.votar);
		Intent votar = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, votar.getAction());
		assertEquals(MainActivity.URL_APP_GOOGLE_PLAY_VOTAR, votar.getDataString());

		pulsar(activity, R.string.mas_aplicaciones);
		Intent mas = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mas.getAction());
		// Only the market search prefix is checked, so the query text itself can vary.
		assertTrue(mas.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void losBotonesAbrenSusPantallasYCierranLaPrincipal() {
		MainActivity activity = abrir();
		pulsar(activity, R.string.elegir_aplicacion);
		assertEquals(SeleccionApp.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Going to the picker slides the new screen in from the right and this one out to the
		// left, then finishes MainActivity.
		assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.slide_out_left, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
		assertTrue(activity.isFinishing());

		// A new activity is needed because the first one is already finishing.
		activity = abrir();
		pulsar(activity, R.string.sensibilidad);
		assertEquals(Sensibilidad.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void atrasReiniciaElServicioYTerminaElProceso() {
		MainActivity activity = abrir();

		// Only ACTION_DOWN is sent, so the activity must act on the key press without waiting for
		// ACTION_UP.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		assertServicioReiniciado(app);
		// ShadowProcess records the kill instead of ending the JVM, which lets the test assert it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(activity.isFinishing());
	}
}
