package com.garvitix.watchapm.common.scouterCommon.client.model;

/**
 * XLog 차트의 점 하나: 끝난 시간, 값(응답시간, CPU 또는 SQL 시간, ms), 에러 여부(2: 에러, 0: 정상)
 */
public class XLogCntInfo {

	public long endTime;
	public long elapsed;
	public int error;

	public XLogCntInfo(long endTime, long elapsed, int error) {
		this.endTime = endTime;
		this.elapsed = elapsed;
		this.error = error;
	}
}
