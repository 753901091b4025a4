/*
 * Wraps a single lazily created Jackson ObjectMapper to read JSON from a string or stream into a
 * given class and to write objects back to JSON text.
 */
package com.torrino.network;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.InputStream;
import java.io.StringWriter;

public class JsonParser  {

	public static final String LOG_TAG = "JsonParser"; 
	private ObjectMapper _mapper;

	public JsonParser() {
		
	}

    public Object parse(String str, Class<?> targetClass) {

		Object retVal = null;
		try {
			retVal = getMapper().readValue(str, targetClass);
		} catch (Exception  e) {
			// Any read error is printed and yields null, the same result as a JSON null.
			e.printStackTrace();
		}
		return retVal;
	}

	public  Object parse(InputStream data, Class<?> targetClass) {

		Object retVal = null;
		try {
			retVal = getMapper().readValue(data, targetClass);
		} catch (Exception  ex) {
			ex.printStackTrace();
		}
		return retVal;
	}

	private  ObjectMapper getMapper() {
		if(_mapper==null)
			_mapper = new ObjectMapper();
		return _mapper;
	}
	
	public String toJson(Object object) {
		StringWriter writer = new StringWriter();
		
		try {
			getMapper().writeValue(writer, object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns whatever the writer holds, which may be empty or partial if serialization
		// failed.
		return writer.toString();
		
	}


}
