package com.ixrerex.netswipe.sdk.remote;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.cipher.XorCipher;
import com.ixrerex.netswipe.sdk.util.log.Logger;

/**
 * This task retrieves the server URL from the load balancer and saves it in the static field RemoteManager.serverUrl.
 * <p/>
 * The response is expected to be "redirect=" followed by the server host; "-http" is inserted before its first dot.
 */
class LoadBalancerTask extends AsyncTask<Void, Void, Boolean> {

    final RemoteManager manager;

    LoadBalancerTask(RemoteManager manager) {
        this.manager = manager;
    }

    protected Boolean requestServerUrl(Void... ignore) {
        boolean result = false;
        try {
            if (RemoteManager.loadBalancerUrl == null || RemoteManager.loadBalancerUrl.equals("")) {
                RemoteManager.loadBalancerUrl = XorCipher.decrypt(new byte[]{}, 8881437810645211438L);
            }
            HttpGet get = new HttpGet(RemoteManager.loadBalancerUrl);

            HttpResponse response = manager.httpClient.execute(get);
            String strResponse = EntityUtils.toString(response.getEntity());

            Logger.debug("RemoteManager", "LOAD_BALANCER_CALL got response: " + strResponse);

            if (strResponse.startsWith("redirect=")) {
                RemoteManager.serverUrl = strResponse.substring(9);
                RemoteManager.serverUrl = new StringBuffer(RemoteManager.serverUrl).insert(RemoteManager.serverUrl.indexOf("."), "-http").toString();
            } else {
                throw new Exception("Could not parse loadbalancer response");
            }

            manager.state = OcrCallState.LOAD_BALANCER_CALL_FINISHED;
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (!manager.taskStopped && !isCancelled()) {
                manager.handleError(e);
            }
        }
        return result;
    }

    protected void handleLoadBalancerResult(Boolean result) {
        // if redirect was successful, invoke next pending task
        // otherwise wait for manager to send em again
        if (result != null && result && !manager.pendingTasks.isEmpty()) {
            manager.taskStopped = false;
            manager.currentTask = (AsyncTask) manager.pendingTasks.remove(0);
            manager.currentTask.execute(new Void[0]);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return requestServerUrl(params);
    }

    @Override
    protected void onPostExecute(Boolean ocrScanResult) {
        handleLoadBalancerResult(ocrScanResult);
    }
}
