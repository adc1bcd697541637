package com.obvirex.desarrollo.shaketoopenapp.services;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;

import com.obvirex.desarrollo.shaketoopenapp.activities.Intersitial;
import com.obvirex.desarrollo.shaketoopenapp.shaker.ShakeEventListener;

/**Servicio de Shake para iniciar */
public class ShakeBackground extends Service {

	/**
	 * The interstitial opens when the stored shake counter equals this after an increment, so on
	 * the 50th qualifying shake; the counter then restarts at 0.
	 */
	public static final int VECES=50;
	private SensorManager mSensorManager;
	private ShakeEventListener mSensorListener;
	/**
	 * Overwritten in onStartCommand from the stored seek bar position.
	 */
	private int fuerzaMinima=10;
	
		
	public int getFuerzaMinima() {
		return fuerzaMinima;
	}

	public void setFuerzaMinima(int fuerzaMinima) {
		this.fuerzaMinima = fuerzaMinima;
	}

	/**
	 * Binding is not supported; the service is only started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		//Método obligatorio para implementar
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
    @SuppressWarnings("static-access")
    @Override
	public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	// Preferences are read only here, so a new sensitivity takes effect only when the service
    	// is started again.
    	recuperarValoresSeleccionadosSensibilidad();
    	
		// Obtener Sensor Manager --------------------------------------------------------------------------------------
	  	mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
         
		Sensor mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Each call creates and registers a new listener. A running service also gets start
		// requests without a stop first, so the previous listener is unregistered here.
		if(mSensorListener != null){
			mSensorManager.unregisterListener(mSensorListener);
		}
		mSensorListener = new ShakeEventListener(getApplicationContext());
		
		
		// Asignar listener al servicio ---------------------------------------------------------------------------------
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			// Only movement strictly greater than fuerzaMinima counts. When appEncendida is false
			// the service stops itself, and onDestroy unregisters the listener.
			public void onShake() {
				
				//Comprobar que la fuerza supera el minimo
				if(ShakeEventListener.getTotalMovement()>getFuerzaMinima()){
						boolean encendida=esAplicacionEncendida();
						//Si la aplicación no esta encendida se para el servicio
						if(encendida){
							if(hayQueVibrarMovil()){
								vibrar();
							}
							if(hayQueDesbloquearMovil()){
								desbloquearMovil();
							}
							//Abrir aplicación favorita
							abrirAplicacion();
							//Aumentar el numero de veces sacudidas
							incrementarVecesSacudida();
							//Compruebar si se muestra un Intersitical
							if(comprobarMostrarIntersitical()){
								//Resetear el valor de veces sacudidas
								reiniciarVecesSacudida();
								//Mostrar Intersitial
								mostrarIntersitical();
							}
						}else{
							stopSelf();	 
				 		}
						
				}
			}  
			
			
		});
		// -------------------------------------------------------------------------------------------------------------
		mSensorManager.registerListener(mSensorListener, mAccelerometer,
		SensorManager.SENSOR_DELAY_UI);
		
	  // START_STICKY has the system recreate the service after it is killed, calling
	  // onStartCommand with a null intent, which is not read here.
	  return Service.START_STICKY;
		
	}

	public void onDestroy() {
		//Dejar de escuchar el acelerometro al parar el servicio
		if(mSensorManager != null && mSensorListener != null){
			mSensorManager.unregisterListener(mSensorListener);
		}
		stopSelf();
	}	

	/**Metodo que dado el valor de la posicion del seekbar devuelve el valor real de la fuerza necesaria para ejecutar la aplicación seleccionada*/
	public static int obtenerCambiosFuerza(int valorFuerza){
		
		int resultadoFuerza=0;
		
		// Maps positions 0 to 10 to 5, 10, 20, 30, 35, 40, 50, 60, 70, 85 and 100; any other
		// value, negatives included, gives 100. The default position 5 yields 40.
		if(valorFuerza==0){
			//1
			resultadoFuerza=5;
		}else if(valorFuerza==1){
			//2
			resultadoFuerza=10;
		}else if(valorFuerza==2){
			//3
			resultadoFuerza=20;
		}else if(valorFuerza==3){
			//4
			resultadoFuerza=30;
		}else if(valorFuerza==4){
			//4-5
			resultadoFuerza=35;
		}else if(valorFuerza==5){
			//5
			resultadoFuerza=40;
		}else if(valorFuerza==6){
			//6
			resultadoFuerza=50;
		}else if(valorFuerza==7){
			//7
			resultadoFuerza=60;
		}else if(valorFuerza==8){
			//8
			resultadoFuerza=70;
		}else if(valorFuerza==9){
			//9
			resultadoFuerza=85;
		}else if(valorFuerza==10){
			//10 fuerza media
			resultadoFuerza=100;
		}else{
			//MAXIMA 10 fuerza maxima
			resultadoFuerza=100;	
		}
		
		return resultadoFuerza;
	}
	
	
	/**Recuperar valores seleccionados. Metodo que recupera la sensibilidad guardada y fija la fuerza minima.
	*/
	public void recuperarValoresSeleccionadosSensibilidad(){
		
		int fuerzaDefault=5;
		
		SharedPreferences settings = getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
	
		// A missing key falls back to position 5, a force of 40.
		setFuerzaMinima(obtenerCambiosFuerza(settings.getInt("minFuerza", fuerzaDefault)));
		
	}
	
	/**Comprobar si la aplicación esta encendida*/
	public boolean esAplicacionEncendida(){
		
		boolean seguirEjecutandoAplicacion=true;
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		// An absent key counts as switched on.
		seguirEjecutandoAplicacion=settings.getBoolean("appEncendida",true);
		
		return seguirEjecutandoAplicacion;
		
	}
	
	/**Comprobar si se mostrara el intersitial */
	public boolean comprobarMostrarIntersitical(){
		
		boolean mostrarIntersitial=false;
		
		  
		int vecesSacudidas=0;
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		vecesSacudidas=settings.getInt("vecesSacudidas", 0);
		
		if(vecesSacudidas==VECES){
			mostrarIntersitial=true;
		}else{
			mostrarIntersitial=false;
		}
		
		
		return mostrarIntersitial;
	}
	
	/**Incrementar el valor del contador de veces sacudidas*/
	public void incrementarVecesSacudida(){
		
		SharedPreferences settings = getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		int numeroVecesSacudida=settings.getInt("vecesSacudidas", 0);
		
		// Kept in preferences so the count survives service restarts.
		editor.putInt("vecesSacudidas", numeroVecesSacudida+1);
		
		editor.commit();	
	}
	
	/**Resetear el valor de las veces sacudidas*/
	public void reiniciarVecesSacudida(){
		
		SharedPreferences settings = getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt("vecesSacudidas", 0);
		
		editor.commit();	
	}
	
	
	/**Mostrar el anuncio intersitial */
	public void mostrarIntersitical(){
		
		Intent i = new Intent(getApplicationContext(), Intersitial.class);
		// Required when starting an activity from a Service context, which has no task of its own.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		
	}

	
	/**Comprobar si hay que desbloquear el dispositivo */
	public boolean hayQueDesbloquearMovil(){
		
		boolean desbloquearDispositivo=false;
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		desbloquearDispositivo=settings.getBoolean("desbloquearDispositivo",false);
		
		return desbloquearDispositivo;
		
	}
	
	/**Comprobar si hay que vibrar el dispositivo*/
	public boolean hayQueVibrarMovil(){
		
		boolean vibrarDispositivo=false;
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		vibrarDispositivo=settings.getBoolean("vibrarDispositivo",false);
		
		return vibrarDispositivo;
		
	}
	
	/**Desbloquear nuestro movil*/
	public void desbloquearMovil(){
		
		KeyguardManager km =(KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
		// Each call creates a new keyguard lock and wake lock. FULL_WAKE_LOCK with
		// ACQUIRE_CAUSES_WAKEUP turns the screen on; the wake lock is released by itself after
		// 10 seconds, and ON_AFTER_RELEASE keeps the screen on briefly after that.
		KeyguardManager.KeyguardLock kl = km.newKeyguardLock("MyKeyguardLock");
		kl.disableKeyguard();

		PowerManager pm = (PowerManager)getApplicationContext().getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK |
		PowerManager.ACQUIRE_CAUSES_WAKEUP |
		PowerManager.ON_AFTER_RELEASE), "MyWakeLock");

		wl.acquire(10000);
			
	}
	
	/**Ejecutar funcion de vibrar dispositivo */
	public void vibrar(){
		Vibrator v = (Vibrator)getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		// Duration in milliseconds.
		v.vibrate(500);
	}
	
	/**Abrir aplicaion del mobil*/
	public void abrirAplicacion(){
		
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		
		String paqueteAplicacionAbrir="";
		
		paqueteAplicacionAbrir=settings.getString("packageApp", "");
		
		
		
		// An empty packageApp means no app was chosen. The launch intent is also null when the
		// package has no launcher activity.
		if(paqueteAplicacionAbrir!=null && !paqueteAplicacionAbrir.equals("")){
			
			Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(paqueteAplicacionAbrir);
			//La aplicacion puede haberse desinstalado
			if(launchIntent != null){
				startActivity(launchIntent);
			}
			
		}
		
		
	}
	
}
