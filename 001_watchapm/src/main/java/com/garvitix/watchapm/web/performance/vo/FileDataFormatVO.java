package com.garvitix.watchapm.web.performance.vo;

import java.io.Serializable;

/**
 * Scouter FileData Client 용 VO
 * : 화면 표기 format 정의
 */
public class FileDataFormatVO implements Serializable {

	private static final long serialVersionUID = 4021886917733165520L;

	String		sName;			/* 파일 명 */
	String		sSize;			/* 크기 */
	String		sLastModifed;	/* 수정 일시 */

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getsSize() {
		return sSize;
	}

	public void setsSize(String sSize) {
		this.sSize = sSize;
	}

	public String getsLastModifed() {
		return sLastModifed;
	}

	public void setsLastModifed(String sLastModifed) {
		this.sLastModifed = sLastModifed;
	}
}
