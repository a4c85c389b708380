/*
 * Drives MainActivity under Robolectric. The activity's camera is taken by reflection from its
 * mCamera field, so each test can read camera state through Robolectric's camera shadow. Helpers
 * push raw camera parameters, click views by id, send back presses and answer the exit dialog. The
 * tests check that user actions, hardware keys, phone-call states and lifecycle steps reach the
 * camera, storage, toasts and dialogs as expected.
 */
package serv.app.activity.Telescope_Hd_Plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private Camera camera;

	@Before
	public void setUp() {
		// setup() runs create, start, postCreate, resume and visible, so the camera is expected to
		// be open before any test reads it.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Null when the camera could not open, as in the held-camera test.
		camera = ReflectionHelpers.getField(activity, "mCamera");
	}

	/**
	 * Writes a raw key and value into the camera parameters so the camera reports limits, such as
	 * max zoom or supported focus modes, that the activity then reads.
	 */
	private void report(String key, String value) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.set(key, value);
		camera.setParameters(parameters);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private File shots() {
		return new File(Environment.getExternalStorageDirectory(), "telescope");
	}

	@Test
	public void previewShowsTheCameraAndFocusesAfterOneSecond() {
		Camera.Parameters parameters = camera.getParameters();
		assertEquals("auto", parameters.getAntibanding());
		assertEquals("auto", parameters.getFocusMode());
		// A zoom of 1 right after start-up is the activity's expected initial setting.
		assertEquals(1, parameters.getZoom());

		Preview preview = (Preview) ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// The fake holder only records callbacks, so the test calls surfaceCreated on each one to
		// act as the surface appearing; this reaches Preview.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
		assertTrue(shadowOf(camera).isPreviewing());
		assertSame(holder, shadowOf(camera).getPreviewDisplay());
		assertEquals(90, shadowOf(camera).getDisplayOrientation());

		assertFalse(shadowOf(camera).hasRequestedAutoFocus());
		// Auto-focus must not run at once, only after a one-second delay on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void zoomBarZoomsTheCameraThenEnlargesThePreview() {
		// With max-zoom 30, progress 25 must give zoom 15 with the frame at screen width. Progress
		// 60 must give zoom 30 with the frame 1100 pixels larger in both width and height.
		report("max-zoom", "30");
		SeekBar bar = activity.findViewById(R.id.seekBar1);
		View frame = activity.findViewById(R.id.preview);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();

		bar.setProgress(25);
		assertEquals(15, camera.getParameters().getZoom());
		assertEquals(width, frame.getLayoutParams().width);

		bar.setProgress(60);
		assertEquals(30, camera.getParameters().getZoom());
		assertEquals(width + 1100, frame.getLayoutParams().width);
		assertEquals(activity.getWindowManager().getDefaultDisplay().getHeight() + 1100, frame.getLayoutParams().height);
	}

	/** Camera.open as on a device whose camera another app holds. */
	@Implements(Camera.class)
	public static class ShadowHeldCamera extends ShadowCamera {
		/**
		 * Makes every Camera.open(int) throw, as the activity would see when the camera is busy.
		 */
		@Implementation
		protected static Camera open(int cameraId) {
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = ShadowHeldCamera.class)
	public void zoomBarAndCameraKeyDoNothingWhenTheCameraCannotOpen() {
		// When open fails, the activity must keep a null camera and treat zoom and the camera key
		// as no-ops rather than crash or finish.
		assertNull(camera);
		((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(25);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void lightButtonTogglesTheTorch() {
		// Each click on media0 flips the flash mode between torch and off.
		click(R.id.media0);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		click(R.id.media0);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void shootButtonSavesThePhotoOnlyWhenStorageIsMounted() {
		// With storage unmounted, a shot must create no folder and show no toast.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(R.id.media);
		assertFalse(shots().exists());
		assertEquals(0, ShadowToast.shownToastCount());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The preview is stopped first, so the last check shows that taking the shot restarts it.
		camera.stopPreview();
		click(R.id.media);
		// The file must be named self_ plus digits and be non-empty, and a media-scan broadcast
		// for its file URI must follow.
		File shot = shots().listFiles()[0];
		assertTrue(shot.getName().matches("self_\\d+\\.jpg"));
		assertTrue(shot.length() > 0);
		Intent scan = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals("file://" + shot.getPath(), scan.getDataString());
		assertEquals("saved 'telescope'", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(camera).isPreviewing());
	}

	@Test
	public void focusButtonFocusesOnlyWhenTheCameraSupportsAuto() {
		// focus-mode-values lists the supported focus modes. With only fixed listed, the button
		// must not request auto-focus.
		report("focus-mode-values", "fixed");
		click(R.id.media2);
		assertFalse(shadowOf(camera).hasRequestedAutoFocus());

		report("focus-mode-values", "auto");
		click(R.id.media2);
		assertTrue(shadowOf(camera).hasRequestedAutoFocus());
	}

	@Test
	public void showHideButtonTogglesTheControlsTogether() {
		// media3 toggles these four controls together between invisible and visible.
		int[] controls = {R.id.media2, R.id.media, R.id.media0, R.id.seekBar1};
		click(R.id.media3);
		for (int id : controls) assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
		click(R.id.media3);
		for (int id : controls) assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
	}

	@Test
	public void cameraKeyAndDpadCentreFocusThenShoot() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both keys follow one path: key down requests auto-focus, and invoking the focus callback
		// completes that shot.
		for (int key : new int[] {KeyEvent.KEYCODE_CAMERA, KeyEvent.KEYCODE_DPAD_CENTER}) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			click(R.id.media); // a tap while this shot is under way takes none
			shadowOf(camera).invokeAutoFocusCallback(true, camera);
		}
		// Two toasts, one per key, show that each key produced exactly one shot.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(shots().listFiles()[0].length() > 0);
	}

	/**
	 * Sends a full back press, down then up. The activity must ask instead of finishing, and the
	 * dialog it shows is returned.
	 */
	private AlertDialog back() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling lets the dialog's dismissal and any posted work finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backAsksBeforeExitAndOffersShare() {
		AlertDialog dialog = back();
		assertEquals("Telescope", shadowOf(dialog).getTitle().toString());
		assertEquals("Exit?", shadowOf(dialog).getMessage().toString());
		// Negative only closes the dialog and the activity keeps running.
		answer(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		// Neutral is the share choice: a chooser wrapping an HTML-typed send intent carrying a
		// store line.
		answer(back(), DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/html", send.getType());
		assertEquals("'Telescope' PlayStore Download\nhttps://play.google.com/store/apps/details?id=serv.app.activity.Telescope_Hd_Plus",
				send.getStringExtra(Intent.EXTRA_TEXT));

		// Only the positive button exits.
		answer(back(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void ringingCallExitsButOffhookAndIdleDoNot() {
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Off-hook and then idle must leave the app running; only ringing ends it.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(activity.isFinishing());

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// On ringing, the preview view must be gone, a toast shown and the activity finishing.
		assertEquals(View.GONE, ((FrameLayout) activity.findViewById(R.id.preview)).getChildAt(0).getVisibility());
		assertEquals("Calling! This App exit!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingFinishesStopsThePreviewAndReleasesTheCamera() {
		// The preview is started by hand, since no surface callback has run in this test.
		camera.startPreview();
		// Leaving alone must finish the activity. Pause must then stop the preview and destroy
		// must release the camera, checked in that lifecycle order.
		controller.userLeaving();
		assertTrue(activity.isFinishing());
		controller.pause();
		assertFalse(shadowOf(camera).isPreviewing());
		controller.stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}
}
