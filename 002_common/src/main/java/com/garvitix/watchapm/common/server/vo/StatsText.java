/*
 * Holds a text entry for a svrId, a tdt string and a tid. Equality and hashing are built on those
 * three, so the object can serve as a set member or map key while txt and typ ride along
 * unchecked.
 */
package com.garvitix.watchapm.common.server.vo;

import java.io.Serializable;

public class StatsText implements Serializable{

	private static final long serialVersionUID = 8164564480815633744L;
	
	int svrId;
	String tdt;
	int tid;
	String txt;
	String typ;
	
	/**
	 * This is the only constructor, so there is no no-argument form. typ stays null until setTyp
	 * is called.
	 */
	public StatsText(int svrId, String tdt, int tid, String txt) {
		this.svrId = svrId;
		this.tdt = tdt;
		this.tid = tid;
		this.txt = txt;
	}
	
	public int getSvrId() {
		return svrId;
	}
	/**
	 * Changing svrId, tdt or tid alters the hash. Do it only while the object is not held in a
	 * hash-based set or map, or the entry can no longer be found.
	 */
	public void setSvrId(int svrId) {
		this.svrId = svrId;
	}
	public String getTdt() {
		return tdt;
	}
	public void setTdt(String tdt) {
		this.tdt = tdt;
	}
	public int getTid() {
		return tid;
	}
	public void setTid(int tid) {
		this.tid = tid;
	}
	public String getTxt() {
		return txt;
	}
	public void setTxt(String txt) {
		this.txt = txt;
	}
	public String getTyp() {
		return typ;
	}
	public void setTyp(String typ) {
		this.typ = typ;
	}
	// identity is svrId, tdt and tid; txt and typ are not part of it
	@Override
	public int hashCode() {
		// Example: svrId 1, tdt null and tid 2 give 31*1+1=32, then 31*32+0=992, then
		// 31*992+2=30754.
		final int prime = 31;
		int result = 1;
		result = prime * result + svrId;
		result = prime * result + ((tdt == null) ? 0 : tdt.hashCode());
		result = prime * result + tid;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so a subclass instance never equals a StatsText.
		if (getClass() != obj.getClass())
			return false;
		StatsText other = (StatsText) obj;
		if (svrId != other.svrId)
			return false;
		if (tdt == null) {
			if (other.tdt != null)
				return false;
		} else if (!tdt.equals(other.tdt))
			return false;
		if (tid != other.tid)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// The output starts with the label Text and leaves out typ.
		return new StringBuilder()
				.append("Text [svrId=").append(svrId)
				.append(", tdt=").append(tdt)
				.append(", tid=").append(tid)
				.append(", txt=").append(txt)
				.append("]")
				.toString();
	}
}
