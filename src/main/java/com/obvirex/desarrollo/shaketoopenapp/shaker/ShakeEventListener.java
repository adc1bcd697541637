/*
 * Turns accelerometer readings into shake notices. Each reading's movement is the absolute change
 * in x+y+z since the reading before. Readings at or under 5 are ignored, and a run of strong
 * readings counts as one shake until 0.5 s pass without one. Only the first strong reading of a
 * shake stores its movement in a static field shared by all instances, then calls the registered
 * listener.
 */
package com.obvirex.desarrollo.shaketoopenapp.shaker;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Escucha el acelerometro y avisa una sola vez por cada sacudida.
 * El movimiento de una lectura es cuanto ha cambiado x+y+z desde la lectura anterior.
 */
public class ShakeEventListener implements SensorEventListener {

	/** Movimiento minimo de una sacudida; no pasa de la fuerza mas baja (5), asi todas se alcanzan. */
	private static final float MOVIMIENTO_MINIMO = 5;
	/** La sacudida termina tras este tiempo (en nanosegundos) sin lecturas por encima del minimo. */
	private static final long PAUSA_FIN_SACUDIDA = 500000000L;

	/** Movimiento de la ultima sacudida avisada. */
	private static float totalMovement = 0;

	private OnShakeListener mShakeListener;
	private boolean hayLecturaAnterior = false;
	private float sumaAnterior;
	private boolean sacudiendo = false;
	private long ultimoMovimiento;

	/** Interfaz que recibe el aviso de cada sacudida. */
	public interface OnShakeListener {
		void onShake();
	}

	public ShakeEventListener(Context context) {
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	public static float getTotalMovement() {
		return totalMovement;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float suma = event.values[0] + event.values[1] + event.values[2];
		// The first reading has nothing to compare with, so it counts as 0 movement and only
		// primes sumaAnterior. Example: sums 9.8 then 50 give a movement of 40.2.
		float movimiento = hayLecturaAnterior ? Math.abs(suma - sumaAnterior) : 0;
		hayLecturaAnterior = true;
		sumaAnterior = suma;

		// A movement of exactly 5 is not a shake. Weak readings return here without touching
		// ultimoMovimiento, so a quiet gap is what ends a shake.
		if (movimiento <= MOVIMIENTO_MINIMO) {
			return;
		}
		// Las lecturas fuertes seguidas son la misma sacudida, que solo se avisa en su primera lectura.
		boolean nuevaSacudida = !sacudiendo || event.timestamp - ultimoMovimiento > PAUSA_FIN_SACUDIDA;
		sacudiendo = true;
		ultimoMovimiento = event.timestamp;
		if (nuevaSacudida && mShakeListener != null) {
			// Set before the callback so the listener can read this shake's movement through
			// getTotalMovement. With no listener the shake still begins, but nothing is stored.
			totalMovement = movimiento;
			mShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
