/*
 * Extends DiskData with seven String fields that hold display-ready text for each disk column. The
 * class only stores and returns these values and does no formatting itself, so callers must fill
 * every field.
 */
package com.garvitix.watchapm.web.performance.vo;

import com.garvitix.watchapm.common.scouterCommon.client.vo.DiskData;

import java.io.Serializable;

/**
 * Scouter DiskData Client 용 VO
 * : 화면 표기 format 추가 정의
 */
public class DiskFormatVO extends DiskData implements Serializable{

	/**
	 * Fixed serialization ID; changing it breaks deserialization of instances written with the
	 * current value.
	 */
	private static final long serialVersionUID = -5564592991306401138L;
	
	/**
	 * Fields are package-private, so classes in this package can write them without the setters,
	 * and as Strings they accept any text or null.
	 */
	String		sDevice;		/* Device 명 */
	String		sTotal;			/* 총 용량(MB) */
	String		sUsed;			/* 사용 용량(MB) */
	String		sFree;			/* 잔여 용량(MB) */
	String		sPct;			/* 사용률(%) */
	String		sType;			/* Type */
	String		sMount;			/* Mount */
		
	public String getsDevice() {
		return sDevice;
	}

	public void setsDevice(String sDevice) {
		this.sDevice = sDevice;
	}

	public String getsTotal() {
		return sTotal;
	}

	public void setsTotal(String sTotal) {
		this.sTotal = sTotal;
	}

	public String getsUsed() {
		return sUsed;
	}

	public void setsUsed(String sUsed) {
		this.sUsed = sUsed;
	}

	public String getsFree() {
		return sFree;
	}

	public void setsFree(String sFree) {
		this.sFree = sFree;
	}

	public String getsPct() {
		return sPct;
	}

	public void setsPct(String sPct) {
		this.sPct = sPct;
	}

	public String getsType() {
		return sType;
	}

	public void setsType(String sType) {
		this.sType = sType;
	}
	
	public String getsMount() {
		return sMount;
	}

	public void setsMount(String sMount) {
		this.sMount = sMount;
	}	

}
