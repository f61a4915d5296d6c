// Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils.http), which no registry serves: one
// download running on its own thread, which reports to its RequestCallBack on the main thread and
// can be cancelled.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * Unlike xUtils 2, where HttpHandler is an asynchronous task that the library runs on its own
 * thread pool, this stub is a plain Runnable: it does nothing until something calls run, and
 * HttpUtils.download starts it on a new thread.
 */
public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private static final int TIMEOUT = 15 * 1000;
    /**
     * Least time between two onLoading calls while bytes arrive.
     */
    private static final long LOADING_RATE = 300;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mUrl;
    private final String mTarget;
    private final boolean mAutoResume;
    private final boolean mAutoRename;
    private final RequestCallBack<T> mCallBack;

    private volatile State mState = State.WAITING;
    private volatile boolean mCancelled;

    /**
     * Downloads url into the file target once run: with autoResume an existing file is continued
     * through a Range request, with autoRename the file takes the name the server gives in
     * Content-Disposition.
     */
    public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
        // The constructor takes the URL, the target file and both flags directly. In xUtils 2,
        // HttpHandler is instead built from an HTTP client, a context, a charset and the callback.
        mUrl = url;
        mTarget = target;
        mAutoResume = autoResume;
        mAutoRename = autoRename;
        mCallBack = callBack;
    }

    public State getState() {
        return mState;
    }

    /**
     * Stops a download that has not finished and reports onCancelled; a finished, failed or
     * cancelled download is left as it is. The bytes already written stay in the file.
     */
    public void cancel() {
        synchronized (this) {
            if (!finish(State.CANCELLED)) {
                return;
            }
            mCancelled = true;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onCancelled();
                }
            }
        });
    }

    /**
     * Moves to a final state unless one was reached before; true when this call made the move.
     */
    private synchronized boolean finish(State state) {
        if (mState == State.SUCCESS || mState == State.FAILURE || mState == State.CANCELLED) {
            return false;
        }
        mState = state;
        return true;
    }

    private synchronized void setState(State state) {
        if (mState != State.CANCELLED) {
            mState = state;
        }
    }

    @Override
    public void run() {
        if (mCancelled) {
            return;
        }
        setState(State.STARTED);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && mCallBack != null) {
                    mCallBack.onStart();
                }
            }
        });
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(mTarget);
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long existing = mAutoResume && target.isFile() ? target.length() : 0;

            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Without compression Content-Length is the size of the file.
            conn.setRequestProperty("Accept-Encoding", "identity");
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code == 416 && existing > 0) {
                // Nothing is left after the bytes already held: the file is complete.
                postLoading(existing, existing);
                succeed(target, conn);
                return;
            }
            if (code >= 300) {
                throw new HttpException(code + " " + conn.getResponseMessage());
            }
            // A server that ignores the Range header sends the whole file again with 200.
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                existing = 0;
            }
            long length = contentLength(conn);
            long total = length < 0 ? -1 : existing + length;

            in = conn.getInputStream();
            out = new FileOutputStream(target, append);
            setState(State.LOADING);
            postLoading(total, existing);

            byte[] buffer = new byte[8192];
            long current = existing;
            long lastPost = SystemClock.uptimeMillis();
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (mCancelled) {
                    return;
                }
                out.write(buffer, 0, read);
                current += read;
                long now = SystemClock.uptimeMillis();
                if (now - lastPost >= LOADING_RATE) {
                    lastPost = now;
                    postLoading(total, current);
                }
            }
            out.flush();
            out.close();
            out = null;
            if (mCancelled) {
                return;
            }
            postLoading(total < 0 ? current : total, current);
            succeed(target, conn);
        } catch (Exception e) {
            if (mCancelled || !finish(State.FAILURE)) {
                return;
            }
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallBack != null) {
                        mCallBack.onFailure(error, msg);
                    }
                }
            });
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void succeed(File target, HttpURLConnection conn) {
        File result = target;
        if (mAutoRename) {
            String name = fileName(conn.getHeaderField("Content-Disposition"));
            if (name != null) {
                File renamed = new File(target.getParentFile(), name);
                if (!renamed.equals(target) && (!renamed.exists() || renamed.delete()) && target.renameTo(renamed)) {
                    result = renamed;
                }
            }
        }
        if (!finish(State.SUCCESS)) {
            return;
        }
        final ResponseInfo<T> responseInfo = new ResponseInfo<>((T) result);
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    mCallBack.onSuccess(responseInfo);
                }
            }
        });
    }

    private void postLoading(final long total, final long current) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!mCancelled && mCallBack != null) {
                    mCallBack.onLoading(total, current, false);
                }
            }
        });
    }

    private static long contentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value == null) {
            return -1;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The file name in a Content-Disposition value (filename*=charset''encoded or filename=),
     * reduced to its last path segment; null when there is none.
     */
    static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        String name = null;
        for (String part : disposition.split(";")) {
            String item = part.trim();
            int eq = item.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = item.substring(0, eq).trim().toLowerCase();
            String value = item.substring(eq + 1).trim();
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            try {
                if (key.equals("filename*")) {
                    int quote = value.indexOf("''");
                    String charset = quote > 0 ? value.substring(0, quote) : "UTF-8";
                    name = URLDecoder.decode(quote >= 0 ? value.substring(quote + 2) : value, charset);
                    break;
                } else if (key.equals("filename") && name == null) {
                    name = value;
                }
            } catch (Exception e) {
                // A value that does not decode gives no name.
            }
        }
        if (name == null) {
            return null;
        }
        name = new File(name.replace('\\', '/')).getName();
        if (name.length() == 0 || name.equals(".") || name.equals("..")) {
            return null;
        }
        return name;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
