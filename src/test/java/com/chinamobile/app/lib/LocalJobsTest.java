/*
 * Checks the library jobs that stay on the device: detecting network type, paging and deleting
 * records in the WifiDao store, following GPS fixes, and the static helpers in WifiSrvCtrl and
 * App. Each test uses the app and ctx set up by ServerTestBase, so BaseSrv already points at a
 * fresh test server. Platform answers come from Robolectric shadows, which the tests set before
 * calling the library. Location fixes only arrive once the main looper is idled.
 */
package com.chinamobile.app.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.chinamobile.app.lib.bl.WifiSrvCtrl;
import com.chinamobile.app.lib.data.CWifiInfo;
import com.chinamobile.app.lib.data.WifiDao;
import com.chinamobile.app.lib.service.CheckOnlineService;
import com.chinamobile.app.lib.service.WifiLocationManager;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** The jobs that stay on the phone: network state, the local store, location and helpers. */
public class LocalJobsTest extends ServerTestBase {

	@Test
	public void detectNetWorkSetsTypeAndWhetherNetIsUp() {
		// With the default shadowed network, detectNetWork reports the network as up and sets
		// WifiSrvCtrl's static current type, which the test expects to be 1.
		app.detectNetWork();
		assertTrue(app.isNetEnabled());
		assertEquals(1, WifiSrvCtrl.getCurNetType());
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, the next detectNetWork must report the network as down and
		// set the type to -1.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.detectNetWork();
		assertFalse(app.isNetEnabled());
		assertEquals(-1, WifiSrvCtrl.getCurNetType());
	}

	@Test
	public void wifiDaoSavesPagesAndDeletesRecords() {
		WifiDao dao = WifiDao.getInstance(ctx);
		// The records are saved in the order a, b, c, and the paging checks below depend on
		// reading them back in that order.
		for (String ssid : new String[] { "a", "b", "c" }) {
			CWifiInfo w = new CWifiInfo();
			w.setSsid(ssid);
			w.setGisx("113.2");
			dao.saveWifiInfo(w);
		}
		// Pages are zero-based with offset page*size: page 0 of size 2 gives a and b, and page 1
		// starts at the third record, c.
		List<CWifiInfo> first = dao.getWifiInfosByPage(0, 2);
		assertEquals("a", first.get(0).getSsid());
		assertEquals(2, first.size());
		assertEquals("c", dao.getWifiInfosByPage(1, 2).get(0).getSsid());
		// Once a is deleted by its infoid, page 0 starts at b.
		dao.delete(first.get(0).getInfoid());
		assertEquals("b", dao.getWifiInfosByPage(0, 2).get(0).getSsid());
	}

	@Test
	public void wifiDaoAppAndDownloadTablesExist() {
		WifiDao dao = WifiDao.getInstance(ctx);
		// On a store holding none of these keys, the expected answers are true, false, -1 and 0.
		assertTrue(dao.isHasInfors("http://x/a.apk"));
		assertFalse(dao.hasCollectInfor(7));
		assertEquals(-1, dao.getMaxCadId("home"));
		assertEquals(0, dao.getComplateSize("http://x/a.apk"));
	}

	@Test
	public void locationManagerFollowsFixesUntilDestroyed() {
		// The GPS provider must be enabled on the shadow before isOPen can report true and before
		// fixes reach the listener that initLocation registers.
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(WifiLocationManager.isOPen(ctx));
		WifiLocationManager.init(ctx);
		WifiLocationManager wlm = new WifiLocationManager();
		wlm.initLocation();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(113.25);
		fix.setLatitude(23.13);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix, so getLastLocation can then return
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(113.25, wlm.getLastLocation().getLongitude(), 0);
		// After destoryLocationManager, a fix at longitude 114 must not replace the stored one,
		// which stays at 113.25.
		wlm.destoryLocationManager();
		Location later = new Location(fix);
		later.setLongitude(114);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(later);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(113.25, wlm.getLastLocation().getLongitude(), 0);
	}

	@Test
	public void helpers() throws Exception {
		assertEquals("", WifiSrvCtrl.checkAppResUrl(null, "http://res"));
		assertEquals("http://cdn/a.png", WifiSrvCtrl.checkAppResUrl("http://cdn/a.png", "http://res"));
		assertEquals("https://cdn/a.png", WifiSrvCtrl.checkAppResUrl("https://cdn/a.png", "http://res"));
		assertEquals("http://res/a.png", WifiSrvCtrl.checkAppResUrl("a.png", "http://res"));

		// isServiceRunning looks for the class name among the services the ActivityManager
		// reports, and running() puts that list on the shadow.
		assertFalse(WifiSrvCtrl.isServiceRunning(ctx, CheckOnlineService.selfFullName));
		running(CheckOnlineService.class);
		assertTrue(WifiSrvCtrl.isServiceRunning(ctx, CheckOnlineService.selfFullName));

		// Only MEDIA_MOUNTED counts as available; read-only mounted storage does not.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(app.isSDCardAvailable());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(app.isSDCardAvailable());

		// appMetaData replaces the app's whole meta-data bundle, which getMetaDataByKey then
		// reads.
		appMetaData("channel", "store-1");
		assertEquals("store-1", WifiSrvCtrl.getMetaDataByKey("channel"));

		// An asset that exists gives a stream, and a missing one gives null instead of an
		// exception.
		assertNotNull(WifiSrvCtrl.getAssetsInputStreamByBLS("wifi.properties"));
		assertNull(WifiSrvCtrl.getAssetsInputStreamByBLS("missing.bks"));
	}
}
