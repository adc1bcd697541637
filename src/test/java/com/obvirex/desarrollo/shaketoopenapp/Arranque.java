/*
 * Runs the app's start-up under Robolectric as a console walk-through, asserting nothing. It
 * registers an accelerometer and launches MainActivity the way the launcher would. It prints the
 * app title and every text and check state on screen, then starts the service the activity asked
 * for and prints its minimum force.
 */
package com.obvirex.desarrollo.shaketoopenapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obvirex.desarrollo.shaketoopenapp.activities.MainActivity;
import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/**
 * Orden de inicio del README (mvn test -Dtest=Arranque), fuera de las pruebas: abre la
 * MainActivity como lo haria el sistema, escribe lo que muestra su pantalla y arranca el servicio
 * que pide.
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

	@Test
	public void arrancar() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's sensor manager starts with no sensors, so the accelerometer is added
		// before the activity runs and the service can find one.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Uses the app's own launcher intent rather than a bare class intent, so the activity
		// receives the same action and category the system would send.
		Intent inicio = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, inicio).setup().get();

		System.out.println("=== " + activity.getString(R.string.app_name) + " ===");
		pintar(activity.getWindow().getDecorView());

		// Pops the intent MainActivity passed to startService during setup. If none was sent this
		// is null, and the next lines throw.
		Intent pedido = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Calling create and then startCommand with flags 0 and start id 1 mimics the system's
		// first start of the service.
		ShakeBackground servicio = Robolectric.buildService(ShakeBackground.class, pedido).create().startCommand(0, 1).get();
		System.out.println("Servicio " + pedido.getComponent().getShortClassName() + " arrancado, fuerza minima "
				+ servicio.getFuerzaMinima());
	}

	private static void pintar(View vista) {
		// CompoundButton is a subclass of TextView, so it must be tested first. Otherwise
		// checkboxes and toggles would print without their [x]/[ ] state.
		if (vista instanceof CompoundButton) {
			System.out.println((((CompoundButton) vista).isChecked() ? "[x] " : "[ ] ") + ((TextView) vista).getText());
		} else if (vista instanceof TextView) {
			System.out.println(((TextView) vista).getText());
		} else if (vista instanceof ViewGroup) {
			// Walks depth-first in child order, so lines come out in layout order. Views that are
			// neither text nor groups, such as images, print nothing.
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				pintar(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
