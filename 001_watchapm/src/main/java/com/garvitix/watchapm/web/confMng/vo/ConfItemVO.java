/*
 * Mutable bean for one configuration item, with display and edit flags, an ordering number and the
 * current and default values. Equality and hashing use itemId alone, so two instances with the
 * same ID but different values are equal and collapse to one entry in a HashSet.
 */
package com.garvitix.watchapm.web.confMng.vo;

/**
 * ConfItemVO.java
 * 에이전트 설정 항목 정의(tb_conf_item)와 에이전트의 현재값/기본값. 항목 ID로 같음을 판단한다.
 */
public class ConfItemVO {

	/**
	 * Fields are package-private, so classes in this package can read and write them without the
	 * accessors.
	 */
	String itemId;
	String itemNm;
	String grpNm;
	String nodeTyp;
	String dataTyp;
	String isShow;
	String isEdit;
	long seq;
	String curVal;
	String defVal;

	public ConfItemVO() {
	}

	/**
	 * Sets only the ID, which is all equals and hashCode look at, so this is enough for a lookup
	 * key.
	 */
	public ConfItemVO(String itemId) {
		this.itemId = itemId;
	}

	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemNm() {
		return itemNm;
	}
	public void setItemNm(String itemNm) {
		this.itemNm = itemNm;
	}
	public String getGrpNm() {
		return grpNm;
	}
	public void setGrpNm(String grpNm) {
		this.grpNm = grpNm;
	}
	public String getNodeTyp() {
		return nodeTyp;
	}
	public void setNodeTyp(String nodeTyp) {
		this.nodeTyp = nodeTyp;
	}
	public String getDataTyp() {
		return dataTyp;
	}
	public void setDataTyp(String dataTyp) {
		this.dataTyp = dataTyp;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getIsEdit() {
		return isEdit;
	}
	public void setIsEdit(String isEdit) {
		this.isEdit = isEdit;
	}
	public long getSeq() {
		return seq;
	}
	public void setSeq(long seq) {
		this.seq = seq;
	}
	public String getCurVal() {
		return curVal;
	}
	public void setCurVal(String curVal) {
		this.curVal = curVal;
	}
	public String getDefVal() {
		return defVal;
	}
	public void setDefVal(String defVal) {
		this.defVal = defVal;
	}

	/**
	 * Uses only itemId, in step with equals; a null ID gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((itemId == null) ? 0 : itemId.hashCode());
		return result;
	}

	/**
	 * getClass comparison means an instance of a subclass is never equal to a plain ConfItemVO;
	 * two null IDs count as equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConfItemVO other = (ConfItemVO) obj;
		if (itemId == null) {
			if (other.itemId != null)
				return false;
		} else if (!itemId.equals(other.itemId))
			return false;
		return true;
	}
}
