package com.garvitix.watchapm.web.stats.vo;

/**
 * Table별 sql query EXECUTE 통계 Table VO
 * 
 */
public class SqlExecTableVO {
	
	/**
	 * Null until set. The name is not checked here.
	 */
	String tableNm ;

	public String getTableNm() {
		return tableNm;
	}

	public void setTableNm(String tableNm) {
		this.tableNm = tableNm;
	}
	
	
	

}
