/*
 * Looks up common code rows as maps, using a map of query values.
 */
package com.garvitix.watchapm.web.confMng.dao;

import java.util.HashMap;
import java.util.List;

public interface ComCdDao {

	/** 공통 코드 리스트 조회 */
	List<HashMap<String, Object>> selectCode(HashMap<String, Object> data) throws Exception;

}
