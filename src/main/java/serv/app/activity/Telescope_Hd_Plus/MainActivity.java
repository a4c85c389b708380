/*
 * Runs a full-screen camera viewfinder with zoom, torch, focus and capture controls, and saves
 * rotated JPEGs to a folder on external storage. onCreate schedules a one-second task, registers a
 * call-state listener and calls viewStart. viewStart opens camera 0, attaches a Preview view and
 * wires the slider and buttons. The shoot button and the camera key share mCameraReadyFlag with
 * jpegCallback, which rotates and saves each picture and restarts the preview. The activity
 * finishes on an incoming ring, on leaving while fNum is 0, or through the Back dialog; onPause
 * stops the preview and onDestroy releases the camera.
 */
package serv.app.activity.Telescope_Hd_Plus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class MainActivity extends Activity {

	private Context mContext = this;
	Intent intent;

	 
	private Activity mActivity = this;
	/**
	 * Starts at 1000 and is set to 1 by mRunnable one second after onCreate.
	 */
	private int javascriptInt =1000;
	
	private Runnable mRunnable;	
	private Handler mHandler;


	private Preview mPreview;
	private Camera mCamera;

	/**
	 * True when a capture may start; a capture clears it and jpegCallback sets it again.
	 */
	private boolean mCameraReadyFlag = true;

	private ImageButton mButtonShoot ;
	private ImageButton mButtonLight ;
	
	private ImageButton mButtonFocus ;
	private ImageButton mButtonShow ;
	
	private static final String TAG = "minimal.preview.test";

	 SeekBar seekbar;

		  /**
		   * barNum holds the last slider value; barNum2 is the number of extra pixels added to
		   * each side of the preview frame once the slider reaches 50.
		   */
		  int barNum=0;
		  int barNum2=0;
	/**
	 * Reset to 0 by viewStart; onUserLeaveHint finishes the activity only while it is 0.
	 */
	int fNum=0;
	 /**
	  * Torch state toggled by the light button: 0 means off was last requested, 1 means torch.
	  */
	 int flash=0;
	//Camera.ShutterCallback callback
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		public void onShutter() {
		}
	};

	// Camera.PictureCallback callback
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	// Camera.PictureCallback callback
	private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {

		public void onPictureTaken(byte[] data, Camera camera) {

			// バイト配列をBitmapに変換
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

			// 画像の回転
			Matrix m = new Matrix();
			// createBitmap sizes its result to the rotated bounds, so a 4000x3000 picture comes
			// out 3000x4000 whatever the pivot is.
			m.setRotate(90, bmp.getWidth(), bmp.getHeight());

			// 回転した画像を再生成
			Bitmap rotateBitmap = Bitmap.createBitmap(bmp, 0, 0,bmp.getWidth(), bmp.getHeight(), m, false);
			
			// The camera stops its preview after takePicture, so it is restarted here, and the
			// flag is restored before any storage work so a failed save cannot leave capture
			// blocked.
			camera.startPreview();			
			mCameraReadyFlag = true;


			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				// 取れたら保存しまーす

				String name= "/self_" + System.currentTimeMillis() + ".jpg";


				FileOutputStream outStream = null;

				try {

					// SDカードフォルダを取得
					String SD_PATH = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath();
					String SAVE_PATH = SD_PATH +"/telescope";



					// フォルダ作成
					File file = new File(SAVE_PATH);
					// mkdir creates just this one level, directly under the external storage root.
					if (!file.exists()) {
						file.mkdir();
					}
					// 画像保存
					outStream = new FileOutputStream( SAVE_PATH + name);
					// Quality 100 is the highest JPEG setting; the stream is then closed before
					// the media scanner is told about the file.
					rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outStream);
					outStream.close();

					// The scan broadcast and the toast follow the write, so a failed write reports
					// nothing saved.
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							Uri.parse("file://"
									+ Environment
											.getExternalStorageDirectory()
									+ "/telescope"
									+ name)));
					Toast.makeText(getApplicationContext(), "saved 'telescope'", Toast.LENGTH_LONG).show();

				} catch (FileNotFoundException e) {
					// A failed write only logs the stack trace; no toast is shown and the preview
					// has already been restarted.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				// SDカードが読み込み専用の場合は何もしない
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);


		// 1秒後に
		  mRunnable = new Runnable() {
		   @Override
		   public void run() {
			   javascriptInt =1;

		   }
		  };
		  mHandler = new Handler();
		  // Runs mRunnable once, 1000 ms from now, on the main thread's looper.
		  mHandler.postDelayed(mRunnable, 1000L);

	   	//電話に出た場合
	   	TelephonyManager manager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
	   	// Only call-state changes are delivered; onDestroy unregisters with LISTEN_NONE.
	   	manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	   	//電話ここまで


	   	viewStart();
		
	}
	



public void viewStart() {
	fNum=0;
	// Create an instance of Camera
	mCamera = getCameraInstance();

	// Create our Preview view and set it as the content of our activity.
	mPreview = new Preview(this, mCamera,mActivity);
	// The Preview is placed in this FrameLayout, whose layout params zoom() later resizes to
	// enlarge the view.
	FrameLayout preview = (FrameLayout) findViewById(R.id.preview);
	preview.addView(mPreview);
	
	
	// 1秒後にオートフォーカス
	Handler focusHandler = new Handler() {
        public void handleMessage(Message msg) {

			if (mCamera != null) {

				Camera.Parameters p = mCamera.getParameters();
				List<String> list = p.getSupportedFocusModes();
				if (list != null) {

					// サポートされているなら
					if (list.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
						// オートフォーカスを実行
						mCamera.autoFocus(null);
					}
				}
			}
        }
    };
    focusHandler.sendEmptyMessageDelayed(0, 1000); 
	
    
    
  seekbar = (SeekBar) this.findViewById(R.id.seekBar1);

  seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress,
    boolean fromUser) {
	   
   //ズーム
  this.zoom(progress);
  }
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

  // Below 50 the slider maps linearly onto hardware zoom, and from 50 on it keeps maximum zoom and
  // grows the preview frame instead. With maxZoom 30, slider 25 gives 25*30/50 = 15; slider 1
  // gives 30/50 = 0, because the int division truncates before Math.round. At 50 the frame gains
  // 100 px in each dimension, and at 60 it gains 1100 px, kept centered.
  private void zoom(int num){
		     //ズーム
	   barNum =num;
	   // barNum is recorded even when no camera is open, but then neither the zoom nor the frame
	   // size changes.
	   if (mCamera == null) return;
	   Camera.Parameters parameters = mCamera.getParameters();
	   int maxZoom = parameters.getMaxZoom();
	   if(barNum<50) {
	   parameters.setZoom(Math.round(barNum * maxZoom / 50));
	   }else{
       parameters.setZoom(Math.round(maxZoom));
	   }
	   mCamera.setParameters(parameters);

	   // 50以上ではプレビュー自体を拡大
	   if(num<50){
		   barNum2 =0;
	   }else{
		   barNum2 =(num -49) * 100;
	   }
	   
		int barTempX = barNum2 + getWindowManager().getDefaultDisplay().getWidth();
		int barTempY = barNum2 + getWindowManager().getDefaultDisplay().getHeight();

	   FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(barTempX, barTempY, Gravity.CENTER);

	   FrameLayout fr = (FrameLayout) findViewById(R.id.preview);

	   fr.setLayoutParams(lp);
	   
	   }
  
  });

  
  

  mButtonLight = (ImageButton) findViewById(R.id.media0);
  mButtonLight.setOnClickListener(new View.OnClickListener() {
       public void onClick(View v) {
           // ライトの切り替え
           if (mCamera != null) {

				// The preview is restarted before the torch change. When getFlashMode returns null
				// the device reports no flash, so the unchanged parameters are written back, yet
				// flash still toggles.
				if(flash==0){
					flash = 1;
				mCamera.startPreview();		                      
				Camera.Parameters params = mCamera.getParameters();
				if (params.getFlashMode() != null){
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				}
				mCamera.setParameters(params);
			    
				}else{

					flash = 0;
					mCamera.startPreview();		                      
					Camera.Parameters params = mCamera.getParameters();
					if (params.getFlashMode() != null){
						params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					}
					mCamera.setParameters(params);
				    
				}

           }
       }
  });

  
  // Add a listener to the Capture button
  mButtonShoot = (ImageButton) findViewById(R.id.media);
  mButtonShoot.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
          // get an image from the camera

          if (mCamera != null && mCameraReadyFlag) {

				// mCameraReadyFlag is false from each capture until its picture arrives, so a
				// second tap meanwhile takes none.
				mCameraReadyFlag = false;
	            // Shutter and raw callbacks are empty; only jpegCallback processes the picture.
	            mCamera.takePicture(shutterCallback, rawCallback, jpegCallback);

          }
      }
  });
  

  // Add a listener to the focus button
  mButtonFocus = (ImageButton) findViewById(R.id.media2);
  mButtonFocus.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
          // ピント合わせ
          if (mCamera != null) {

				Camera.Parameters p = mCamera.getParameters();
				List<String> list = p.getSupportedFocusModes();

				if (list != null) {

					// サポートされているなら
					if (list.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {

						mCamera.autoFocus(null);
					}
				}
          }
      }
  });
  // Add a listener to the button that shows or hides the controls
  mButtonShow = (ImageButton) findViewById(R.id.media3);
  mButtonShow.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
      

        // The focus button's visibility stands for all four controls, so they are always hidden or
        // shown together.
        if(mButtonFocus.isShown()){
			mButtonFocus.setVisibility(View.INVISIBLE);
	        mButtonShoot.setVisibility(View.INVISIBLE);
	        mButtonLight.setVisibility(View.INVISIBLE);
	        seekbar.setVisibility(View.INVISIBLE);
        }else{
	        mButtonFocus.setVisibility(View.VISIBLE);
	        mButtonShoot.setVisibility(View.VISIBLE);
	        mButtonLight.setVisibility(View.VISIBLE);
	        seekbar.setVisibility(View.VISIBLE);
        }
      
      }
  });

	
}
	
		// 電話が鳴った場合は終了
		private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        	@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
					case TelephonyManager.CALL_STATE_OFFHOOK:
						break; 
					// A ringing call hides the preview and closes the activity; off-hook and idle
					// are ignored.
					case TelephonyManager.CALL_STATE_RINGING:
						mPreview.setVisibility(View.GONE);
						Toast.makeText(mContext, "Calling! This App exit!", Toast.LENGTH_SHORT).show();
	    				
						finish();
						break; 
					case TelephonyManager.CALL_STATE_IDLE:  
						break;
				}
			}
	    };



	   @Override
	    protected void onUserLeaveHint() {
	            super.onUserLeaveHint();
	            // Leaving through Home or the recent-apps list ends the activity while fNum is 0,
	            // which viewStart guarantees unless it is changed later.
	            if(fNum==0) {
	    			finish();
	              }

	    }

 
		
	   @Override
	   public void onPause() {
	    super.onPause();

	      // Only the preview stops here; the camera stays open until onDestroy releases it.
	      if (mCamera != null) mCamera.stopPreview();


	   }
		
	   @Override
	   public void onDestroy() {
	    super.onDestroy();
	      ((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
	      // Releasing frees camera 0 for other apps; it is skipped when getCameraInstance returned
	      // null.
	      if (mCamera != null) mCamera.release();
	
	   }
	   
	   /**
	    * Back shows this dialog: OK finishes, Share opens the share chooser, and Cancel just
	    * closes the dialog.
	    */
	   public void exit(){

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(getText(R.string.app_name));
			alert.setMessage("Exit?");

			alert.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();

						}
					});
			alert.setNeutralButton("Share",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							share();
						}
					});

			alert.setNegativeButton(android.R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					});
					alert.show();
	        	   		
	   }
	   
		/**
		 * Builds a share text of the quoted app name plus the store page address for this package,
		 * then lets the user pick a target app.
		 */
		public void share(){
		
			//*********** Share  URL ***********	
		
			StringBuilder mSb = new StringBuilder();
			mSb.append("'");
			mSb.append(getText(R.string.app_name));
			mSb.append("' PlayStore Download");
			mSb.append("\n");
			mSb.append("https://play.google.com/store/apps/details?id=" + this.getPackageName() );
			String strShare = new String(mSb);
		
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/html");

			intent.putExtra(Intent.EXTRA_EMAIL, "");
			intent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.app_name));
			intent.putExtra(Intent.EXTRA_TEXT, strShare);
			startActivity(Intent.createChooser(intent, "Share " + getText(R.string.app_name)));
		
		}  

	   
		  @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

 		// Back is consumed here so the exit dialog replaces the default finish.
 		if ( keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return true;
		} else if ((keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) && mCamera != null && mCameraReadyFlag) {
			mCameraReadyFlag = false;
			mCamera.autoFocus(new Camera.AutoFocusCallback(){
				public void onAutoFocus(boolean success, Camera camera) {
					camera.takePicture(shutterCallback, rawCallback, jpegCallback);
				}
			});
		}

      return super.onKeyDown(keyCode, event);

		  }   
	   
		/**
		 * Opens camera 0 with auto antibanding, auto focus and zoom 1. It returns null only when
		 * open fails; if a later parameter call throws, the open camera is returned without those
		 * settings.
		 */
		public static Camera getCameraInstance(){
			Camera c = null;
			try {
				c = android.hardware.Camera.open(0);
        
				Camera.Parameters parameters = c.getParameters();   
				// アンチバンディングを設定
				parameters.setAntibanding(Camera.Parameters.ANTIBANDING_AUTO);
				// リフォーカス設定   
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

				//表示倍率の設定
				parameters.setZoom(1 );  
				
				c.setParameters(parameters);


			} catch (Exception e){
				// Camera is not available (in use or does not exist)
			}
			return c; // returns null if camera is unavailable
		}


}
