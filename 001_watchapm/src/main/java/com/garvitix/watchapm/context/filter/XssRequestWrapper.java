/*
 * Wraps a servlet request so that header values pass through XssPreventer.escape and parameter-map
 * keys are escaped, while parameter values come back as received. getParameter and getHeader
 * return null for an empty or null name without asking the wrapped request.
 */
package com.garvitix.watchapm.context.filter;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.apache.commons.lang3.StringUtils;

public class XssRequestWrapper extends HttpServletRequestWrapper {

	public XssRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		return super.getParameter(name);
	}

	@Override
	public String getHeader(String name) {
		if (StringUtils.isEmpty(name)) {
			return null;
		}
		String dirty = super.getHeader(name);
		// A missing header stays null through escape.
		String escaped = XssPreventer.escape(dirty);
		return escaped;
	}

	@Override
	public String[] getParameterValues(String name) {
		if (name == null) {
			return null;
		}
		String dirtyValues[] = super.getParameterValues(name);
		if (dirtyValues == null) {
			return null;
		}
		String[] escaped = new String[dirtyValues.length];
		int idx = 0;
		for (String dirty : dirtyValues) {
			// Empty strings are returned as null; other values are copied unchanged into a new
			// array.
			if (StringUtils.isEmpty(dirty)) {
				escaped[idx] = null;
			} else {
				escaped[idx] = dirty;
			}
			idx++;
		}
		return escaped;
	}

	@Override
	public Map<String, String[]> getParameterMap() {
		Map<String, String[]> dirty = super.getParameterMap();
		Map<String, String[]> escaped = new HashMap<String, String[]>();
		if (dirty != null) {
			// Keys and value arrays go into a new HashMap, so callers changing it do not touch the
			// wrapped request; two raw keys that escape to the same text collapse into one entry,
			// the one iterated later winning.
			for (String key : dirty.keySet()) {
				String[] beforVal = dirty.get(key);
				String[] afterVal = new String[beforVal.length];
				int idx = 0;
				for (String val : beforVal) {
					afterVal[idx] = val;
					idx++;
				}

				// key 값은 escape 처리한다.
				escaped.put(XssPreventer.escape(key), afterVal);
			}
		}
		return escaped;
	}

}
