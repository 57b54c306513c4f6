/*
 * A camera screen where the user shoots or picks photos, sees each one as a thumbnail with a
 * delete button, and collects their paths in the shared map PriviTraApplication.listPath, keyed by
 * the incremented Consts.PIC_INDEX. openCamera puts a new CameraView in the preview container, and
 * its surface callbacks open, start and release the shared camera field. takePhoto hands each shot
 * to pic_callback, which shrinks, rotates and saves a JPEG, reopens the preview and adds the
 * thumbnail through getImageView. Gallery picks return through onActivityResult and go through
 * getImageView too. The confirm button and the back key both finish with RESULT_OK and no extras,
 * so the caller reads listPath itself.
 */
package com.privitra.tuliuapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.ImageTools;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 拍照界面
 *
 */
public class TakePhotoActivity extends BaseActivity {

	/**
	 * Path of the JPEG most recently saved by pic_callback, passed on to getImageView.
	 */
	private String cameraPath;
	
	@ViewInject(R.id.linearlayout_images)
	private LinearLayout linearLayout;
	
	@ViewInject(R.id.mycamera_camera_photo)
	private Button cameraPhoto;
	
	@ViewInject(R.id.mycamera_camera_folder)
	private Button cameraFolder;
	
	@ViewInject(R.id.mycamera_camera_ok)
	private Button cameraOk;
	
	@ViewInject(R.id.mycamera_preciew)
	private LinearLayout linearLayoutCamera;
	
	private CameraView cv = null;
	
	/**
	 * Set by surfaceCreated and set back to null when the surface is destroyed or opening fails;
	 * takePhoto treats null as the camera being unavailable.
	 */
	private Camera camera;
	
	private String startfrom;
	
	/**
	 * 1 when opened from UserInfoActivity, otherwise 5. The limit counts both
	 * PriviTraApplication.listPath and Consts.webPicList.
	 */
	private int maxPhoto;
	long now = 0;
	long previousTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_takephoto);
		ViewUtils.inject(this);
		// The preview is built before the extras are read, so it appears whatever startfrom holds.
		openCamera();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			startfrom = bundle.getString("startfrom");
			if("UserInfoActivity".equals(startfrom)){
				cameraFolder.setVisibility(View.GONE);
			}
		}
		// With no extras startfrom stays null, so the limit is 5.
		maxPhoto = "UserInfoActivity".equals(startfrom)?1:5;
	}
	
	@OnClick(R.id.mycamera_camera_ok)
	public void confirm(View view){
		try {
			Intent intent = new Intent();
			// The chosen photo paths stay in PriviTraApplication.listPath, so the result intent
			// carries no data.
			setResult(Activity.RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like confirm: it returns RESULT_OK, finishes and consumes the key event.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Intent intent = new Intent();
				setResult(Activity.RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Receives the JPEG bytes from takePicture, checks them, stores a reduced and rotated copy,
	 * restarts the preview, then records the file.
	 */
	private Camera.PictureCallback pic_callback = new Camera.PictureCallback() {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				// 照片缩小后保存
				File file = null;
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// This first decode reads only the dimensions and allocates no pixels.
				opts.inJustDecodeBounds = true;
				NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
				// 获取图片的宽高
				int bmpWidth = opts.outWidth;
				// Frames narrower than 100 px are rejected. openCamera rebuilds the preview
				// surface, which releases and reopens the camera so shooting can continue.
				if (bmpWidth < 100) {
					EventHandler.showToast(TakePhotoActivity.this, getString(R.string.pic_type_error));
					openCamera();
					return;
				} 
				
				// Each shot is saved under the external storage directory in privitra/img, named
				// by the current time in milliseconds.
				File pictureFileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/privitra/img");

				// Create the storage directory if it does not exist
				if (!pictureFileDir.exists() && !pictureFileDir.isDirectory()) {
					pictureFileDir.mkdirs();
				}
				
				file = new File(pictureFileDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
				cameraPath = file.getPath();
				LogUtil.system("TakePhotoActivity", "照相路径:" + file.getPath() + ":  Absolute:" + file.getAbsolutePath());
				// 获取图片缩小比例
				int inSampleSize = (int) (bmpWidth / 100f);
				// The divisor only selects between two factors: below 500 px wide gives 2 and 500
				// px or more gives 6. For example, 3264 px gives 32, so the factor is 6.
				inSampleSize = inSampleSize <= 4 ? 2 : 6;
				// 设置缩小比例
				opts.inSampleSize = inSampleSize;
				
				// RGB_565 uses 2 bytes per pixel, half of ARGB_8888.
				opts.inPreferredConfig = Bitmap.Config.RGB_565; // 16位
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				
				opts.inJustDecodeBounds = false;
				Bitmap bMap = NBSBitmapFactoryInstrumentation.decodeByteArray(data, 0, data.length, opts);
				
				Matrix matrix = new Matrix();
				matrix.reset();
				// The 90° turn matches setDisplayOrientation(90) in surfaceCreated, so the saved
				// image is upright like the preview; width and height swap.
				matrix.postRotate(90);
				
				bMap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), matrix, true);
				
				BufferedOutputStream bos;
				bos = new BufferedOutputStream(new FileOutputStream(file));
				// Quality 100 keeps the JPEG at full quality; the size is cut only by the sampling
				// above.
				bMap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
				openCamera();
				getImageView(cameraPath);
			} catch (Exception e) {
				LogUtil.logError(e);
				// On any failure the preview is rebuilt so the screen does not stay frozen on the
				// last frame.
				openCamera();
			}
		
		}
	};
	
	@OnClick(R.id.mycamera_camera_photo)
	public void takePhoto(View view){
		 // The limit counts local paths plus web pictures, so with maxPhoto 5, three local and two
		 // web pictures block another shot.
		 if(PriviTraApplication.listPath.size() + Consts.webPicList.size() >= maxPhoto){
			LogUtil.system(TAG, "takePhoto");
			EventHandler.showToast(TakePhotoActivity.this, String.format(getString(R.string.take_photo_max_size), maxPhoto));
		 }else{
			 try {
	            if (camera != null) {
	            	// Only the JPEG callback is given; shutter and raw callbacks are null.
	            	camera.takePicture(null, null, pic_callback);
				} else {
        		//相机不可用需要先开启
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
        		// Confirm opens the permission screen through toSet; cancel only closes the
        		// dialog.
        		builder.setMessage(getString(R.string.camera_permission_tip)).setCancelable(false)
        				.setPositiveButton(getResources().getString(R.string.baseactivity_confirm_btn), new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						toSet();
        					}
        				}).setNegativeButton(getResources().getString(R.string.baseactivity_cancel_btn_1), new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int id) {
        						dialog.cancel();
        					}
        				});
        		AlertDialog alert = builder.create();
        		alert.show();
	        	}
			} catch (Exception e) {
				LogUtil.logError(e);
			}
		 }
	}
	
	/**
	 * Tries the MIUI app-permission editor for this app's uid. If building or starting that intent
	 * throws, it falls back to the general system settings screen.
	 */
	private void toSet(){
		try {
			Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR");  
	        i.setClassName("com.android.settings",  
	                "com.miui.securitycenter.permission.AppPermissionsEditor");  
	  
	        i.putExtra("extra_package_uid", getPackageManager()  
	                .getPackageInfo(this.getPackageName(), 0).applicationInfo.uid);  
	        startActivity(i);
		} catch (Exception e) {
			 Intent intent = new Intent(Settings.ACTION_SETTINGS);
			 startActivity(intent);
		}
		
	}

	@OnClick(R.id.mycamera_camera_folder)
	public void pickPhoto(View view){
		// The gallery picker uses request code 1, which onActivityResult matches.
		if(PriviTraApplication.listPath.size() + Consts.webPicList.size() >= maxPhoto){
			EventHandler.showToast(TakePhotoActivity.this, String.format(getString(R.string.take_photo_max_size), maxPhoto));
		 }else{
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
			startActivityForResult(i, 1);
		 }
	}
	
	/**
	 * PIC_INDEX is incremented before the limit check, so it advances even when the photo is
	 * refused. Keys therefore never repeat, even after deletions, and each thumbnail's tag names
	 * its own entry in listPath.
	 */
	private void getImageView(String path){
		Consts.PIC_INDEX ++;
		// When the limit is reached, the path is not recorded and no thumbnail is added.
		if(PriviTraApplication.listPath.size() + Consts.webPicList.size() >= maxPhoto){
			LogUtil.system(TAG, "getImageView");
			EventHandler.showToast(TakePhotoActivity.this, String.format(getString(R.string.take_photo_max_size), maxPhoto));
		}else{
			PriviTraApplication.listPath.put(Consts.PIC_INDEX, path);
			final View view = getLayoutInflater().inflate(R.layout.camera_item, null);
			final ImageView imageView = (ImageView) view.findViewById(R.id.mycamera_item_image);
			final ImageView button = (ImageView) view.findViewById(R.id.mycamera_item_delete);
			try {
				imageView.setImageBitmap(ImageTools.getImageBitmap(path));
				button.setTag(Consts.PIC_INDEX);
			} catch (Exception e) {
				LogUtil.logError(e);
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					linearLayout.removeView(view);
					//获取点击删除位置
					int photoIndex =  Integer.parseInt(button.getTag().toString());
					// Removes only the entry keyed by this thumbnail's tag; other thumbnails keep
					// their keys.
					PriviTraApplication.listPath.remove(Integer.valueOf(photoIndex));
				}
			});
			linearLayout.addView(view);
		}
	}
	
	private void openCamera() {
		// Removing the old CameraView destroys its surface, which releases the camera; adding the
		// new one triggers surfaceCreated, which opens it again.
		linearLayoutCamera.removeAllViews();
		cv = new CameraView(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		linearLayoutCamera.addView(cv, layoutParams);
	}

	/**
	 * A preview surface whose holder callbacks own the camera's life cycle through the outer
	 * camera field.
	 */
	class CameraView extends SurfaceView {

		private SurfaceHolder mHolder = null;

		public CameraView(Context context) {
			super(context);
			mHolder = this.getHolder();
			// Push buffers are needed for camera preview on older Android versions; later versions
			// ignore this setting.
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			mHolder.addCallback(new SurfaceHolder.Callback() {

				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
					// Applies the current parameters unchanged and restarts the preview after the
					// surface size changes.
					if (camera != null) {
						try {
							Camera.Parameters myParam = camera.getParameters();
							camera.setParameters(myParam);
                            camera.startPreview();
						} catch (Exception e) {
							LogUtil.logError(e);
						}
					}
				}

				@Override
				@SuppressLint("NewApi") 
				public void surfaceCreated(SurfaceHolder holder) {
					try {
						// Any failure while opening leaves camera null, which makes takePhoto show
						// the permission dialog.
						camera = Camera.open();
						camera.setDisplayOrientation(90);
						camera.startPreview();
						camera.setPreviewDisplay(holder);
					} catch (Exception e) {
						if(camera != null){
							camera.release();
							camera = null;
						}
						LogUtil.logError(e);
					}
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// The camera is released so that the next CameraView, or another app, can open
					// it.
					if (camera != null) {
						camera.stopPreview();
						camera.release();
						camera = null;
					}
				}
			});
		}
	}

	@SuppressLint("InlinedApi")
	private void initCamera() {
		camera.startPreview();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from pickPhoto; other results are ignored here.
		if(resultCode == RESULT_OK && requestCode == 1){
			Uri selectedImage = data.getData();
            // The MediaStore DATA column holds the file path of the chosen image.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (cursor.moveToFirst() && columnIndex >= 0) {
                        picturePath = cursor.getString(columnIndex);
                    }
                } finally {
                    cursor.close();
                }
            }
            // A null cursor, an empty result or a missing column leaves the path null, and nothing
            // is added.
            if (picturePath != null) {
                getImageView(picturePath);
            }
		}
	}
}
