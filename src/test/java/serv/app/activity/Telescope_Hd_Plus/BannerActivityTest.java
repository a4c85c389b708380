/*
 * Checks how BannerActivity hands over to MainActivity under Robolectric. Online, it must show a
 * "Loading..." progress dialog and start MainActivity only after queued main-looper work runs.
 * Offline, it must start MainActivity and finish during create. That must also hold when mobile
 * network info is absent.
 */
package serv.app.activity.Telescope_Hd_Plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

	@Test
	public void onlineShowsTheAdThenStartsMainActivity() {
		// Only create() runs, so the dialog and the lack of a started activity are checked right
		// after onCreate.
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class).create().get();
		assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertNull(shadowOf(banner).getNextStartedActivity());

		// Running the work posted to the main looper is what the test expects to lead to
		// MainActivity starting and the banner finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
		assertTrue(banner.isFinishing());
	}

	@Test
	public void offlineStartsMainActivityAtOnce() {
		ConnectivityManager connect = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Types 0 and 1 are TYPE_MOBILE and TYPE_WIFI. Both are marked disconnected, so no network
		// reports a connection.
		for (int type = 0; type < 2; type++) {
			shadowOf(connect).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		BannerActivity banner = Robolectric.buildActivity(BannerActivity.class).create().get();
		assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
		assertTrue(banner.isFinishing());

		// A Wi-Fi-only tablet has no mobile network info at all.
		shadowOf(connect).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With mobile info set to null, a fresh banner must still go straight on to MainActivity
		// rather than fail.
		banner = Robolectric.buildActivity(BannerActivity.class).create().get();
		assertEquals(MainActivity.class.getName(), shadowOf(banner).getNextStartedActivity().getComponent().getClassName());
	}
}
