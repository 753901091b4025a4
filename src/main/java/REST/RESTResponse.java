/*
 * Carries one server reply: status code, reason phrase, headers in arrival order and the body as a
 * raw stream, with slots for a parsed object, a tag, the originating request and an exception set
 * by callers.
 */
package REST;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//Holds all the information received as the server response
public class RESTResponse {

	private InputStream _body=null;
	/**
	 * A list, not a map, so repeated header names are all kept; it stays null until the first
	 * AddHeader.
	 */
	private ArrayList<NameValuePair> _headers = null;
	private String _errMessage;
	private int _statusCode;
	private Object _tag;
	private RESTRequest _request;

	private Object _jsonObj;

	private Exception _exception;
	private String _bodyString;

	public void AddHeader(String name, String value) {
		if (_headers == null)
			_headers = new ArrayList<NameValuePair>();
		_headers.add(new BasicNameValuePair(name, value));
	}

	public ArrayList<NameValuePair> getHeaders() {
		return _headers;
	}

	public String getErrMessage() {
		return _errMessage;
	}

    public InputStream getBody() {
        return _body;
    }

	/**
	 * Reads the stream once and caches the text, so later calls return the same string while the
	 * stream itself is left exhausted. Line breaks are dropped, so "a\nb" becomes "ab". A null
	 * body makes the reader constructor throw, which is caught, and "" is cached.
	 */
	public String getBodyString() {
		if (_bodyString == null) {
            StringBuilder sb = new StringBuilder();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        _body, "UTF-8"));
                String str;
                while ((str = br.readLine()) != null) {
                    sb.append(str);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            _bodyString = sb.toString();
        }

		return _bodyString;
	}

	public void setHeaders(ArrayList<NameValuePair> headers) {
		_headers = headers;
	}

	public int getStatusCode() {
		return _statusCode;
	}

	public void setStatusCode(int statusCode) {
		this._statusCode = statusCode;
	}

	public void setErrMessage(String errMessage) {
		this._errMessage = errMessage;
	}

	public void setBody(InputStream body) {
		this._body = body;
	}

	public Object getJsonObj() {
		return _jsonObj;
	}

	public void setJsonObj(Object jsonObj) {
		this._jsonObj = jsonObj;
	}

	public Object getTag() {
		return _tag;
	}

	public void setTag(Object _tag) {
		this._tag = _tag;
	}

	public RESTRequest getRequest() {
		return _request;
	}

	public void setRequest(RESTRequest _request) {
		this._request = _request;
	}

	public void setException(Exception e) {
		this._exception = e;
		
	}

	public Exception getException() {
		return _exception;
	}
}
