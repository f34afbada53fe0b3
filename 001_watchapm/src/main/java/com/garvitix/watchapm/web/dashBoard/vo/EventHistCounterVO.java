package com.garvitix.watchapm.web.dashBoard.vo;

import java.io.Serializable;

/**
 * EventHistCounterVO.java
 * 미처리 장애 건수 VO
 */
public class EventHistCounterVO implements Serializable {
	private static final long serialVersionUID = -8857428190524248541L;
	
	/** Critical 건수 */
	int criticalCnt;
	/** Warning 건수 */
	int warnCnt;
	/** Normal 건수 */
	int normalCnt;
	
	public int getCriticalCnt() {
		return criticalCnt;
	}
	public int getWarnCnt() {
		return warnCnt;
	}
	public int getNormalCnt() {
		return normalCnt;
	}
}
