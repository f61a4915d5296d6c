/*
 * Wraps android.hardware.Camera to capture preview frames for a native consumer. The call order
 * is: initByDevId opens a device and claims it, startCap configures and starts preview, getRawData
 * is polled for frames, and destroy releases everything. Frames arrive in onPreviewFrame and move
 * through two pending slots to one slot held by the consumer, under a read-write lock, with four
 * reusable buffers unless the OEM key turns buffering off. A static monitor keyed by an owner
 * string lets one instance at a time hold the camera. If frames stop, getRawData restarts preview,
 * and if that fails, resetPreview reopens the device with the remembered settings.
 */
package com.qualerex.tool;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.qualerex.tool.MeetingHelper.LOG_LEVEL;

@SuppressLint({"NewApi", "DefaultLocale"})
public class VideoCatch implements PreviewCallback, AutoFocusCallback {
	// When false, rotateDegree reports 0 no matter how the display or camera is turned.
	private static boolean						mBSupportPortrait	= true;

	/** 预览SurfaceTexture */
	private static SurfaceTexture				mPreviewTexture;

	private final static String					TAG					= "VideoCatch";

	// 预览数据缓存
	private final static int					PRE_DATA_COUNT		= 4;
	private final static int					MAGIC_TEXTURE_ID	= 10;

	//摄像头占用管理
	private static Object mCameraLock = new Object();
	// Holds the toString() of the instance that owns the camera, or null when no instance does; it
	// is read and written only while synchronized on mCameraLock.
	private static String mCameraLocker = null;
	
	// When true, frames are delivered into the four preallocated arrays that are handed back to
	// the camera; when false, the camera allocates each frame itself and addCallbackBuffer does
	// nothing.
	private boolean								mBUseBuffers		= true;

	// Zero means no frame has been taken since preview started, so getRawData's one-second stall
	// check stays off until the first frame arrives.
	private long								mLastDataTime		= 0;

	private int									mDevId				= -1;						//摄像头设备ID

	// The last requested rate, format and size, kept so resetPreview can call startCap again with
	// the same values.
	private int									preRate				= 15;
	private int									preFormat			= -1;
	private int									preWidth			= 0;
	private int									preHeight			= 0;
	// Camera settings applied through setLocalVideoParam, replayed by resetPreview after the
	// device is reopened.
	private HashMap<String, String>				preParams			= new HashMap<String, String>();

	public SurfaceTexture						mSurfaceTexture		= new SurfaceTexture(MAGIC_TEXTURE_ID);

	private Camera								mCamera				= null;			//摄像头
	private ReentrantReadWriteLock				mBuffersLock		= new ReentrantReadWriteLock();
	private byte[][]							mBufferDatas		= new byte[PRE_DATA_COUNT][];
	// mCurData1 is the older pending frame and mCurData2 the newer; mJniUseData is the frame last
	// returned by getRawData, kept out of the camera's queue until the next call.
	private byte[]								mCurData1			= null;
	private byte[]								mCurData2			= null;
	private byte[]								mJniUseData			= null;
	private boolean								mBPreview			= false;					//是否开启预览
	private boolean								mBPreviewCallback	= false;					//是否预览数据回调

	private CameraInfo							mCameraInfo			= null;					//摄像头信息

	private ActivityManager						mActivityManager	= null;					// to get a list of running application
	private String								mAppPackageName		= null;					// to get current application's package name


	public VideoCatch() {
		mBPreview = false;
		mCamera = null;

		// Must run before any startCap, because startCap hands mSurfaceTexture to the camera.
		if (null != mPreviewTexture) {
			mSurfaceTexture = mPreviewTexture;
		}

		// 指定OEM不使用预览回调缓存
		String	oemKey = MeetingHelper.getInstance().GetOemKey();
		if ("BEXA".equals(oemKey)) {
			mBUseBuffers = false;
		}

		Context ctx = MeetingHelper.getInstance().GetAppContext();
		mActivityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		mAppPackageName = ctx.getPackageName();
	}

	public static SurfaceTexture getPreviewTexture() {
		return mPreviewTexture;
	}

	public static void setPreviewTexture(SurfaceTexture surface) {
		mPreviewTexture = surface;
	}

	/**
	 * 枚举系统所有摄像头设备名称
	 * @return 摄像头名称列表
	 */
	public static String EnumerateDeviceNames() {
		// Output is "id:facing;" per camera, for example
		// "0:CAMERA_FACING_BACK;1:CAMERA_FACING_FRONT;", or an empty string when there are no
		// cameras.
		int iCameraCount = Camera.getNumberOfCameras();
		StringBuffer rslt = new StringBuffer("");
		if (iCameraCount <= 0) {
		} else {
			for (int i = 0; i < iCameraCount; i++) {
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(i, info);
				String id = "" + i;
				String name = getDevName(info.facing);
				rslt.append(id).append(":").append(name).append(";");
			}
		}
		return rslt.toString();
	}

	public static String GetDeviceCapabilities(int iDevId) {
		String rslt = "";
		try {
			// Opens the device only for the query, with up to 15 attempts, then releases it; it
			// does not take mCameraLock, and it returns "" if the open fails or throws.
			Camera cam = openCamera(iDevId, 15);
			if (null != cam) {
				rslt = CameraDeviceCapabilities(cam);
				closeCamera(cam);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rslt;
	}

	private static String CameraDeviceCapabilities(Camera cam) {
		if (null == cam) {
			return "";
		}
		StringBuffer rslt = new StringBuffer("");
		try {
			Camera.Parameters camPar = cam.getParameters();
			List<int[]> previewFpsRange = camPar.getSupportedPreviewFpsRange();
			List<Camera.Size> previewSizes = camPar.getSupportedPreviewSizes();
			List<Integer> previewFormats = camPar.getSupportedPreviewFormats();
			// Keeps only distinct maximum rates in whole fps: ranges with maxima 15000, 30000 and
			// 30000 yield {15, 30}.
			HashSet<Integer> macRates = new HashSet<Integer>();

			// 最大帧率
			for (int i = 0; i < previewFpsRange.size(); i++) {
				int[] frameRate = previewFpsRange.get(i);
				macRates.add(frameRate[1] / 1000);
			}

			MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " CameraDeviceCapabilities macRates:" + macRates.size() + " previewSizes:" + previewSizes.size() + " previewFormats:" + previewFormats.size());

			// Emits "width:height:format:rate;" for every combination, so 2 sizes, 1 format and 2
			// rates give 4 entries; an exception partway through returns what was built up to that
			// point.
			for (int i = 0; i < previewSizes.size(); i++) {
				Size	size = previewSizes.get(i);
				for (int j = 0; j < previewFormats.size(); j++) {
					int format = previewFormats.get(j);
					for (Integer rate : macRates) {
						rslt.append(size.width).append(":").append(size.height).append(":").append(format).append(":").append(rate).append(";");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rslt.toString();
	}
	
	// 加持线程锁
	private void lock() {
		long startTime = System.currentTimeMillis();
		synchronized (mCameraLock) {
			long left = 5000;
			// An empty owner counts as free, and the loop re-checks it after each wake-up, because
			// notifyAll wakes every waiter and another one may claim the camera first.
			while (!TextUtils.isEmpty(mCameraLocker) && left > 0) {
				try {
					// Waits at most 5 s in all for the lock to be free, then takes ownership
					// anyway. If interrupted, it returns without taking ownership.
					mCameraLock.wait(left);
				} catch (Exception ex) {
					MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " lock ex:" + ex.getMessage());
					ex.printStackTrace();
					return;
				}
				// The remaining wait is measured from the first attempt, so several wake-ups still
				// add up to 5 seconds in total.
				left = 5000 - (System.currentTimeMillis() - startTime);
			}
			mCameraLocker = this.toString();
		}

		long waitTime = System.currentTimeMillis() - startTime;
		MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " lock success, time:" + waitTime);
	}
	
	// 解锁线程锁
	private void unlock() {
		long startTime = System.currentTimeMillis();
		synchronized (mCameraLock) {
			// Only the owning instance can release the claim; a call from any other instance, or
			// when the camera is free, returns without waking waiters.
			if (TextUtils.isEmpty(mCameraLocker) ||
				!mCameraLocker.equals(this.toString())) {
				return;
			}
			
			mCameraLocker = null;
			try {
				mCameraLock.notifyAll();
			} catch (Exception ex) {
				ex.printStackTrace();
				MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " unlock ex:" + ex.getMessage());
			}
		}
		long waitTime = System.currentTimeMillis() - startTime;
		MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " unlock success, time:" + waitTime);

	}

	/**
	 * 获取摄像头设备参数
	 * @return 设备参数
	 */
	public String GetDeviceCapabilities() {
		String rslt = "";

		// Works only after a successful initByDevId; otherwise it returns "".
		if (null != mCamera) {
			rslt = CameraDeviceCapabilities(mCamera);
		}

		return rslt;
	}

	// 打开关闭摄像头时需要使用ROOT权限操作
	static boolean VideoRoot(int videoId) {
		String strPath = "/dev/video" + videoId;
		File videoFile = new File(strPath);
		// If the node is already readable and writable, no shell command runs; otherwise the
		// result is whatever AndroidTool.suCommand reports for the chmod.
		boolean bReadChmod = videoFile.canWrite() && videoFile.canRead();
		if (bReadChmod)
			return true;

		String cmd = "chmod 666 " + strPath;
		return AndroidTool.suCommand(cmd);
	}

	/**
	 * 设备是否需要倒转
	 * @return 倒转否
	 */
	public boolean bNeedUpsideDown() {
		WindowManager	wm = (WindowManager) MeetingHelper.getInstance().GetAppContext().getSystemService(Context.WINDOW_SERVICE);
		int displayRotation = wm.getDefaultDisplay().getRotation();

		// Converts the sensor mounting angle to quarter turns, so 180 becomes 2; with no camera
		// info it is taken as 0.
		int rotate = (null == mCameraInfo) ? (0) : (mCameraInfo.orientation % 360 / 90);
		// Display rotation values 2 and 3 are 180 and 270 degrees; a sensor mounted at 180 inverts
		// the answer, so it returns true for display 0 with orientation 180.
		boolean	rslt = (2 == displayRotation) || (3 == displayRotation);

		if (2 == rotate) {
			rslt = !rslt;
		}

		return rslt;
	}

	/**
	 * 是否前置相机
	 * @return 是否前置相机
	 */
	public boolean isFacingFront() {
		// Requires a prior successful initByDevId, because mCameraInfo is read without a null
		// check.
		return (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * 视频旋转角度
	 * @return 视频旋转角度
	 */
	public int rotateDegree() {
		if (false == mBSupportPortrait) {
			return 0;
		}

		int degrees = 0;
		// Requires mCameraInfo, which is set only after a successful initByDevId.
		Camera.CameraInfo info = mCameraInfo;
		WindowManager	wm = (WindowManager) MeetingHelper.getInstance().GetAppContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();

		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
		}

		int result;
		// Worked example: a back camera at 90 on a display turned 90 gives (90 - 90 + 360) % 360 =
		// 0; a front camera at 270 on the same display gives (270 + 90) % 360 = 0.
		if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
		} else { // back-facing
			result = (info.orientation - degrees + 360) % 360;
		}
		return result;
	}

	/**
	 * 刷新视频格式信息
	 * @param rate 帧率
	 * @param format 视频格式
	 * @param w 宽
	 * @param h 高
	 * @return 是否刷新成功
	 */
	public boolean updateFrameInfo(int rate, int format, int w, int h) {
		if (null == mCamera) {
			return false;
		}

		//设置格式
		try {
			Camera.Parameters camPar = mCamera.getParameters();
			camPar.setPreviewSize(w, h);
			camPar.setPreviewFormat(format);
			mCamera.setParameters(camPar);
		} catch (Exception e) {
			return false;
		}

		preFormat = format;
		preWidth = w;
		preHeight = h;

		//设置帧率及帧率范围
		try {
			Camera.Parameters camPar = mCamera.getParameters();
			// This older fixed-rate call is tried first, and a failure only logs; the fps range
			// set below is what most drivers use.
			camPar.setPreviewFrameRate(rate);
			mCamera.setParameters(camPar);

			MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " setPreviewFrameRate:" + rate);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Camera.Parameters camPar = mCamera.getParameters();
			int rate1000 = rate * 1000;
			List<int[]> rates = camPar.getSupportedPreviewFpsRange();
			List<int[]> rates2 = new ArrayList<int[]>();
			// Ranges are in fps times 1000, so a request for 15 fps is compared against 15000.
			for (int[] range : rates) {
				if (range[1] >= rate1000) {
					rates2.add(range);
				}
			}

			int[] bestRate = rates.get(0);

			// Picks the range with the smallest maximum that still reaches the requested rate,
			// with ties going to the one listed first; for 15 fps with [15000,15000], [7000,30000]
			// and [30000,30000] it picks [15000,15000].
			if (rates2.size() > 0) {
				bestRate = rates2.get(0);
				for (int i = 0; i < rates.size(); i++) {
					int[] temp = rates.get(i);
					if (temp[1] < rate1000 || temp[1] >= bestRate[1]) {
						continue;
					}
					bestRate = temp;
				}
			} else {
				// No range reaches the rate, so it uses the fastest one: asking for 60 fps when
				// the maxima are 15000 and 30000 picks the 30000 range.
				for (int i = 0; i < rates.size(); i++) {
					int[] temp = rates.get(i);
					if (temp[1] > bestRate[1]) {
						bestRate = temp;
					}
				}
			}

			camPar.setPreviewFpsRange(bestRate[0], bestRate[1]);
			mCamera.setParameters(camPar);

			MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " setPreviewFpsRange:" + bestRate[0] + "-" + bestRate[1]);
		} catch (Exception e) {
			e.printStackTrace();
		}

		preRate = rate;

		// Success is judged by reading the format back from the driver, since setParameters may
		// accept a format and keep another.
		if (mCamera.getParameters().getPreviewFormat() != format) {
			return false;
		}
		return true;
	}

	/**
	 * 开启采集
	 * @param rate 帧率
	 * @param format 视频格式
	 * @param w 宽
	 * @param h 高
	 * @return 是否开启采集成功
	 */
	public boolean startCap(int rate, int format, int w, int h) {
		try {
			// Stopping first unregisters the callback, so the buffers can be replaced while no
			// frame is being written.
			stopCap();
			if (null == mCamera) {
				return false;
			}

			MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " startCap" + "  rate:" + rate + "  format:" + format + "  width:" + w + "  height:" + h);

			//设置摄像头格式
			if (!updateFrameInfo(rate, format, w, h)) {
				return false;
			}
			//初始化回调缓存
			if (mBUseBuffers) {
				// Buffers are sized from the format the driver reports, not the requested one;
				// NV21 at 640x480 is 640 * 480 * 12 / 8 = 460800 bytes.
				int bufSize = w * h * ImageFormat.getBitsPerPixel((mCamera.getParameters().getPreviewFormat())) / 8;
				initBuffers(bufSize);
			}

			setFocusMode(mCamera);
			// This must follow initBuffers, because registering the callback queues the current
			// arrays to the camera.
			this.setPreviewCallback(this);
			updateRotation();
			mCamera.setPreviewTexture(mSurfaceTexture);
			mCamera.startPreview();
			mBPreview = true;
			// Resetting here keeps the stall check in getRawData off until a frame from the new
			// session arrives.
			mLastDataTime = 0;
			clearCountFps();
			mCamera.autoFocus(VideoCatch.this);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	// 初始化回调缓存
	private void initBuffers(int bufSize) {
		mBuffersLock.writeLock().lock();
		for (int i = 0; i < mBufferDatas.length; i++) {
			mBufferDatas[i] = new byte[bufSize];
		}
		mBuffersLock.writeLock().unlock();

		initBufferState();
	}

	private void initBufferState() {
		mBuffersLock.writeLock().lock();
		// Drops any pending or consumer-held frames from a previous session so stale arrays are
		// not handed out or queued again.
		mCurData1 = null;
		mCurData2 = null;
		mJniUseData = null;
		mBuffersLock.writeLock().unlock();
	}

	/**
	 * 刷新预览采集角度
	 */
	private void updateRotation() {
		try {
			if (null == mCamera) {
				return;
			} else if (null == mCameraInfo) {
				return;
			}

			int rotation;
			int degrees = 0;
			int result;

			WindowManager	wm = (WindowManager) MeetingHelper.getInstance().GetAppContext().getSystemService(Context.WINDOW_SERVICE);
			rotation = wm.getDefaultDisplay().getRotation();

			switch (rotation) {
			case Surface.ROTATION_0:
				degrees = 0;
				break;
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
			}

			int info_orientation = mCameraInfo.orientation;
			if (mCameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
				// The front camera image is mirrored, so its angle is reversed: orientation 270 at
				// display 0 gives 270, then (360 - 270) % 360 = 90.
				result = (info_orientation + degrees) % 360;
				result = (360 - result) % 360; // compensate the mirror
			} else { // back-facing
				result = (info_orientation - degrees + 360) % 360;
			}

			mCamera.setDisplayOrientation(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止采集
	 */
	public void stopCap() {
		try {
			if ((null != mCamera) && mBPreview) {
				// The callback is removed before preview stops so no further frames are written
				// into the buffer slots.
				setPreviewCallback(null);
				mCamera.stopPreview();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//重置预览状态变量
		mBPreview = false;
		mBPreviewCallback = false;
		mLastDataTime = 0;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		try {
			destroy();
		} catch (Exception e) {
		}
	}

	/**
	 * 销毁
	 */
	public void destroy() {
		//停止采集
		if (null != mCamera) {
			// stopCap needs the camera to still exist, so it must run before release.
			stopCap();
			closeCamera(mCamera);
		}
		mCamera = null;
		mCameraInfo = null;
		preParams.clear();
		
		//解除摄像头占用锁定
		unlock();
	}

	// 当前有没开启预览
	public boolean isRunning() {
		return mBPreview;
	}

	private static Camera openCamera(int cameraId, int tryCount) {
		Camera	camera = null;
		int curCount = 0;

		// Failed opens are retried every 200 ms, up to tryCount attempts in all, so 15 attempts
		// sleep at most 14 * 200 ms = 2.8 s; an interrupted sleep ends the retries and returns
		// null.
		while (true) {
			try {
				camera = Camera.open(cameraId);
			} catch (Exception e) {
				Log.i(TAG, "openCamera fail");
				camera = null;
				// 失败后间隔重试，被中断则放弃
				if (++curCount < tryCount) {
					try {
						Thread.sleep(200);
						continue;
					} catch (InterruptedException ie) {
					}
				}
			}
			break;
		}
		// tryCount in this log is the number of failed attempts, not the limit.
		MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " openCamera tryCount:" + curCount + " rslt:" + (null != camera));
		return camera;
	}

	private static void closeCamera(Camera camera) {
		if (null == camera) {
			return;
		}
		try {
			camera.release();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据摄像头设备ID初始化
	 * @param iDevId 摄像头设备ID
	 * @return 是否初始化成功
	 */
	public boolean initByDevId(int iDevId) {
		MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " initByDevId:" + iDevId);

		CameraInfo infoTemp = new CameraInfo();
		// Camera info is read before opening and stored only if the open succeeds, so a failed
		// call leaves the previous mCameraInfo and mDevId as they were.
		Camera.getCameraInfo(iDevId, infoTemp);

		mCamera = openCamera(iDevId, 15);
		boolean bRslt = initDevParameters(mCamera);

		if (bRslt) {
			mCameraInfo = infoTemp;
			mDevId = iDevId;
			
			// The claim is taken after the device is already open and can wait up to 5 seconds for
			// another instance to release it.
			lock();
		}

		MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " initByDevId:" + iDevId + " rslt:" + bRslt + " mCamera:" + mCamera);

		return bRslt;
	}

	private boolean initDevParameters(Camera camera) {
		// Any non-null camera counts as success; failures while setting the orientation key are
		// ignored.
		if (null == camera) {
			return false;
		}

		try {
			Camera.Parameters camPar = camera.getParameters();

			// parameter : orientation = {portrait | landscape}
			camPar.set("orientation", "landscape");
			camera.setParameters(camPar);
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * 设置采集回调
	 * @param callback 采集回调接口
	 */
	private void setPreviewCallback(PreviewCallback callback) {
		if (null == mCamera) {
			return;
		}
		mBuffersLock.writeLock().lock();
		// Set before buffers are queued, because addCallbackBuffer only queues while this flag is
		// true; with a null callback nothing is queued.
		mBPreviewCallback = (null != callback);
		if (mBUseBuffers) {
			mCamera.setPreviewCallbackWithBuffer(callback);
			if (mBPreviewCallback) {
				for (int i = 0; i < mBufferDatas.length; i++) {
					addCallbackBuffer(mBufferDatas[i]);
				}
			}
		} else {
			mCamera.setPreviewCallback(callback);
		}
		mBuffersLock.writeLock().unlock();

		initBufferState();
	}

	/**
	 * 获取采集视频数据
	 * @return 原始数据
	 */
	public byte[] getRawData() {
		// The frame handed out on the previous call goes back to the camera's queue first, so the
		// consumer may use a returned array only until its next call.
		if (null != mJniUseData) {
			addCallbackBuffer(mJniUseData);
			mJniUseData = null;
		}

		boolean	reset = false;

		mBuffersLock.readLock().lock();
		if (mBPreview) {
			// Takes the older pending frame before the newer one, so frames are handed out in the
			// order they arrived.
			if (null != mCurData1) {
				mLastDataTime = System.currentTimeMillis();

				mJniUseData = mCurData1;
				mCurData1 = null;
			} else if (null != mCurData2) {
				mLastDataTime = System.currentTimeMillis();

				mJniUseData = mCurData2;
				mCurData2 = null;
			} else if (mLastDataTime > 0 && System.currentTimeMillis() - mLastDataTime >= 1000) {
				mLastDataTime = System.currentTimeMillis();

				if (!isAppBackground()) {
					try {
						mCamera.startPreview();
					} catch (Exception e) {
						reset = true;
					}
				}
			}
		}
		mBuffersLock.readLock().unlock();

		// The reset runs after the read lock is released, because resetPreview takes the write
		// lock through setPreviewCallback and initBuffers.
		if (reset) {
			resetPreview();
		}

		return mJniUseData;
	}

	private void resetPreview() {
		// The params are copied because destroy clears preParams and setLocalVideoParam writes
		// back into it. The failed camera is released, and its lock given up, before the same
		// device is opened again.
		HashMap<String,String> temp = new HashMap<String, String>();
		temp.putAll(preParams);
		destroy();
		if (!initByDevId(mDevId)) {
			Log.d(TAG, "reset camera initByDevId fail");
			return;
		}
		if (!startCap(preRate, preFormat, preWidth, preHeight)) {
			Log.d(TAG, "reset camera startCap fail");
			return;
		}
		for (String key : temp.keySet()) {
			setLocalVideoParam(key, temp.get(key));
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		mBuffersLock.writeLock().lock();

		// Keeps at most two pending frames: the oldest goes back to the camera and the rest shift
		// down, so a slow consumer gets recent frames.
		addCallbackBuffer(mCurData1);
		mCurData1 = mCurData2;
		mCurData2 = data;

		mBuffersLock.writeLock().unlock();
		countFps();
	}

	private void addCallbackBuffer(byte[] buffer) {
		if (false == mBUseBuffers) {
			return ;
		}
		if (null == buffer) {
			return;
		}
		// Buffers are queued only while a callback is registered, so nothing is queued after
		// stopCap.
		if (mBPreviewCallback) {
			mCamera.addCallbackBuffer(buffer);
		}
	}

	private int		mFpsCount = 0;
	private long	mTime = 0;

	private void clearCountFps() {
		mFpsCount = 0;
	}

	private void countFps() {
		// The first frame starts a 3-second window; when a frame arrives after it ends, the count
		// divided by 3 is logged, for example 45 frames gives 15, and the next frame starts a new
		// window.
		if (0 == mFpsCount) {
			mTime = System.currentTimeMillis();
			++mFpsCount;
		} else if (System.currentTimeMillis() - mTime >= 3000) {
			MeetingHelper.javaLog(LOG_LEVEL.DEBUG, TAG + " countFps:" + (mFpsCount / 3));
			mFpsCount = 0;
		} else {
			++mFpsCount;
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		try {
			// After a single autofocus pass, continuous video focus is applied again, preview is
			// restarted in case it stopped, and the autofocus request is cancelled.
			setFocusMode(camera);
			camera.startPreview();
			camera.cancelAutoFocus();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFocusMode(Camera camera) {
		try {
			Parameters param = camera.getParameters();
			// Any failure, such as a mode the device does not support, is ignored and leaves the
			// earlier parameters in place.
			param.setFlashMode(Parameters.FLASH_MODE_OFF);
			param.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			camera.setParameters(param);
		} catch (Exception e) {
		}
	}

	public static final String PARAM_ZOOM = "zoom";

	public String getLocalVideoParams() {
		if (null == mCamera) {
			return "";
		}

		String rslt = "";
		try {
			JSONObject camParam = new JSONObject();
			Camera.Parameters para = mCamera.getParameters();
			// Output looks like {"zoom":[100,150,200]} when zoom is supported, "{}" when it is
			// not, and "" with no camera.
			if (para.isZoomSupported()) {
				List<Integer> zoomRatios = para.getZoomRatios();
				camParam.put(PARAM_ZOOM, new JSONArray(zoomRatios));
			}

			rslt = camParam.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.d(TAG, "getLocalVideoParams:" + rslt);

		return rslt;
	}

	public boolean setLocalVideoParam(String key, String value) {
		if (null == mCamera || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return false;
		}

		if (key.equals(PARAM_ZOOM)) {
			try {
				Camera.Parameters para = mCamera.getParameters();
				List<Integer> zoomRatios = para.getZoomRatios();
				Log.d(TAG, "setLocalVideoParameter:" + zoomRatios);

				int val = Integer.parseInt(value);

				// The value must be one of the listed ratios and its index is used as the zoom
				// level: ratios [100,150,200] with "150" set level 1; a value that is not a number
				// is caught and returns false.
				if (zoomRatios.contains(val)) {
					if (para.isSmoothZoomSupported()) {
						mCamera.startSmoothZoom(zoomRatios.indexOf(val));
					} else {
						para.setZoom(zoomRatios.indexOf(val));
						mCamera.setParameters(para);
					}

					// Stored only after zoom is applied, so resetPreview replays only values that
					// worked.
					preParams.put(key, value);
					mCamera.startPreview();
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}

	private boolean isAppBackground() {
		boolean	background = false;
		try {
			List<RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
			// A null list or any exception is treated as foreground, so a stalled preview will
			// still be restarted.
			if (null == appProcesses) {
				return false;
			}

			// 以最后一个匹配本应用的进程状态为准
			for (RunningAppProcessInfo appProcess : appProcesses) {
				// Processes are matched by the package name and the last match decides; any
				// importance other than foreground counts as background.
				if (appProcess.processName.equals(mAppPackageName)) {
					background = (appProcess.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
				}
			}

			return background;
		} catch (Exception ex) {
		}

		return background;
	}
	
	//************************************* 非api类方法区
	private static String getDevName(int devType) {
		if (devType == CameraInfo.CAMERA_FACING_BACK) {
			return "CAMERA_FACING_BACK";
		} else if (devType == CameraInfo.CAMERA_FACING_FRONT) {
			return "CAMERA_FACING_FRONT";
		} else {
			return "CAMERA_FACING_UNKNOW";
		}
	}

	// 会话是否正常
	public boolean checkSession() {
		return true;
	}

	// 设备姿态方向变化通知
	public void deviceOrientationChanged() {

	}
}
