package com.ralrorix.notsound;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Silences the ringer while the reported speed is above a threshold, and restores it once the
 * speed drops.
 */
public class NotSoundService extends Service implements LocationListener {
	private Timer timer = new Timer();
	private static final int INTERVAL = 5000;
	/**
	 * Static and shared by all instances; the activity sets it on create and clears it on destroy,
	 * and the handler skips the update while it is null.
	 */
	private static ServiceUpdateUIListener UI_UPDATER_LISTENER;
	private boolean control = false;
	private LocationManager mgr;
	private String best;
	private double velocidadSeleccionada=10, velocidad;
	private static final int ID = 1;
	private AudioManager adm;
	private NotificationManager mNotificationManager;
	private Calendar calendario;
	private Notification notification;
	private int minuto;
	// Modo del timbre que tenia el usuario al iniciar el servicio
	private int modoTimbre;

	/**
	 * Asigna el listener que actualiza la interfaz
	 */
	public static void setUpdateListener(ServiceUpdateUIListener listener) {
		// Instancio al actualizador de la UI en el Listener
		UI_UPDATER_LISTENER = listener;
	}

	//Evento para cuando se enlaza la clase a un servicio
	public IBinder onBind(Intent intent) {
		return null;
	}

	//Evento para cuando se destruye el servicio (cuando se para)
	public void onDestroy() {
		super.onDestroy();
		// Cuando el SERV ya no se ejecute, se terminara el servicio
		terminarServicio();
	}

	// Evento cuando inicia el servicio
	public void onCreate() {
		// Order matters: the provider must be chosen before the last known location and the
		// updates are requested, and the audio manager must exist before dumpLocation can change
		// the ringer.
		super.onCreate();
		// Instanciar el LocationManager
		mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Criterio para elegir el proveedor de ubicacion
		Criteria criteria = new Criteria();
		// Obtengo el proveedor de datos que necesito
		best = mgr.getBestProvider(criteria, true);
		// Consigo la ultima ubicacion conocida del proveedor
		Location location = mgr.getLastKnownLocation(best);
		// Instanciamos al AudioManager para control de los diferentes toques
		// de los sonidos del celular
		adm = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		modoTimbre = adm.getRingerMode();
		// Instanciamos al NotificationManager
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Asignamos un mensaje flotante
		notification = new Notification(R.drawable.icon, "Not Sound Activado",
				System.currentTimeMillis());
		// Descripcion del mensaje flotante
		Context context = getApplicationContext();
		CharSequence contentTitle = "Not Sound";
		CharSequence contentText = "El Servicio esta Activo";
		Intent notificationIntent = new Intent(this, NotSound.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		// Ensamblaje del mensaje flotante
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// Pongo dicho mensaje en marcha
		mNotificationManager.notify(ID, notification);
		// Proceso la ultima ubicacion conocida
		dumpLocation(location);
		// Solicito las ubicaciones
		mgr.requestLocationUpdates(best, 15000, 1, this);
		// Inicio el servicio
		iniciarServicio();
	}

	// Metodo encargado de terminar el PROCESO o SERVICIO
	private void terminarServicio() {
		// Se paran todas las interrupciones para obtener datos de ubicacion
		mgr.removeUpdates(this);
		// Desactivamos el modo silencioso, volviendo al modo que tenia el usuario
		adm.setRingerMode(modoTimbre);
		// Cerramos el MSG flotante del sistema
		mNotificationManager.cancel(ID);
		// Mostramos un mensaje al usuario que todo paro
		Context context = getApplicationContext();
		CharSequence text = "Not Sound esta detenido!";
		int duration = Toast.LENGTH_LONG;
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
		// Se detiene el temporizador
		if (timer != null) {
			// A cancelled Timer cannot be rescheduled; a new service instance gets a fresh Timer
			// from the field initialiser.
			timer.cancel();
		}
	}

	// Metodo encargado de iniciar el PROCESO o SERVICIO
	private void iniciarServicio() {
		try {
			// First tick runs immediately (delay 0), then every INTERVAL ms; the TimerTask runs
			// off the main thread, so it only posts a message.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// Mensaje en la cola para ser trabajado con el handler
					handler.sendEmptyMessage(0);
				}

			}, 0, INTERVAL);
		} catch (NullPointerException e) {
		}
	}

	// Instancio al manejador que se encargara del intervalo de actualización.
	// Generalmente un hilo trabaja así: while(true){ ejecuto algo; poner a
	// dormir el proceso;}
	// Lo que ocurre es que no tenemos permiso para actualizar el UI desde un
	// thread, o sea que para esto serviría esta gestión utilizando las colas
	private Handler handler = new Handler() {

		// Runs on the thread that created the handler, where UI calls are allowed.
		public void handleMessage(Message msg) {
			// El listener actualiza la interfaz grafica, si hay una abierta
			if (UI_UPDATER_LISTENER != null)
				UI_UPDATER_LISTENER.update(true);
		}
	};

	// Evento controlado por un listener de mensajes que indica que ha cambiado
	// la ubicacion al movil
	public void onLocationChanged(Location location) {
		dumpLocation(location);
	}

	// Evento que indica que el proveedor ha sido activado
	public void onProviderEnabled(String provider) {

	}

	// Evento que indica que el estatus del proveedor ha cambiado
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	// Evento que indica que el proveedor ha sido desactivado
	public void onProviderDisabled(String provider) {

	}

	/**
	 * Control de la velocidad
	 * 
	 * @param location
	 *            Localizacion de tipo Location
	 */
	private void dumpLocation(Location location) {
		// A null fix (no last known location) changes nothing.
		if (location != null){
			// Obtener que hora es en este momento con una resolución en mili-sg
			calendario = Calendar.getInstance();
			// Calcular la velocidad
			velocidad=((location.getSpeed()/1000)*3600);
			// Si se desea controlar una velocidad u otra
			if(!Settings.getDeporte(this)){
				// Se controlara a una velocidad de 3 m/s o mas
				velocidadSeleccionada=3;
			}
			else{
				// Se controlara a una velocidad de 5 m/s o mas
				velocidadSeleccionada=5;
			}
			// Si la velocidad supera la velocidad seleccionada
			if(location.getSpeed()>velocidadSeleccionada){
				// Almacenamos el minuto del sistema en que se ejecuto el codigo
				minuto=calendario.get(Calendar.MINUTE);
				// Activamos el modo silencioso
				controlAltavoz(0);
				// Control a true indica que se activo el modo silencioso
				control=true;
			}
			// Si la velocidad no supera la seleccionada
			else{
				// Si anteriormente se modifico el control altavoz...
				if(control){
					// The speed figure above is km/h (10 m/s gives 36 km/h), but the threshold
					// test uses getSpeed in m/s against 3 or 5. controlAltavoz(0) resets control
					// to false, so control=true has to be set after that call. With waiting on and
					// the silence minute at 20, the ringer returns at minute 22 or later, counted on
					// across the hour (56 gives minute 58, then 0 of the next hour); at 57 or above
					// it returns at once.
					int minutoActual = calendario.get(Calendar.MINUTE);
					// Si los minutos sobrepasa el 57 
					if(minuto>=57){
						// Desactivamos el modo silencioso
						controlAltavoz(1);
					}
					else{
						// Si dejamos que espere 
						if(Settings.getEspera(this)){
							// comparamos por si el minuto es inferior al 57 para ver si han pasado al menos 2 minutos, aunque haya cambiado la hora
							if((minutoActual-minuto+60)%60>=2){
								// Desactivamos el modo silencioso
								controlAltavoz(1);
							}
						}
						// Si se prefiere no esperar 
						else{
							// Se desactiva el modo silencioso directamente 
							controlAltavoz(1);
						}
					}	
				}
			}
		}
		
	}
	/**
	 * Metodo que controla del sonido del móvil
	 * @param modo 0 para activar el modo silencioso y 1 para desactivarlo
	 */
	private void controlAltavoz(int modo){
		// Si se quiere poner el modo silencioso
		if(modo==0){
			// Ponemos al sistema en el modo silencioso
			adm.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			// Control me permite controlar si se ha cambiado el estado del silbato o no
			control=false;
		}
		// Si se quiere desactivar el modo silencioso
		if(modo==1){
			// Se vuelve al modo que tenia el móvil al iniciar el servicio
			adm.setRingerMode(modoTimbre);
			// Se cambia el control a false ya que se quito el modo silencioso
			control=false;
		}
	}
}
