/*
 * Serializable value holder for one string field, holiYn, read and written through its getter and
 * setter.
 */
package com.garvitix.watchapm.web.common.vo;

import java.io.Serializable;

public class HdayVO implements Serializable {


	private static final long serialVersionUID = 7744089456142129217L;
	private String holiYn;

	public String getHoliYn() {
		return holiYn;
	}

	public void setHoliYn(String holiYn) {
		this.holiYn = holiYn;
	}
	
}
