/*
 * Captures the device screen through MediaProjection and passes each frame to native code as raw
 * RGBA pixels. The permission step comes first: requestScreenSharePermission opens
 * PermissionActivity, and the grant returned to onActivityResult is stored in mResultCode and
 * mResultData. The outcome is reported through requestScreenSharePermissionRslt.
 * startScreenCapture then mirrors the display into an ImageReader whose listener runs on a
 * dedicated handler thread and forwards each frame to the native onCaptureScreen. Start and stop
 * calls are counted, so the projection is torn down only when the count falls to zero, and all
 * shared state is guarded by a lock on TAG.
 */
package com.qualerex.screencapture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
class ScreenCapture {
	/**
	 * TAG doubles as the lock object for every synchronized block in this class, including
	 * getInstance.
	 */
	private static String TAG = "ScreenCapture";
	private static final boolean SUPPORT_SCREEN_CAPTURE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	/**
	 * onActivityResult ignores results carrying any other request code.
	 */
	static final int REQUEST_MEDIA_PROJECTION = 1101;
	private static final int MAX_SHARE = 1920;//最大分辨率(超过该设置则等比例缩小)
	
	private static ScreenCapture mInstance = null;
	private Context mContext = null;
	private Handler mMainHandler = new Handler();
	private HandlerThread mCaptureThread = null;
    private Handler mCaptureHandler = null;
    private int mWindowWidth = -1;
    private int mWindowHeight = -1;
    private int mScreenDensity = -1;
    private VirtualDisplay mVirtualDisplay = null;
    private WindowManager mWindowManager = null;
    private ImageReader mImageReader = null;
    private MediaProjectionManager mMediaProjectionManager = null;
    private MediaProjection mMediaProjection = null;
    private int mResultCode = 0;
    private Intent mResultData = null;
    /**
     * Number of successful startScreenCapture calls not yet matched by stopScreenCapture.
     */
    private int mCaptureCount = 0;
	
	private ScreenCapture() {}
	public static ScreenCapture getInstance() {
		synchronized(TAG) {
			if(null==mInstance)
				mInstance = new ScreenCapture();
			return mInstance;
		}
	}

	//初始化屏幕采集所需环境参数
	private void initEnvironment(Context context) {
		synchronized(TAG) {
			// Runs at most once: after mContext is set, later calls return at once whatever
			// context they pass.
			if(null!=mContext) return;
			if(null==context) {
				Log.w(TAG, "initEnvironment fail, context is null");
				return;
			}
			if(!SUPPORT_SCREEN_CAPTURE) return;
			try{
				// The application context is kept, so the long-lived singleton holds no Activity.
				mContext = context.getApplicationContext();
				mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
				mMediaProjectionManager = (MediaProjectionManager)mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			}catch(Exception ex){}
		}
	}
	
	private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {  
        @Override  
        public void onImageAvailable(ImageReader reader) {
        	// Frames arrive on the capture thread, and the lock keeps frame handling from
        	// overlapping releaseCapture, which closes the reader.
        	synchronized(TAG) {
        		onCaptureScreen(reader);
        	}
        }      
	};
	
	private void onCaptureScreen(ImageReader reader) {
    	Image image = null;
		try {
			// The reader holds at most one image, so each image must be closed in the finally
			// block before the next one can be acquired.
			image = reader.acquireLatestImage();
			if(null!=image) {
				int width = image.getWidth();
				int height = image.getHeight();
				Image.Plane[] planes = image.getPlanes();
				// RGBA_8888 has a single plane; rowStride can be larger than width*4 because of
				// row padding, so native code needs it to step through rows.
				ByteBuffer buffer = planes[0].getBuffer();
				int rowStride = planes[0].getRowStride();
				buffer.position(0);
				onCaptureScreen(buffer, width, height, rowStride);
			}
		}catch(Exception ex) {
			
		}finally {
			if(null!=image)
				image.close();
		}
	}

	private void stopScreenCapture() {
		synchronized(TAG) {
			// Surplus stops push the count below zero, so it is reset to zero after release and
			// the next start begins cleanly.
			if(--mCaptureCount<=0) {
				releaseCapture();
				mCaptureCount = 0;
			}
			Log.d(TAG, "stopScreenCapture mCaptureCount:"+mCaptureCount);
		}
	}
	
	private void releaseCapture() {
		Log.d(TAG, "releaseCapture");
		try{
			if(null!=mCaptureThread)
				mCaptureThread.quit();
		}catch(Exception ex){}
		mCaptureHandler = null;
		mCaptureThread = null;
		// On older platforms the projection objects are never created, so only the thread is torn
		// down.
		if(!SUPPORT_SCREEN_CAPTURE) return;
		try{ if(null!=mVirtualDisplay)mVirtualDisplay.release();}catch(Exception ex){}
		try{ if(null!=mMediaProjection)mMediaProjection.stop(); }catch(Exception ex){}
		mVirtualDisplay = null;
		mMediaProjection = null;
		try{ if(null!=mImageReader) mImageReader.close(); }catch(Exception ex){}
		mImageReader = null;
	}
	
	private void requestScreenSharePermission() {
		mMainHandler.post(new Runnable(){
			@Override
			public void run() {
				synchronized(TAG) {
					if(!SUPPORT_SCREEN_CAPTURE) {
						requestScreenSharePermissionRslt(false); return;
					}
					// A grant stored by an earlier onActivityResult is reused, so the user is
					// asked only once per process.
					if(Activity.RESULT_OK == mResultCode && null!=mResultData)
						{requestScreenSharePermissionRslt(true);return;}
					try{
						// The capture intent is placed in PermissionActivity's static field before
						// that activity is started.
						PermissionActivity.mScreenCaptureIntent = mMediaProjectionManager.createScreenCaptureIntent();
						Intent i = new Intent(mContext, PermissionActivity.class);
						// NEW_TASK is required because mContext is the application context, not an
						// Activity.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(i);
					}catch(Exception ex) {
						requestScreenSharePermissionRslt(false);
					}
				}
			}
		});
	}

	private boolean startScreenCapture() {
		synchronized(TAG) {
			boolean rslt = false;
			do{
				if(!SUPPORT_SCREEN_CAPTURE) break;
				// When a projection is already running, a repeated start succeeds at once and only
				// raises the count.
				if(null!=mMediaProjection) {
					rslt = true;
					break;
				}
				try{
					mCaptureCount = 0;
					mWindowWidth = mWindowManager.getDefaultDisplay().getWidth();
				    mWindowHeight = mWindowManager.getDefaultDisplay().getHeight();
				    DisplayMetrics metrics = new DisplayMetrics();
			        mWindowManager.getDefaultDisplay().getMetrics(metrics);
			        mScreenDensity = metrics.densityDpi;
					mMediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData);
					//转换图像宽高,最大分辨率只有1080P
					int imgWidth = mWindowWidth;
					int imgHeight = mWindowHeight;
					// Only the longer side is scaled down to MAX_SHARE, keeping the aspect ratio;
					// for example 1440x3200 gives fScale 0.6 and an image of 864x1920.
					if(mWindowWidth > MAX_SHARE || mWindowHeight > MAX_SHARE) {
						float fScale = 1.0f * MAX_SHARE / mWindowWidth;//宽比较大,按照宽度调整采集分辨率
						if(mWindowWidth<mWindowHeight)
					        fScale = 1.0f * MAX_SHARE / mWindowHeight;//高度比较大,按照高度调整采集分辨率
						imgWidth = (int) (mWindowWidth*fScale + 0.5);
						imgHeight = (int) (mWindowHeight*fScale + 0.5);
					}
					//创建截屏线程
					mCaptureThread = new HandlerThread(TAG, Process.THREAD_PRIORITY_URGENT_DISPLAY);
				    mCaptureThread.start();
				    mCaptureHandler = new Handler(mCaptureThread.getLooper());
				    //图像宽度按32对齐,四舍五入
				    imgWidth += 16;
				    imgWidth = (imgWidth&0xFFFFFFE0)>>0;
					//创建截屏监听
					mImageReader = ImageReader.newInstance(imgWidth, imgHeight, PixelFormat.RGBA_8888, 1);
					mImageReader.setOnImageAvailableListener(mOnImageAvailableListener,mCaptureHandler);
					mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG,
							imgWidth, imgHeight, mScreenDensity,
							DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
							mImageReader.getSurface(), null, null);
					rslt = true;
				}catch(Exception ex) {
					Log.d(TAG,"startScreenCapture fail:"+ex.toString());
					ex.printStackTrace();
				}
			}while(false);
			
			// Any failure, even partway through setup, releases whatever was already created.
			if(!rslt) releaseCapture();
			else ++mCaptureCount;
			
			Log.d(TAG, "startScreenCapture rslt:"+rslt+" mCaptureCount:"+mCaptureCount);
			
			return rslt;
		}
	}
	
	void onActivityResult(int requestCode, int resultCode, Intent data) {
		synchronized(TAG) {
			if(requestCode!=REQUEST_MEDIA_PROJECTION)
				return;
			Log.d(TAG, "onActivityResult requestCode:"+requestCode+" resultCode:"+resultCode);
			if(Activity.RESULT_OK != resultCode)
				{ requestScreenSharePermissionRslt(false); return;}
			// Kept for startScreenCapture's getMediaProjection call and for later permission
			// requests.
			mResultCode = resultCode;
			mResultData = data;
			requestScreenSharePermissionRslt(true);
		}
	}
	
	private native void onCaptureScreen(ByteBuffer buffer, int width, int height, int rowStride);
	private native void requestScreenSharePermissionRslt(boolean rslt);
}
