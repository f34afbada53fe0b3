/*
 * Mutable, serializable record of one Scouter collector server: its connection details, use flag,
 * registering user and time, and a subset of the license fields that LicenseVO carries.
 */
package com.garvitix.watchapm.common.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * <b>수집서버(Scouter Server) 정보 VO</b>
 */
public class ServerInfoVO implements Serializable {

	/**
	 * Kept at 1 so serialized instances stay readable after fields are added or removed.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * svrId is text here but an int in LicenseVO.
	 */
	private String svrId;
	private String svrNm;
	private String addr;
	/**
	 * port is text; this class does no numeric check, so parsing and its failure fall to the
	 * caller.
	 */
	private String port;
	private String ver;
	private String user;
	/**
	 * pwd is held and returned exactly as set; this class neither encrypts nor masks it.
	 */
	private String pwd;
	/**
	 * useYn accepts any string; no set of values is enforced here.
	 */
	private String useYn;
	private String inptUid;
	private String inptUnm;
	/**
	 * The setter stores and the getter returns the caller's Date object itself, so changing that
	 * object afterwards changes this record too.
	 */
	private Date inptDt;
	private String licenseCompany;
	private String licenseNodeName;
	private String licenseIpAddress;
	private String licenseExpireDay;
	/**
	 * The numeric and boolean license fields default to 0 and false until their setters run.
	 */
	private int licenseNodeCount;
	private int licenseCpuCore;
	private boolean licenseStat;
	private boolean networkStat;
	/**
	 * Like every field here, this message stays null until set.
	 */
	private String licenseErrorMsg;

	public String getSvrId() {
		return svrId;
	}

	public void setSvrId(String svrId) {
		this.svrId = svrId;
	}

	public String getSvrNm() {
		return svrNm;
	}

	public void setSvrNm(String svrNm) {
		this.svrNm = svrNm;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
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

	public String getLicenseCompany() {
		return licenseCompany;
	}

	public void setLicenseCompany(String licenseCompany) {
		this.licenseCompany = licenseCompany;
	}

	public String getLicenseNodeName() {
		return licenseNodeName;
	}

	public void setLicenseNodeName(String licenseNodeName) {
		this.licenseNodeName = licenseNodeName;
	}

	public String getLicenseIpAddress() {
		return licenseIpAddress;
	}

	public void setLicenseIpAddress(String licenseIpAddress) {
		this.licenseIpAddress = licenseIpAddress;
	}

	public String getLicenseExpireDay() {
		return licenseExpireDay;
	}

	public void setLicenseExpireDay(String licenseExpireDay) {
		this.licenseExpireDay = licenseExpireDay;
	}

	public int getLicenseNodeCount() {
		return licenseNodeCount;
	}

	public void setLicenseNodeCount(int licenseNodeCount) {
		this.licenseNodeCount = licenseNodeCount;
	}

	public int getLicenseCpuCore() {
		return licenseCpuCore;
	}

	public void setLicenseCpuCore(int licenseCpuCore) {
		this.licenseCpuCore = licenseCpuCore;
	}

	public boolean isLicenseStat() {
		return licenseStat;
	}

	public void setLicenseStat(boolean licenseStat) {
		this.licenseStat = licenseStat;
	}

	public boolean isNetworkStat() {
		return networkStat;
	}

	public void setNetworkStat(boolean networkStat) {
		this.networkStat = networkStat;
	}

	public String getLicenseErrorMsg() {
		return licenseErrorMsg;
	}

	public void setLicenseErrorMsg(String licenseErrorMsg) {
		this.licenseErrorMsg = licenseErrorMsg;
	}
}
