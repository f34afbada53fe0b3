package com.garvitix.watchapm.common.scouterCommon.client.heapdump.actions;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.net.RequestCmd;
import scouter.util.DateUtil;

/**
 * 에이전트 JVM 에 힙 덤프를 뜨게 한다 (파일 이름: yyyyMMddHHmmss + 붙일 이름, '/' 는 '_' 로)
 * OBJECT_CALL_HEAP_DUMP 요청: objHash, name (.hprof 를 뺀 파일 이름) / 응답: MapPack (덤프를 뜨면 응답이 온다)
 */
public class HeapDumpAction {

	private static final Logger logger = LoggerFactory.getLogger(HeapDumpAction.class);

	public static boolean load(int serverId, int objHash, String suffix) {
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("name", (DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss") + suffix).replace('/', '_'));
			return tcp.getSingle(RequestCmd.OBJECT_CALL_HEAP_DUMP, param) != null;
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("HeapDumpAction.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return false;
	}
}
