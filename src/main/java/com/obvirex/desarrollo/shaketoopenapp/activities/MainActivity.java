package com.obvirex.desarrollo.shaketoopenapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvirex.desarrollo.shaketoopenapp.R;
import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * 
 * Clase que representa la actividad principal de la aplicacion.
 *
 */
public class MainActivity extends Activity{

	/**
	 * Sharing sends this web link as plain text. Rating opens the market: URI below through
	 * ACTION_VIEW, which needs an app that handles that scheme.
	 */
	public static final String URL_APP_GOOGLE_PLAY_COMPARTIR = "http://play.google.com/store/apps/details?id=com.obvirex.desarrollo.shaketoopenapp";
	public static final String URL_APP_GOOGLE_PLAY_VOTAR = "market://details?id=com.obvirex.desarrollo.shaketoopenapp"; 
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		
		this.pintarBotonEncendidoApp();
		this.pintarCheckBoxDesbloquear();
		this.pintarCheckBoxVibracion(); 
		
		// Starting a service that is already running creates no second instance; it only delivers
		// another start request.
		this.startService(new Intent(this.getApplicationContext(), ShakeBackground.class));
		this.pintarPubli();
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
	protected void onStart() {
		super.onStart();
		// Runs every time the screen becomes visible, so an app chosen in SeleccionApp shows up on
		// return.
		this.pintarApplicacionSeleccionada();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Liberar el banner al cerrar la pantalla
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event)
	{
		// Back and home both end the whole process rather than just this activity.
		if (KeyCode == KeyEvent.KEYCODE_BACK|| KeyCode == KeyEvent.KEYCODE_HOME) {
			this.stopService(new Intent(this.getApplicationContext(), ShakeBackground.class));
			this.startService(new Intent(this.getApplicationContext(), ShakeBackground.class));
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
			return true;
		}
		// Other keys, volume among them, keep their default handling.
		return super.onKeyDown(KeyCode, event);
	}
	
	/**
	 * Metodo que pinta la publi
	 */
	public void pintarPubli(){
		// Crear la vista de AdMob
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");

		//Añadimos la vista.
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutPubli);
		// Clearing the container first keeps a single banner in it if this runs again.
		layout.removeAllViews();
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Metodo llamado cuando el usuario pulsa "Compartir App"
	 */
	public void compartirApp(View v){
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = getString(R.string.recomendar) + " " + URL_APP_GOOGLE_PLAY_COMPARTIR;
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.compartir)));
	}

	/**
	 * Metodo llamado cuando el usuario pulsa "Votar App"
	 */
	public void votarApp(View v){

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(URL_APP_GOOGLE_PLAY_VOTAR));
		startActivity(intent);
	}

	/**
	 * Metodo llamado cuando el usuario pulsa "Mas Aplicaciones"
	 */
	public void mostrarMasAplicaciones(View v){
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));  
		startActivity(intent);
	}
	
	/**
	 * Metodo encargado de pintar el boton de encendido de la aplicacion y dar funcionalidad
	 */
	public void pintarBotonEncendidoApp(){
		// All screens use this preferences file and these key names, so a different spelling in
		// one place splits the setting. "appEncendida" defaults to true, so the switch starts on
		// before the user touches it.
		final SharedPreferences myPrefs = this.getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		final ToggleButton btnEncendido = (ToggleButton)findViewById(R.id.tBActivaAplicacion);
		btnEncendido.setChecked(myPrefs.getBoolean("appEncendida",true));

		btnEncendido.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs = getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("appEncendida", btnEncendido.isChecked());
				//Desactivamos primer el servicio y luego volvemos a arrancarlo cogiendo los nuevos datos
				stopService(new Intent(getApplicationContext(), ShakeBackground.class));
				startService(new Intent(getApplicationContext(), ShakeBackground.class));
				prefsEditor.commit();
			}
		});
	}
	
	/**
	 * Metodo encargado de pintar el checkBox encargado de desbloquear el dispositivo
	 */
	public void pintarCheckBoxDesbloquear(){
		SharedPreferences myPrefs = this.getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		final CheckBox cbBloquearBackground =(CheckBox)this.findViewById(R.id.cbDesbloqueo);
		cbBloquearBackground.setChecked(myPrefs.getBoolean("desbloquearDispositivo",false));
		
		// The listener is attached after setChecked, so loading the saved value triggers no save
		// and no service restart.
		cbBloquearBackground.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean esActivado) {
				guardarActivarSeleccionDesbloquearApp(esActivado);
			}
		});
	}
	
	/**
	 * Metodo encargado de pintar el checkBoxVibracion
	 */
	public void pintarCheckBoxVibracion(){
		SharedPreferences myPrefs = this.getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		final CheckBox cbVibracion =(CheckBox)this.findViewById(R.id.cbVibracion);
		// Vibration is off until the user enables it.
		cbVibracion.setChecked(myPrefs.getBoolean("vibrarDispositivo",false));
		
		cbVibracion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean esActivado) {
				guardarActivarSeleccionVibrar(esActivado);
			}
		});
	}
	
	/**
	 * Metodo encargado de guardar el estado del checkBox de desbloquear el dispositivo    
	 */
	public void guardarActivarSeleccionDesbloquearApp(boolean seleccion){
		SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean("desbloquearDispositivo", seleccion);		
		//Desactivamos primer el servicio y luego volvemos a arrancarlo cogiendo los nuevos datos
		stopService(new Intent(this.getApplicationContext(),ShakeBackground.class));
		this.startService(new Intent(this.getApplicationContext(), ShakeBackground.class));
		prefsEditor.commit();
	}
	
	/**
	 * Metodo encargado de guardar el estado del checkBox de la vibracion    
	 */
	public void guardarActivarSeleccionVibrar(boolean seleccion){
		SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putBoolean("vibrarDispositivo", seleccion);		
		//Desactivamos primer el servicio y luego volvemos a arrancarlo cogiendo los nuevos datos
		stopService(new Intent(this.getApplicationContext(),ShakeBackground.class));
		this.startService(new Intent(this.getApplicationContext(), ShakeBackground.class));
		prefsEditor.commit();
	}

	/**
	 * Metodo encargado de ir a la seleccion de aplicacion.
	 */
	public void irASeleccionApp(View v){
		// This screen finishes when leaving, so coming back builds a new instance and onCreate
		// reads every preference again.
		Intent i = new Intent(this, SeleccionApp.class);
		startActivity(i);
		// Must come right after startActivity to apply to this transition.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}
	
	/**
	 * Metodo encargado de ir a Sensibilidad Activity
	 */
	public void irASensibilidadActivity(View v){
		Intent i = new Intent(this, Sensibilidad.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}
	
	/**
	 * Metodo encargado de pintar en el textview la aplicacion seleccionada para abrir.
	 */
	public void pintarApplicacionSeleccionada(){
		TextView tvAplicacionSeleccionada = (TextView)findViewById(R.id.tvAplicacionSeleccionada);
		SharedPreferences myPrefs = this.getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		// An empty string is the "nothing chosen yet" default. In that case the text view keeps
		// its layout text.
		String appSeleccionada = myPrefs.getString("nombreApp", "");
		if(!appSeleccionada.equals("")){
			tvAplicacionSeleccionada.setText(this.getString(R.string.abrir) + " " + appSeleccionada);
		}
	}

	
	
}
