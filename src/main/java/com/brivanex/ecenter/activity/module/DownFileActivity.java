/*
 * Downloads one file named by the launching intent into an app-private folder, shows its progress,
 * and then opens it in another app for viewing. initView reads the URL and name, picks the folder
 * with initAPKDir, closes the screen if the name would resolve outside that folder, deletes any
 * earlier copy and wires the single button. The button's text acts as the state: DownFile starts
 * an HttpUtils transfer whose callbacks move the progress bar and relabel the button, and
 * installationActvity hands the saved path to a viewer. onDestroy cancels a transfer that is still
 * loading.
 */
package com.brivanex.ecenter.activity.module;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.jalnefen.buildtools.util.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.brivanex.ecenter.R;
import com.brivanex.ecenter.base.MainBaseActivity;
import com.brivanex.ecenter.custview.DownLoadProgressBar;
import com.brivanex.ecenter.model.MyMimeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class DownFileActivity extends MainBaseActivity{

    @BindView(R.id.down_file_image)
    ImageView fileImage;
    @BindView(R.id.down_progress_layout)
    LinearLayout progressLayout;
    /**
     * Looked up by id in initView rather than bound by ButterKnife, so both stay null until
     * initView has run.
     */
    private DownLoadProgressBar mProgress;
    private Button downButton;

    /**
     * Step counter and limit for the timed animation in start and runnable; the download callbacks
     * pass their own byte counts to the bar instead.
     */
    private int current=0;
    private int max=100;
    private String speed="1";
    /**
     * file_dir always ends with "/", so file_dir+file_name is the one path used for deleting,
     * saving and opening the file.
     */
    private String file_url="";
    private String file_dir="";
    private String file_name="";
    String url = "https://apitest.example/mmcloud-qts/file/download?fileId=6098568ad406646a&fileName=需求單導入模板%20(2).xlsx&info=bearer%20YOUR_ACCESS_TOKEN";
    String url1 = "https://wfapitest.example/TaxCerficateService/20200905/G207000001/G207000001_191.jpg";
    String url2 = "http://10.134.159.128/TaxCerficateService/20200905/G207000001/G207000001_191.jpg";
    /**
     * Handle of the running transfer; null until the first DownFile call and replaced by each
     * later one.
     */
    private HttpHandler<File> mDownLoadHelper;
    String filename="20200609094445.xlsx";

    @Override
    protected int setLayoutId() {
        return R.layout.activity_downfile;
    }

    @Override
    protected void initView() {
        // Both extras must be present, because a null value would throw NullPointerException at
        // contains.
        file_url=getIntent().getStringExtra("fileUrl");
        if (file_url.contains(" ")){
            file_url=getIntent().getStringExtra("fileUrl").replace(" ","%20");
        }
        file_name=getIntent().getStringExtra("fileName");
        // The name is escaped too, so "report 1.pdf" is saved and opened as "report%201.pdf".
        if (file_name.contains(" ")){
            file_name=getIntent().getStringExtra("fileName").replace(" ","%20");
        }
        fileImage.setImageDrawable(getDrawable(R.mipmap.blankpage_download));
        // initAPKDir must run before the path check, since file_dir starts empty.
        initAPKDir();
        if (!isInsideDir(file_dir, file_name)) {
            finish();
            return;
        }
        // Removes a file or folder left at the target path by an earlier visit, so the transfer
        // writes a new copy.
        RecursionDeleteFile(new File(file_dir+file_name));
        mProgress = (DownLoadProgressBar)findViewById(R.id.dlpb);
        downButton = (Button)this.findViewById(R.id.start_btn);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button label is the state. The download label and the failure text start the
                // download, and the cancel label cancels it. Any other label opens the saved file,
                // so these strings must stay distinct.
                if (downButton.getText().toString().equals(getResources().getText(R.string.module_main_DownFileActivity_download).toString())
                        || downButton.getText().toString().equals(getResources().getText(R.string.module_main_DownFileActivity_downfail).toString())){
                    DownFile(file_url,file_dir+file_name);
                    // The cancel label is shown only after DownFile has set mDownLoadHelper, which
                    // lets the cancel branch below call it without a null check.
                    downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_outdownload).toString());
                }else if(downButton.getText().toString().equals(getResources().getText(R.string.module_main_DownFileActivity_outdownload).toString())){
                    downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_download).toString());
                    mDownLoadHelper.cancel();

                }else {
                    // Reached with the view label set in onSuccess, so a later click reopens the
                    // saved file.
                    installationActvity();
                }

            }
        });
    }

    @OnClick(R.id.bar_ib_back)
    public void back() {
        this.finish();
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Moves the bar one step every 100 ms through runnable; starting from 0 with max 100 it posts
     * 101 times, then on the 102nd call current is 101 and the callbacks are removed.
     */
    public void start() {
        if(current<=max){
            mProgress.setMaxValue(max);
            mProgress.setCurrentValue(current);
            handler.postDelayed(runnable, 100);
        }else{
            handler.removeCallbacks(runnable);
        }
    }
    /**
     * Formatting and reparsing at second precision drops the milliseconds, and the first 10 digits
     * of a 13-digit millisecond value such as 1234567890000 give the seconds "1234567890"; a parse
     * error returns null.
     */
    public static String getCurrentTimeTimestamp() {
        String thisTime = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            Date date = sdf.parse(sdf.format(new Date()));
            thisTime = String.valueOf(date.getTime()).substring(0, 10);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return thisTime;
    }

    /**
     * Created when the activity is constructed, so runnable runs on the main thread and may touch
     * the progress bar.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run(){
            current=current+1;
            start();
        }
    };

    private void initAPKDir() {
        // Android 10 and later, and below Android 7 (where the viewer gets a plain file URI and
        // cannot read internal storage), use the app's external Downloads folder; Android 7 to 9
        // use files/download/ in internal storage. The trailing "/" is required because the name
        // is appended by plain concatenation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            file_dir=getExternalFilesDir(
                    Environment.DIRECTORY_DOWNLOADS)+"/";
        } else {
            file_dir=getApplicationContext().getFilesDir().getAbsolutePath()+"/download/";
        }

    }

    /**
     * Canonical paths resolve ".." and links, so a name like "../x" lands outside base and returns
     * false; the appended separator keeps a sibling folder sharing the prefix from matching. A
     * null or empty name, or an IOException, also returns false.
     */
    private static boolean isInsideDir(String dir, String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(dir, name).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private boolean isHasSdcard() {
        // Only a fully mounted state counts; a read-only mount returns false.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * apkPath is the complete target path, not a folder.
     */
    private void DownFile(String strURL, String apkPath) {

        // The saved file keeps file_name (no rename to the server's name), which installationActvity opens.
        mDownLoadHelper = new HttpUtils().download(strURL, apkPath, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                // The bar is rescaled to the reported byte total on every callback, so it needs no
                // size known in advance.
                mProgress.setMaxValue(total);
                mProgress.setCurrentValue(current);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Changing the label routes later clicks to the open branch, and the file is also
                // opened at once.
                downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_chakan));
                fileImage.setImageDrawable(getDrawable(R.mipmap.blankpage_finished));
                installationActvity();

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // The failure label sends the next click back through the start branch, which
                // retries the download.
                downButton.setText(getResources().getText(R.string.module_main_DownFileActivity_downfail));
                mDownLoadHelper.cancel();

            }

            @Override
            public void onCancelled() {
                super.onCancelled();
            }

        });
    }
    /**
     * The MIME type comes from the file extension. From Android 7 a file URI passed to another app
     * throws FileUriExposedException, so a FileProvider content URI with a read grant is used; its
     * authority string must match a provider declared for the app, with this folder among its
     * shared paths.
     */
    private void installationActvity(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(file_dir+file_name);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) { //判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.brivanex.ecenter.fileprovider", file);
            intent.setDataAndType(apkUri, getMimeTypeFromFile(file));

        } else {
            intent.setDataAndType(Uri.fromFile(file), getMimeTypeFromFile(file));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        // Throws ActivityNotFoundException when no installed app handles the data and type.
        startActivity(intent);
    }
    /**
     * Copies the response body in 1 KB chunks on a new thread into the file returned by
     * BitmapUtils.generateBitmapFile; any exception is only printed.
     */
    public void downLoad(final String path, final String savePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setReadTimeout(5 * 1000);
                    conn.setConnectTimeout(5 * 1000);

                    conn.setRequestProperty("Charset", "UTF-8"); //设置返回信息的编码
                    conn.setRequestMethod("GET");
                    // Any status other than 200 writes nothing.
                    if (conn.getResponseCode()==200) {
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = null;
                        if (is != null) {
                            fos = new FileOutputStream(BitmapUtils.generateBitmapFile());

                            byte[] buf = new byte[1024];
                            int ch = -1;
                            while ((ch = is.read(buf)) != -1) {
                                fos.write(buf, 0, ch);
                            }
                        }
                        if (fos != null) {
                            fos.flush();
                            fos.close();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private static String getMimeTypeFromFile(File file) {
        String name = file.getName();
        int lastIndex = name.lastIndexOf(".");
        if (lastIndex > 0) {
            String end = name.substring(lastIndex, name.length()).toLowerCase(Locale
                    .getDefault());
            HashMap<String, String> mimeMap = MyMimeMap.getMimeMap();
            if (!TextUtils.isEmpty(end) && mimeMap.keySet().contains(end)) {
                return mimeMap.get(end);
            }
        }
        return "*/*";
    }

    private String getPercent(int current, int total) {
        // Floating-point division avoids integer truncation: 25 of 200 gives 0.125, formatted as
        // "12.50%".
        double d = current * 1.0 / total;
        DecimalFormat df = new DecimalFormat("0.00%");
        return df.format(d);
    }

    private String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            // Reads this package's own label through PackageManager.
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }
    @Override
    public void onDestroy() {
        // Only a transfer still in LOADING is cancelled; the handle is null if the button was
        // never pressed.
        if(mDownLoadHelper!=null && mDownLoadHelper.getState()== HttpHandler.State.LOADING){
            mDownLoadHelper.cancel();
        }
        super.onDestroy();
    }

    /**
     * 递归删除某一路径下的文件或目录
     */
    public void RecursionDeleteFile(File fileOrDirectory) {
        // Children are deleted before their folder because File.delete fails on a non-empty
        // directory; a path that does not exist is left alone, and listFiles returning null on an
        // I/O error is treated like an empty folder.
        if (fileOrDirectory.isFile()) {
            fileOrDirectory.delete();
        } else if (fileOrDirectory.isDirectory()) {
            File[] childFile = fileOrDirectory.listFiles();
            if (childFile == null || childFile.length == 0) {
                fileOrDirectory.delete();
            } else {
                for (File child : childFile) {
                    RecursionDeleteFile(child);
                }
                fileOrDirectory.delete();
            }
        }
    }
}
