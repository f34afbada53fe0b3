package com.garvitix.watchapm.web.common.service;

import com.garvitix.watchapm.web.common.vo.LogHistVO;

/**
 * Only the login history insert is exposed here; the holiday lookup stays on the DAO.
 */
public interface CommonService {
	/**
	 * <p>
	 * 사용자, 로그인 IP 히스토리 생성
	 * </p>
	 * 
	 * @param logHistVO
	 * @return
	 * @throws Exception
	 */
	public int insertLogHist(LogHistVO logHistVO) throws Exception;

}
