/*
 * Drives the NotSound activity and NotSoundService under Robolectric to check the buttons, the
 * settings and help screens, the notification, the location request and when the ringer is
 * silenced or given back. A test either launches the launcher activity and presses Activar,
 * building the service from the intent that press started, or runs the service alone. Fixes reach
 * the service through the shadow LocationManager, each after the main looper is advanced 15 s,
 * while the default time zone is shifted so the local clock reads a chosen minute. tearDown
 * destroys any service still held and restores the saved zone.
 */
package com.ralrorix.notsound;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import java.time.Duration;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NotSoundTest {
	/**
	 * System services come from the Robolectric application, so their shadows record what the code
	 * under test asks of them.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Captured when the test instance is built, before any drive call shifts the zone, so tearDown
	 * can put it back.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Null until activate or startService builds a service; a test that destroys it itself resets
	 * it to null so tearDown does not destroy it a second time.
	 */
	private ServiceController<NotSoundService> service;
	/**
	 * Raised by 0.001 degrees on every fix, so no two fixes share a position; the first fix lies
	 * at 40.001.
	 */
	private double latitude = 40;

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy();
		}
		TimeZone.setDefault(zone);
	}

	/** Opens the activity that the launcher entry of the manifest names. */
	private Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent's component, so the test follows whichever
		// activity the manifest marks as launcher; asSubclass throws if that class is not an
		// Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private Button button(Activity activity, int id) {
		return activity.findViewById(id);
	}

	/** Presses Activar and runs the service that NotSound asked for. */
	private Activity activate() throws Exception {
		Activity activity = launch();
		button(activity, R.id.actDesact).performClick();
		// The service is built from the very intent the button press started, and only create is
		// driven, so every check made right after activate rests on what onCreate does.
		service = Robolectric.buildService(NotSoundService.class, shadowOf(app).getNextStartedService()).create();
		return activity;
	}

	/** Runs the service alone, with a listener in place of the activity. */
	private void startService() {
		NotSoundService.setUpdateListener(activo -> { });
		service = Robolectric.buildService(NotSoundService.class).create();
	}

	private Location fix(float speed) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude += 0.001);
		fix.setLongitude(-3);
		fix.setSpeed(speed);
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		return fix;
	}

	/** Delivers a fix 15 s after the last one, while the clock reads the given minute. */
	private void drive(float speed, int minute) throws InterruptedException {
		// Near the end of a minute, waits into the next one so the offset computed below still
		// yields the wanted minute when the fix arrives; whole-minute offsets leave the seconds
		// unchanged in any zone.
		if (Calendar.getInstance().get(Calendar.SECOND) >= 59) {
			Thread.sleep(1500);
		}
		int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
		// The offset is the gap from the UTC minute to the wanted one: with UTC at minute 45 and
		// minute 20 wanted, (20 - 45 + 60) % 60 = 35 minutes, and 45 + 35 reads as minute 20 of
		// the next hour.
		TimeZone.setDefault(new SimpleTimeZone(((minute - now + 60) % 60) * 60000, "test"));
		// Fifteen seconds matches the 15000 ms interval the service requests, and idling first
		// runs anything already queued before the fix lands.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
		shadowOf(location).simulateLocation(fix(speed));
		// Runs whatever handling the fix posted before the caller reads the ringer.
		shadowOf(getMainLooper()).idle();
	}

	private void setPreference(String key, boolean value) {
		// commit writes synchronously, so the next fix already sees the new value.
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
	}

	@Test
	public void startShowsTheFourButtons() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof NotSound);
		// The wait must not hold the main thread: the screen is up while Activar is still hidden.
		assertEquals(View.INVISIBLE, button(activity, R.id.actDesact).getVisibility());
		// Advancing the looper 5 s lets the delayed reveal run; then every button must be visible
		// with its label.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		String[] words = { "Activar", "Ajustes", "Información", "Cerrar" };
		int[] ids = { R.id.actDesact, R.id.settings, R.id.informacion, R.id.cerrar };
		for (int i = 0; i < ids.length; i++) {
			assertEquals(words[i], button(activity, ids[i]).getText().toString());
			assertEquals(View.VISIBLE, button(activity, ids[i]).getVisibility());
		}
	}

	@Test
	public void activarWithTheGpsOffOnlyWarns() throws Exception {
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity activity = launch();
		button(activity, R.id.actDesact).performClick();
		assertEquals("Not Sound necesita el GPS activo", ShadowToast.getTextOfLatestToast());
		// No intent was recorded, so the service was never asked to start and the label stays
		// Activar.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("Activar", button(activity, R.id.actDesact).getText().toString());
	}

	@Test
	public void activarStartsAndDesactivarStopsTheService() throws Exception {
		Activity activity = launch();
		Button actDesact = button(activity, R.id.actDesact);
		actDesact.performClick();
		assertEquals(NotSoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals("Desactivar", actDesact.getText().toString());
		actDesact.performClick();
		assertEquals(NotSoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Activar", actDesact.getText().toString());
	}

	@Test
	public void serviceStartNotifiesWatchesAndTicks() throws Exception {
		// A fast last-known fix, present before the service starts, is what leads to the silent
		// ringer asserted below.
		shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(10));
		activate();
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("Not Sound Activado", notification.tickerText.toString());
		assertEquals("Not Sound", shadowOf(notification).getContentTitle().toString());
		assertEquals("El Servicio esta Activo", shadowOf(notification).getContentText().toString());
		assertEquals(R.drawable.icon, notification.icon);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		LocationRequest request = shadowOf(location).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
		assertEquals(15000, request.getIntervalMillis());
		assertEquals(1f, request.getMinUpdateDistanceMeters(), 0);
		// Reopened, the screen reads Activar until a tick of the running service reaches it.
		Activity reopened = launch();
		// The tick arrives with real elapsed time, so the loop sleeps for real in 100 ms steps and
		// idles the main looper to deliver what was posted; 7 s bounds the wait.
		long deadline = System.nanoTime() + 7_000_000_000L;
		while (!"Desactivar".contentEquals(button(reopened, R.id.actDesact).getText()) && System.nanoTime() < deadline) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals("Desactivar", button(reopened, R.id.actDesact).getText().toString());
	}

	@Test
	public void speedSilencesTheRingerAndTheWaitGivesItBack() throws Exception {
		activate();
		// At 3.5 m/s the default threshold is passed; slow fixes at minutes 21 and 22 show the
		// ringer stays silent until two minutes after the last fast fix.
		drive(3.5f, 20);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		drive(1, 21);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		drive(1, 22);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		// The two minutes run on across the hour.
		drive(10, 56);
		// From minute 56 to minute 0 is four minutes, so the minute difference must wrap the hour
		// rather than come out as -56.
		drive(1, 0);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void serviceStopRestoresEverything() throws Exception {
		Activity activity = activate();
		drive(10, 20);
		button(activity, R.id.actDesact).performClick();
		assertTrue(shadowOf(app).getNextStoppedService() != null);
		// Stopping through the shadow only records the intent, so the test destroys the service
		// itself.
		service.destroy();
		service = null;
		assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertNull(shadowOf(notifications).getNotification(1));
		assertEquals("Not Sound esta detenido!", ShadowToast.getTextOfLatestToast());
		// With the service gone, a counting listener must see no tick during 5.5 s of real time.
		AtomicInteger ticks = new AtomicInteger();
		NotSoundService.setUpdateListener(activo -> ticks.incrementAndGet());
		Thread.sleep(5500);
		shadowOf(getMainLooper()).idle();
		assertEquals(0, ticks.get());
	}

	@Test
	public void ajustesShowsTheKeysThatTheServiceReads() throws Exception {
		Activity activity = launch();
		button(activity, R.id.settings).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
		CheckBoxPreference deporte = (CheckBoxPreference) controller.get().findPreference("var1");
		CheckBoxPreference espera = (CheckBoxPreference) controller.get().findPreference("var2");
		// Deporte (var1) starts unchecked and Espera (var2) checked; flipping the boxes must
		// change what Settings reports from the same application context.
		assertFalse(deporte.isChecked());
		assertTrue(espera.isChecked());
		deporte.setChecked(true);
		espera.setChecked(false);
		assertTrue(Settings.getDeporte(app));
		assertFalse(Settings.getEspera(app));
		// Pausing the settings screen finishes it.
		controller.pause();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void informacionShowsHelpThatCerrarDismisses() throws Exception {
		Activity activity = launch();
		button(activity, R.id.informacion).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Haga clic en el botón (Activar)"));
		Button cerrar = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("Cerrar", cerrar.getText().toString());
		cerrar.performClick();
		// Dismissal is posted to the main looper, so it is idled before checking.
		shadowOf(getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cerrarFinishesButTheServiceRuns() throws Exception {
		Activity activity = activate();
		button(activity, R.id.cerrar).performClick();
		assertTrue(activity.isFinishing());
		// Cerrar finishes only the activity: no stop intent is recorded and notification 1 stays.
		assertNull(shadowOf(app).getNextStoppedService());
		assertTrue(shadowOf(notifications).getNotification(1) != null);
	}

	@Test
	public void notificationTapOpensTheMainScreen() throws Exception {
		activate();
		shadowOf(notifications).getNotification(1).contentIntent.send();
		assertEquals(NotSound.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void thresholdIsThreeOrFiveMetresASecond() throws Exception {
		startService();
		// Exactly 3 m/s does not silence; with var1 set, 4 m/s still does not, while 5.5 m/s does.
		drive(3, 20);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		setPreference("var1", true);
		drive(4, 20);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		drive(5.5f, 20);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
	}

	@Test
	public void soundReturnsAtOnceWithoutEsperaOrFromMinute57() throws Exception {
		startService();
		setPreference("var2", false);
		// With var2 off, a slow fix in the same minute gives the sound back at once; with var2 on,
		// the same happens at minute 57.
		drive(10, 20);
		drive(1, 20);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		setPreference("var2", true);
		drive(10, 57);
		drive(1, 57);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void noFixOrASlowFixBeforeSilencingLeavesTheRinger() throws Exception {
		// Vibrate is preset so any change by the service would show; with no last-known fix and
		// only a slow one, the ringer is left alone.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		startService();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		drive(1, 20);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}
}
