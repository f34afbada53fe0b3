package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * SQLSumDataVO.java
 * X-Log 프로파일 SQL 스텝 정보 VO
 */
public class SQLSumDataVO implements Serializable {
	private static final long serialVersionUID = -2258480887201469837L;
	
	/** SQL 해시 */
	public int hash;
	/** SQL 문장 */
	public String sqlText;
	/** 실행 횟수 */
	public int execs;
	/** 실행 시간(ms) */
	public long execTime;
	/** 바인드 횟수 */
	public int binds;
	/** 바인드 파라메터 */
	public String bindParam;
}
