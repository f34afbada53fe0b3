/*
 * Spring service bean named commonService that passes login history inserts straight to the DAO
 * and returns the count it reports.
 */
package com.garvitix.watchapm.web.common.service.impl;

import com.garvitix.watchapm.web.common.dao.CommonDao;
import com.garvitix.watchapm.web.common.service.CommonService;
import com.garvitix.watchapm.web.common.vo.LogHistVO;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("commonService")
public class CommonServiceImpl implements CommonService {

	/**
	 * Injected by bean name, so it binds only to the repository registered as commonDao.
	 */
	@Resource(name="commonDao")
	private CommonDao commonDao;

	  /*
	  * <p>
	  * 사용자, 로그인 IP 히스토리 생성
	  * </p>
     */
	@Override
	public int insertLogHist(LogHistVO logHistVO) throws Exception {
		return commonDao.insertLogHist(logHistVO);
	}
	

}
