/*
 * Fetches common code rows as column-name maps by passing the caller's filter map unchanged to the
 * comCd.selectCode statement.
 */
package com.garvitix.watchapm.web.confMng.dao.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.dao.ComCdDao;

import java.util.HashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("comCdDao")
public class ComCdDaoImpl extends BaseSqlSessionDaoSupport implements ComCdDao {

	@Override
	public List<HashMap<String, Object>> selectCode(HashMap<String,Object> mp) throws Exception {
		return getSqlSession().selectList("comCd.selectCode",mp);
	}

}
