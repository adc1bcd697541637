/*
 * Robolectric tests of the ShakeBackground service, driven by synthetic accelerometer readings.
 * Before each test a launchable Mapas package is installed, saved as packageApp, and an
 * accelerometer is registered. arrancar creates and starts the service and sends a zero-change
 * reading, and each later reading raises x+y+z by a given step at a given time after the previous
 * one. JUnit builds a new instance per test, so the running sum and clock restart at 0 each time.
 */
package com.obvirex.desarrollo.shaketoopenapp.services;

import static com.obvirex.desarrollo.shaketoopenapp.AyudasPrueba.instalar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.Vibrator;

import java.time.Duration;

import com.obvirex.desarrollo.shaketoopenapp.activities.Intersitial;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class ShakeBackgroundTest {

	private final Application context = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = context.getSharedPreferences("AppAAbrirShakeToOpenApp", Context.MODE_PRIVATE);
	private final ShadowApplication app = shadowOf(context);
	/**
	 * A single sensor object is used both for registration and in every event, so the events match
	 * the sensor the service listens to.
	 */
	private final Sensor acelerometro = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final ShadowVibrator vibrador = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
	private final KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
	private ShadowSensorManager sensores;
	private float suma = 0;
	private long instante = 0;

	@Before
	public void elegirApp() {
		instalar("Mapas", "com.ejemplo.mapas", true, false);
		prefs.edit().putString("packageApp", "com.ejemplo.mapas").commit();
		sensores = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		sensores.addSensor(acelerometro);
	}

	private ServiceController<ShakeBackground> arrancar() {
		ServiceController<ShakeBackground> servicio = Robolectric.buildService(ShakeBackground.class).create().startCommand(0, 1);
		// Primes the detector with a baseline, so the next reading is measured against it rather
		// than being the first one seen.
		leer(0);
		return servicio;
	}

	/** Envia una lectura cuyo x+y+z cambia en movimiento, pasados los milisegundos dados. */
	private void leer(float movimiento, long milisegundos) {
		suma += movimiento;
		// Milliseconds become nanoseconds, the unit of SensorEvent timestamps. The default gap of
		// 1000 ms is longer than the 0.5 s that ends a shake.
		instante += milisegundos * 1000000L;
		sensores.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(acelerometro)
				.setValues(new float[] {suma, 0, 0}).setTimestamp(instante).build());
	}

	private void leer(float movimiento) {
		leer(movimiento, 1000);
	}

	private void assertAbreMapas() {
		assertEquals("com.ejemplo.mapas", app.getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void unaSacudidaFuerteAbreLaAppVibraYDesbloquea() {
		prefs.edit().putBoolean("vibrarDispositivo", true).putBoolean("desbloquearDispositivo", true).commit();
		arrancar();

		// With no minFuerza saved, level 5 applies, which means a force of 40. A change of 41 is
		// just over it.
		leer(41);

		assertAbreMapas();
		assertEquals(1, prefs.getInt("vecesSacudidas", 0));
		// The vibration lasts 500 ms.
		assertEquals(500, vibrador.getMilliseconds());
		assertFalse(shadowOf(keyguard.newKeyguardLock("prueba")).isEnabled());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// The wake lock is still held right after the shake. Advancing the main looper's clock by
		// 11 s lets the service release it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void soloCuentaLaFuerzaPorEncimaDeLaMinima() {
		prefs.edit().putInt("minFuerza", 5).commit();
		arrancar();
		// With level 5 the threshold is 40. A change of exactly 40 opens nothing while 40.5 does,
		// so the comparison is strictly greater.
		leer(40);
		assertNull(app.getNextStartedActivity());
		leer(40.5f);
		assertAbreMapas();
		assertEquals(1, prefs.getInt("vecesSacudidas", 0));
		// Without the vibrate and unlock keys, nothing vibrates, no wake lock is taken and the
		// keyguard stays enabled.
		assertFalse(vibrador.isVibrating());
		assertNull(ShadowPowerManager.getLatestWakeLock());
		assertTrue(shadowOf(keyguard.newKeyguardLock("prueba")).isEnabled());
	}

	@Test
	public void apagadaSeParaSinAbrirNada() {
		prefs.edit().putBoolean("appEncendida", false).commit();
		ServiceController<ShakeBackground> servicio = arrancar();

		leer(100);

		// Even a large reading opens nothing, because the service has stopped itself.
		assertTrue(shadowOf(servicio.get()).isStoppedBySelf());
		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void sinAppElegidaNoAbreNada() {
		prefs.edit().remove("packageApp").commit();
		arrancar();

		leer(100);

		assertNull(app.getNextStartedActivity());
	}

	@Test
	public void unaSacudidaSeCuentaUnaVezAunqueSeRepitaLaPeticionDeArranque() {
		ServiceController<ShakeBackground> servicio = arrancar();
		// A second start command, with start id 2, must not register another listener. Otherwise
		// every reading would be handled twice.
		servicio.startCommand(0, 2);
		assertEquals(1, sensores.getListeners().size());

		leer(60);
		leer(-60, 100);
		// The readings go +60, then -60 and +60 only 100 ms apart. Each change is over 40, but
		// each comes within 0.5 s of the previous strong one, so they form one shake: one app
		// launch and a count of 1.
		leer(60, 100);

		assertAbreMapas();
		assertNull(app.getNextStartedActivity());
		assertEquals(1, prefs.getInt("vecesSacudidas", 0));

		// A 1000 ms gap ends the previous shake, so this strong reading counts as a new one.
		leer(60, 1000);
		assertEquals(2, prefs.getInt("vecesSacudidas", 0));
	}

	@Test
	public void laSacudida50AbreElIntersitialQueSeCierraAlMostrarlo() {
		// 49 is already stored, so this shake is the 50th.
		prefs.edit().putInt("vecesSacudidas", 49).commit();
		arrancar();

		leer(60);

		Intent anuncio = app.getNextStartedActivity();
		assertEquals(Intersitial.class.getName(), anuncio.getComponent().getClassName());
		assertAbreMapas();
		// The interstitial is started before the app, and the counter goes back to 0.
		assertEquals(0, prefs.getInt("vecesSacudidas", -1));

		Intersitial intersitial = Robolectric.buildActivity(Intersitial.class, anuncio).setup().get();
		// Running the main looper delivers the ad callback, after which the interstitial activity
		// is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(intersitial.isFinishing());
	}

	@Test
	public void obtenerCambiosFuerzaVaDe5A100() {
		// Level 0 gives 5, level 5 gives 40 and level 10 gives 100. Levels outside 0 to 10 also
		// give 100, the strongest force.
		assertEquals(5, ShakeBackground.obtenerCambiosFuerza(0));
		assertEquals(40, ShakeBackground.obtenerCambiosFuerza(5));
		assertEquals(100, ShakeBackground.obtenerCambiosFuerza(10));
		assertEquals(100, ShakeBackground.obtenerCambiosFuerza(-1));
		assertEquals(100, ShakeBackground.obtenerCambiosFuerza(11));
	}
}
