/*
 * Logs the merchant in on a background thread by posting its API token and secret as a UTF-8 form
 * to a URL built from decrypted parts and RemoteManager.serverUrl, then on the main thread starts
 * the oldest queued task if login succeeded. It shares the manager's state, credentials, HTTP
 * client and task queue. It relies on serverUrl already being set, which startLoginTask arranges
 * by running a LoadBalancerTask first.
 */
package com.ixrerex.netswipe.sdk.remote;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.cipher.XorCipher;
import com.ixrerex.netswipe.sdk.util.log.Logger;

class ClientLoginTask extends AsyncTask<Void, Void, Boolean> {

    final RemoteManager manager;

    ClientLoginTask(RemoteManager manager) {
        this.manager = manager;
    }

    protected Boolean requestClientLogin(Void... ignore) {
        // startOcrScanTask runs a scan at once only when the state is CLIENT_LOGIN_CALL_FINISHED,
        // so scans requested during login are queued instead.
        manager.state = OcrCallState.CLIENT_LOGIN_CALL_PENDING;
        boolean result = false;

        try {
            String clientLoginUrl = XorCipher.decrypt(new byte[]{}, -2501886002573854064L);
            String remoteServiceUrl = RemoteManager.serverUrl + XorCipher.decrypt(new byte[]{}, -6928093625250480096L);
            String loginCallUrl = clientLoginUrl + remoteServiceUrl;
            HttpPost httpPost = new HttpPost(loginCallUrl);

            // setup post request
            List<NameValuePair> pairs = new ArrayList<NameValuePair>();
            pairs.add(new BasicNameValuePair("merchantApiToken", manager.merchantApiToken));
            pairs.add(new BasicNameValuePair("merchantApiSecret", manager.merchantApiSecret));
            httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

            // send request and receive response
            HttpResponse response = manager.httpClient.execute(httpPost);

            // evaluate response
            String strResponse = EntityUtils.toString(response.getEntity());
            JSONObject loginResponse = new JSONObject(strResponse);
            String loginCallResult = loginResponse.getString("status");

            Logger.debug("RemoteManager", "CLIENT_LOGIN_CALL got response: " + loginCallResult);

            // Any non-empty status counts as failure; errorMsg becomes the exception message,
            // which handleError checks for "Bad credentials".
            if (!loginCallResult.equals("")) {
                String errorMessage = loginResponse.getString("errorMsg");
                throw new Exception(errorMessage);
            }

            manager.state = OcrCallState.CLIENT_LOGIN_CALL_FINISHED;
            result = true;
        } catch (Exception e) {
            // stop() cancels the task and sets taskStopped, so a request aborted that way is not
            // reported as an error.
            if (!manager.taskStopped && !isCancelled()) {
                manager.handleError(e);
            }
        }
        return result;
    }

    protected void handleClientLoginResult(Boolean result) {
        // if login was successful, invoke next pending task
        if (result != null && result && !manager.pendingTasks.isEmpty()) {
            manager.taskStopped = false;
            // pendingTasks is a Stack, but remove(0) takes the earliest added task, so queued
            // tasks run in the order they were added.
            manager.currentTask = (AsyncTask) manager.pendingTasks.remove(0);
            manager.currentTask.execute(new Void[0]);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return requestClientLogin(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        handleClientLoginResult(result);
    }
}
