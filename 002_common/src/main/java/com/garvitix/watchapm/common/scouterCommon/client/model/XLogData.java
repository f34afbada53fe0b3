package com.garvitix.watchapm.common.scouterCommon.client.model;

import scouter.lang.pack.XLogPack;

/**
 * 수집서버에서 읽은 XLog 한 건과 그 이름들 (오브젝트명, 서비스명)
 */
public class XLogData {

	public XLogPack p;
	public int serverId;
	public String objName;
	public String serviceName;

	public XLogData(XLogPack p, int serverId) {
		this.p = p;
		this.serverId = serverId;
	}
}
