/*
 * Runs the app under Robolectric as a launcher would. It resolves the package's launch intent,
 * starts that activity, runs queued main-looper work, and follows at most one started activity to
 * reach the next screen. It then fires surfaceCreated on the preview's callbacks, prints whether
 * the camera is previewing, and draws the window's decor view into a PNG. Native graphics mode
 * makes that drawing produce real pixels.
 */
package serv.app.activity.Telescope_Hd_Plus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The start: Robolectric is the host. Launches the app as a launcher would and writes target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity screen = start(launch);
		// Idling lets the first screen's posted work run so it can start the next activity. Only
		// one such hop is followed.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (next != null) screen = start(next);

		SurfaceView preview = (SurfaceView) ((ViewGroup) screen.findViewById(R.id.preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		// mCamera is null when the camera cannot open, hence the null check in the printout.
		Camera camera = ReflectionHelpers.getField(screen, "mCamera");
		System.out.println("Screen up: " + screen.getClass().getSimpleName());
		System.out.println("Camera previewing: " + (camera != null && shadowOf(camera).isPreviewing()));

		View view = screen.getWindow().getDecorView();
		// The decor view has its laid-out size after setup; a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening it fails if the target folder
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}

	private static Activity start(Intent intent) throws Exception {
		// The class is loaded by the name in the intent's component; asSubclass throws if it is
		// not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
