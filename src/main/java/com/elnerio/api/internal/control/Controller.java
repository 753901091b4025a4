/*
 * Sends one request to the payment server and decodes its reply in two separate steps. sendRequest
 * serializes a request bean to JSON, posts it with headers built from the configuration and device
 * data, and returns the body text. Callers then pass that text to parseResponse with a type
 * reference. Every failure is rethrown as the library's exception, carrying an error code for the
 * failing stage and the underlying cause.
 */
package com.elnerio.api.internal.control;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elnerio.api.external.control.ControllerConfiguration;
import com.elnerio.api.internal.exceptions.ZoozErrorMessage;
import com.elnerio.api.internal.exceptions.ZoozException;
import com.elnerio.common.client.ecomm.beans.requests.AbstractZoozRequest;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Controller that controls all the logic the connects to the ZooZ Ecomm
 */
public class Controller {

    private ControllerConfiguration configuration;

    public Controller(ControllerConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Serializes the request and sends it to the Ecomm Server.
     * 
     * @param request
     * @return the raw response body
     * @throws ZoozException
     */
    public String sendRequest(AbstractZoozRequest request) throws ZoozException {

        // Both the connect timeout and the socket read timeout are 30 seconds, applied to a new
        // client created on each call.
        int TIMEOUT_MILLISEC = 30000;
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);

        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.setParams(httpParameters);

        // set up post
        String zoozServerURL = configuration.getZoozServer()
                + CommonParameters.ZOOZ_CLIENT_PAYMENT_API_URL;

        // The API path is appended to the configured base with no separator handling, so a base
        // ending in a slash yields a doubled slash.
        HttpPost httpPost = new HttpPost(zoozServerURL);
        // Header values are derived through the configuration's context, so the context must be
        // set before a request is sent.
        settingHttpPostHeaders(httpPost);

        ObjectMapper mapper = new ObjectMapper();
        // Null and empty fields of the request are left out of the JSON body rather than sent as
        // null or empty values.
        mapper.setSerializationInclusion(JsonInclude.Include.NON_EMPTY);
        String valueAsString;
        try {
            valueAsString = mapper.writeValueAsString(request);
        } catch (JsonProcessingException e) {
            ZoozException zoozException = new ZoozException(
                    ZoozErrorMessage.request_parsing_error);
            zoozException.setException(e);
            throw zoozException;
        }

        StringEntity input;
        try {
            input = new StringEntity(valueAsString,
                    CommonParameters.UTF8);
        } catch (UnsupportedCharsetException e) {
            ZoozException zoozException = new ZoozException(
                    ZoozErrorMessage.request_parsing_error);
            zoozException.setException(e);
            throw zoozException;
        }
        // Declares the body as JSON; the entity above fixes the byte encoding as UTF-8.
        input.setContentType(CommonParameters.APPLICATION_JSON);
        httpPost.setEntity(input);

        // Execute HTTP Post Request
        HttpResponse response;
        try {
            // Any exception from execution, including timeouts, is reported as a network error.
            response = httpclient.execute(httpPost);
        } catch (Exception e) {
            ZoozException zoozException = new ZoozException(
                    ZoozErrorMessage.network_error);
            zoozException.setException(e);
            throw zoozException;
        }

        String responseStr = null;
        try {
            // The status code is not inspected: whatever body the server returns, even with an
            // error status, is handed back as text.
            responseStr = EntityUtils.toString(response.getEntity());
        } catch (ParseException e) {
            ZoozException zoozException = new ZoozException(
                    ZoozErrorMessage.response_parsing_error);
            zoozException.setException(e);
            throw zoozException;
        } catch (IOException e) {
            ZoozException zoozException = new ZoozException(
                    ZoozErrorMessage.IO_error);
            zoozException.setException(e);
            throw zoozException;

        }
        return responseStr;
    }

    /**
     * Settings all the headers the requires to send the transaction to the
     * ZooZAPI
     * 
     * @param httpPost
     */
    private void settingHttpPostHeaders(HttpPost httpPost) {
        // Sets eight headers on each request. The device ID, user agent, account name and device
        // signature are recomputed from the context on every call, which repeats the process reads
        // and file access in ControllerUtil each time.
        httpPost.setHeader(CommonParameters.ZOOZ_RESPONSE_TYPE,
                CommonParameters.JSON);
        httpPost.setHeader(CommonParameters.ZOOZ_UNIQUE_ID,
                configuration.getZoozUniqueID());
        httpPost.setHeader(CommonParameters.ZOOZ_UDID,
                ControllerUtil.getUDID(configuration.getContext()));
        httpPost.setHeader(CommonParameters.USER_AGENT,
                ControllerUtil.buildUserAgent(configuration.getContext()));
        httpPost.setHeader(CommonParameters.ZOOZ_TOKEN,
                configuration.getPaymentToken());
        httpPost.setHeader(CommonParameters.DEVICE_PERSONALIZED_NAME,
                ControllerUtil.getDevicePersonalizeName(configuration.getContext()));
        httpPost.setHeader(CommonParameters.APPLICATION_VERSION,
                CommonParameters.ZOOZ_LIB_VERSION_NUMBER);
        httpPost.setHeader(
                CommonParameters.DEVICE_SIGNATURE,
                ControllerUtil.getDeviceSignaturesAsCsv(ControllerUtil
                        .getDeviceSignature(configuration.getContext())));
    }

    /**
     * Uses a plain mapper with default settings, and any exception, including malformed JSON,
     * becomes a response parsing error. The type reference supplies the generic target type, for
     * example a server response wrapping an add-payment-method result.
     */
    public <T> T parseResponse(String responseStr, TypeReference<T> typeReference) throws ZoozException {
        ObjectMapper mapper = new ObjectMapper();
        T response;
        try {
            response = mapper.readValue(responseStr, typeReference);
        } catch (Exception e) {
            ZoozException zoozException =
                    new ZoozException(ZoozErrorMessage.response_parsing_error);
            zoozException.setException(e);
            throw zoozException;
        }
        return response;
    }
}
