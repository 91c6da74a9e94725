/*
 * Runs the app's HTTP requests on background threads and hands their results back on the main
 * thread; it also keeps one shared progress dialog and a toast helper. Each threaded request
 * method escapes spaces in the URL, builds its own client from getHttpClient, and adds account and
 * app headers to POST requests. It then sends a form body, a multipart body (text fields plus
 * images, a voice file or a video file), or a GET query. On status 200 the body goes to the
 * callback's onResult on the worker thread, and the value it returns is posted to onHandlerPost
 * through the main-looper handler; other statuses and I/O failures are posted to onError. The
 * getExecute variants return their thread unstarted, so the caller decides when it runs.
 */
package com.example.wk.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.example.wk.application.AppApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Every member is static, so the dialog, the handler and the last-built client are shared by all
 * callers in the process.
 */
public class HttpUtil {

    /**
     * Holds whichever client getHttpClient built most recently; each call to getHttpClient
     * overwrites it, so shutDownHttpClient only ever reaches that latest client.
     */
    static HttpClient client;

    /**
     * The single dialog shared across all screens: showProgress replaces it, and disProgress
     * closes it and clears the reference.
     */
    public static ProgressDialog progressDialog;


    /**
     * Bound to the main looper when the class is loaded, so anything posted here runs on the UI
     * thread whichever thread posts it. AppApplication.getIns() must already return the running
     * application when this class is first touched, or class initialization fails.
     */
    static Handler handler = new Handler(AppApplication.getIns().getApplicationContext().getMainLooper());

    /**
     * Reuses one static field. Any dialog it already holds is dismissed, and a new dialog is built
     * with ctx and shown. This overload always makes it cancelable.
     */
    public static void showProgress(Context ctx, String title, String msg) {
        // Any exception while building or showing the dialog is printed and swallowed, so callers
        // never receive an error from this method.
        try {
            // Must come before the field is reassigned: once it is overwritten, the previous
            // dialog can no longer be reached to close it and would stay on screen.
            disProgress();
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(true);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as the three-argument form, except that isCancel decides whether the user can
     * cancel the dialog with the back key; pass false to keep it up until disProgress runs.
     */
    public static void showProgress(Context ctx, String title, String msg, boolean isCancel) {
        try {
            disProgress();
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setTitle(title);
            progressDialog.setMessage(msg);
            progressDialog.setCancelable(isCancel);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can be called when nothing is showing, because a null field is skipped. Clearing the field
     * after dismiss makes a second call a no-op.
     */
    public static void disProgress() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every pending runnable and message on the
     * shared handler. That includes results and errors still queued for any request, and pending
     * toasts, not only those started by the calling screen.
     */
    public static void removeCallBack() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            LogUtil.e("removeHandler", "remove");
        }
    }

    /**
     * Goes through the main-looper handler, so worker threads can call it directly; the toast
     * appears once the main thread reaches the posted runnable.
     */
    public static void showToast(final Context context, final String text) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                // The context captured here is used later on the main thread, so it must still be
                // usable when the post runs.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 上传图片
     */
    public static boolean setUpPicture(String serverUrl, String filePath) throws Exception {
        // Runs on the calling thread and blocks until the server answers, and network failures
        // propagate as exceptions, so callers need to be off the main thread and handle the
        // throws.
        boolean reloadSuccess;
        // A fresh client is built for this upload, which also replaces the static client field.
        HttpClient client = getHttpClient();
        HttpPost httppost = new HttpPost(serverUrl);
        File file = new File(filePath);
        // The file is streamed as the raw request body, not as a multipart form, so the server
        // receives only the bytes and the content type, without a file name or other fields.
        FileEntity reqEntity = new FileEntity(file, "binary/octet-stream");
        httppost.setEntity(reqEntity);
        reqEntity.setContentType("binary/octet-stream");
        System.out.println("executing request " + httppost.getRequestLine());
        HttpResponse response = client.execute(httppost);
        int resCode = response.getStatusLine().getStatusCode();
        // Only exactly 200 counts as success; for example 201 or 204 returns false.
        if (resCode == 200) {
            reloadSuccess = true;
        } else {
            HttpEntity resEntity = response.getEntity();
            System.out.println(response.getStatusLine());
            if (resEntity != null) {
                // Reading out whatever remains of the response body frees the connection before
                // the manager is shut down.
                resEntity.consumeContent();
            }
            client.getConnectionManager().shutdown();
            reloadSuccess = false;
        }
        return reloadSuccess;
    }

    /**
     * Requires getHttpClient to have run at least once, because the field starts out null. It
     * shuts down only the client built last, not the ones earlier calls created.
     */
    public static void shutDownHttpClient() {
        client.getConnectionManager().shutdown();
    }

    /**
     * Each call builds a complete new client with its own thread-safe connection manager instead
     * of reusing one, so shutting down one caller's client does not affect the others.
     * synchronized serializes the builds and the write to the static field.
     */
    public static synchronized HttpClient getHttpClient() {
        HttpParams params = new BasicHttpParams();
        // 设置一些基本参数
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // Applies only where an entity names no charset of its own; the form body and text parts
        // built later pass UTF-8 explicitly.
        HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
        // With Expect: 100-continue the client sends the headers first and waits for the server's
        // go-ahead, so a rejected POST need not transmit a large image or video body.
        HttpProtocolParams.setUseExpectContinue(params, true);

        // 设置我们的HttpClient支持HTTP和HTTPS两种模式
        SchemeRegistry schReg = new SchemeRegistry();
        // Maps each URL scheme to a socket factory and a default port, so a URL without an
        // explicit port connects on 80 for http and 443 for https.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // 使用线程安全的连接管理来创建HttpClient
        ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);
        // The caller owns the returned client and is expected to shut down its connection manager
        // when done, as every request method here does in its finally block.
        client = new DefaultHttpClient(conManager, params);
        return client;
    }

    /**
     * 不上传图片的请求
     */
    public static <T> void httpExecute(final String url, final List<NameValuePair> params, final String type, final HttpResultCallback<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        // One new thread per call; the method returns at once and results arrive later through the
        // callback.
        new Thread(new Runnable() {
            public void run() {
                // This local client shadows the static field, so the finally block shuts down the
                // client this thread built even if another request has since replaced the field.
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    // type is compared with equals against the constants at the end of the class,
                    // so it must be exactly "GET" or "POST" and must not be null.
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        // Header values are read from ConfigApp at send time with "" as the
                        // default, so a user without stored values still sends the headers, with
                        // empty values.
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        // The version name is looked up on every request for a fixed package name;
                        // if no package with that name is installed, NameNotFoundException is
                        // thrown and handled in its own catch below.
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");
                        // logurl is used only for logging; the request itself carries the
                        // parameters in the form body.
                        String logurl = baseUrl;
                        // The POST path iterates params directly, so params must not be null here,
                        // while the GET branch below accepts null.
                        for (NameValuePair per : params) {
                            logurl += "&" + per.getName() + "=" + per.getValue();
                        }

                        // UTF-8 is named so that non-ASCII values survive encoding instead of
                        // falling back to the client's ISO-8859-1 default.
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        LogUtil.e("logurl", logurl.replaceFirst("&", "?"));
                        postMethod.setEntity(entity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        HttpGet getMethod;
                        // With null params the bare URL is requested; otherwise the encoded pairs
                        // are appended after "?", so baseUrl should not already contain a query
                        // string.
                        if (params != null) {
                            String params2 = URLEncodedUtils.format(params, "UTF-8");
                            getMethod = new HttpGet(baseUrl + "?" + params2);
                        } else {
                            getMethod = new HttpGet(baseUrl);
                        }
                        response = client.execute(getMethod);
                    }
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    // Only 200 counts as success; any other status, including other 2xx codes, is
                    // reported through onError with a new ConnectException that carries no message
                    // of its own.
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        // UTF-8 is used only when the response does not declare its own charset in
                        // Content-Type.
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        // onResult runs on the worker thread, so parsing can be slow here without
                        // blocking the UI; the value it returns is passed unchanged to
                        // onHandlerPost on the main thread.
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                } catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and on every caught failure, closing the connections of this
                    // call's own manager.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Multipart POST carrying text fields and images, where each Bitmap is encoded as JPEG at full
     * quality with no size reduction.
     */
    public static <T> void httpExecuteWithBitmapUncompressImg(final String url, final List<NameValuePair> params, final Bitmap[] img, String type, final HttpResultCallback<T> callback) {
        // Same space-only escaping as httpExecute.
        final String baseUrl = url.replaceAll(" ", "%20");
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                // type is a plain parameter captured by the inner class, which Java allows only
                // because it is never reassigned.
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        // Null params are allowed on this path: the body then holds only image
                        // parts.
                        if (params != null) {
                            for (NameValuePair per : params) {
                                // Each pair becomes its own UTF-8 text part named after the pair;
                                // repeated names give repeated parts in list order.
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        // A null array, an empty array, or null entries just contribute no image
                        // parts, so arrays with gaps are accepted.
                        if (img != null) {
                            for (int temp = 0; temp < img.length; temp++) {
                                if (img[temp] != null) {
                                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    // Quality 100 is the highest JPEG setting, so uploads here are
                                    // as large as the encoding gets, and each encoded image is
                                    // held completely in memory as a byte array.
                                    img[temp].compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    byte[] data = bos.toByteArray();
                                    // The file name is the current time in milliseconds plus
                                    // ".jpg", for example 12345 gives "12345.jpg"; two images
                                    // encoded within the same millisecond get equal names.
                                    ByteArrayBody byteArrayBody = new ByteArrayBody(data, System.currentTimeMillis() + ".jpg");
                                    // Every image uses the part name "image", so the server
                                    // receives repeated fields in array order.
                                    mpEntity.addPart("image", byteArrayBody);
                                }
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);

                    } else if (method.equals(GET)) {
                        // The GET branch has no null check on params and ignores img, so images
                        // are sent only with POST.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    // Status check, result delivery and error reporting from here on work as in
                    // httpExecute.
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                } catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Shuts down this thread's own connection manager whether the request
                    // succeeded or failed.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * @param ratio  图片压缩的比例
     */
    public static <T> void httpExecuteWithBitmap(final String url, final List<NameValuePair> params, final Bitmap[] img, String type, final int ratio, final HttpResultCallback<T> callback) {
        // Same flow as httpExecuteWithBitmapUncompressImg, except that each image is shrunk
        // through CompressImageUtil.compressImg with the given ratio instead of full-quality
        // encoding.
        final String baseUrl = url.replaceAll(" ", "%20");
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        if (params != null) {
                            for (NameValuePair per : params) {
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        if (img != null) {
                            for (int temp = 0; temp < img.length; temp++) {
                                // Null entries are skipped, so the array may have gaps.
                                if (img[temp] == null) {
                                    continue;
                                }
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // The stream created on the line above is replaced at once; only
                                // the bytes of the stream returned by compressImg are uploaded, so
                                // the size of each part depends entirely on what compressImg does
                                // with this ratio.
                                bos = CompressImageUtil.compressImg(img[temp], ratio);
                                byte[] data = bos.toByteArray();
                                ByteArrayBody byteArrayBody = new ByteArrayBody(data, System.currentTimeMillis() + ".jpg");
                                // All images share the part name "image" and carry
                                // millisecond-based file names, as in the uncompressed variant.
                                mpEntity.addPart("image", byteArrayBody);
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        // GET ignores both img and ratio; only the query parameters are sent.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    // Response and error handling match httpExecute.
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                } catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closes this call's connection manager on every path through the try.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }


    /**
     * Overload without a ratio: images go through the one-argument compressImg; everything else
     * matches the ratio version.
     */
    public static <T> void httpExecuteWithBitmap(final String url, final List<NameValuePair> params, final Bitmap[] img, String type, final HttpResultCallback<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        if (params != null) {
                            for (NameValuePair per : params) {
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        if (img != null) {
                            for (int temp = 0; temp < img.length; temp++) {
                                if (img[temp] == null) {
                                    continue;
                                }
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Only the returned stream's bytes are used; the settings applied
                                // are whatever compressImg uses when no ratio is given.
                                bos = CompressImageUtil.compressImg(img[temp]);
                                byte[] data = bos.toByteArray();
                                ByteArrayBody byteArrayBody = new ByteArrayBody(data, System.currentTimeMillis() + ".jpg");
                                // Part name "image" is repeated for each image, in array order.
                                mpEntity.addPart("image", byteArrayBody);
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        // GET sends only the encoded params and never the images.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                }
                catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Releases this call's connections whether or not the request succeeded.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
    /**
     * Like the no-ratio httpExecuteWithBitmap, but each image is sent under the caller's name
     * taken from imgName at the same index instead of the fixed name "image".
     */
    public static <T> void httpExecuteWithBitmapAndName(final String url, final List<NameValuePair> params,
                                                        final String[] imgName, final Bitmap[] img, String type, final HttpResultCallback<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        if (params != null) {
                            for (NameValuePair per : params) {
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        if (img != null) {
                            for (int temp = 0; temp < img.length; temp++) {
                                if (img[temp] == null) {
                                    continue;
                                }
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                bos = CompressImageUtil.compressImg(img[temp]);
                                byte[] data = bos.toByteArray();
                                ByteArrayBody byteArrayBody = new ByteArrayBody(data, System.currentTimeMillis() + ".jpg");
                                // imgName is indexed by the position in img, so it must have an
                                // entry for every index where img is non-null; entries for null
                                // images are never read, and duplicate names give repeated parts.
                                mpEntity.addPart(imgName[temp], byteArrayBody);
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        // GET ignores imgName and img.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                }
                catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Closes this call's own connection manager on every path.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
    /**
     * Multipart POST carrying the text fields plus one file from path, sent as the part "voice".
     */
    public static <T> void httpExecuteWithVoice(final String url, final List<NameValuePair> params, final String path, String type, final HttpResultCallback<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        if (params != null) {
                            for (NameValuePair per : params) {
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        // A null path or a file that does not exist adds no part; the request
                        // still goes out with the text parts only.
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                // FileBody reads the file while the entity is written during
                                // execute, so the file must stay in place until the request
                                // finishes.
                                ContentBody cbFile = new FileBody(file);
                                mpEntity.addPart("voice", cbFile);
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        // GET ignores path; only the query parameters are sent.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    // Status and error handling match httpExecute.
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                }
                catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Shuts down this call's connection manager after success or any caught
                    // failure.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }


    /**
     * Same as httpExecuteWithVoice, except the file goes out as the part "video".
     */
    public static <T> void httpExecuteWithVideo(final String url, final List<NameValuePair> params, final String path, String type, final HttpResultCallback<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        if (params != null) {
                            for (NameValuePair per : params) {
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        // A null path or a missing file leaves the video part out, and the request
                        // still goes out with the text fields.
                        if (path != null) {
                            File file = new File(path);
                            if (file.exists()) {
                                ContentBody cbFile = new FileBody(file);
                                // The file is streamed from disk while the request is sent, so it
                                // must not be moved or deleted before the callback fires.
                                mpEntity.addPart("video", cbFile);
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        // GET sends only the encoded params.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                }
                catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (final PackageManager.NameNotFoundException e) {
                    // Unlike the other senders, a missing package here is also reported to the
                    // caller through onError on the main thread, in addition to printing the
                    // trace.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } finally {
                    // Closes this call's connection manager on every path through the try.
                    client.getConnectionManager().shutdown();
                }
            }
        }).start();
    }

    /**
     * Fire-and-forget download on a new thread with no callback; a caller can only learn of
     * completion by checking for the file under its final name.
     */
    public static void downLoadVideo(final String videoPath,final String fileName){
        new Thread(){
            public void run(){
                try{
                    // The cache folder sits under the external storage root; mkdirs also creates
                    // any missing parent folders, and external storage must be mounted and
                    // writable for this to work.
                    File dir = new File(Environment.getExternalStorageDirectory() + "/wk/videoCache/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    InputStream viIs = HttpUtils_2.getStreamFromURL(videoPath);
                    FileUtil util = new FileUtil();
                    // Writing under fileName + ".tmp" first means a file with the final name
                    // exists only after the write has returned; an interrupted download leaves
                    // only the .tmp file behind.
                    File file = util.writeToSDfromInput(dir.getAbsolutePath(), fileName + ".tmp", viIs);
                    File newfile = new File(dir.getAbsolutePath()+"/"+fileName);
                    // Both names are in the same folder, so the rename only changes the name.
                    file.renameTo(newfile);
                } catch (Exception e) {
                    // Any failure, including a null file returned by the writer, is printed and
                    // swallowed.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Builds but does not start the request thread; img holds file paths rather than Bitmaps, and
     * isResult is handed back unchanged to the two-argument onHandlerPost of HttpResultCallback2.
     */
    public static <T> Thread getExecuteWithBitmapThread(final boolean isResult,final String url, final List<NameValuePair> params,
                                                        final String[] img, String type, final int ratio, final HttpResultCallback2<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        Thread t = new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");

                        MultipartEntity mpEntity = new MultipartEntity();
                        if (params != null) {
                            for (NameValuePair per : params) {
                                StringBody stringBody = new StringBody(per.getValue(), Charset.forName("UTF-8"));
                                mpEntity.addPart(per.getName(), stringBody);
                            }
                        }
                        if (img != null) {
                            for (int temp = 0; temp < img.length; temp++) {
                                if (img[temp] == null) {
                                    continue;
                                }
                                // The degree read for this path is combined with the decoded
                                // bitmap by getRotate, and the rotated bitmap is what gets
                                // compressed and sent.
                                int degree = CompressImageUtil.readPictureDegree(img[temp]);

                                // BitmapFactory.decodeFile returns null when the path cannot be
                                // decoded, and that null is passed on to getRotate as is.
                                Bitmap b = CompressImageUtil.getRotate(BitmapFactory.decodeFile(img[temp]), degree);
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Then shrunk with ratio as in httpExecuteWithBitmap; only the
                                // returned stream's bytes are uploaded under the part name
                                // "image".
                                bos = CompressImageUtil.compressImg(b, ratio);
                                byte[] data = bos.toByteArray();
                                ByteArrayBody byteArrayBody = new ByteArrayBody(data, System.currentTimeMillis() + ".jpg");
                                mpEntity.addPart("image", byteArrayBody);
                            }
                        }
                        postMethod.setEntity(mpEntity);
                        response = client.execute(postMethod);

                    } else if (method.equals(GET)) {
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                // Carries isResult exactly as given when the thread was built, so
                                // the caller can match the delivery to how it set up the request.
                                callback.onHandlerPost(object, isResult);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                } catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    client.getConnectionManager().shutdown();
                }
            }
        });
        // Nothing runs until the caller calls start(); calling run() directly would do the network
        // work on the caller's own thread.
        return t;
    }

    /**
     * Unstarted form of httpExecute: same headers, form body and result delivery, but returned as
     * a Thread for the caller to start.
     */
    public static <T> Thread getExecuteThread(final String url, final List<NameValuePair> params, final String type, final HttpResultCallback<T> callback) {
        final String baseUrl = url.replaceAll(" ", "%20");
        Thread t = new Thread(new Runnable() {
            public void run() {
                HttpClient client = getHttpClient();
                HttpResponse response = null;
                final String method = type;
                try {
                    if (method.equals(POST)) {
                        HttpPost postMethod = new HttpPost(baseUrl);
                        postMethod.addHeader("usr_id", ConfigApp.getConfig().getString("Id", ""));
                        postMethod.addHeader("usr_token", ConfigApp.getConfig().getString("userToken", ""));
                        postMethod.addHeader("mk_platform", "Android");
                        postMethod.addHeader("uac_id", ConfigApp.getConfig().getString("newId", ""));
                        postMethod.addHeader("mk_version", AppApplication.getIns().getPackageManager().getPackageInfo("com.example.wkevolve.act", 0).versionName);
                        postMethod.addHeader("mk_identifier", "com.example.wkevolve.act");
                        String logurl = baseUrl;
                        // params is iterated without a null check, so the POST path needs a
                        // non-null list.
                        for (NameValuePair per : params) {
                            logurl += "&" + per.getName() + "=" + per.getValue();
                        }
                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
                        // Logged as a GET-style URL by turning the first "&" into "?", as in
                        // httpExecute.
                        LogUtil.e("logurl", logurl.replaceFirst("&", "?"));
                        postMethod.setEntity(entity);
                        response = client.execute(postMethod);
                    } else if (method.equals(GET)) {
                        // Unlike httpExecute, this GET branch always appends "?" and the encoded
                        // params, with no null check on params.
                        String params2 = URLEncodedUtils.format(params, "UTF-8");
                        HttpGet getMethod = new HttpGet(baseUrl + "?" + params2);
                        response = client.execute(getMethod);
                    }
                    LogUtil.i("httpClientExecute", "resCode = " + response.getStatusLine().getStatusCode()); // 获取响应码
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        final String result = EntityUtils.toString(response.getEntity(), "utf-8");
                        LogUtil.i("httpClientResult", "result = " + result);
                        final T object = callback.onResult(result);
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onHandlerPost(object);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            public void run() {
                                callback.onError("服务器异常，响应失败!", new ConnectException());
                            }
                        });
                    }
                } catch (final UnsupportedEncodingException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("编码异常！", e);
                        }
                    });
                } catch (final ClientProtocolException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("请求不符合HTTP协议！", e);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onError("无法连接到网络，请检查您的网络环境！", e);
                        }
                    });
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    // Shuts down the connection manager of the client this thread built, after
                    // success or any caught failure.
                    client.getConnectionManager().shutdown();
                }
            }
        });
        // Returned unstarted; several such threads can be built first and started together or in
        // sequence.
        return t;
    }

    /**
     * Every sender compares type with these values using equals, so callers should pass these
     * constants or the exact uppercase strings.
     */
    public static final String GET = "GET";
    public static final String POST = "POST";
}
