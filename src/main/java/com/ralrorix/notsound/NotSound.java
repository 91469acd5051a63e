package com.ralrorix.notsound;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

/**
 * Clase encargada de la interfaz de la aplicacion 
 *
 */
public class NotSound extends Activity implements ServiceUpdateUIListener,
		View.OnClickListener {
	private Button actDesact, info, cerrar, settings;
	private WebView myWebView;
	private AlertDialog.Builder alertbox;
	private boolean activado;
	private LocationManager mgr;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any service tick, so the running service updates this screen.
		NotSoundService.setUpdateListener(this);
		setContentView(R.layout.main);
		View view = new View(getBaseContext());
		view.setBackgroundColor(Color.BLUE);
		// Referencio los botones para ser utilizados
		actDesact = findViewById(R.id.actDesact);
		info = findViewById(R.id.informacion);
		cerrar = findViewById(R.id.cerrar);
		settings = findViewById(R.id.settings);
		// Doy valor al click en los botones
		actDesact.setOnClickListener(this); 
		info.setOnClickListener(this);
		cerrar.setOnClickListener(this);
		settings.setOnClickListener(this);
		// Nombro al boton como Activar
		actDesact.setText("Activar");
		// Los botones permaneceran invisibles hasta que se muestren en onStart
		actDesact.setVisibility(View.INVISIBLE);
		info.setVisibility(View.INVISIBLE);
		cerrar.setVisibility(View.INVISIBLE);
		// Instancio a mgr
		mgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

	}
	public void onStart(){
		super.onStart();
		// Espera de 5 sg al iniciar la App, sin bloquear el hilo de la interfaz: los botones
		// ocultos en onCreate se muestran pasado ese tiempo
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// Se iguala a visibles los botones 
				actDesact.setVisibility(View.VISIBLE);
				info.setVisibility(View.VISIBLE);
				cerrar.setVisibility(View.VISIBLE);
			}
		}, 5000);
	}
	public void onResume() {
		super.onResume();

	}

	public void onDestroy() {
		super.onDestroy();
		// El servicio deja de actualizar esta interfaz ya cerrada
		NotSoundService.setUpdateListener(null);
	}

	/**
	 * Evento click sobre cada uno de los botones
	 */
	public void onClick(View v) {

		// Each case ends in break, so one click triggers only its own action.
		switch (v.getId()) {
		//Si presiona sobre ACTIVAR, deberá de cambiar el texto de Boton a DESACTIVAR.
		case R.id.actDesact: {
			// Si la aplicacion estaba activada
			if (activado) {
				// La desactivamos
				activado = false;
				// Cambiamos el texto al Boton
				actDesact.setText("Activar");
				// Llamamos al Servicio
				Intent serv = new Intent(this, NotSoundService.class);
				// Parar el Servicio 
				stopService(serv);
				// Si la App no estaba Activada
			} else {
				// Se comprueba que el GPS esta operativo
				if (!mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// En el caso de que no este operativo mostrar un mensaje 
					Toast.makeText(
							this,
							"Not Sound necesita el GPS activo",
							Toast.LENGTH_LONG).show();
					// This is the empty local method below, so the toast is the only feedback; the
					// service is not started and the flag stays false.
					onProviderDisabled(LocationManager.GPS_PROVIDER);
					// Si el GPS esta activo
				} else {
					// Se activo el Servicio
					activado = true;
					// Cambiamos el texto del boton para desActivar
					actDesact.setText("Desactivar");
					// Llamamos al Servicio
					Intent serv = new Intent(this, NotSoundService.class);
					// Iniciar el servicio
					startService(serv);
				}
			}
			break;
		}
		//Si presiona sobre AJUSTES, deberá de llamar a la clase Settings para
		//el control de los ajustes
		case R.id.settings: {
			// Opens the preferences screen; the service reads those values on every location fix,
			// so changes apply without a restart.
			Intent settings = new Intent(this, Settings.class);
			startActivity(settings);
			break;
		}
		//Si presiona sobre INFORMACION, 
		//mostrar información acerca del funcionamiento de la Aplicación.
		case R.id.informacion: {
			// A new builder is made on each click, so every press shows a fresh dialog.
			alertbox = new AlertDialog.Builder(this);
			alertbox.setMessage("Haga clic en el botón (Activar) para que el móvil no suene mientras conduce. El servicio permanecerá activo aun habiendo cerrado la aplicación. Para detenerlo inicie la aplicación y haga clic en (Desactivar).\n");
			alertbox.setNeutralButton("Cerrar",
					new DialogInterface.OnClickListener() {

						// Left empty; the neutral button only dismisses the dialog.
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alertbox.show();
			break;
		}
		//Si presiona sobre CERRAR, terminará la aplicación. El servicio en caso de estar en
		//funcionamiento seguirá activo.
		case R.id.cerrar: {
			// Only this activity finishes; a running service keeps going until stopService is
			// called.
			finish();
			break;
		}
		}

	}

	/**
	 * Extendido del interface ServiceUpdateUIListener
	 */
	public void update(boolean activo) {
		// Validamos si el servicio esta activo desactivando el Boton o viceversa
		if (activo) {
			// The service calls this with true every five seconds while it runs, which keeps the
			// button text and flag in step after the activity is reopened.
			activado = true;
			actDesact.setText("Desactivar");
		} else {
			activado = false;
			actDesact.setText("Activar");
		}
	}
	
	/**
	 * Empty; kept so the GPS-off branch in onClick has something to call.
	 */
	public void onProviderDisabled(String provider){
		
	}
}
