package com.obvirex.desarrollo.shaketoopenapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.obvirex.desarrollo.shaketoopenapp.R;
import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Sensibilidad extends Activity {

	private AdView adView;	
	
	@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must run before setContentView; requesting a window feature after content is set
			// throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_sensibilidad);
			// Runs after setContentView because it looks up the seek bar in the inflated layout.
			recuperarValoresSeleccionadosSensibilidad();
			pintarPubli();
			
		}
	
	@Override
		protected void onResume() {
			super.onResume();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			// Liberar el banner al cerrar la pantalla
			adView.destroy();
			super.onDestroy();
		}

		@Override
		protected void onStart() {
			super.onStart();
		}
		
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
		    super.onConfigurationChanged(newConfig);
		}
		
		//Detectar pulsación de teclas
		public boolean onKeyDown(int keycode, KeyEvent e) {
		    // Back and Home are consumed, other keys keep their default handling; Back opens
		    // MainActivity instead of just closing this screen.
		    switch(keycode) {
		        case KeyEvent.KEYCODE_BACK:
		        	
		        irAMainActivity();
		        break;
		        
		        case KeyEvent.KEYCODE_HOME:
		        	
		        android.os.Process.killProcess(android.os.Process.myPid());
		        break;
		        
		        default:
		        return super.onKeyDown(keycode, e);
		    }
		    return true;
		}

		public void pintarPubli(){
			// Create the adView
		    adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");

		    LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutPubli);
		    // Clearing the container first keeps repeated calls from stacking banners.
		    layout.removeAllViews();

		    // Add the adView to it
		    layout.addView(adView);

		    // Initiate a generic request to load it with an ad
		    adView.loadAd(new AdRequest());
		}
	
	/**Ir MainActivity. Este metodo cierra el activity actual y abre el MainActivity */
	public void irAMainActivity() {
		
		Intent i=new Intent(this,MainActivity.class);
		 
		startActivity(i);
		// Must follow startActivity to apply to that transition; finish removes this screen from
		// the back stack.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_rigth);
		this.finish();

	}

	/**Ir MainActivity. Este metodo cierra el activity actual y abre el MainActivity */
	public void irAMainActivity(View v) {
		
		// Overload with a View parameter so a layout onClick attribute can call it; same behaviour
		// as the one above.
		Intent i=new Intent(this,MainActivity.class);
		 
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_rigth);
		this.finish();

	}


	/**Guardar valores por defecto. Metodo que guarda los valores por defecto en las preferencias*/
	public void guardarValoresDefectoSensibilidad(){
		
		// Same preferences file the service reads. minFuerza holds the seek bar
		// position (0 to 10), not the force itself; the service maps it, so 5 means a force of 40.
		SharedPreferences settings = getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("minFuerza", 5);
				
		editor.commit(); 
	}
	
	
	/**Recuperar valores por defecto. Metodo que recupera los valores por defecto y los pone en los campos de la pantalla.
	@param v - view es el elemento de la vista que llama a este metodo
	 * */
	public void recuperarValoresPorDefectoSensibilidad(View v){
		
		// The service reads minFuerza only in onStartCommand, so it is stopped and started again
		// below; stopping first lets onDestroy unregister the old sensor listener.
		int fuerzaDefault=5;
		
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);

		SeekBar seekBarFuerza = (SeekBar) findViewById(R.id.sbFuerza);
        
		// Shows the stored value before the default is written; the reload below then puts the bar
		// back at 5.
		seekBarFuerza.setProgress(settings.getInt("minFuerza", fuerzaDefault));
        
		//Guardar los valores por defecto
		guardarValoresDefectoSensibilidad();
       
		//Recuperar los valores seleccionados en la aplicacion
		recuperarValoresSeleccionadosSensibilidad();
		
		//Parar el servicio background
		stopService(new Intent(getApplicationContext(),ShakeBackground.class));
		
		//Iniciar el servicio background
		startService(new Intent(getApplicationContext(),ShakeBackground.class));

	
	}
	
	
	/**Guardar valores seleccionados. Metodo que guarda los valores seleccionados en los campos de la pantalla     
	@param v - view es el elemento de la vista que llama a este metodo
	 * */
	public void guardarValoresSeleccionadosSensibilidad(View v){
		
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		
		SeekBar seekBarFuerza = (SeekBar) findViewById(R.id.sbFuerza);
		
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("minFuerza", seekBarFuerza.getProgress());
				
		// Written synchronously before the restart below so the service's onStartCommand reads the
		// new value.
		editor.commit(); 
		
		irAMainActivity();
		
		//Parar el servicio background
		stopService(new Intent(getApplicationContext(),ShakeBackground.class));
		
		//Iniciar el servicio background
		startService(new Intent(getApplicationContext(),ShakeBackground.class));

	}
	
	/**Recuperar valores seleccionados. Metodo que recupera los valores seleccionados y los pone en los campos de la pantalla.
	*/
	public void recuperarValoresSeleccionadosSensibilidad(){
		
		int fuerzaDefault=5;
		
		SharedPreferences settings = getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);

		SeekBar seekBarFuerza = (SeekBar) findViewById(R.id.sbFuerza);
		seekBarFuerza.setProgress(settings.getInt("minFuerza", fuerzaDefault));
       
		
	}
	
	
}
