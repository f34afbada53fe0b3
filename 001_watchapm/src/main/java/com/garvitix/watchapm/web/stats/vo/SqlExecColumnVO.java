/*
 * Carries one column's description as strings (name, type, nullability, key, default and comment),
 * plus a long sequence number and two extra string slots, each with a plain getter and setter and
 * no validation.
 */
package com.garvitix.watchapm.web.stats.vo;

public class SqlExecColumnVO {

	/**
	 * seq is 0 until set, the same value an explicit 0 would give.
	 */
	long seq ;
	String colmNm ;
	String colmType ;
	/**
	 * isNullable is a String, not a boolean, so any text is kept exactly as given; its accessors
	 * getIsNullable and setIsNullable expose the JavaBeans property name isNullable.
	 */
	String isNullable ;
	String colmKey ;
	String colmDefault ;
	String colmComment ;
	String strColmInfo2 ;
	String strColmInfo3 ;
	
	public long getSeq() {
		return seq;
	}
	public void setSeq(long seq) {
		this.seq = seq;
	}
	public String getColmNm() {
		return colmNm;
	}
	public void setColmNm(String colmNm) {
		this.colmNm = colmNm;
	}
	public String getColmType() {
		return colmType;
	}
	public void setColmType(String colmType) {
		this.colmType = colmType;
	}
	public String getIsNullable() {
		return isNullable;
	}
	public void setIsNullable(String isNullable) {
		this.isNullable = isNullable;
	}
	public String getColmKey() {
		return colmKey;
	}
	public void setColmKey(String colmKey) {
		this.colmKey = colmKey;
	}
	public String getColmDefault() {
		return colmDefault;
	}
	public void setColmDefault(String colmDefault) {
		this.colmDefault = colmDefault;
	}
	public String getColmComment() {
		return colmComment;
	}
	public void setColmComment(String colmComment) {
		this.colmComment = colmComment;
	}
	public String getStrColmInfo2() {
		return strColmInfo2;
	}
	public void setStrColmInfo2(String strColmInfo2) {
		this.strColmInfo2 = strColmInfo2;
	}
	public String getStrColmInfo3() {
		return strColmInfo3;
	}
	public void setStrColmInfo3(String strColmInfo3) {
		this.strColmInfo3 = strColmInfo3;
	}
	
}
