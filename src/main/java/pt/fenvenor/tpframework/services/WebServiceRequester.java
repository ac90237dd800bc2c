/*
 * Sends asynchronous HTTP requests with the loopj AsyncHttpClient and hands each answer to a
 * WebServiceCallback, either as a response string or as an error code with a message.
 * startSecureRequest and startRequest follow the same path: build a fresh client with a timeout of
 * CONNECTION_TIMEOUT seconds, copy the name/value pairs into RequestParams, then send GET, POST,
 * PUT or DELETE on that client, or pass GET_CACHE and POST_CACHE requests to Request.makeRequest.
 * The secure variant only adds an SSL socket factory to the client. startFileRequest posts string
 * pairs plus an optional file stream, and also reports upload progress in percent. Each call
 * overwrites the shared static _clientHttp and returns it, so once another call has replaced the
 * field, the returned value is the caller's only handle to its own client.
 */
package pt.fenvenor.tpframework.services;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ssl.SSLSocketFactory;

import pt.fenvenor.tpframework.interfaces.WebServiceCallback;

/**
 * All members are static, so the class is used without instances and every caller, on any thread,
 * shares the one _clientHttp field.
 */
public class WebServiceRequester {

    /**
     * Only startFileRequest logs, so this tag marks file upload messages only.
     */
    private static final String TAG = "WebServiceRequester";

    /**
     * Values 0 to 5 for the type argument of startRequest and startSecureRequest. Being final
     * compile-time constants, they serve as switch labels below, and GET_CACHE and POST_CACHE are
     * also passed unchanged to Request.makeRequest.
     */
    public final static int WEB_SERVICE_REQUEST_GET = 0;
    public final static int WEB_SERVICE_REQUEST_GET_CACHE = 1;
    public final static int WEB_SERVICE_REQUEST_POST = 2;
    public final static int WEB_SERVICE_REQUEST_POST_CACHE = 3;
    public final static int WEB_SERVICE_REQUEST_PUT = 4;
    public final static int WEB_SERVICE_REQUEST_DELETE = 5;

    /**
     * Seconds, read on each call and converted to milliseconds, so 5 gives setTimeout(5000). It is
     * not final, so assigning it changes every request built afterwards but not a client that
     * already exists.
     */
    public static int CONNECTION_TIMEOUT = 5;
    /**
     * Codes passed to WebServiceCallback.onFailure. They are non-final statics read when a handler
     * fires, so reassigning one changes what later failures report.
     */
    public static int CONNECTION_ERROR_PARSING = 1;
    public static int CONNECTION_ERROR_NETWORK = 2;
    public static int CONNECTION_NOT_FOUND = 3;

    /**
     * Most recently built client; each request method replaces it as its first step and returns it
     * at the end.
     */
    private static AsyncHttpClient _clientHttp;

    /**
     * Builds a secure connection get/post request.
     * can also specify if getting the request from cache or not
     *
     * @param url             base url
     * @param cacheKey        extra parameter passed on to cached requests
     * @param type            method type: WEB_SERVICE_REQUEST_GET, WEB_SERVICE_REQUEST_GET_CACHE, WEB_SERVICE_REQUEST_POST, WEB_SERVICE_REQUEST_POST_CACHE, WEB_SERVICE_REQUEST_PUT, WEB_SERVICE_REQUEST_DELETE
     * @param nameValuePairs  parameters for the request
     * @param callback        is a callback for the caller method
     * @return the client used for the request
     */
    public static AsyncHttpClient startSecureRequest(Context context, String url,
                                            final String cacheKey,
                                            final int type,
                                            List<NameValuePair> nameValuePairs,
                                            final WebServiceCallback callback) {

        /** start the async http client */
        _clientHttp = new AsyncHttpClient(false, 80, 443);

        /** declares a request params for the cltientHttp */
        RequestParams params;

        /** uses the platform's default certificate and host name verification on https connections */
        SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
        // Setting this factory is the only step that separates startSecureRequest from
        // startRequest.
        _clientHttp.setSSLSocketFactory(socketFactory);

        /** set the timeout of the request */
        _clientHttp.setTimeout((int) TimeUnit.SECONDS.toMillis(CONNECTION_TIMEOUT));

         /** adds each nameValue to the param, or sends no params when the list is empty */
        params = new RequestParams();
        // nameValuePairs must not be null, because size() on null throws before any request is
        // started.
        if (nameValuePairs.size() > 0) {

            for (int i = 0; i < nameValuePairs.size(); i++) {
                params.put(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
            }

        } else {
            // Every branch below, including the call to Request.makeRequest, receives this null
            // rather than an empty RequestParams when there are no pairs.
            params = null;
        }

        // Any value other than the six types matches no case, so nothing is sent, the callback is
        // never called, and the new client is still returned.
        switch (type) {
            // Each case builds its own anonymous handler. These handlers and writeHandler apply
            // the same success and failure mapping, so a change to that mapping has to be repeated
            // in each one to keep the request types consistent.
            case WEB_SERVICE_REQUEST_GET:

                // get only starts the request and returns at once; the answer reaches the callback
                // later through this handler, never through the return value.
                _clientHttp.get(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                        // A success with no body at all (a 204) gives an empty string, as an
                        // empty body does.
                        if (responseByte != null) {
                            // new String decodes with the platform default charset, which is UTF-8
                            // on Android, so a body in another encoding is read as if it were
                            // UTF-8.
                            String responseGet = new String(responseByte);
                            callback.onSucess(responseGet);
                        } else {
                            callback.onSucess("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        // Failure codes match CONNECTION_ERROR_PARSING (1) and
                        // CONNECTION_ERROR_NETWORK (2). Any failure with a body reports 1 and
                        // passes the body through. A failure without a body reports 2, whatever
                        // the status, so a 500 with an empty body reads as "No network available."
                        // CONNECTION_NOT_FOUND is sent only by startFileRequest, for a file it
                        // cannot read.
                        if (errorResponse != null && errorResponse.length > 0) {
                            String error = new String(errorResponse);
                            callback.onFailure(CONNECTION_ERROR_PARSING, error);
                        } else {
                            callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                        }
                    }
                });
                break;
            // Only the two cached types use cacheKey; GET, POST, PUT and DELETE ignore it.
            case WEB_SERVICE_REQUEST_GET_CACHE:

                // makeRequest gets the url, the cacheKey (even when null), this type constant,
                // params and context, but no reference to the client built above. The handler
                // passed with them maps the answer exactly as the plain GET branch does.
                Request.makeRequest(url, cacheKey, WEB_SERVICE_REQUEST_GET_CACHE, params, context,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                                if (responseByte != null) {
                                    String responseGet = new String(responseByte);
                                    callback.onSucess(responseGet);
                                } else {
                                    callback.onSucess("");
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                if (errorResponse != null && errorResponse.length > 0) {
                                    String error = new String(errorResponse);
                                    callback.onFailure(CONNECTION_ERROR_PARSING, error);
                                } else {
                                    callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                                }
                            }
                        });
                break;
            case WEB_SERVICE_REQUEST_POST:

                // post sends the pairs as the request body; with params null, no form fields are
                // sent.
                _clientHttp.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                        if (responseByte != null) {
                            String responsePost = new String(responseByte);
                            callback.onSucess(responsePost);
                        } else {
                            callback.onSucess("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        if (errorResponse != null && errorResponse.length > 0) {
                            String error = new String(errorResponse);
                            callback.onFailure(CONNECTION_ERROR_PARSING, error);
                        } else {
                            callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                        }
                    }
                });
                break;

            case WEB_SERVICE_REQUEST_POST_CACHE:

                // Same hand-off as GET_CACHE, with POST_CACHE as the type and the same cacheKey
                // and params.
                Request.makeRequest(url, cacheKey, WEB_SERVICE_REQUEST_POST_CACHE, params, context,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                                if (responseByte != null) {
                                    String responsePost = new String(responseByte);
                                    callback.onSucess(responsePost);
                                } else {
                                    callback.onSucess("");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                if (errorResponse != null && errorResponse.length > 0) {
                                    String error = new String(errorResponse);
                                    callback.onFailure(CONNECTION_ERROR_PARSING, error);
                                } else {
                                    callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                                }
                            }
                        });
                break;
            // PUT and DELETE share a single handler from writeHandler; only the client call that
            // uses it differs.
            case WEB_SERVICE_REQUEST_PUT:
            case WEB_SERVICE_REQUEST_DELETE:

                AsyncHttpResponseHandler handler = writeHandler(callback);
                // The DELETE overload takes a Context and a header array. Headers are passed as
                // null here and params as the fourth argument, so a DELETE without pairs carries
                // no parameters.
                if (type == WEB_SERVICE_REQUEST_PUT)
                    _clientHttp.put(url, params, handler);
                else
                    _clientHttp.delete(context, url, null, params, handler);
                break;
        }

        // This client is returned for every type, including the cached ones, and as soon as the
        // request has started; the result arrives later through the callback.
        return _clientHttp;
    }

    /**
     * Builds a connection get/post request.
     * can also specify if getting the request from cache or not
     *
     * @param url             base url
     * @param cacheKey        extra parameter passed on to cached requests
     * @param type            method type: WEB_SERVICE_REQUEST_GET, WEB_SERVICE_REQUEST_GET_CACHE, WEB_SERVICE_REQUEST_POST, WEB_SERVICE_REQUEST_POST_CACHE, WEB_SERVICE_REQUEST_PUT, WEB_SERVICE_REQUEST_DELETE
     * @param nameValuePairs  parameters for the request
     * @param callback        is a callback for the caller method
     * @return the client used for the request
     */
    public static AsyncHttpClient startRequest(Context context, String url,
                                                       final String cacheKey,
                                                       final int type,
                                                       List<NameValuePair> nameValuePairs,
                                                       final WebServiceCallback callback) {

        /** start the async http client */
        _clientHttp = new AsyncHttpClient(false, 80, 443);

        /** declares a request params for the cltientHttp */
        RequestParams params;

        /** set the timeout off the request */
        _clientHttp.setTimeout((int) TimeUnit.SECONDS.toMillis(CONNECTION_TIMEOUT));

        /** adds each nameValue to the param, or sends no params when the list is empty */
        params = new RequestParams();
        // Same rule as in startSecureRequest: a null list throws here, before any client call is
        // made.
        if (nameValuePairs.size() > 0) {

            for (int i = 0; i < nameValuePairs.size(); i++) {
                params.put(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
            }

        } else {
            params = null;
        }

        // Same dispatch and handlers as startSecureRequest, including its handling of an unknown
        // type. The only difference is that no socket factory was set on the client above.
        switch (type) {
            case WEB_SERVICE_REQUEST_GET:

                _clientHttp.get(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                        if (responseByte != null) {
                            String responseGet = new String(responseByte);
                            callback.onSucess(responseGet);
                        } else {
                            callback.onSucess("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        if (errorResponse != null && errorResponse.length > 0) {
                            String error = new String(errorResponse);
                            callback.onFailure(CONNECTION_ERROR_PARSING, error);
                        } else {
                            callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                        }
                    }
                });
                break;
            case WEB_SERVICE_REQUEST_GET_CACHE:

                // Cached GET goes to Request.makeRequest with cacheKey and context, exactly as in
                // startSecureRequest.
                Request.makeRequest(url, cacheKey, WEB_SERVICE_REQUEST_GET_CACHE, params, context,
                        new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                                if (responseByte != null) {
                                    String responseGet = new String(responseByte);
                                    callback.onSucess(responseGet);
                                } else {
                                    callback.onSucess("");
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                if (errorResponse != null && errorResponse.length > 0) {
                                    String error = new String(errorResponse);
                                    callback.onFailure(CONNECTION_ERROR_PARSING, error);
                                } else {
                                    callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                                }
                            }
                        });
                break;
            case WEB_SERVICE_REQUEST_POST:

                _clientHttp.post(url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                        if (responseByte != null) {
                            String responsePost = new String(responseByte);
                            callback.onSucess(responsePost);
                        } else {
                            callback.onSucess("");
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        if (errorResponse != null && errorResponse.length > 0) {
                            String error = new String(errorResponse);
                            callback.onFailure(CONNECTION_ERROR_PARSING, error);
                        } else {
                            callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                        }
                    }
                });
                break;

            case WEB_SERVICE_REQUEST_POST_CACHE:

                // Cached POST is passed on with its own type constant; the client built above is
                // not given to makeRequest.
                Request.makeRequest(url, cacheKey, WEB_SERVICE_REQUEST_POST_CACHE, params, context,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                                if (responseByte != null) {
                                    String responsePost = new String(responseByte);
                                    callback.onSucess(responsePost);
                                } else {
                                    callback.onSucess("");
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                                if (errorResponse != null && errorResponse.length > 0) {
                                    String error = new String(errorResponse);
                                    callback.onFailure(CONNECTION_ERROR_PARSING, error);
                                } else {
                                    callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                                }
                            }
                        });
                break;
            case WEB_SERVICE_REQUEST_PUT:
            case WEB_SERVICE_REQUEST_DELETE:

                AsyncHttpResponseHandler handler = writeHandler(callback);
                // PUT uses params as its body; DELETE passes null headers and the params to the
                // Context overload.
                if (type == WEB_SERVICE_REQUEST_PUT)
                    _clientHttp.put(url, params, handler);
                else
                    _clientHttp.delete(context, url, null, params, handler);
                break;
        }

        // The returned client carries the timeout but no explicitly set socket factory.
        return _clientHttp;
    }

    /**
     * Builds a connection that sends a file and returns the request response.
     */
    @SafeVarargs
    public static AsyncHttpClient startFileRequest(
                                                    Context context,
                                                    final String url,
                                                    final WebServiceCallback callback,
                                                    File file,
                                                    String fileParameterName,
                                                    final Pair<String, String>... args) {

        /** start the async http client */
        _clientHttp = new AsyncHttpClient();

        /** set the timeout off the request */
        _clientHttp.setTimeout((int) TimeUnit.SECONDS.toMillis(CONNECTION_TIMEOUT));

        /** declares a request params for the cltientHttp */
        RequestParams params = new RequestParams();

        /** adds each non-empty argument to the params */
        if (args.length > 0) {
            // args may be empty. The request then carries only the file, or no fields at all when
            // file is also null.
            for (int i = 0; i < args.length; i++) {
                // TextUtils.isEmpty is true for null or a length of 0, so a pair ("note", "") is
                // dropped while ("note", " ") is sent.
                if(!TextUtils.isEmpty(args[i].second))
                    params.put(args[i].first, args[i].second);
            }
        }

        /** adds file to request params */
        if(file != null){

            // A file that cannot be read is reported as CONNECTION_NOT_FOUND, and nothing is sent.
            try {
                // Uri.fromFile turns the path into a file: URI, from which the extension is taken;
                // for example, /sdcard/a/photo.jpg gives jpg.
                Uri selectedUri = Uri.fromFile(file);
                String fileExtension =
                        MimeTypeMap.getFileExtensionFromUrl(selectedUri.toString());
                // The MIME type is looked up from that extension, so jpg gives image/jpeg. An
                // unknown or missing extension gives null, which is passed to put unchanged.
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                // FileInputStream throws FileNotFoundException for a missing file or one that
                // cannot be opened, and the catch below handles it.
                InputStream inputstream = new FileInputStream(file);
                // The stream is stored under fileParameterName together with the file's own name
                // and the looked-up type; it is read when the post below runs.
                params.put(fileParameterName, inputstream, file.getName(), mimeType);
            } catch (Exception ex) {
                // getMessage can be null, in which case both the log line and the callback message
                // read "File Error: null".
                Log.e(TAG, "File Error: " + ex.getMessage());
                if (callback != null) callback.onFailure(CONNECTION_NOT_FOUND, "File Error: " + ex.getMessage());
                // The post is skipped, so the returned client has sent nothing. Unlike every other
                // outcome, this failure reaches the callback synchronously, before the method
                // returns.
                return _clientHttp;
            }

        }

        // Every use of callback in this handler is guarded, so callback may be null here, unlike
        // in startRequest, startSecureRequest and writeHandler.
        _clientHttp.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                if (responseByte != null) {
                    String responsePost = new String(responseByte);
                    // The whole response body is logged at debug level before it is passed on.
                    Log.d(TAG, "responsePost startFileRequest: " + responsePost);
                    if (callback != null) callback.onSucess(responsePost);

                } else {
                    if (callback != null) callback.onSucess("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                // With no callback, a failure is dropped without any log line.
                if (callback == null) return;
                if (errorResponse != null && errorResponse.length > 0) {
                    String error = new String(errorResponse);
                    callback.onFailure(CONNECTION_ERROR_PARSING, error);
                } else {
                    callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                }
            }
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // bytesWritten divided by totalSize gives a fraction, and the callback receives it
                // times 100; for example, 512 of 2048 gives 0.25, passed on as 25.0. Float
                // division means a totalSize of 0 yields NaN or Infinity instead of throwing.
                float percentage = (float)bytesWritten / (float)totalSize;
                Log.d(TAG, "onProgress: " + percentage);
                if (callback != null) callback.onProgress(percentage * 100);
            }
        });

        // Returned once post has started; success, failure and progress arrive later through the
        // handler above.
        return _clientHttp;
    }

    /** Answers of PUT and DELETE requests, reported as the other types report theirs. */
    private static AsyncHttpResponseHandler writeHandler(final WebServiceCallback callback) {
        // A new handler is built for each request. callback must be non-null, because both methods
        // call it without a check.
        return new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int status, final Header[] headers, final byte[] responseByte) {

                if (responseByte != null) {
                    String response = new String(responseByte);
                    callback.onSucess(response);
                } else {
                    callback.onSucess("");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                // A body array of length 0 counts the same as no body, so it falls to the network
                // code 2 with the fixed message.
                if (errorResponse != null && errorResponse.length > 0) {
                    String error = new String(errorResponse);
                    callback.onFailure(CONNECTION_ERROR_PARSING, error);
                } else {
                    callback.onFailure(CONNECTION_ERROR_NETWORK, "No network available.");
                }
            }
        };
    }
}
