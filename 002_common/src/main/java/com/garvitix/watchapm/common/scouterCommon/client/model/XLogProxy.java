package com.garvitix.watchapm.common.scouterCommon.client.model;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.pack.XLogProfilePack;
import scouter.lang.step.Step;
import scouter.net.RequestCmd;

/**
 * 수집서버에서 XLog 의 프로파일(스텝)을 읽는다
 */
public class XLogProxy {

	private static final Logger logger = LoggerFactory.getLogger(XLogProxy.class);

	/**
	 * 그 날짜(yyyyMMdd)에 저장된 트랜잭션의 프로파일 스텝 전체 (없으면 null)
	 */
	public static Step[] getProfile(String date, long txid, int serverId) {
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("date", date);
			param.put("txid", txid);
			XLogProfilePack p = (XLogProfilePack) tcp.getSingle(RequestCmd.TRANX_PROFILE, param);
			return p == null ? null : Step.toObjects(p.profile);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("XLogProxy.getProfile {} : {}", txid, e.getMessage());
			return null;
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
	}
}
