/*
 * Sends one HTTP request described by a RESTRequest and wraps the reply in a RESTResponse.
 * getResponse builds the url from the base url, the path and an encoded query string, picks the
 * Apache request type from the request's method code, copies headers and body onto it, and hands
 * it to executeRequest. executeRequest keeps one DefaultHttpClient across calls, sets connect and
 * read timeouts, and retries failed attempts recursively, counting them in currentTry, which
 * getResponse resets before each request. The response body is kept as an unread stream for the
 * caller to consume.
 */
package REST;

import android.util.Log;

import com.torrino.network.HttpDeleteWithBody;
import com.torrino.network.NetworkManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

//Generic client for REST web services, it handles Post, Get requests and file upload and download
public class RESTClient {
	private static final String LOG_TAG = "RESTClient";
	private static final boolean DEBUG = NetworkManager.DEBUG;

	/**
	 * Both timeouts are in milliseconds, so 90000 gives 90 seconds each for connecting and for
	 * waiting on data.
	 */
	private final static int TIMEOUT = 90000;
	private final static int SOCKET_TIMEOUT = 90000;
	/**
	 * Number of retries after the first attempt; with 2, a request is sent at most three times
	 * before the last exception is rethrown.
	 */
	private final static int TRY_OUTS = 2;
	private RESTRequest _restRequest;
	/**
	 * Shared by the recursive executeRequest calls, so one RESTClient should run only one request
	 * at a time.
	 */
	private int currentTry = 0;

	private DefaultHttpClient _client;

	public RESTClient(RESTRequest strRequest) {
		this._restRequest = strRequest;

	}

	//execute the web service request that already configured at the constructor
	public RESTResponse getResponse() throws Exception {
		// Without this reset, the failures of an earlier request would shrink the retries left for
		// this one.
		currentTry=0;
		String strURL = createQueryString();
		// The query string comes last, after base url and path; a null base url is left out, so
		// the path must then hold the full url.
		String baseUrl = _restRequest.getBaseUrl();
		strURL = (baseUrl == null ? "" : baseUrl) + _restRequest.getUrlPath()+ strURL;

		if (DEBUG) {
			Log.w(LOG_TAG, strURL);
			Log.d(LOG_TAG, "REQUEST HEADERS: "
					+ _restRequest.getHeaders().toString());
			Log.d(LOG_TAG, "REQUEST BODY: " + _restRequest.getBody());
		}
		RESTResponse response = null;
		// A method code other than the five constants falls to default, and the caller gets null,
		// not an exception.
		switch (_restRequest.getHttpMethod()) {
		case (RESTRequest.HTTP_GET): {
			HttpGet getReq = new HttpGet(strURL);
			addHeaders(getReq);
			response = executeRequest(getReq);
			break;
		}
		case (RESTRequest.HTTP_HEAD): {
			HttpHead headReq = new HttpHead(strURL);
			addHeaders(headReq);
			response = executeRequest(headReq);
			break;
		}
		case (RESTRequest.HTTP_POST): {
			HttpPost postReq = new HttpPost(strURL);
			addHeaders(postReq);

			// A file takes precedence over a string body, and only POST sends the file; PUT and
			// DELETE send the string body alone. With the byte array constructor the body is "",
			// so PUT there sends an empty entity.
			if (_restRequest.getFile() != null)
				postReq.setEntity(new ByteArrayEntity(_restRequest.getFile()));
			else if (_restRequest.getBody() != null)
				postReq.setEntity(new StringEntity(_restRequest.getBody(),
						HTTP.UTF_8));
			response = executeRequest(postReq);
			break;
		}
		case (RESTRequest.HTTP_PUT): {
			HttpPut putReq = new HttpPut(strURL);
			addHeaders(putReq);
			if (_restRequest.getBody() != null)
				putReq.setEntity(new StringEntity(_restRequest.getBody(),
						HTTP.UTF_8));
			response = executeRequest(putReq);
			break;
		}
		case (RESTRequest.HTTP_DELETE): {
			HttpDeleteWithBody delReq = new HttpDeleteWithBody(strURL);
            addHeaders(delReq);
			if (_restRequest.getBody() != null)
				delReq.setEntity(new StringEntity(_restRequest.getBody(),
						HTTP.UTF_8));
			response = executeRequest(delReq);
			break;
		}
		default:
			response = null;
			break;
		}

		return response;

	}

	//run the given request, retrying up to TRY_OUTS times on failure
	private RESTResponse executeRequest(HttpUriRequest httpReq)
			throws Exception {
		// The client is created lazily and kept for later requests on this RESTClient.
		if (_client == null)
			_client = new DefaultHttpClient();

		RESTResponse restRes = new RESTResponse();

		HttpEntity entity;

		// configure connection params
		HttpParams params = _client.getParams();

		if (params == null) {
			params = new BasicHttpParams();
		}
		// The timeouts are written onto the client's own params, so they apply to every later
		// request this client sends.
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		_client.setParams(params);

		try {

			// execute the request
			HttpResponse httpResponse = _client.execute(httpReq);
			// The reason phrase is stored as the error message for every status, 200 included, so
			// callers must check the status code to tell success.
			restRes.setStatusCode(httpResponse.getStatusLine()
					.getStatusCode());
			restRes.setErrMessage(httpResponse.getStatusLine()
					.getReasonPhrase());

			Header[] headers = httpResponse.getAllHeaders();
			for (int i = 0; i < headers.length; i++)
				restRes
				.AddHeader(headers[i].getName(), headers[i].getValue());

			entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();

				// The stream is stored unread; its connection stays in use until the consumer
				// reads or closes it.
				restRes.setBody(instream);
			}
		} catch (Exception e) {
			Log.d("CONERROR", String.valueOf(e.getMessage()));
			// Example with TRY_OUTS 2: attempts run with currentTry 0, 1 and 2, and only the third
			// failure lands here, replaces the client with a fresh one and rethrows.
			if (currentTry == TRY_OUTS) {
				_client.getConnectionManager().shutdown();
				_client = null;
				_client = new DefaultHttpClient();
				throw e;
			}else {
				currentTry = currentTry+1;
				// The retry reuses the same request object, and the result of the deepest
				// successful attempt is passed back up the chain.
				restRes = executeRequest(httpReq);
			}

		}

		return restRes;
	}

	//open the http input stream and convert it to string
	public static String convertStreamToString(InputStream is) {
		// Uses the platform default charset, unlike RESTResponse.getBodyString, which reads UTF-8.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Every line, the last one included, gets a trailing newline; a read error ends
				// the loop and the partial text is returned.
				sb.append(line + "\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The caller's stream is closed here in every case, so it cannot be read again.
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}


	//convert the list of params to query string in order to add it to the url of the request
	private String createQueryString() {
		// Example: params {q: "a b", x: null} give "?q=a+b"; the null value is skipped and keys
		// are appended without encoding. Order follows HashMap iteration, not insertion order.
		String combinedParams = "";
		if (_restRequest.getParams() != null)
			try {
				if (!_restRequest.getParams().isEmpty()) {
					combinedParams += "?";
					for (Map.Entry<String, String> p : _restRequest.getParams()
							.entrySet()) {
						String paramString = "";
						if (p.getValue() != null){
							paramString = p.getKey() + "="
								+ URLEncoder.encode(p.getValue(), "UTF-8");

						if (combinedParams.length() > 1) {
							combinedParams += "&" + paramString;
						} else {
							combinedParams += paramString;
						}
						}
					}

					// Only "?" remains when every value was null, so the query is dropped
					// entirely.
					if (combinedParams.length() == 1)
						combinedParams = "";
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		return combinedParams;

	}

	//add headers
	private void addHeaders(HttpRequestBase httpReq) {
       
		for (Map.Entry<String, String> h : _restRequest.getHeaders()
				.entrySet()) {
		    // Entries with an empty name or a null value are skipped, and getHeaders must not
		    // return null here. The map holds one value per name, so a header cannot be sent
		    // twice.
		    if (!h.getKey().equals("") && h.getValue() != null)
			httpReq.addHeader(h.getKey(), h.getValue());
		}
	}

	/**
	 * Lets this client send another request while keeping its cached DefaultHttpClient.
	 */
	public void setRequest(RESTRequest request) {
		this._restRequest = request;
	}
}
