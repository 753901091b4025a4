/*
 * Runs on an AsyncTask background thread and sends one multipart POST that carries device details,
 * merchant credentials, the session id, fixed OCR tuning values and the captured image, all read
 * from the shared RemoteManager. The JSON reply picks the path. OCR_SUCCESS hands card data
 * straight to the listener, one other status reports no card, and OCR_ERROR switches to polling a
 * second endpoint about once a second until the back office stops answering PENDING. Progress is
 * written to manager.state, and most listener calls are skipped once manager.taskStopped is set or
 * the task is cancelled.
 */
package com.ixrerex.netswipe.sdk.remote;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;

import android.os.AsyncTask;

import com.ixrerex.netswipe.sdk.core.NetswipeCardInformation;
import com.ixrerex.netswipe.sdk.enums.BackofficeState;
import com.ixrerex.netswipe.sdk.enums.OcrCallState;
import com.ixrerex.netswipe.sdk.ocr.BuildInfo;
import com.ixrerex.netswipe.sdk.ocr.LibLoader;
import com.ixrerex.netswipe.sdk.cipher.XorCipher;
import com.ixrerex.netswipe.sdk.util.log.Logger;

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

/**
 * Holds only the manager, so the scan id, image bytes, credentials and listener must be set there
 * before execute, and as an AsyncTask each instance runs once.
 */
class OcrScanTask extends AsyncTask<Void, Void, Boolean>
{
	final RemoteManager manager;

	OcrScanTask(RemoteManager manager)
	{
		this.manager = manager;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// Stays false unless a branch finishes normally, so any exception or interruption makes
		// the task return false.
		boolean result = false;
		// Set before any network work so the manager reports a pending call for the whole upload.
		manager.state = OcrCallState.INITIATE_OCR_SCAN_CALL_PENDING;

		try
		{
			// Wraps RemoteManager.serverUrl in two decrypted pieces; the polling request below
			// reuses the same prefix with a different suffix key, so the two calls reach different
			// endpoints.
			String serverUrl = XorCipher.decrypt(new byte[] {}, -2501886002573854064l) + RemoteManager.serverUrl + XorCipher.decrypt(new byte[] {}, 7121953110498230557l);
			HttpPost postRequest = new HttpPost(serverUrl);

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			JSONObject json = new JSONObject();
			json.put("sdk-platform", "Android");
			json.put("sdk-version", BuildInfo.sdkVersion);
			json.put("manufacturer", android.os.Build.MANUFACTURER);
			json.put("model", android.os.Build.MODEL);
			json.put("software-version", android.os.Build.VERSION.RELEASE);
			json.put("software-build-number", android.os.Build.DISPLAY);
			json.put("kernel-version", System.getProperty("os.version"));
			json.put("cpuCount", LibLoader.getCpuCount(manager.context));
			json.put("cpuFamily", LibLoader.getCpuFamily(manager.context));
			json.put("cpuFeatures", LibLoader.getCpuFeatures(manager.context));
			// Without a location the coordinates are sent as the string "0", not as doubles, so
			// the server gets a different JSON type for the two cases.
			if (manager.location != null)
			{
				json.put("latitude", manager.location.getLatitude());
				json.put("longitude", manager.location.getLongitude());
			}
			else
			{
				json.put("latitude", "0");
				json.put("longitude", "0");
			}
			reqEntity.addPart("mobileDeviceDetail", new StringBody(json.toString()));
			reqEntity.addPart("merchantApiToken", new StringBody(manager.merchantApiToken));
			reqEntity.addPart("merchantApiSecret", new StringBody(manager.merchantApiSecret));
			reqEntity.addPart("digitalFingerprint", new StringBody(LibLoader.getDeviceId(manager.context)));
			reqEntity.addPart("sessionId", new StringBody(manager.ocrScanId));
			// The request version is fixed at "2" and goes with every upload.
			reqEntity.addPart("requestVersion", new StringBody("2"));

			// The variable is reused for a second object, the OCR parameters, which are constants
			// sent unchanged on every call; each left/right and top/bottom pair is set to the same
			// value.
			json = new JSONObject();
			json.put("roi_left_margin", 0.0675d);
			json.put("roi_right_margin", 0.0675d);
			json.put("roi_top_margin", 0.138d);
			json.put("roi_bottom_margin", 0.138d);
			json.put("roi_horizontal_deviation", 0.06d);
			json.put("roi_vertical_deviation", 0.08d);

			json.put("ldp_top_line_weight_threshold", 90d);
			json.put("ldp_bottom_line_weight_threshold", 90d);
			json.put("ldp_left_line_weight_threshold", 54d);
			json.put("ldp_right_line_weight_threshold", 54d);

			json.put("lines_hard_threshold", 3.25d);
			json.put("lines_soft_threshold", 3.25d);
			json.put("lines_alpha", 0.85d);

			json.put("corners_hard_threshold", 1.5d);
			json.put("corners_soft_threshold", 1.5d);
			json.put("corners_alpha", 0.2d);

			json.put("frame_time_base_distance", 0.04d);

			json.put("focus_score_hard_threshold", 150);

			json.put("run_logo_detection", 0);
			json.put("run_corner_detection", 0);

			json.put("ocrBuildNumber", BuildInfo.ocrBuildNumber);
			reqEntity.addPart("mobileOcrRequest", new StringBody(json.toString()));

			// The raw image bytes go as a binary part with the filename "image".
			reqEntity.addPart("mobileOCRImage", new ByteArrayBody(manager.ocrImageData, "image"));

			postRequest.setEntity(reqEntity);
			// Blocks until the whole reply body is read; network and parse failures fall into the
			// generic catch and reach handleError.
			String plainRes = EntityUtils.toString(manager.httpClient.execute(postRequest).getEntity());
			JSONObject jsonResponse = new JSONObject(plainRes);

			// getString throws if "status" is missing, which is also reported through handleError.
			String status = jsonResponse.getString("status");
			Logger.debug("RemoteManager", "INITIATE_OCR_SCAN_CALL got response: " + status);
			// Only this one status value leads on to reading ocrStatus; ERROR throws with the
			// server's errorText, and any other value throws with the status itself.
			if (status.equals(""))
			{
				String ocrStatus = jsonResponse.getString("ocrStatus");
				String requestReference = jsonResponse.getString("requestReference");
				// optString with a null fallback leaves these null when the server omits them,
				// which the expiry check below relies on.
				String cardNumber = jsonResponse.optString("cardNumber", null);
				String expiryDateMonth = jsonResponse.optString("cardExpiryMonth", null);
				String expiryDateYear = jsonResponse.optString("cardExpiryYear", null);
				// there will be no cc expiry if only one of them is present
				boolean hasExpiryDate = (expiryDateMonth == null || expiryDateYear == null) ? false : true;
				// The reference is reported before ocrStatus is checked and without the stopped or
				// cancelled check, so the listener gets it on every path past this point.
				manager.listener.onRequestReference(requestReference);

				Logger.debug("RemoteManager", "OCR_STATUS got response: " + ocrStatus);
				if (ocrStatus.equals("OCR_SUCCESS"))
				{
					NetswipeCardInformation cardInformation = new NetswipeCardInformation(manager.supportedCardTypes);
					cardInformation.setCardNumber(cardNumber);
					if (hasExpiryDate)
					{
						cardInformation.setExpiryDateMonth(expiryDateMonth);
						cardInformation.setExpiryDateYear(expiryDateYear);
					}

					// return card information
					manager.state = OcrCallState.INITIATE_OCR_SCAN_CALL_FINISHED;
					// When stopped or cancelled the card data is dropped, but the result is still
					// true.
					if (manager.taskStopped == false && isCancelled() == false)
						manager.listener.onCardInformation(cardInformation, requestReference, hasExpiryDate);
					result = true;
				}
				else if (ocrStatus.equals(""))
				{
					// notify the listener without card information
					manager.listener.onNoCardInformation();
					// This path leaves manager.state unchanged and calls the listener even if the
					// task was stopped.
					result = true;
				}
				else if (ocrStatus.equals("OCR_ERROR"))
				{
					// start polling for results
					manager.state = OcrCallState.INITIATE_OCR_SCAN_CALL_PENDING_AND_POLLING;

					// Built once and the same request object is re-sent on each poll, form-encoded
					// as UTF-8 with the reference returned by the upload.
					serverUrl = XorCipher.decrypt(new byte[] {}, -2501886002573854064l) + RemoteManager.serverUrl + XorCipher.decrypt(new byte[] {}, -977007590278458498l);
					postRequest = new HttpPost(serverUrl);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("merchantApiToken", manager.merchantApiToken));
					nameValuePairs.add(new BasicNameValuePair("merchantApiSecret", manager.merchantApiSecret));
					nameValuePairs.add(new BasicNameValuePair("requestReference", requestReference));
					postRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

					// Starting at PENDING makes the loop run at least once unless the task is
					// already stopped or cancelled.
					BackofficeState state = BackofficeState.PENDING;
					// Filled only when a poll succeeds, so earlier progress callbacks get this
					// empty object.
					NetswipeCardInformation cardInformation = new NetswipeCardInformation(manager.supportedCardTypes);

					while (state == BackofficeState.PENDING && manager.taskStopped == false && isCancelled() == false)
					{
						long start = System.currentTimeMillis();
						HttpResponse response = manager.httpClient.execute(postRequest);
						plainRes = EntityUtils.toString(response.getEntity());

						jsonResponse = new JSONObject(plainRes);
						// TIMEOUT is tested before httpOcrRequestStatus is read, so such a reply
						// need not carry that field.
						if (jsonResponse.getString("status").equals("TIMEOUT"))
						{
							state = BackofficeState.TIMEOUT;
						}
						else
						{
							String httpOcrRequestStatus = jsonResponse.getString("httpOcrRequestStatus");

							if (httpOcrRequestStatus.equals(""))
							{
								// getString makes cardNumber mandatory on this branch, and a
								// missing value ends polling through handleError.
								cardInformation.setCardNumber(jsonResponse.getString("cardNumber"));
								// Expiry is copied only if the first reply had both month and
								// year, and these later values may still be null.
								if (hasExpiryDate)
								{
									cardInformation.setExpiryDateMonth(jsonResponse.optString("cardExpiryMonth", null));
									cardInformation.setExpiryDateYear(jsonResponse.optString("cardExpiryYear", null));
								}
								state = BackofficeState.OK;
							}
							else if (httpOcrRequestStatus.equals("NOT_READABLE"))
							{
								state = BackofficeState.NOT_READABLE;
							}
							else if (httpOcrRequestStatus.equals("PENDING"))
							{
								state = BackofficeState.PENDING;
							}
							else
								state = BackofficeState.UNKNOWN;
						}
						if (manager.taskStopped == false && isCancelled() == false)
						{
							// nrOfProgressEvents is read from every reply, including TIMEOUT, and
							// a missing value throws into handleError.
							manager.listener.onPollingProgress(jsonResponse.getInt("nrOfProgressEvents"), state, cardInformation, requestReference, hasExpiryDate);

							long end = System.currentTimeMillis();
							// Pads each cycle to one second. For example, a 300 ms request sleeps
							// 700 ms, and a request of 1000 ms or more does not sleep. No sleep
							// follows a final state or a stop.
							if (state == BackofficeState.PENDING && end - start < 1 * 1000)
							{
								Thread.sleep(1 * 1000 - (end - start)); // delay between ocr requests
							}
						}
					}
					// True whatever the loop ended on: OK, TIMEOUT, NOT_READABLE, UNKNOWN, or a
					// stop or cancel.
					result = true;
				}
				else
					throw new Exception("unknown ocrStatus: " + ocrStatus);
			}
			else
			{
				if (status.equals("ERROR"))
				{
					String errorText = jsonResponse.optString("errorText", "");
					throw new Exception(errorText);
				}
				else
					throw new Exception("requestStatus: " + status);
			}
		}
		catch (InterruptedException e)
		{
		}
		catch (Exception e)
		{
			// Errors after a stop or cancel are swallowed, so the listener hears nothing from an
			// abandoned scan.
			if (manager.taskStopped == false && isCancelled() == false)
				manager.handleError(e);
			result = false;
		}

		// An interrupted sleep skips both the handler and the assignment after the loop, so
		// polling cut short this way returns false without reporting an error.
		return result;
	}
}
