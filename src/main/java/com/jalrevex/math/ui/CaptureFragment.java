/*
 * Runs a camera viewfinder that hands either a photo or a gallery image to the hosting activity
 * through CaptureCallback.loadImage. openCamera releases any old camera, opens the default one and
 * calls the two surface callbacks by hand. surfaceChanged then picks picture and preview sizes,
 * sets autofocus, starts the preview and keeps the parameters for later flash changes.
 * onFragmentResume registers an accelerometer listener and schedules a FocusDelayTask after 150
 * ms, and onFragmentPause releases the camera and unregisters that listener. While manual mode is
 * off, onSensorChanged tracks tilt in the shaking flag, which FocusTouchListener also reads before
 * allowing touch focus.
 */
package com.jalrevex.math.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.education.j.senior.R;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.analysis.Analytics;
import com.jalrevex.math.widget.AutoFocusBox;
import com.jalrevex.math.widget.CheckedImageView;
import com.umeng.analytics.MobclickAgent;
import com.zyt.common.BaseFragment;
import com.zyt.common.log.Logger;
import com.zyt.common.util.Lists;

import java.util.Collections;
import java.util.List;

public class CaptureFragment extends BaseFragment implements
		PictureCallback,
		SensorEventListener,
		SurfaceHolder.Callback,
		View.OnClickListener {

	Camera camera;
	AutoFocusBox focusBox;
	SurfaceView surfaceView;
	/**
	 * When it is TRUE, the page is in manual mode, which means
	 * it won't check tilt angle any more.
	 */
	boolean manualMode;
	
	/**
	 * Displays capture tips to help user take photos.
	 */
	View tipsView;
	/**
	 * Tips shown when the tilt angle of the device is too big.<br/>
	 * Clicking it opens the capture help page.
	 */
	View vTipsView;
	/** a view contains all toolbar buttons. */
	View toolbar;
	/**
	 * True while the tilt axis reads above 3. onSensorChanged acts only when this flips, and
	 * FocusTouchListener blocks touch focus while it is set and manual mode is off.
	 */
	boolean shaking;
	/** for tilt angle controlling. */
    private Runnable vTipsRunnable;
	private CheckedImageView flashButton;
	private View closeView;
	private View galleryView;
	private View shutterView;
	private View tipsCloseView;
	/**
	 * Parameters last read in surfaceChanged. setFlashEnabled edits and reapplies this same
	 * object, so flash changes do nothing until surfaceChanged has run with a camera.
	 */
	private Parameters cameraParameters;
	private CaptureCallback callback;

	private final AutoFocusCallback touchFocusCallback = new TouchFocusCallback(this);
	private final AutoFocusCallback shutterFocusCallback = new ShutterFocusCallback(this);
	
	private static Point choosePreviewSize(Parameters parameters, Camera.Size pictureSize) {
		List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
		if (Lists.isEmpty(previewSizes)) 
			return null;
		Point result = findClosestSize(previewSizes, pictureSize);
		if (result == null) {
			// With no usable closest size, the picture size is rounded down to multiples of 8 by
			// clearing the low three bits, so 1923x1081 becomes 1920x1080.
			result = new Point(pictureSize.width >> 3 << 3, pictureSize.height >> 3 << 3);
		}
		return result;
	}
	
	private static Point findClosestSize(List<Camera.Size> candidatesList, Camera.Size target) {
		int resultWidth = 0;
		int resultHeight = 0;
		// 曼哈顿距离公式
		int diff = Integer.MAX_VALUE;
		// Keeps the candidate with the smallest summed width and height difference. For a
		// 1600x1200 target, 1280x960 scores 560 and 1920x1080 scores 440, so 1920x1080 wins. An
		// exact match ends the search, and on a tie the earlier candidate stays.
		for (Camera.Size size : candidatesList) {
			int distance = Math.abs(size.width - target.width) + Math.abs(size.height - target.height);
			if (distance == 0) {
				resultWidth = size.width;
				resultHeight = size.height;
				break;
			}
			if (distance < diff) {
				resultWidth = size.width;
				resultHeight = size.height;
				diff = distance;
			}
		}
		// An empty list leaves both dimensions at 0, so null is returned.
		if (resultWidth > 0 && resultHeight > 0) {
			return new Point(resultWidth, resultHeight);
		}
		return null;
	}
	
	private static Camera.Size chooseBestPictureSize(List<Camera.Size> candidatesList) {
		if (Lists.isEmpty(candidatesList))
			return null;
		Camera.Size result = null;
		// Sorts the caller's list in place. The walk keeps the last size of at most 1920*1080 =
		// 2073600 pixels and stops at the first larger one; if the first size is already larger,
		// that size is returned.
		Collections.sort(candidatesList, new PreviewSizeComparator());
		int maxPixels = 1920 * 1080;

		for (Camera.Size size : candidatesList) {
			if (size.width * size.height <= maxPixels) {
				result = size;
			} else {
				if (null == result)
					result = size;
				break;
			}
		}
		return result;
	}
	
	public static CaptureFragment newInstance() {
		return new CaptureFragment();
	}

	private void setFlashEnabled(boolean enabled) {
		if (camera != null && cameraParameters != null) {
			if (enabled) {
				// The button is updated before setParameters, so the catch below only needs to
				// flip it back.
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
				flashButton.setChecked(true);
			} else {
				cameraParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
				flashButton.setChecked(false);
			}
			try {
				camera.setParameters(cameraParameters);
			} catch (Exception ignored) {
				// the camera kept its mode, so the button shows it again
				flashButton.setChecked(!enabled);
			}
		}
	}
	
	/**
	 * Configure somewhat a picture size.
	 * @param parameters Camera attributes.
	 * @return {@code TRUE} if the picture size was taken from sizes that are also preview sizes;
	 * otherwise {@code FALSE}.
	 */
	private boolean configurePictureSize(Parameters parameters) {
		// Returns true only when the chosen size came from getMatchingSizes and reached the pixel
		// floor; surfaceChanged then reuses it as the preview size.
		boolean result = false;
		boolean matched;
		// fall back to all picture sizes if none matches a preview size
		List<Camera.Size> sizes = getMatchingSizes(parameters);
		if (!Lists.isEmpty(sizes)) {
			matched = true;
		} else {
			sizes = parameters.getSupportedPictureSizes();
			matched = false;
		}
		Camera.Size size;
		int height = 0, width = 0;
		// A null choice leaves width and height at 0, which always falls into the low-resolution
		// branch.
		if ((size = chooseBestPictureSize(sizes)) != null) {
			width = size.width;
			height = size.height;
		}

		// Below 786432 pixels, the size is chosen again from all picture sizes and the result
		// stays false. For example, a best matching size of 800x600 (480000 pixels) is dropped
		// this way.
		if (width * height < 786432) {
			size = chooseBestPictureSize(parameters.getSupportedPictureSizes());
			if (size != null) {
				parameters.setPictureSize(size.width, size.height);
			}
		} else {
			parameters.setPictureSize(width, height);
			result = matched;
		}
		return result;
	}
	
	private static List<Camera.Size> getMatchingSizes(Parameters parameters) {
		// get rid of unsupported pictureSize/previewSize combinations.
		List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
		// Keeps picture sizes that equal some preview size, in preview-size order; the result is
		// empty when no picture sizes are reported.
		List<Camera.Size> result = Lists.newArrayList();
		if (!Lists.isEmpty(pictureSizes)) {
			List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
			for (Camera.Size size : previewSizes) {
				for (Camera.Size pictureSize : pictureSizes) {
					if (pictureSize.width == size.width && pictureSize.height == size.height) {
						result.add(pictureSize);
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Releases first so repeated calls never hold two cameras. Calling surfaceCreated binds a surface
	 * that already exists, and surfaceChanged applies the parameters and starts preview at once.
	 * Camera.open() returns null on devices without a back-facing camera.
	 */
	final boolean openCamera() {
		try {
            boolean available;
			releaseCamera();
			camera = Camera.open();
			available = camera != null;
			surfaceCreated(surfaceView.getHolder());
			// surfaceChanged ignores its format and size arguments, so zeros are passed.
			surfaceChanged(surfaceView.getHolder(), 0, 0, 0);
			return available;
		} catch (Exception exception) {
			Logger.d("CaptureFragment", "Failed to create Camera.");
			camera = null;
			return false;
		}
	}

	private void releaseCamera() {
		// Turns the torch off while camera is still non-null, because setFlashEnabled does nothing
		// once camera is cleared.
		setFlashEnabled(false);
		if (camera != null) {
			try {
				camera.stopPreview();
				camera.release();
			} catch (Exception exception) {
				Logger.d("CaptureFragment", "Failed to release Camera.");
			} finally {
				// Cleared in finally, so a failed stopPreview or release still drops the
				// reference.
				camera = null;
			}
		}
	}
	
	final void initSurface() {
		// The null guard registers the holder callback and the touch listener only once per view.
		if (surfaceView == null) {
			surfaceView = (SurfaceView) findView(R.id.surface);
			SurfaceHolder holder = surfaceView.getHolder();
			holder.addCallback(this);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			
			surfaceView.setOnTouchListener(new FocusTouchListener(this));
		}
	}
	
	void focusOnTouch() {
		try {
            if (camera != null)
			    camera.autoFocus(touchFocusCallback);
		} catch (Exception ignored) {
		}
	}
	
	void focusForShutter() {
		try {
            if (camera != null)
			    camera.autoFocus(shutterFocusCallback);
		} catch (Exception ignored) {
		}
	}
	
	// 选择图片
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the gallery pick started in onClick; the picked content URI is passed
		// on with null bytes.
		if (requestCode == 1) {
			if (resultCode != Activity.RESULT_OK) 
				return;

			Uri u = data.getData();
			callback.loadImage(u, null);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement CaptureCallback, since both photo and gallery results
		// go to it.
		if (activity instanceof CaptureCallback)
			callback = (CaptureCallback) activity;
		else
			throw new IllegalArgumentException(
					"The activity that contains this CaptureFragment should implements CaptureFragment#Callback.");
	}

	@Override
	public void onClick(View v) {
		if (v == closeView) {
			Analytics.getInstance().capture().closeClick();
			MobclickAgent.onEvent(getActivityContext(), "camera_page_all", "取景页关闭");
			onFragmentBackPressed();
		} else if (v == galleryView) {
			Analytics.getInstance().capture().galleryClick();
			MobclickAgent.onEvent(getActivityContext(), "camera_page_all", "取景页相册");
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, 1);
		} else if (v == shutterView) {
			Analytics.getInstance().capture().shutterClick();
			MobclickAgent.onEvent(getActivityContext(), "camera_page_all", "取景页相机按钮");
			MobclickAgent.onEvent(getActivityContext(), "camera_camera");
			MobclickAgent.onEvent(getActivityContext(), "common_click", "拍照按钮");
			focusForShutter();
		} else if (v == flashButton) {
			setFlashEnabled(!flashButton.isChecked());
		} else if (v == tipsCloseView) {
			// Manual mode turns tilt checks off for the rest of the page's life. onSensorChanged
			// returns at once, touch focus is no longer blocked, and the normal views come back.
			manualMode = true;
			tipsView.setVisibility(View.VISIBLE);
			focusBox.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			vTipsView.setVisibility(View.GONE);
		} else if (v == vTipsView) {
			Intent helpIntent = new Intent(getActivityContext(), BrowserActivity.class);
			helpIntent.putExtra("url", "http://www.study-portal.example/html/app-capture-help.html" + "?");
			helpIntent.putExtra("back_text", getString(R.string.setting_search_cheats));
			startActivity(helpIntent);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_capture, container, false);
	}

	@Override
	public boolean onFragmentBackPressed() {
		onFragmentPause();
		onActivityBackPressed();
		return true;
	}
	
	@Override
	public void onFragmentPause() {
		releaseCamera();
		SensorManager sensorManager =
				(SensorManager) getActivityContext().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
	}
	
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		SensorManager sensorManager =
				(SensorManager) getActivityContext().getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_UI);
		scheduler.schedule(new FocusDelayTask(this), 150);
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		// The JPEG bytes from the camera go to the host with a null URI, the reverse of the
		// gallery path.
		callback.loadImage(null, data);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (manualMode) return;
		float angle;
		// Landscape reads the accelerometer's x axis (values[0]) and portrait reads its y axis
		// (values[1]).
		if (JalrevexApplication.getInstance().isLandscape())
			angle = event.values[0];
		else
			angle = event.values[1];
		// Device tilted too far.
		if (Math.abs(angle) > 3 && !shaking) {
			// Entering tilt, for example portrait with values[1] = 4.2. The first time, the
			// runnable is created and run at once; later times it is re-posted on vTipsView after
			// 500 ms, replacing any pending post.
			shaking = true;
			if (vTipsRunnable == null) {
				vTipsRunnable = new VTipsRunnable(this, "Show-V-Tips ", this);
				vTipsRunnable.run();
			} else {
				vTipsView.removeCallbacks(vTipsRunnable);
				vTipsView.postDelayed(vTipsRunnable, 500);
			}
		// Normal state.
		} else if (Math.abs(angle) <= 3 && shaking) {
			// Back within 3: any pending tips runnable is cancelled and the same views the tips
			// close button restores are shown again.
			shaking = false;
			vTipsView.removeCallbacks(vTipsRunnable);
			tipsView.setVisibility(View.VISIBLE);
			focusBox.setVisibility(View.VISIBLE);
			toolbar.setVisibility(View.VISIBLE);
			vTipsView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tipsView = findView(R.id.tips);
		vTipsView = findView(R.id.vtips);
		tipsCloseView = findView(R.id.tips_close);
		flashButton = (CheckedImageView) findView(R.id.flash);
		closeView = findView(R.id.close);
		focusBox = (AutoFocusBox) findView(R.id.focus);
		shutterView = findView(R.id.shutter);
		galleryView = findView(R.id.gallery);
		toolbar = findView(R.id.toolbar);

		vTipsView.setOnClickListener(this);
		tipsCloseView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		galleryView.setOnClickListener(this);
		shutterView.setOnClickListener(this);
		
		// Without a flash, the button is hidden and gets no click listener, so setFlashEnabled is
		// reached by click only on devices that have one.
		PackageManager packageManager = getActivityContext().getPackageManager();
		if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			flashButton.setVisibility(View.GONE);
		} else {
			flashButton.setChecked(false);
			flashButton.setOnClickListener(this);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			// Parameters are read afresh on every call and kept in cameraParameters for
			// setFlashEnabled.
			cameraParameters = camera.getParameters();
			cameraParameters.setPictureFormat(ImageFormat.JPEG);

			// If the picture size was taken from sizes that are also preview sizes, use it as the
			// preview size. Else use the preview size closest to the picture size.
			Point previewSize;
			if (configurePictureSize(cameraParameters)) {
				previewSize = new Point(cameraParameters.getPictureSize().width,
						cameraParameters.getPictureSize().height);
			} else {
				previewSize = choosePreviewSize(cameraParameters, cameraParameters.getPictureSize());
			}

			// A missing preview size, or one under 786432 pixels, is replaced by the best of all
			// supported preview sizes.
			if (previewSize == null || previewSize.x * previewSize.y < 786432) {
				Camera.Size size = chooseBestPictureSize(cameraParameters.getSupportedPreviewSizes());
				if (size != null) {
					cameraParameters.setPreviewSize(size.width, size.height);
				}
			} else {
				cameraParameters.setPreviewSize(previewSize.x, previewSize.y);
			}

			// Setting an unsupported focus mode can make setParameters throw; preview starts anyway.
			if (getActivityContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
				cameraParameters.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			}

			try {
				camera.setParameters(cameraParameters);
			} catch (Exception ignored) {
			}
			try {
				camera.startPreview();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
            // Camera is usually null when the surface first appears; openCamera calls this again
            // once it has opened one.
            if (camera != null)
			    camera.setPreviewDisplay(holder);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Empty because the camera is released in onFragmentPause instead.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
