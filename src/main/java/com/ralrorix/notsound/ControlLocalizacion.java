package com.ralrorix.notsound;

import android.location.LocationManager;

/**
 * Clase encargada de controlar la localizacion del movil
 */
public class ControlLocalizacion {
	/**
	 * Holds the system location manager; nothing in this class assigns it.
	 */
	private LocationManager mgr;
}
