/*
 * Runs each REST request on its own thread and reports results to the request's target callback.
 * getData builds a FetchThread, which registers itself under its target in _threadsMap and
 * _callbackSet. On its own thread it then serves a cached response or downloads through
 * RESTClient, parses the body with the shared JsonParser, optionally stores it in
 * JsonCacheManager, and finishes with one notification. Delivery requires that the target still be
 * in _callbackSet and that the thread not be flagged destroyed; cancelNetworkOperation sets that
 * flag for every thread of a target.
 */
package com.torrino.network;

import REST.RESTClient;
import REST.RESTRequest;
import REST.RESTResponse;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class NetworkManager {


    public final static String LOG_TAG = "NetworkService";
    /**
     * Turns on logging and, in parse, reading the whole body into a string before mapping.
     */
    public static boolean DEBUG = false;
    /**
     * Positive codes mark progress or success; negative ones are failure codes passed to
     * onNetError.
     */
    public final static int NET_OPER_START = 1;
    public final static int NET_OPER_HTTP_DONE = 2;
    public final static int NET_OPER_DONE_OK = 3;
    public final static int NET_OPER_HTTP_AUTH = -13;
    public final static int NET_OPER_HTTP_FAILED = -12;
    public final static int NET_OPER_PARSE_FAILED = -11;
    public final static int NET_OPER_GEN_FAILED = -10;

    private static NetworkManager _instance = null;

    private JsonParser _parser =  new JsonParser();

    /**
     * Threads started per callback, used to cancel them; a thread is dropped from its entry when it
     * finishes.
     */
    private HashMap<Callbacks,List<FetchThread>> _threadsMap = new HashMap<Callbacks, List<FetchThread>>();
    /**
     * Targets allowed to receive callbacks; notifyCaller checks membership before every delivery.
     */
    private HashSet<Callbacks> _callbackSet = new HashSet<Callbacks>();

    public static void create() {
        if (DEBUG)
            Log.d(LOG_TAG, "NetworkService()");
        if (_instance != null) {
            Log.d(LOG_TAG, "Already initialized.");
        } else {
            _instance = new NetworkManager();
        }
    }

    public static NetworkManager getInstance() {
        if (_instance == null) {
            create();
            // Lazily creates the instance on first use, logging that create was not called
            // beforehand.
            Log.d(LOG_TAG, "Not initialized.");
        }

        return _instance;
    }

    private NetworkManager() {
    }

    public void process(RESTRequest request) {


    }

    public void getData(RESTRequest request, Class<?> targetClass) {

        FetchThread thread = new FetchThread(request, targetClass);
        new Thread(thread).start();
    }

    public void getData(RESTRequest request) {

        // Same as above but maps the body into the class the request itself names.
        FetchThread thread = new FetchThread(request, request.getTargetClass());
        new Thread(thread).start();

    }


    private class FetchThread implements Runnable {

        private final RESTRequest _request;
        /**
         * Set by cancelNetworkOperation on another thread; checked before download, after parsing
         * and before any callback.
         */
        private boolean _destroy = false;
        private Class<?> _targetClass;

        public FetchThread(RESTRequest request, Class<?> targetClass) {

            _request = request;

            _targetClass = targetClass;
            // Registering in the constructor, on the caller's thread, lets a cancel issued right
            // after getData find this thread before it runs.
            addThread(_request.getTarget(), this);

        }

        public void destroy() {
            _destroy = true;
        }

        public void run() {

            Callbacks target = _request
                    .getTarget();
            try {

                // NET OPER START
                notifyCaller(NET_OPER_START, null);

                Object cahcedItem = JsonCacheManager.getInstance().get(
                        _request);
                RESTResponse restRes;
                // The cache is consulted only when the request allows it; a hit skips the network
                // and reports a synthetic 200.
                if (cahcedItem != null && _request.getFromCache()) {

                    restRes = new RESTResponse();
                    restRes.setStatusCode(HttpURLConnection.HTTP_OK);
                    restRes.setJsonObj(cahcedItem);


                } else {
                    try {
                        restRes = download();
                    } catch (Exception e) {
                        // Exceptions from the client are reported as NET_OPER_GEN_FAILED with the
                        // exception attached.
                        notifyError(null, NET_OPER_GEN_FAILED, e);
                        return;
                    }
                    if (restRes == null) {
                        // A null response, which download also returns when cancelled before
                        // starting, becomes a general failure.
                        notifyError(null, NET_OPER_GEN_FAILED, null);
                        return;
                    } else if (restRes.getStatusCode() >= 400) {
                        // HTTP errors are passed on with the real response, so the callback can
                        // read its status and message.
                        notifyError(restRes, NET_OPER_GEN_FAILED, null);
                        return;
                    }

                    Object jsonObj = null;
                    // Without a target class the body is left unparsed and the response is
                    // delivered as is.
                    if (_targetClass != null) {
                        if (DEBUG)
                            Log.d(LOG_TAG,
                                    "RESPONSE HEADERS: "
                                            + restRes
                                            .getHeaders()
                                            .toString());

                        if (restRes.getBody() != null) {
                            jsonObj = parse(restRes.getBody());
                            if (jsonObj != null) {
                                restRes.setJsonObj(jsonObj);
                                // check if we need to cache results
                                if (_request.getDoCache()) {
                                    // Only successfully parsed responses are cached, and the cache
                                    // stores them on its own pool thread.
                                    JsonCacheManager.getInstance().put(restRes);
                                }
                            }

                        }

                        // A body that fails to parse is tolerated for 200 and 204; for example, a
                        // 201 with unparseable JSON ends here as NET_OPER_PARSE_FAILED.
                        if (jsonObj == null
                                && restRes.getStatusCode() != HttpURLConnection.HTTP_NO_CONTENT
                                && restRes.getStatusCode() != HttpURLConnection.HTTP_OK) {
                            notifyError(restRes, NET_OPER_PARSE_FAILED, null);
                            return;
                        }
                    }
                }

                notifyCaller(NET_OPER_DONE_OK, restRes);
            } catch (Exception e) {
                // Any unexpected exception in the flow becomes a general failure, and the thread
                // is still deregistered afterwards.
                notifyError(null, NET_OPER_GEN_FAILED, e);
            } finally {
                // Removes only this thread from the thread list for this target.
                removeThread(target, this);
            }
        }

        private RESTResponse download() throws Exception {

            RESTResponse restRes = null;

            // A thread cancelled before it starts never opens a connection.
            if (!_destroy) {
                RESTClient restClient = new RESTClient(_request);
                restRes = restClient.getResponse();

                if (restRes == null) {
                    return null;
                }
                if (DEBUG)
                    Log.d(LOG_TAG, restRes.getStatusCode() + " "
                            + restRes.getErrMessage());
                notifyCaller(NET_OPER_HTTP_DONE, null);

            }

            return restRes;
        }

        private void notifyError(RESTResponse resp, int status, Exception e) {

            try {

                if (DEBUG)
                    Log.i(LOG_TAG, "Error " + status
                            + " "
                            + (resp != null ? resp.getErrMessage() : ""));

                // When no response exists, one is made to carry the status code and exception to
                // the callback.
                if (resp == null) {
                    resp = new RESTResponse();
                    resp.setStatusCode(status);
                    resp.setException(e);
                }
                notifyCaller(status, resp);
            } catch (Exception e1) {

                e1.printStackTrace();
            }

        }

        private Object parse(InputStream rowData) {

            Object obj = null;

            try {
                if (DEBUG) {
                    // In debug mode the stream is consumed into a string first, so it can be
                    // logged and then parsed.
                    String res = streamToString(rowData);
                    Log.d(LOG_TAG, "RESPONSE BODY: " + res);
                    obj = getParser().parse(res, _targetClass);
                } else {
                    obj = getParser().parse(rowData, _targetClass);
                }

                // A cancel that lands during parsing discards the result.
                if (_destroy) {
                    obj = null;
                }

            } catch (OutOfMemoryError e) {
                // Running out of memory while mapping a large body yields null instead of an
                // error.
                Log.d(LOG_TAG, "OutOfMemoryError");
            }

            return obj;
        }

        private Object parse(String rowData) {

            Object obj;

            if (_destroy) {
                obj = null;
            } else {
                obj = getParser().parse(rowData, _targetClass);
            }

            return obj;
        }


        private String streamToString(InputStream in) {

            // Starts with room for 512,000 characters; readLine drops line breaks, so lines are
            // joined without separators.
            StringBuilder sb = new StringBuilder(500 * 1024);

            BufferedReader bis = new BufferedReader(new InputStreamReader(in));
            String line;
            try {
                while ((line = bis.readLine()) != null)
                    sb.append(line);
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return sb.toString();

        }


        private void notifyCaller(int status, RESTResponse restRes) {

            Callbacks callBack = null;
            try {
                // Only calls that carry a response reach the target; status-only calls with null
                // return without effect.
                if (restRes != null) {
                    restRes.setRequest(_request);
                    // check removeNetworkCallBack
                    if (!_destroy
                            && _callbackSet.contains(_request.getTarget())) {
                        // For the final success status, an HTTP status of 400 or more is still
                        // turned into NET_OPER_HTTP_FAILED.
                        if (status == NET_OPER_DONE_OK) {
                            restRes.setTag(_request.getTag());
                            // final call, remove targets from the target map
                            callBack = _request.popTarget();
                            if (restRes.getStatusCode() >= 400) {
                                callBack.onNetError(NET_OPER_HTTP_FAILED,
                                        restRes, _request.getOper());
                            } else {
                                if (DEBUG)
                                    Log.i(LOG_TAG, "On net done "
                                            + restRes.getStatusCode());
                                callBack.onNetDataDone(restRes,
                                        _request.getOper());
                            }
                        } else {
                            // Any other status is forwarded unchanged as the error code.
                            callBack = _request.popTarget();
                            callBack.onNetError(status, restRes,
                                    _request.getOper());
                        }

                    }
                }

            } catch (Exception e) {
                // Exceptions thrown by the callback itself are printed and do not reach run.
                e.printStackTrace();

            }
        }
    }

    /**
     * Also enrolls the handler in _callbackSet, so a request's target receives callbacks without a
     * separate addNetworkCallback call.
     */
    private synchronized void addThread(Callbacks handler,
                                        FetchThread fetchThread) {

        List<FetchThread> threadList = _threadsMap.get(handler);

        if (threadList != null) {
            threadList.add(fetchThread);
        } else {
            threadList = new ArrayList<NetworkManager.FetchThread>();
            threadList.add(fetchThread);
        }

        _threadsMap.put(handler, threadList);

        _callbackSet.add(handler);
    }

    public synchronized void addNetworkCallback(NetworkCallbacks handler) {
        _callbackSet.add(handler);

    }

    /**
     * Drops the whole thread list for the handler at once, unlike the overload below that removes
     * a single thread.
     */
    private synchronized void removeThread(Callbacks handler) {
        _threadsMap.remove(handler);
    }

    private synchronized void removeThread(Callbacks handler, FetchThread fetchThread) {
        List<FetchThread> threadList = _threadsMap.get(handler);
        if (threadList != null) {
            threadList.remove(fetchThread);
            // Removing the key once its last thread ends keeps the map from holding finished
            // targets.
            if (threadList.isEmpty()) {
                _threadsMap.remove(handler);
            }
        }
    }

    public synchronized boolean removeNetworkCallbackAndcancel(
            Callbacks netHandler) {

        // Both steps run under the manager lock, and the method always returns true.
        cancelNetworkOperation(netHandler);
        removeNetworkCallBack(netHandler);

        return true;
    }

    public synchronized boolean cancelNetworkOperation(
            Callbacks netHandler) {

        // Flagged threads keep running until their next _destroy check and deliver no further
        // callback once they see the flag.
        List<FetchThread> threadList = _threadsMap.get(netHandler);

        if (threadList != null) {
            for (FetchThread thread : threadList) {
                thread.destroy();
            }
        }
        // removing target so it does not get notifications
        removeThread(netHandler);

        return true;
    }

    public synchronized void removeNetworkCallBack(Callbacks netHandler) {
        _callbackSet.remove(netHandler);
    }


    public boolean cancelOperationByType(int operType) {
        return true;
    }

    public JsonParser getParser() {
        // Recreates the parser if it has been cleared; all fetch threads share this one instance.
        if (_parser == null) {
            _parser = new JsonParser();
        }
        return _parser;
    }

}
