/*
 * Runs the app's launcher screen under Robolectric, feeding it GPS fixes and satellite status
 * through the shadow LocationManager. Each test then checks the shown text, the rows saved through
 * sldatabase, and the menus, dialogs and records and about screens. The helpers share app, gps and
 * controller: install sets the first two and launch sets controller, so launch must come before
 * any helper that reads controller.get(). Satellite status goes through simulateGnssStatus, which
 * ShadowGpsLocationManager stores and passes to GpsStatus listeners as a satellite-status event.
 */
package net.minovik.mseasygps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The main screen, started as the launcher starts it, with the GPS fed through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GpsActivityTest {

	static final String GPS = LocationManager.GPS_PROVIDER;

	Application app;
	ShadowLocationManager gps;
	/**
	 * Null until launch runs; text, save, menu and records all read the activity through it.
	 */
	ActivityController<? extends Activity> controller;

	@Before
	public void install() {
		app = RuntimeEnvironment.getApplication();
		// Granted before any activity starts, so the location request and the device-id read are
		// not refused.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_PHONE_STATE);
		// With ShadowGpsLocationManager registered for LocationManager, this is that subclass,
		// which the cast in leavingStopsLocationUpdates relies on.
		gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	/** Starts the manifest's launcher activity. */
	Activity launch() throws ClassNotFoundException {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is resolved from the manifest's launcher intent, so the first test can check
		// that it is GpsActivity; setup() takes the activity through create, start and resume.
		controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		return controller.get();
	}

	/**
	 * Only longitude varies, so saved rows can be told apart; speed 10 m/s is expected to show as
	 * 36.0 km/h (10 × 3.6).
	 */
	static Location fix(double longitude) {
		Location location = new Location(GPS);
		location.setLongitude(longitude);
		location.setLatitude(23.1);
		location.setAltitude(50);
		location.setSpeed(10);
		location.setBearing(90);
		return location;
	}

	void satellites(int count) {
		GnssStatus.Builder builder = new GnssStatus.Builder();
		// Ids run from 1 to count, so satellites(0) feeds an empty status.
		for (int svid = 1; svid <= count; svid++) {
			builder.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30, 45, 90, true, true, true, false, 0, false, 0);
		}
		gps.simulateGnssStatus(builder.build());
	}

	/** Delivers a fix a second after the last, as the app's one-second updates ask. */
	void locate(Location location) {
		// The clock is moved on first so each fix lands at least a second after the one before.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Both timestamps come from the advanced clocks, and the shown and saved time is formatted
		// from this fix.
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		gps.simulateLocation(location);
		// Runs the listener callbacks posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String text(int id) {
		return ((TextView) controller.get().findViewById(id)).getText().toString();
	}

	long rows() {
		// Opens a fresh helper on each call and counts the rows of the whole table.
		return DatabaseUtils.queryNumEntries(new sldatabase(app).getReadableDatabase(), sldatabase.TABLE_NAME);
	}

	void save() {
		controller.get().findViewById(R.id.button1).performClick();
	}

	/** Saves one row through the save button, from a fix east of the meridian with one satellite. */
	void saveOne() {
		// One satellite and a positive longitude are the conditions that
		// saveRefusedWithoutSatelliteOrPositiveLongitude shows a save needs.
		satellites(1);
		locate(fix(113.25));
		save();
	}

	void menu(int item) {
		controller.get().findViewById(R.id.imageButton2).performClick();
		// Runs the item's handler as a tap would, on the popup that the menu button just opened.
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
	}

	@Test
	public void startShowsTitleAndLastFixAndListens() throws Exception {
		// Set before launch, so the first screen shows this fix without any live update.
		gps.setLastKnownLocation(GPS, fix(113.25));
		Activity activity = launch();
		assertTrue(activity instanceof GpsActivity);
		View menuButton = activity.findViewById(R.id.imageButton2);
		ViewGroup title = (ViewGroup) menuButton.getParent();
		assertEquals(app.getString(R.string.app_name), ((TextView) title.getChildAt(0)).getText().toString());
		// The menu button must be laid out inside the title bar, not just be present.
		assertTrue(menuButton.isShown() && menuButton.getHeight() > 0 && menuButton.getBottom() <= title.getHeight());
		assertTrue(text(R.id.textView2).contains("经度：113.25"));
		assertFalse(gps.getLocationUpdateListeners(GPS).isEmpty());
	}

	@Test
	public void gpsOffAsksForLocationSettingsAndListensOnReturn() throws Exception {
		// With the provider off at launch, the activity starts the settings screen for a result
		// and registers no listener.
		gps.setProviderEnabled(GPS, false);
		Activity activity = launch();
		assertEquals("请打开GPS...", ShadowToast.getTextOfLatestToast());
		Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
		assertTrue(gps.getLocationUpdateListeners(GPS).isEmpty());
		gps.setProviderEnabled(GPS, true);
		// A cancelled result is enough; the activity starts listening once the provider is back
		// on.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
		satellites(2);
		locate(fix(113.25));
		assertEquals("卫星数：2", text(R.id.textView3));
	}

	@Test
	public void liveFixShowsEveryField() throws Exception {
		launch();
		locate(fix(113.25));
		assertEquals("方位：90.0", text(R.id.textView1));
		// No status has been fed, so the count shows 0.
		assertEquals("卫星数：0", text(R.id.textView3));
		String shown = text(R.id.textView2);
		// (?s) lets the pattern run across line breaks; the time must look like yyyy-MM-dd
		// HH:mm:ss.
		assertTrue(shown, shown.matches("(?s)你的位置信息\n\n经度：113.25\n纬度：23.1\n海拔：50.0m\n速度：36.0km/h\n"
				+ "时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void satelliteCountShowsWithNextFixAndFollowsLatestStatus() throws Exception {
		launch();
		satellites(3);
		// A status alone does not change the text; the count only appears with the next fix.
		assertEquals("", text(R.id.textView3));
		locate(fix(113.25));
		assertEquals("卫星数：3", text(R.id.textView3));
		satellites(1);
		locate(fix(113.5));
		assertEquals("卫星数：1", text(R.id.textView3));
	}

	@Test
	public void providerOffClearsTextAndOnShowsItsLastFix() throws Exception {
		launch();
		locate(fix(113.25));
		gps.setProviderEnabled(GPS, false);
		// Idling lets the provider-disabled callback run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// An empty concatenation means all three views were cleared.
		assertEquals("", text(R.id.textView1) + text(R.id.textView2) + text(R.id.textView3));
		gps.setLastKnownLocation(GPS, fix(114.5));
		gps.setProviderEnabled(GPS, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(text(R.id.textView2).contains("经度：114.5"));
	}

	@Test
	public void saveWritesTheShownFix() throws Exception {
		// Set before launch; the saved row carries it in column 7.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		launch();
		saveOne();
		Cursor row = new sldatabase(app).queryall(null);
		assertEquals(1, row.getCount());
		row.moveToFirst();
		assertEquals("113.25", row.getString(2));
		assertEquals("23.1", row.getString(3));
		assertEquals("50.0", row.getString(4));
		assertEquals("36.0", row.getString(5));
		assertEquals("不确定", row.getString(6));
		assertEquals("860000000000001", row.getString(7));
		// Column 1 holds the time, and the screen text must end with it, so the saved time matches
		// the shown one.
		assertTrue(text(R.id.textView2).endsWith(row.getString(1)));
		assertEquals(app.getString(R.string.saveaccesscontent), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** No satellite, or a longitude of 0 or below: nothing is written and the dialog says so. */
	@Test
	public void saveRefusedWithoutSatelliteOrPositiveLongitude() throws Exception {
		launch();
		locate(fix(113.25));
		// A fix but no satellites yet, so this save is refused.
		save();
		assertEquals(app.getString(R.string.savecontentfalse), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		satellites(4);
		// Four satellites now, but longitude 0 is still refused, and the row count below covers
		// both refusals.
		locate(fix(0));
		save();
		assertEquals(0, rows());
	}

	@Test
	public void menuOpensRecordsAndAbout() throws Exception {
		Activity activity = launch();
		saveOne();
		menu(R.id.menu1);
		// getNextStartedActivity consumes the intent, so the next check sees only the about
		// screen's intent.
		assertEquals(Gpslistdb.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		menu(R.id.menu3);
		assertEquals(Aboutgps.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clearRecordsAsksThenDeletesEveryRow() throws Exception {
		launch();
		saveOne();
		saveOne();
		menu(R.id.menu2);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, rows());
		assertEquals("库中记录已清空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyTableGivesToastsInsteadOfScreens() throws Exception {
		Activity activity = launch();
		menu(R.id.menu1);
		assertEquals("数据库中并没有记录", ShadowToast.getTextOfLatestToast());
		// The empty-table toast replaces the screen: nothing is started.
		assertNull(shadowOf(activity).getNextStartedActivity());
		menu(R.id.menu2);
		assertEquals("数据库中已没有数据", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Opens the records screen the way the menu does. */
	Gpslistdb records() {
		menu(R.id.menu1);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		// Robolectric does not start the activity itself, so it is built from the intent the menu
		// sent.
		return Robolectric.buildActivity(Gpslistdb.class, intent).setup().get();
	}

	String item(ListView list, int position, int id) {
		// With no convertView, the adapter inflates a fresh row whatever the list has laid out.
		View view = list.getAdapter().getView(position, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void recordsListNewestFirstAndCloses() throws Exception {
		launch();
		saveOne();
		// The satellite count of 1 from saveOne still holds, so this second save is accepted.
		locate(fix(114.5));
		save();
		Gpslistdb records = records();
		ListView list = (ListView) records.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("经度：114.5", item(list, 0, R.id.x_longitude));
		assertEquals("经度：113.25", item(list, 1, R.id.x_longitude));
		assertEquals("纬度：23.1", item(list, 1, R.id.x_latitude));
		// The altitude text carries a trailing newline as the adapter formats it.
		assertEquals("海拔：50.0\n", item(list, 1, R.id.x_altitude));
		assertTrue(item(list, 1, R.id.x_time).startsWith("定位时间：20"));
		records.findViewById(R.id.btnClose).performClick();
		assertTrue(records.isFinishing());
	}

	@Test
	public void longPressDeletesThePressedRowOnly() throws Exception {
		launch();
		satellites(1);
		// Saved 113, 114, 115, so the list shows 115, 114, 113 and child 1 is the 114 row.
		for (double longitude : new double[] {113, 114, 115}) {
			locate(fix(longitude));
			save();
		}
		ListView list = (ListView) records().findViewById(R.id.listView1);
		// The long press opens the delete dialog for that row; the list has children because
		// setup() laid it out.
		list.getChildAt(1).performLongClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, list.getAdapter().getCount());
		// With 114 removed, 113 moves up to position 1.
		assertEquals("经度：113.0", item(list, 1, R.id.x_longitude));
		assertEquals("[115.0, 113.0]", longitudes());
	}

	/** "No" in the clear and the delete dialogs keeps every row. */
	@Test
	public void noInDialogsChangesNothing() throws Exception {
		launch();
		saveOne();
		menu(R.id.menu2);
		// "No" on the clear dialog, then "no" on the delete dialog below.
		answer(DialogInterface.BUTTON_NEGATIVE);
		ListView list = (ListView) records().findViewById(R.id.listView1);
		list.getChildAt(0).performLongClick();
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, rows());
	}

	@Test
	public void aboutShowsItsPageAndCloses() throws Exception {
		launch();
		menu(R.id.menu3);
		Intent intent = shadowOf(controller.get()).getNextStartedActivity();
		Aboutgps about = Robolectric.buildActivity(Aboutgps.class, intent).setup().get();
		WebView page = (WebView) about.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/about.html", shadowOf(page).getLastLoadedUrl());
		// The asset is read as UTF-8 to confirm the page's own text, not just the URL.
		assertTrue(new String(about.getAssets().open("about.html").readAllBytes(), "UTF-8").contains("简易GPS"));
		about.findViewById(R.id.btnClose).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void leavingStopsLocationUpdates() throws Exception {
		launch();
		// The full teardown must remove both the location listener and the GpsStatus listener.
		controller.pause().stop().destroy();
		assertTrue(gps.getLocationUpdateListeners(GPS).isEmpty());
		assertTrue(((ShadowGpsLocationManager) gps).getGpsStatusListeners().isEmpty());
	}

	void answer(int which) {
		// The latest dialog is the one the preceding action just opened.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		// Idling lets work posted by the button handler finish before the caller checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	String longitudes() {
		Cursor cursor = new sldatabase(app).queryall(null);
		java.util.List<String> values = new java.util.ArrayList<String>();
		while (cursor.moveToNext()) {
			// Column 2 is the longitude, in the order queryall returns rows.
			values.add(cursor.getString(2));
		}
		return values.toString();
	}
}
