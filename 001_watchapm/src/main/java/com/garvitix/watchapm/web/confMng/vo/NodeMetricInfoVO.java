/*
 * Extends NodeMetricVO with one extra string, alertTyp, carried alongside the inherited fields.
 */
package com.garvitix.watchapm.web.confMng.vo;

import com.garvitix.watchapm.common.vo.NodeMetricVO;

/**
 * NodeMetricInfoVO.java
 * 수집항목정보VO
 */
public class NodeMetricInfoVO extends NodeMetricVO {

	/**
	 * Changing this id breaks deserializing stored instances.
	 */
	private static final long serialVersionUID = 1543309103474660526L;
	
	String alertTyp;

	public String getAlertTyp() {
		return alertTyp;
	}

	public void setAlertTyp(String alertTyp) {
		this.alertTyp = alertTyp;
	}
	
}
