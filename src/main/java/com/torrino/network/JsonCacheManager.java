/*
 * Process-wide in-memory cache of parsed responses, keyed by a hash of each request's path, body,
 * params and headers. put hands insertion to a thread pool, and get reads under the shared lock
 * and returns an entry only while its expiry lies ahead. A timer started in the constructor runs
 * cleanOld once. Entries carry a one-hour lifetime from getTTL.
 */
package com.torrino.network;

import REST.RESTRequest;
import REST.RESTResponse;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JsonCacheManager {

	private static JsonCacheManager _instance = null;
	private static ExecutorService _threadPoolExecuter = null;
	private Timer _timer;
	
	/**
	 * Guards _responseMap for get, insert and cleanOld, which run on caller, pool and timer
	 * threads.
	 */
	private Object _synObj = new  Object();
	
	private  HashMap<Integer, CacheItem> _responseMap = new  HashMap<Integer, CacheItem>();

	public static void create(){
		if (_instance == null) {
			_instance = new JsonCacheManager();
		}
	}
	
	public void cleanOld() {

		synchronized (_synObj) {
			Iterator<Map.Entry<Integer, CacheItem>> iterator = _responseMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Integer, CacheItem> entry = iterator.next();
				// Compares the insertion time, not the expiry, with now, so an entry is removed if
				// it was stored at any point before the sweep.
				if(entry.getValue().getTimeStamp().compareTo( Calendar.getInstance().getTime())<0){
					iterator.remove();
				}
			}
		}
		
	}
	
	public static JsonCacheManager getInstance(){

		if(_instance == null){
			create();
		}
		return _instance;
	}

	@Override
	protected void finalize() throws Throwable {
		if(_timer != null){
			_timer.cancel();
		}
		super.finalize();
	}

	
	private JsonCacheManager(){
		_threadPoolExecuter = Executors.newCachedThreadPool();
		_timer = new Timer();
		//clean cache once, one hour from now
		_timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				cleanOld();
			}
		}, 1000*60*60);
	}
	
	public void put(final RESTResponse item){
		// Insertion runs asynchronously, so a get made right after put can still miss.
		_threadPoolExecuter.execute(new Runnable() {
			
			@Override
			public void run() {
				insert(item);
			}
		});
	}
	
	public  Object get(RESTRequest req){

		Object o = null;
		if(req!=null){
			synchronized (_synObj){

				 int key = getKey(req);
				 CacheItem item =_responseMap.get(key);
				 // A hit also needs an unexpired entry: stored at 10:00 with a TTL of 1, it is
				 // served only while now is before 11:00.
				 if (item!=null && item.getExpDate().after(Calendar.getInstance().getTime())) {
					o =  item.getItem();
				}
			}
		}
		return o;
	}
	
	public int getCachedItemsNumber(){
		int retval = 0;
		
		if(_responseMap!= null){
			retval = _responseMap.size();
		}
		return retval ;
		
	}

	private  void insert( RESTResponse item) {
		
		if (item!=null) {

			RESTRequest req = item.getRequest();
			int key = getKey(req);
			
			//hold in memory if has valid response
			if (item.getJsonObj()!=null) {
				
			synchronized (_synObj) {
				// A later response for the same key replaces the earlier entry and restarts its
				// hour.
				_responseMap.put(key, new CacheItem(item.getJsonObj(),getTTL(item)));
			}
			}
		}
	}

	private int getKey(RESTRequest req) {
		
		int i;
		if (req == null) {
			i= -1;
		}else{
			
			StringBuilder s = new StringBuilder();
			s.append(req.getUrlPath());
			
			if (req.getBody()!=null) {
				s.append(req.getBody());
			}
			if (req.getParams()!=null) {
				s.append(req.getParams().toString());
			}
			
			if (req.getHeaders()!=null) {
				s.append(req.getHeaders().toString());
			}
			// Requests whose concatenated strings hash equal share one slot; a null request maps
			// to -1.
			i =s.toString().hashCode();				
		}
		return i;
	}


	private int getTTL(RESTResponse item) {
		return 1;
	}
	
	class CacheItem{
		private Object  _item;
		private Date _timeStamp;
		private Date _expDate;
		
		public CacheItem(Object item,int hoursfromNow){
			_item = item;
			_timeStamp = Calendar.getInstance().getTime();
			_expDate = Calendar.getInstance().getTime();
			// Expiry is timestamp plus hours in milliseconds, computed in int: for 1 hour,
			// 3,600,000 ms.
			_expDate.setTime(_timeStamp.getTime()+hoursfromNow*1000*60*60);
		}
		public Object getItem() {
			return _item;
		}
		public void setItem(Object _item) {
			this._item = _item;
		}
		public Date getTimeStamp() {
			return _timeStamp;
		}
		public void setTimeStamp(Date _timeStamp) {
			this._timeStamp = _timeStamp;
		}
		public Date getExpDate() {
			return _expDate;
		}
		public void setExpDate(Date _expDate) {
			this._expDate = _expDate;
		}
		
		
	}

	
}
