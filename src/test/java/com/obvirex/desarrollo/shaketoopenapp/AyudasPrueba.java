/*
 * Helpers shared by the Robolectric tests. Fake packages are registered with the shadow package
 * manager, each optionally given a launcher activity or the system flag. Buttons are found by
 * their visible text through a depth-first walk of the window and then clicked. Service restarts
 * are checked by popping Robolectric's queues of stopped and started services, so every call
 * consumes entries and the number of calls must match the number of restarts.
 */
package com.obvirex.desarrollo.shaketoopenapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Ayudas de las pruebas: paquetes instalados como en un movil y pulsaciones de botones y
 * reinicios del servicio. */
public final class AyudasPrueba {

	private AyudasPrueba() {
	}

	public static void instalar(String nombre, String paquete, boolean lanzable, boolean sistema) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = paquete;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = paquete;
		// Putting the label in nonLocalizedLabel makes the package manager return it as written,
		// with no resource lookup.
		info.applicationInfo.nonLocalizedLabel = nombre;
		// Replaces every flag: system apps get exactly FLAG_SYSTEM and all others get 0.
		info.applicationInfo.flags = sistema ? ApplicationInfo.FLAG_SYSTEM : 0;
		shadowOf(context.getPackageManager()).installPackage(info);
		if (lanzable) {
			// A launcher entry is an activity named package + ".Inicio" with a MAIN/LAUNCHER
			// filter, which is what getLaunchIntentForPackage looks for. Without it the package
			// has no launch intent.
			ComponentName actividad = new ComponentName(paquete, paquete + ".Inicio");
			IntentFilter filtro = new IntentFilter(Intent.ACTION_MAIN);
			filtro.addCategory(Intent.CATEGORY_LAUNCHER);
			// The activity is registered first so the filter added next has an activity to attach
			// to.
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(actividad);
			shadowOf(context.getPackageManager()).addIntentFilterForActivity(actividad, filtro);
		}
	}

	/** Comprueba que el servicio se ha parado y vuelto a arrancar. */
	public static void assertServicioReiniciado(ShadowApplication app) {
		// Stops and starts sit in separate queues, so this checks for one of each but not which
		// came first. A test that restarts the service three times must call this three times.
		assertEquals(ShakeBackground.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		assertEquals(ShakeBackground.class.getName(), app.getNextStartedService().getComponent().getClassName());
	}

	/** Pulsa el boton de la pantalla que lleva el texto dado. */
	public static void pulsar(Activity activity, int texto) {
		// The label is looked up from its resource id, so lookups follow the current strings. If
		// no button matches, buscarBoton returns null and performClick throws a
		// NullPointerException.
		buscarBoton(activity.getWindow().getDecorView(), activity.getString(texto)).performClick();
	}

	private static View buscarBoton(View vista, String texto) {
		// The whole label must match exactly, case included, and the first match in depth-first
		// order wins.
		if (vista instanceof Button && texto.equals(((Button) vista).getText().toString())) {
			return vista;
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				View encontrado = buscarBoton(((ViewGroup) vista).getChildAt(i), texto);
				if (encontrado != null) {
					return encontrado;
				}
			}
		}
		return null;
	}
}
