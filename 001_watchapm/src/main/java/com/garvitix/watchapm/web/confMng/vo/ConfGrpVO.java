/*
 * Names a group of configuration items, kept in a LinkedList that starts empty; equals and
 * hashCode use only grpNm, so two groups with the same name, or both with null names, match
 * whatever their items.
 */
package com.garvitix.watchapm.web.confMng.vo;

import java.util.LinkedList;
import java.util.List;

public class ConfGrpVO {
	String grpNm;
	List<ConfItemVO> items;

	public ConfGrpVO(String grpNm) {
		this.grpNm = grpNm;
		items = new LinkedList<ConfItemVO>();
	}

	public String getGrpNm() {
		return grpNm;
	}

	public void setGrpNm(String grpNm) {
		this.grpNm = grpNm;
	}

	public List<ConfItemVO> getItems() {
		return items;
	}

	public void setItems(List<ConfItemVO> items) {
		this.items = items;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Example: a null grpNm gives 31 * 1 + 0 = 31.
		result = prime * result + ((grpNm == null) ? 0 : grpNm.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ConfGrpVO other = (ConfGrpVO) obj;
		if (grpNm == null) {
			if (other.grpNm != null)
				return false;
		} else if (!grpNm.equals(other.grpNm))
			return false;
		return true;
	}
}
