package com.garvitix.watchapm.common.mvc.dao;

import org.mybatis.spring.SqlSessionTemplate;
import org.mybatis.spring.support.SqlSessionDaoSupport;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <b>DAO 기반 클래스</b>
 * <p>
 * Spring 컨텍스트의 SqlSessionTemplate 을 주입받아 getSqlSession() 으로 MyBatis 세션을 제공한다.
 * </p>
 */
public abstract class BaseSqlSessionDaoSupport extends SqlSessionDaoSupport {

	@Autowired
	@Override
	public void setSqlSessionTemplate(SqlSessionTemplate sqlSessionTemplate) {
		super.setSqlSessionTemplate(sqlSessionTemplate);
	}
}
