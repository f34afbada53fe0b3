/*
 * Holds one disk usage sample at statsDt, with sizes in bytes and usage as a percentage.
 */
package com.garvitix.watchapm.web.stats.vo;

import java.util.Date;

/**
 * 디스크 사용량 VO (tb_stats_disk)
 */
public class StatsDiskVO {

	Date statsDt;		// 수집일시
	long total;			// 전체 (bytes)
	long used;			// 사용중 (bytes)
	/**
	 * Stored as given, not derived from used and total, so it can differ from used/total*100.
	 */
	double percent;		// 사용률 (%)

	public Date getStatsDt() {
		return statsDt;
	}
	public void setStatsDt(Date statsDt) {
		this.statsDt = statsDt;
	}
	public long getTotal() {
		return total;
	}
	public void setTotal(long total) {
		this.total = total;
	}
	public long getUsed() {
		return used;
	}
	public void setUsed(long used) {
		this.used = used;
	}
	public double getPercent() {
		return percent;
	}
	public void setPercent(double percent) {
		this.percent = percent;
	}
}
