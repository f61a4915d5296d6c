/*
 * Shows a download dialog for an app update. It downloads the APK named by the apk_url intent
 * extra to a fixed User.apk path, shows byte progress in a DownLoadProgressBar, then opens the
 * system package installer on that file. The main button's current text doubles as its state, so
 * each click reads the text to decide whether to start, cancel or install. Any earlier User.apk is
 * deleted at creation, and a download still loading is cancelled on close and in onDestroy.
 */
package com.brivanex.ecenter.activity.updata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.jalnefen.buildtools.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.custview.DownLoadProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * APK 下载界面
 */
public class DownAPKActivity extends Activity {

	private Button downButton;
	private ImageView closedImg;

	private DownLoadProgressBar mProgress;

	/**
	 * Null until the first download starts. The outdownload branch of the button handler calls
	 * cancel on it, and that text is set only right after DownFile has run.
	 */
	private HttpHandler<File> mDownLoadHelper;

	// 过程模拟
	private int current = 0;
	/**
	 * current and max are used only by start and runnable, a timed progress simulation separate
	 * from the real download.
	 */
	private int max = 100;
	private String speed = "1";

	private String APK_url = "", APK_dir = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downapk);
		getWindow().setWindowAnimations(R.style.module_main_dialogAnimationStyle);
		initAPKDir();
		// Deleting any leftover User.apk means the resumable download starts from an empty file.
		RecursionDeleteFile(new File(APK_dir+"User.apk"));
		APK_url = getIntent().getStringExtra("apk_url");
		mProgress = (DownLoadProgressBar) findViewById(R.id.dlpb);
		downButton = (Button) findViewById(R.id.start_btn);
		closedImg = findViewById(R.id.down_apk_closed);

		downButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Button text acts as state. The download or download-failed text starts a
				// download and switches to the outdownload text, and the outdownload text cancels
				// and goes back to download. Any other text, which after success is the restore
				// text, launches the installer and closes the dialog.
				if (downButton.getText().toString().equals(getResources().getText(R.string.module_main_DownFileActivity_download).toString())
						|| downButton.getText().toString().equals(getResources().getText(R.string.module_main_DownFileActivity_downfail).toString())) {
					DownFile(APK_url, APK_dir+"User.apk");
					downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_outdownload).toString());
				} else if (downButton.getText().toString().equals(getResources().getText(R.string.module_main_DownFileActivity_outdownload).toString())) {
					downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_download).toString());
					mDownLoadHelper.cancel();
				} else {
					installationActvity();
					finish();
				}

			}
		});

		closedImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mDownLoadHelper != null && mDownLoadHelper.getState() == HttpHandler.State.LOADING) {
					mDownLoadHelper.cancel();
				}
				finish();
			}
		});
	}

	// 下载中按键时给出提示
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only shows a toast while loading; the key event still goes on to the default handling.
		if (mDownLoadHelper != null && mDownLoadHelper.getState() == HttpHandler.State.LOADING) {
			ToastUtils.ShowToast(this, getResources().getText(R.string.module_main_DownAPKActivity_back).toString());
		}
		return super.onKeyDown(keyCode, event);
	}

	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			current++;
			start();
		}
	};

	/**
	 * Moves the simulated progress forward through runnable every 100 ms. With max 100 it shows
	 * the values 0 to 100, about ten seconds, and removes the callback once current reaches 101.
	 */
	public void start() {
		if (current <= max) {
			mProgress.setMaxValue(max);
			mProgress.setCurrentValue(current);

			handler.postDelayed(runnable, 100);
		} else {
			handler.removeCallbacks(runnable);
		}
	}

	// 获得当前时间戳
	public static String getCurrentTimeTimestamp() {
		// Formats the current time to whole seconds, parses it back and keeps the first 10 digits
		// of the millisecond value. That gives epoch seconds while the value has 13 digits, and a
		// parse failure returns null.
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String time = sdf.format(new java.util.Date());
		Date d;
		try {
			d = sdf.parse(time);
			long l = d.getTime();
			String str = String.valueOf(l);
			re_time = str.substring(0, 10);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return re_time;
	}

	// 确定APK存放目录（7.0以下安装器按文件路径读取，不能放在私有目录）
	private void initAPKDir() {
		// API 29 and up, and below 24, use the app's external Downloads folder. API 24 through 28
		// use files/download/ in internal storage, which installationActvity exposes through
		// FileProvider on those versions.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
			APK_dir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
		}else {
			APK_dir = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/download/";
		}
	}

	// SD是否存在
	private boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		// True only for MEDIA_MOUNTED; read-only and every other state count as no card.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		if (mDownLoadHelper != null && mDownLoadHelper.getState() == HttpHandler.State.LOADING) {
			mDownLoadHelper.cancel();
		}
		super.onDestroy();
	}

	/**
	 * @param url 下载文件的地址
	 * @param local_dir 本地文件存放的路径
	 */
	private void DownFile(String url, String local_dir) {
		Log.d("file_url====", url);

		mDownLoadHelper = new HttpUtils().download(
				url,
				local_dir,// 文件保存路径
				true,// 如果目标文件存在，接着未完成的部分继测续传
				false,// 不按返回信息中的文件名改名，安装时按 User.apk 查找
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						super.onLoading(total, current, isUploading);

						// Byte counts go straight into the bar, with total as its maximum, so the
						// bar's scale follows the file size.
						mProgress.setMaxValue(total);
						mProgress.setCurrentValue(current);

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						// Setting the restore text makes the next button press take the install
						// branch if the installer launched here is dismissed.
						downButton.setText(getResources().getText(R.string.module_main_DownAPKActivity_restore));
						installationActvity();

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// The failure text lets the same button start the download again.
						downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_downfail));

					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

				});
	}

	/** 升级时跳转界面 */
	private void installationActvity() {
		Intent intent = new Intent( Intent.ACTION_VIEW);
		File afile = new File(APK_dir+"User.apk");
		// From API 24 a FileProvider content URI with a read grant is used; getUriForFile throws
		// if the file lies outside the provider's configured paths. Below 24 a plain file URI is
		// used. In each branch setFlags replaces all flags, so only the one flag named there is
		// set.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.brivanex.ecenter.fileprovider", afile);
			intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
		}else{
			intent.setDataAndType(Uri.fromFile(afile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		startActivity(intent);

	}

	/** 获得百分比 */
	private String getPercent(int count, int sum) {
		DecimalFormat df = new DecimalFormat("0.00%");
		// Divides as double and formats with two decimals, so count 1 and sum 8 gives 12.50%. A
		// zero sum gives a non-finite value instead of throwing.
		return df.format((double) count / sum);
	}

	/** 获得应用名称 */
	private String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		// Returns the label that PackageManager reports for this app's own package.
		return (String) packageManager
				.getApplicationLabel(applicationInfo);
	}

	/**
	 * Deletes depth-first: files directly, and directories only after their children. A path that
	 * does not exist is left alone, and the results of delete are ignored.
	 */
	public void RecursionDeleteFile(File file){
		if(file.isFile()){
			file.delete();
			return;
		}
		if(file.isDirectory()){
			File[] childFile = file.listFiles();
			if(childFile == null || childFile.length == 0){
				file.delete();
				return;
			}
			for(File f : childFile){
				RecursionDeleteFile(f);
			}
			file.delete();
		}
	}

}
