/*
 * Shows a camera's live picture on this surface, turned 90 degrees, by registering itself as its
 * own holder callback. Once the surface exists, surfaceCreated binds the camera to the holder and
 * starts the preview. Size changes and destruction are ignored, and this class never stops or
 * releases the camera.
 */
package serv.app.activity.Telescope_Hd_Plus;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** The live camera picture, in portrait. With no camera it shows nothing. */
public class Preview extends SurfaceView implements SurfaceHolder.Callback {

	private Camera mCamera;

	public Preview(Context context, Camera camera, Activity activity) {
		super(context);
		mCamera = camera;
		// Because the view registers as its own callback, surfaceCreated runs only once a surface
		// exists for the camera to draw into.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (mCamera == null) return;
		try {
			mCamera.setPreviewDisplay(holder);
			// 90 degrees suits the portrait screen, and it is set before the preview starts.
			mCamera.setDisplayOrientation(90);
			mCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
