package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * SvcStatsVO.java
 * 노드그룹별 서비스 호출 통계 VO
 */
public class SvcStatsVO implements Serializable {
	private static final long serialVersionUID = 3989064203990259485L;
	
	/** 노드그룹ID */
	String nodeGroupId;
	/** 호출 건수 */
	int cntVal;
	/** 에러 건수 */
	int errorVal;
	
	public String getNodeGroupId() {
		return nodeGroupId;
	}
	public int getCntVal() {
		return cntVal;
	}
	public int getErrorVal() {
		return errorVal;
	}
}
