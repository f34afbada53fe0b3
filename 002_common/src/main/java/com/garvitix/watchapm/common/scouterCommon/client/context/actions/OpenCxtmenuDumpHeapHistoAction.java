package com.garvitix.watchapm.common.scouterCommon.client.context.actions;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.net.RequestCmd;

/**
 * 에이전트 JVM 의 힙 히스토그램을 덤프 폴더에 파일로 쓰게 한다
 * TRIGGER_HEAPHISTO 요청: objHash / 응답: MapPack name (덤프 폴더에 쓴 파일 이름), 응답이 오면 성공
 */
public class OpenCxtmenuDumpHeapHistoAction {

	private static final Logger logger = LoggerFactory.getLogger(OpenCxtmenuDumpHeapHistoAction.class);

	public static boolean run(int serverId, int objHash) {
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			return tcp.getSingle(RequestCmd.TRIGGER_HEAPHISTO, param) != null;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("OpenCxtmenuDumpHeapHistoAction objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return false;
	}
}
