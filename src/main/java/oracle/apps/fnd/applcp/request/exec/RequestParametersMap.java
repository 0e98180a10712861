/*
 * Presents request parameters through the Map interface: get reads each key from the wrapped
 * RequestParameters.
 */
package oracle.apps.fnd.applcp.request.exec;

import java.util.HashMap;

import oracle.as.scheduler.RequestParameters;

public class RequestParametersMap extends HashMap {

	private RequestParameters params;
	private static final long serialVersionUID = 1198023815L;
	
	public RequestParametersMap(RequestParameters reqParams) {
		params = reqParams;
	}
	
	public Object get(Object key) {
		Object result = params.getValue((String)key);
		// Missing parameters come back as "", never null.
		if( result == null ) { result = ""; }
		return result;
	}
	
	/**
	 * Nothing is stored.
	 */
	public Object put(Object key, Object value) {
		return value;
	}

}
