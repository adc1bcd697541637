/*
 * Lets the user pick which installed app the shake service should open. onCreate starts a
 * RecogerAplicaciones task. Its onPreExecute shows a blocking progress dialog. On a worker thread
 * it fills and sorts aplicacionesInstaladas, then on the UI thread it dismisses the dialog and
 * binds the list. A tap on an item stores its package and label in the "AppAAbrirShakeToOpenApp"
 * preferences, starts ShakeBackground and returns to MainActivity. Text typed in the search box
 * filters the adapter held in aplicacionesAdapter.
 */
package com.obvirex.desarrollo.shaketoopenapp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvirex.desarrollo.shaketoopenapp.R;
import com.obvirex.desarrollo.shaketoopenapp.adapters.ItemAplicacionesAdapter;
import com.obvirex.desarrollo.shaketoopenapp.entidades.AppInfo;
import com.obvirex.desarrollo.shaketoopenapp.services.ShakeBackground;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Clase que representa la actividad de seleccion de aplicaciones.
 *
 */
public class SeleccionApp extends Activity{

	//Recogemos las aplicaciones en segundo plano.
	public static int corePoolSize = 60;
	/**
	 * The pool is static, so every instance of this screen shares it.
	 */
	public static int maximumPoolSize = 80;
	public static int keepAliveTime = 10;
	/**
	 * Because the queue is bounded at 80, threads beyond the 60 core ones are created only once 80
	 * tasks are waiting. A task submitted with 80 threads busy and the queue full is rejected by
	 * the default handler, which throws RejectedExecutionException.
	 */
	public static BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(maximumPoolSize);
	public static Executor threadPoolExecutor =  new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);


	/**
	 * Filled on the background thread by getAplicacionesInstaladas and only handed to an adapter
	 * on the UI thread, in onPostExecute.
	 */
	ArrayList<AppInfo> aplicacionesInstaladas = new ArrayList<AppInfo>();
	ItemAplicacionesAdapter aplicacionesAdapter;
	Activity activity;

	private AdView adView;
	ProgressDialog pDialog;
	ListView lvAplicaciones;
	EditText etBuscarAplicacion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_seleccion_app);

		// Kept so the task's onPreExecute can use this activity as the dialog's context.
		activity = this;
		// execute and executeOnExecutor run onPreExecute synchronously, so the loading dialog is
		// shown while onCreate is still running.
		obtenerAplicacionesInstaladas();
		etBuscarAplicacion = (EditText)this.findViewById(R.id.etbuscarAplicacion);
		lvAplicaciones = (ListView)this.findViewById(R.id.lvAplicaciones);
		// pintarAplicacionesInstaladas later replaces this adapter with a new one over the same
		// list. The watcher reads the field on every change, so it always filters whichever
		// adapter is current.
		aplicacionesAdapter = new ItemAplicacionesAdapter(this.getApplicationContext(), aplicacionesInstaladas);
		pintarPubli();
		
		etBuscarAplicacion.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Jumps to the top first, so the filtered results are seen from their first entry.
				lvAplicaciones.smoothScrollToPosition(0);
				aplicacionesAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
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
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Metodo encargado de obtener todas las aplicaciones instaladas del dispositivo.
	 * Si la version de android es mayor que 2.3.3 la tarea se ejecuta en el threadPoolExecutor.
	*/
	public void obtenerAplicacionesInstaladas(){
		// GINGERBREAD_MR1 is API 10 (2.3.3). On API 11 and later, plain execute runs tasks one at
		// a time on a serial executor, so the shared pool is passed explicitly there instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			new RecogerAplicaciones().execute();
		}
		else{
			new RecogerAplicaciones().executeOnExecutor(threadPoolExecutor);
		}
	}
	
	/**
	 * Metodo que obtiene las aplicaciones instaladas en el dispositivo
	 */
	public void getAplicacionesInstaladas(){
		final PackageManager pm = getApplicationContext().getPackageManager();
		//get a list of installed apps.
		List<PackageInfo> packages = pm.getInstalledPackages(0);

		// With no packages the method returns and the list stays empty; ordenarAplicaciones then
		// skips sorting.
		if(packages == null || packages.isEmpty()) return;

		for (int i = 0; i < packages.size(); i++) {
			PackageInfo p = packages.get(i);
			try {
				// This throws NameNotFoundException if the package disappears between listing and
				// lookup. The catch below skips that package, and the loop continues.
				ApplicationInfo applicationInfo = pm.getApplicationInfo(p.packageName, 0);
				AppInfo app = new AppInfo();
				app.setName(p.applicationInfo.loadLabel(pm).toString());
				app.setPackageName(p.packageName);
				app.setVersionName(p.versionName);
				app.setVersionCode(p.versionCode);
				app.setIcon(p.applicationInfo.loadIcon(pm));
				
				Intent launchIntent = app.getLaunchIntent(getApplicationContext());

				//Recuperamos las aplicaciones de esta lista y las descargadas que se pueden abrir
				if(app.getPackageName().equals("com.google.android.gm") ||
						app.getPackageName().equals("com.android.providers.downloads.ui") ||
						app.getPackageName().equals("com.google.android.apps.books") ||	
						app.getPackageName().equals("com.google.android.apps.magazines") ||
						app.getPackageName().equals("com.google.android.apps.plus") ||
						app.getPackageName().equals("com.google.android.apps.maps") ||
						app.getPackageName().equals("com.google.android.apps.translate") ||
						app.getPackageName().equals("com.google.android.music") ||
						app.getPackageName().equals("com.google.android.videos")||
						app.getPackageName().equals("com.google.android.youtube")||
						app.getPackageName().equals("com.google.android.googlequicksearchbox")||
						app.getPackageName().equals("com.google.android.talk")||
						app.getPackageName().equals("com.google.earth")||
						app.getPackageName().equals("com.android.mms")||
						app.getPackageName().equals("com.android.contacts")||
						app.getPackageName().equals("com.android.settings")||
						app.getPackageName().equals("com.android.chrome")||
						app.getPackageName().equals("com.android.calendar")||
						app.getPackageName().equals("com.android.email")||
						app.getPackageName().equals("com.sec.android.app.popupcalculator")||
						app.getPackageName().equals("com.sec.android.gallery3d")||
						app.getPackageName().equals("com.sec.android.app.voicerecorder")||
						app.getPackageName().equals("com.sec.android.app.browser")||
						app.getPackageName().equals("com.sec.android.app.camera")||
						app.getPackageName().equals("com.sec.android.app.myfiles")||
						app.getPackageName().equals("com.sec.android.app.ocr")||
						app.getPackageName().equals("com.sec.android.app.sbrowser")||
						app.getPackageName().equals("com.sec.android.app.clockpackage")||
						app.getPackageName().equals("com.sec.android.widgetapp.diotek.smemo")||
						app.getPackageName().equals("com.android.vending")){
					// Packages in the list above are added whatever their launch intent or system
					// flag.
					aplicacionesInstaladas.add(app);
				}

				else if (launchIntent != null) {
					// A clear FLAG_SYSTEM bit marks an app that is not part of the system image.
					// For example, a downloaded app that has a launch intent is added, while a
					// system app missing from the list above is skipped.
					if((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
						aplicacionesInstaladas.add(app);
					}
				}

			}catch (PackageManager.NameNotFoundException ex) {
				// Only this one package is lost; the loop goes on to the next.
				ex.printStackTrace();
			}
		}
	}


	/**
	 * Metodo que ordena el array de aplicaciones instaladas por nombre.
	 */
	public void ordenarAplicaciones(){
		if (aplicacionesInstaladas.size() > 0) {
			Collections.sort(aplicacionesInstaladas, new Comparator<AppInfo>() {

				@Override
				public int compare(AppInfo appInfo1, AppInfo appInfo2) {
					// Both names are lower-cased with the default locale, so case is ignored:
					// "zoom" and "Apple" become "zoom" and "apple", and "Apple" sorts first.
					return appInfo1.getName().toLowerCase(Locale.getDefault()).compareTo(appInfo2.getName().toLowerCase(Locale.getDefault()));
				}

			});
		}
	}
	
	public void pintarAplicacionesInstaladas(){
		lvAplicaciones = (ListView)this.findViewById(R.id.lvAplicaciones);
		// With no divider drawable, a height of 2 leaves a blank 2-pixel gap between rows.
		lvAplicaciones.setDivider(null);
		lvAplicaciones.setDividerHeight(2);
		aplicacionesAdapter = new ItemAplicacionesAdapter(getApplicationContext(), aplicacionesInstaladas);
		lvAplicaciones.setAdapter(aplicacionesAdapter);
		aplicacionesAdapter.notifyDataSetChanged();
		
		lvAplicaciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int posicion,long id) {
				// The item is looked up through the adapter, so the tapped position is resolved
				// against the list as currently shown.
				AppInfo aplicacionSeleccionada = (AppInfo) aplicacionesAdapter.getItem(posicion);
				guardarAplicacionAAbrir(aplicacionSeleccionada.getPackageName(), aplicacionSeleccionada.getName());
				// The preferences are committed synchronously just before this call, so the
				// service sees the new package when it starts.
				startService(new Intent(getApplicationContext(), ShakeBackground.class));
				irAMainActivity();
			}
		});
	}

	/**
	 * Metodo encargado de cargar la publi en la activity
	 */
	public void pintarPubli(){
		// Crear la vista de AdMob
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");

		//Añadimos la vista.
		LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayoutPubli);
		// Clears whatever the container held, so only the banner is shown.
		layout.removeAllViews();
		layout.addView(adView);

		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}
	
	/**
	 * Metodo que inicia un dialogo de cargando.
	 */
	public void iniciarDialogoCargando(Context context){
		// Overwrites any earlier dialog held in pDialog; ocultarDialogoCargando dismisses only the
		// latest one.
		pDialog = new ProgressDialog(context);
		pDialog.setMessage(getApplicationContext().getString(R.string.cargando));
		pDialog.setIndeterminate(true);
		// The dialog can't be cancelled, so the user waits until onPostExecute dismisses it.
		pDialog.setCancelable(false);
		
		// Showing a dialog on an activity that is already finishing can fail because its window is
		// going away, so the show is skipped in that case.
		if(!this.isFinishing()){
			pDialog.show();
		}
	}
	
	public void ocultarDialogoCargando(){
		// Guards against a call made before any dialog was created.
		if(pDialog != null){
			pDialog.dismiss();
		}
	}
	
	
	/**
	 * Metodo que guarda en sharedPrefs el paquete y el nombre de la aplicacion
	 * @param nombrePaqueteAplicacion
	 * @param nombreAplicacion
	 */
	public void guardarAplicacionAAbrir(String nombrePaqueteAplicacion, String nombreAplicacion){
		SharedPreferences myPrefs = this.getApplicationContext().getSharedPreferences("AppAAbrirShakeToOpenApp", MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("packageApp", nombrePaqueteAplicacion);
		prefsEditor.putString("nombreApp", nombreAplicacion);
		// commit writes to storage before returning, unlike apply, so the values are on disk
		// before the service is started.
		prefsEditor.commit();
	}
	

	/**
	 * Metodo encargado de ir a la MainActivity
	 */
	public void irAMainActivity(View v){
		// The View overload serves layout click handlers, and the other serves code. Both slide in
		// from the left and finish this screen, so Back from MainActivity won't come back here.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_rigth);
		finish();
	}

	/**
	 * Metodo encargado de ir a la MainActivity
	 */
	public void irAMainActivity(){
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_rigth);
		finish();
	}

	/**
	 * Metodo que al pulsar el boton atras del movil vuelve al menu en vez de salir de la aplicacion.
	 */
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event)
	{
		// Back returns to MainActivity instead of just closing this screen.
		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			irAMainActivity();			
			return true;
		}
		
		if (KeyCode == KeyEvent.KEYCODE_HOME) {
			// Ends the whole app process, this screen included.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		// Other keys, volume among them, keep their default handling.
		return super.onKeyDown(KeyCode, event);
	}

	 /**
     * Clase AsyncTask encargada de la recoger las aplicaciones 
     *
     */
    public class RecogerAplicaciones extends AsyncTask<String, String, String> {

        /**
         * Being private still lets the enclosing activity construct it, since the class is nested.
         */
        private RecogerAplicaciones() {
        }

        @Override
        protected void onPreExecute(){
        	// Runs on the UI thread before doInBackground, using the activity saved in onCreate.
        	iniciarDialogoCargando(activity);
        }

        @Override
        protected String doInBackground(String...parametros) {
        	// Runs on the worker thread: the list is filled and sorted before any UI code sees it.
        	getAplicacionesInstaladas();
			ordenarAplicaciones();
            // The result string is not used by onPostExecute.
            return "";
        }

        @Override
        protected void onProgressUpdate(String...progress ) {

        }

        @Override
        protected void onPostExecute(String result){
        	// Back on the UI thread, the dialog is dismissed first and then the finished list is
        	// bound to the view.
        	ocultarDialogoCargando();
        	pintarAplicacionesInstaladas();
        }
    }

}
