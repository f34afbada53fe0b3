/*
 * Serializable bean for one logged user request: user ID and IP, requested URI, an object name and
 * a method name, and the ID and time of the record's entry; it only stores values.
 */
package com.garvitix.watchapm.web.common.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * <b>사용자 요청 이력 VO</b>
 */
public class LogHistVO implements Serializable {

	/**
	 * Fixed serial version keeps serialized instances readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Record identifier; nothing in this class generates or checks it.
	 */
	private String logId;
	private String userId;
	private String userIp;
	private String requestUri;
	private String objectName;
	private String methodName;
	private String inptUid;
	/**
	 * The setter stores the given Date by reference and the getter returns that same object, so
	 * changing it from outside changes this record too.
	 */
	private Date inptDt;

	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserIp() {
		return userIp;
	}

	public void setUserIp(String userIp) {
		this.userIp = userIp;
	}

	public String getRequestUri() {
		return requestUri;
	}

	public void setRequestUri(String requestUri) {
		this.requestUri = requestUri;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getInptUid() {
		return inptUid;
	}

	public void setInptUid(String inptUid) {
		this.inptUid = inptUid;
	}

	public Date getInptDt() {
		return inptDt;
	}

	public void setInptDt(Date inptDt) {
		this.inptDt = inptDt;
	}
}
