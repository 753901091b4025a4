/*
 * Holds everything RESTClient needs to send one call: url path, optional base url, query params,
 * headers, method code, and a string or byte body, plus routing data for whoever handles the
 * result. Callbacks are kept on a stack, so the most recently added target is the one getTarget
 * and popTarget return. Params and headers live in maps, so a repeated name replaces the earlier
 * value.
 */
package REST;

import com.torrino.network.Callbacks;
import com.torrino.network.NetworkCallbacks;

import java.util.HashMap;
import java.util.Stack;

//holds all the data that define a web service request
public class RESTRequest {

	/**
	 * Path part of the url; RESTClient puts the base url in front of it and the query string after
	 * it.
	 */
	private String _dirPath;
	private HashMap<String, String> _params = null;
	private HashMap<String, String> _headers = null;
	private String _body;
	private byte[] _file;
	private int _httpMethod;
 
	private Object _tag;
	private Object _extra;
	private Class<?> _targetClass;
    /**
     * Only the two url constructors create this stack; the no-argument constructor leaves it null.
     */
    private Stack<Callbacks> _targetReceiver;
    private int _oper;
    private boolean _getFromCache;
    private boolean _doCache;
	private String _baseUrl;

	/**
	 * Method codes matched by the switch in RESTClient.getResponse; any other value yields a null
	 * response.
	 */
	public static final int HTTP_GET = 1;
	public static final int HTTP_POST = 2;
	public static final int HTTP_PUT = 3;
	public static final int HTTP_DELETE = 4;
	public static final int HTTP_HEAD = 5;

	public RESTRequest() {
		initReq();
	}

	public RESTRequest(String strURL, Callbacks cbHandler, int httpMethod,
			String strBody, int oper) {
		this._dirPath = strURL;
		this._targetReceiver = new Stack<Callbacks>();
		_targetReceiver.push(cbHandler);
		this._body = strBody;
		this._oper = oper;
		this._httpMethod = httpMethod;
		initReq();

	}

	public RESTRequest(String strURL, Callbacks cbHandler, int httpMethod,
			byte[] body, int oper) {
		this._dirPath = strURL;
		this._targetReceiver = new Stack<Callbacks>();
		_targetReceiver.push(cbHandler);
		// The string body is set to "" rather than null, so code that checks the body for null
		// treats it as present.
		this._body = "";
		this._file = body;
		this._oper = oper;
		this._httpMethod = httpMethod;
		initReq();

	}

	/**
	 * Both maps start empty, so getHeaders returns non-null after any constructor, which
	 * RESTClient.addHeaders relies on.
	 */
	private void initReq() {
		_params = new HashMap<String, String>();
		_headers = new HashMap<String, String>();
	}

	public void AddParam(String name, String value) {
		if (_params == null)
			_params = new HashMap<String, String>();

		_params.put(name, value);
	}

	public void AddHeader(String name, String value) {
		if (_headers == null)
			_headers = new HashMap<String, String>();
		_headers.put(name, value);
	}

	public void attachBaseUrl(String baseUrl) {
		if (baseUrl != null && !_dirPath.startsWith(baseUrl))
			_dirPath = baseUrl + _dirPath;
	}

	public String getUrlPath() {
		return _dirPath;
	}

	public HashMap<String, String> getParams() {
		return _params;
	}

	public HashMap<String, String> getHeaders() {
		return (_headers);
	}

	public int getHttpMethod() {
		return _httpMethod;
	}

	public String getBody() {
		return _body;
	}

	public Object getTag() {
		return _tag;
	}

	public void setTag(Object tag) {
		this._tag = tag;
	}

	public void setHttpMethod(int httpMethod) {
		this._httpMethod = httpMethod;
	}

	public void setUrlPath(String url) {
		this._dirPath = url;
	}

	public void setBody(String body) {
		this._body = body;
	}

	public void setFile(byte[] file) {
		this._file = file;
	}

	public byte[] getFile() {
		return this._file;
	}
	
	public Object getExtra() {
		return _extra;
	}

	public void setExtra(Object extra) {
		this._extra = extra;
	}

	public void setTargetClass(Class<?> targetClass) {
		this._targetClass = targetClass;
	}

	public Class<?> getTargetClass() {
		return _targetClass;
	}

	/**
	 * Returns the last pushed callback without removing it, or null when the stack is empty.
	 */
	public Callbacks getTarget() {
        if (!_targetReceiver.isEmpty())
		    return _targetReceiver.peek();
        else
            return null;
	}

    public Callbacks popTarget() {
        if (!_targetReceiver.isEmpty())
            return _targetReceiver.pop();
        else
            return null;
    }
    
	/**
	 * Returns this so calls can be chained; the new target is what getTarget returns until it is
	 * popped.
	 */
	public RESTRequest addTarget(NetworkCallbacks target) {
        _targetReceiver.push(target);
        return this;
	}

	public int getOper() {
		return _oper;
	}

	public RESTRequest setOper(int op) {
		_oper = op;
        return this;
	}

	public boolean getFromCache() {
		return _getFromCache;
	}

	public boolean getDoCache() {
		return _doCache;
	}

	public void setGetFromCache(boolean _getFromCache) {
		this._getFromCache = _getFromCache;
	}

	public void setDoCache(boolean _doCache) {
		this._doCache = _doCache;
	}

	public String getBaseUrl() {
		return _baseUrl;
	}

	public void setBaseUrl(String _baseUrl) {
		this._baseUrl = _baseUrl;
	}
}
