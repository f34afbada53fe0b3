/*
 * Declares one lookup that takes a condition HashMap and returns rows as HashMaps.
 */
package com.garvitix.watchapm.web.confMng.service;

import java.util.HashMap;
import java.util.List;

public interface ComCdService {
	public List<HashMap<String, Object>> selectCode(HashMap<String, Object> cond) throws Exception;
}
