package com.ixrerex.netswipe.sdk.remote;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Stack;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.remote.ssl.ConfiguredHttpClient;
import com.ixrerex.netswipe.sdk.util.log.Logger;

/**
 * This class is responsible for managing remote call states.
 * It encapsulates all communication, so the communicating party does not have to worry about errors thrown.
 * The only interface methods are:
 * * startLoginTask, which retrieves the remote server url via a LoadBalancerTask first if needed and then logs in
 *   via a ClientLoginTask.
 * * startOcrScanTask call to start the OcrScanTask, which will call upon the remote server to decode an ocr image.
 * * stop, which cancels the active task and clears all pending ones.
 */
public class RemoteManager {

    // authentication credentials used for remote service calls
    String merchantApiToken;
    String merchantApiSecret;

    // server url to perform ocr-scan operations against, cannot be set firsthand but has to be retrieved through loadbalancer call.
    static String serverUrl = "";
    static String loadBalancerUrl = "";

    HttpClient httpClient;

    String ocrScanId = "";
    RemoteEventListener listener;

    // the current operation state of the remote manager. Determines, which operations can be performed
    OcrCallState state;

    boolean taskStopped = false;

    // task queue which contains all remote method call tasks.
    Stack pendingTasks;

    // current executing task
    AsyncTask currentTask;

    byte[] ocrImageData;
    Location location;

    ArrayList supportedCardTypes;

    Context context;

    /**
     * standard constructor.
     * Sets the initial state to DISCONNECTED and sets up the http client.
     */
    public RemoteManager(Context context, String merchantApiToken, String merchantApiSecret, RemoteEventListener listener) {
        this.merchantApiToken = merchantApiToken;
        this.merchantApiSecret = merchantApiSecret;

        this.pendingTasks = new Stack();
        state = OcrCallState.DISCONNECTED;

        // no proxy, 15 second connection and socket timeouts
        HttpParams params = new BasicHttpParams();
        params.setParameter(org.apache.http.conn.params.ConnRouteParams.DEFAULT_PROXY,
                new HttpHost(org.apache.http.conn.params.ConnRouteParams.NO_HOST));

        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        httpClient = new ConfiguredHttpClient(params);

        this.listener = listener;
        this.context = context;
    }

    /**
     * Is called upon a caught exception.
     * Checks for the real error via analyzing the thrown exceptions and sending the appropriate status code to the controller.
     *
     * @param exception the caught exception
     */
    final void handleError(final Exception exception) {
        exception.printStackTrace();

        // stop queued tasks    =>   don't execute them all
        stop();

        // now check for error type
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            // send appropriate status code
            listener.onNoNetwork();
        } else {
            if (exception instanceof ConnectTimeoutException) {
                listener.onConnectionTimeout();
            } else if (exception instanceof HttpHostConnectException) {
                listener.onHostUnreachable();
            } else if (exception.getMessage() != null && exception.getMessage().contains("Bad credentials")) {
                listener.onBadCredentials();
            } else {
                listener.onUnknownError();
            }
        }
    }

    /**
     * start a new LoadBalancerTask with the current configuration.
     */
    private void startLoadBalancerCall() {
        state = OcrCallState.LOAD_BALANCER_CALL_PENDING;
        taskStopped = false;
        currentTask = new LoadBalancerTask(this);
        currentTask.execute(new Void[0]);
    }

    /**
     * @return the current state of the remote manager
     */
    public OcrCallState getCurrentState() {
        return state;
    }

    /**
     * start a new ClientLoginTask with the current configuration
     */
    public void startLoginTask() {
        if (serverUrl.equals("")) {
            if (state != OcrCallState.LOAD_BALANCER_CALL_PENDING) {
                startLoadBalancerCall();
            }
            pendingTasks.add(new ClientLoginTask(this));
        } else {
            taskStopped = false;
            currentTask = new ClientLoginTask(this);
            currentTask.execute(new Void[0]);
        }
    }

    /**
     * start a new OcrScanTask with the current configuration and the specified image data.
     *
     * @param ocrImageData the captured image data
     */
    public void startOcrScanTask(byte[] ocrImageData, Location location, String ocrScanId, ArrayList supportedCardTypes) {
        this.ocrImageData = ocrImageData;
        this.location = location;
        this.supportedCardTypes = supportedCardTypes;
        this.ocrScanId = ocrScanId;

        if (state == OcrCallState.CLIENT_LOGIN_CALL_FINISHED) {
            taskStopped = false;
            currentTask = new OcrScanTask(this);
            currentTask.execute(new Void[0]);
        } else {
            if (serverUrl.equals("") && state != OcrCallState.LOAD_BALANCER_CALL_PENDING) {
                startLoadBalancerCall();
            }
            pendingTasks.add(new OcrScanTask(this));
        }
    }

    /**
     * stop the controller.
     * sets the state to DISCONNECTED and clears all pending tasks and removes the server url.
     */
    public void stop() {
        state = OcrCallState.DISCONNECTED;
        pendingTasks.clear();
        if (currentTask != null) {
            Logger.debug("RemoteManager", "active task canceled");
            currentTask.cancel(true);

            taskStopped = true;
        }
        currentTask = null;
        serverUrl = "";
    }
}
