package com.garvitix.watchapm.web.common.dao;

import com.garvitix.watchapm.web.common.vo.HdayVO;
import com.garvitix.watchapm.web.common.vo.LogHistVO;

import java.util.Map;

/**
 * Statement ids behind these methods live in the "common" mapper namespace used by CommonDaoImpl.
 */
public interface CommonDao {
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
	
	/**
	 * 
	 * <p>
	 * 현재 적용중인 휴일 정보 조회
	 * </p>
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public HdayVO selectHday(Map<String, Object> param) throws Exception;

}
