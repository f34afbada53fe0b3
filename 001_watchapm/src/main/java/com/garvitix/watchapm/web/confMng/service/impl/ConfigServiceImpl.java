/*
 * Lists configuration items by running the mapped statement configMapper.listConfItem, with the
 * condition map as its parameter, through the SQL session inherited from BaseSqlSessionDaoSupport.
 */
package com.garvitix.watchapm.web.confMng.service.impl;

import com.garvitix.watchapm.common.mvc.dao.BaseSqlSessionDaoSupport;
import com.garvitix.watchapm.web.confMng.service.ConfigService;
import com.garvitix.watchapm.web.confMng.vo.ConfItemVO;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service("configService")
public class ConfigServiceImpl extends BaseSqlSessionDaoSupport implements ConfigService{

    Logger logger = LoggerFactory.getLogger(this.getClass());
    
    
	
	@Override
	public List<ConfItemVO> listConfItem(Map<String, Object> cond) {

        // The string must match a mapped statement's namespace and id, or the session throws when
        // this is called.
        return this.getSqlSession().selectList("configMapper.listConfItem", cond);

	}
	
}
