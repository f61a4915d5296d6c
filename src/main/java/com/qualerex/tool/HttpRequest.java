/*
 * Runs HTTP requests for native code over HttpURLConnection, one HttpRequest per request, each
 * tied to a native object pointer. createHttpRequest builds the connection from the static proxy
 * and timeout settings. StartReq starts a private HandlerThread and connects on it, and
 * sendContent, SendContentFinished and readData each post one step to that same thread, so the
 * steps run in the order they are called. Results return through native callbacks, mostly posted
 * to the main looper. mRspCode stays at Integer.MAX_VALUE until the response status is read, and
 * once close sets mClosed, sendRequestComplete, httpHeaderAvaliable and requestFailed post nothing
 * more.
 */
package com.qualerex.tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 对java.net.HttpURLConnection的封装，用于与jni那边对接
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    private static final int MAX_TIMEOUT = 7200000; //2个小时
    /**
     * The proxy settings are static and apply to every request created afterwards; requests
     * already created keep the proxy and credentials they were built with.
     */
    private static Proxy mHttpProxy = Proxy.NO_PROXY;
    private static String mHttpProxyUser = null;
    private static String mHttpProxyPswd = null;     
    private static int mConnectTimeout = 30000; //单位毫秒
    private static int mReadTimeout = 30000;

    private HttpURLConnection mUrlConnection = null;
    private OutputStream mOutputStream = null;
    private InputStream mInputStream = null;
    /**
     * Integer.MAX_VALUE means the response status has not been read yet.
     */
    private int mRspCode = Integer.MAX_VALUE;
    private String mRequestUrl = "";
    /**
     * Opaque handle handed back unchanged to every native callback.
     */
    private long mNativeObjPtr = 0;
    private boolean mClosed = false;
    private int mRspContentLength = 0;
    private Map<String, List<String>> mHeaderFields = null;
    private HandlerThread mRequestThread = null;
    private Handler mRequestHandler = null;
    private Handler mMainHandler = new Handler();

    private HttpRequest(HttpURLConnection urlConnection, long nativeObjPtr) {
        this.mUrlConnection = urlConnection;
        this.mRequestUrl = urlConnection.getURL().toString();
        this.mNativeObjPtr = nativeObjPtr;
    }

    /**
     * 设置代理服务器地址:端口、用户名和密码
     */
    public static boolean SetProxy(String proxyIP, short proxyPort, String proxyUser, String proxyPswd) {
        boolean bRet = true;
        try {
            // A null or empty IP turns the proxy off and clears the credentials.
            if(TextUtils.isEmpty(proxyIP)) {
                mHttpProxy = Proxy.NO_PROXY;
                mHttpProxyUser = "";
                mHttpProxyPswd = "";
            }
            else {
                // The port arrives as a signed short; ports above 32767 are read back unsigned.
                mHttpProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyIP, proxyPort & 0xFFFF));
                mHttpProxyUser = proxyUser;
                mHttpProxyPswd = proxyPswd;
            }
        }
        catch(Exception e) { bRet = false; }

        return bRet;
    }

    /**
     * 设置连接、读写的超时时间，单位为毫秒
     * @param readTimeout 读写超时时间，读数据、发送数据
     * @param connTimeout 连接超时时间
     * @param readFirstTimeout 未使用
     * @param readRspTimeout 未使用
     * @return 成功返回true, 失败为false
     */
    public static boolean SetTimeouts(int readTimeout, int connTimeout, int readFirstTimeout, int readRspTimeout) {
        // Values above the cap are clamped: 9,000,000 becomes 7,200,000, while smaller values are
        // kept unchanged.
        mConnectTimeout = (connTimeout > MAX_TIMEOUT) ? MAX_TIMEOUT : connTimeout;
        mReadTimeout    = (readTimeout > MAX_TIMEOUT) ? MAX_TIMEOUT : readTimeout;
        Log.i(TAG, "SetTimeouts mConnectTimeout:"+mConnectTimeout + " mReadTimeout:"+mReadTimeout );
        return true;
    }

    /**
     * Returns null, with no native callback, if the URL is malformed or the connection cannot be
     * opened.
     */
    static HttpRequest createHttpRequest(String urlString, long nativeObjPtr) {
        try {
            URL url = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection(mHttpProxy);
            // The proxy's credentials, when SetProxy gave any, go with each request.
            if (!TextUtils.isEmpty(mHttpProxyUser))
                conn.setRequestProperty("Proxy-Authorization", "Basic " + Base64.encodeToString((mHttpProxyUser + ":" + mHttpProxyPswd).getBytes(), Base64.NO_WRAP));
            conn.setConnectTimeout(mConnectTimeout);
            conn.setReadTimeout(mReadTimeout);
            conn.setUseCaches(false);
            return new HttpRequest(conn, nativeObjPtr);
        }
        catch(Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each request gets its own thread, and every later step is posted to its handler, so the
     * steps run one at a time.
     */
    void StartReq(final String verb, final int contentLength, final ArrayList<String> extraHeaders) {
        try {
            mRequestThread = new HandlerThread("HttpRequest");
            mRequestThread.start();
            mRequestHandler = new Handler(mRequestThread.getLooper());
            mRequestHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendHttpRequestSync(mUrlConnection, verb, contentLength, extraHeaders);
                }
            });
        } catch(Exception e) {
            // If the thread cannot be started, the failure still reaches native code through
            // requestFailed.
            requestFailed(getErrCode(e));
        }
    }

    private boolean sendHttpRequestSync(HttpURLConnection urlConnection, String verb, int contentLength, ArrayList<String> extraHeaders) {
        try {
            urlConnection.setRequestMethod(verb);
            // Asks the server for an uncompressed body, so the bytes and the Content-Length that
            // native code sees describe the same data.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            if(null != extraHeaders) {
                for (String extra : extraHeaders) {
                    // Each entry has the form "Name:value" and is split at the first colon only,
                    // so values that contain colons stay whole; entries with no colon are skipped.
                    String[] splits = extra.split(":", 2);
                    if (splits.length >= 2)
                        urlConnection.setRequestProperty(splits[0], splits[1]);
                }
            }
            if(contentLength>0) {
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
            }
            urlConnection.connect();
            // Native code is told the request was sent as soon as the connection is made; the body
            // stream for sendContent is opened only afterwards.
            sendRequestComplete();
            if (contentLength > 0)
                mOutputStream = urlConnection.getOutputStream();
            return true;
        } catch(Exception e) {
            requestFailed(getErrCode(e));
            return false;
        }
    }

    @SuppressWarnings("ThrowablePrintedToSystemOut")
    private int getErrCode(Exception e) {
        e.printStackTrace();
        String errMsg = "HttpRequest url:"+mRequestUrl+" ex:"+e.toString();
        if (!mClosed)
            MeetingHelper.javaLog(MeetingHelper.LOG_LEVEL.WARN, errMsg);
        // Unknown host, unknown service and malformed URL errors map to 3, socket timeouts to 4,
        // and every other exception to 99.
        int errCode = 99;
        if (e instanceof UnknownHostException || e instanceof UnknownServiceException || e instanceof MalformedURLException)
            errCode = 3;
        else if (e instanceof SocketTimeoutException)
            errCode = 4;
        return errCode;
    }

    public void sendContent(final byte[] bytes) {
        // Requires StartReq to have run and close not to have, because mRequestHandler is null
        // otherwise.
        mRequestHandler.post(new Runnable() {
            @Override
            public void run() {
                sendContentSync(bytes);
            }
        });
    }

    public boolean sendContentSync(byte[] bytes) {
        try {
            // Body writes are refused once the response status has been read.
            if (mRspCode != Integer.MAX_VALUE)
                return false;
            // With no body stream (contentLength was 0) or null bytes, the call succeeds without a
            // callback.
            if (mOutputStream == null || bytes == null)
                return true;

            mOutputStream.write(bytes);
            mOutputStream.flush();
            // Called directly on the request thread rather than through the main looper, and
            // without checking mClosed.
            sendContentComplete(mNativeObjPtr, bytes.length);
            return true;
        } catch(Exception e) { e.printStackTrace();
            requestFailed(getErrCode(e));
            return false;
        }
    }

    public void SendContentFinished() {
        mRequestHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mOutputStream != null) {
                        mOutputStream.close();
                        mOutputStream = null;
                    }
                    // Closing the output stream above ends the body; getResponseCode then waits
                    // for the status line.
                    mRspCode = mUrlConnection.getResponseCode();
                    // Only 200 counts as success; any other status, for example 404, logs the
                    // error body when it is 4xx or 5xx and is then passed as the error code to
                    // requestFailed.
                    if (mRspCode == HttpsURLConnection.HTTP_OK) {
                        int contentLength = mUrlConnection.getContentLength();
                        mInputStream = mUrlConnection.getInputStream();
                        mHeaderFields = mUrlConnection.getHeaderFields();
                        httpHeaderAvaliable(contentLength);
                        return;
                    }

                    if (mRspCode >= HttpsURLConnection.HTTP_BAD_REQUEST) {
                        InputStream errorStream = mUrlConnection.getErrorStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream, "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String line;
                        while ((line = reader.readLine()) != null)
                            sb.append(line).append("\r\n");
                        Log.w(TAG, "requestFailed:" + sb.toString());
                    }
                }
                catch(Exception e) { e.printStackTrace(); getErrCode(e); }
                requestFailed(mRspCode);
            }
        });
    }

    public int getContentLength() {
        return mRspContentLength;
    }

    /**
     * Builds one "Key: value" line ending in CRLF per header; the status line has a null key and
     * is written as its value alone, for example "HTTP/1.1 200 OK", and quotes are removed from
     * ETag values.
     */
    public String getHttpHeaders() {
        if(mHeaderFields == null)
            return "";

        StringBuffer headerLines = new StringBuffer();
        for (String key : mHeaderFields.keySet()) {
            List<String> headers = mHeaderFields.get(key);
            boolean bKeyValue = !TextUtils.isEmpty(key);
            if(bKeyValue)
                headerLines.append(key);
            String headerValue;
            for (Iterator<String> it = headers.iterator(); it.hasNext(); ) {
                headerValue = it.next();
                if("ETag".equals(key))
                    headerValue = headerValue.replace("\"", "");

                if(bKeyValue)  //状态行,[key]==null
                    headerLines.append(": ");
                headerLines.append(headerValue);
            }
            headerLines.append("\r\n");
        }
        return headerLines.toString();
    }

    final public void readData(final int maxToRead) {
        mRequestHandler.post(new Runnable() {
            @Override
            public void run() {
                readDataSync(maxToRead);
            }
        });
    }

    private boolean readDataSync(int maxToRead) {
        try {
            // A buffer of maxToRead bytes is allocated for each call, and native code receives it
            // together with the count actually read.
            byte[] buffer = new byte[maxToRead];
            int readed = 0;
            // With no body stream, because the status was not 200 or the body has already ended,
            // native code receives a count of 0.
            if (mInputStream != null) {
                readed = mInputStream.read(buffer);
                // At the end of the stream read returns -1; the stream and connection are closed,
                // and that count is still passed on, so native code sees a value of 0 or less as
                // the end.
                if (readed <= 0) {
                    mInputStream.close();
                    mInputStream = null;
                    mUrlConnection.disconnect();
                }
            }
            readDataComplete(mNativeObjPtr, buffer, readed);
            return true;
        } catch (Exception e) {
            requestFailed(getErrCode(e));
            return false;
        }
    }

    private void sendRequestComplete() {
        // Only the mClosed check is made under the lock; the post happens after the lock is
        // released.
        synchronized(TAG) {
            if (mClosed) return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendRequestComplete(mNativeObjPtr);
            }
        });
    }

    private void httpHeaderAvaliable(final int contentLength) {
        synchronized(TAG) {
            if(mClosed) return;
        }

        // Stores -1 when the length is unknown, but the native callback receives the raw value.
        if (contentLength <= 0)
            mRspContentLength = -1;
        else
            mRspContentLength = contentLength;

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    httpHeaderAvaliable(mNativeObjPtr, contentLength);
                } catch(Exception e) { e.printStackTrace(); }
            }
        });
    }

    private void requestFailed(final int errCode) {
        synchronized(TAG) {
            if(mClosed) return;
        }

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    httpRequestFailed(mNativeObjPtr, errCode);
                } catch(Exception e) { e.printStackTrace(); }
            }
        });
    }

    void close() {
        try {
            synchronized(TAG) {
                mClosed = true;
            }
            // quit drops any steps still queued, and the handler is cleared, so sendContent,
            // SendContentFinished and readData must not be called after close.
            mRequestThread.quit();
            mRequestThread = null;
            mRequestHandler = null;
            mUrlConnection.disconnect();
        } catch(Exception e) {}
    }

    private native void sendRequestComplete(long nativeObj);
    private native void sendContentComplete(long nativeObj,int len);
    private native void httpHeaderAvaliable(long nativeObj, int contentLength);
    private native void writeDataComplete(long nativeObj, int writed);
    private native void readDataComplete(long nativeObj, byte[] data, int readed);
    private native void httpRequestFailed(long nativeObj, int errCode);
}
