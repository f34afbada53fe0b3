/*
 * Serializable bean for one notice: number, title, body, a noticeYn flag, and the ID, name and
 * entry time of whoever wrote it; it only stores values.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * NoticeVO.java
 * 공지사항정보VO
 */
public class NoticeVO implements Serializable {
	private static final long serialVersionUID = -2275164518270329384L;

	/**
	 * Fields are package-private and open to direct access from this package.
	 */
	int seq;
	String title;
	String contents;
	String noticeYn;
	String inptUid;
	String inptUnm;
	/**
	 * The setter keeps the given Date by reference and the getter hands back the same object, so
	 * outside changes to it show up here.
	 */
	Date inptDt;

	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContents() {
		return contents;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getNoticeYn() {
		return noticeYn;
	}
	public void setNoticeYn(String noticeYn) {
		this.noticeYn = noticeYn;
	}
	public String getInptUid() {
		return inptUid;
	}
	public void setInptUid(String inptUid) {
		this.inptUid = inptUid;
	}
	public String getInptUnm() {
		return inptUnm;
	}
	public void setInptUnm(String inptUnm) {
		this.inptUnm = inptUnm;
	}
	public Date getInptDt() {
		return inptDt;
	}
	public void setInptDt(Date inptDt) {
		this.inptDt = inptDt;
	}
}
