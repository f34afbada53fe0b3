package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.net.RequestCmd;

/**
 * 에이전트 JVM 의 쓰레드 하나의 상세 (key / value 목록) 와 그 쓰레드의 제어
 * OBJECT_THREAD_DETAIL 요청: objHash, id / OBJECT_THREAD_CONTROL 요청: objHash, id, action (interrupt, stop, suspend, resume)
 * 응답(둘 다): 그 쓰레드의 상세 MapPack, 항목 이름 -> 값 (Thread Name, State, Stack Trace ...)
 */
public class ObjectThreadDetailView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectThreadDetailView.class);

	public static ArrayList<Map<String, Object>> reload(int objHash, long threadId, int serverId) {
		MapPack param = new MapPack();
		param.put("objHash", objHash);
		param.put("id", threadId);
		return request(serverId, RequestCmd.OBJECT_THREAD_DETAIL, param);
	}

	public static ArrayList<Map<String, Object>> controlThread(int serverId, int objHash, long threadId, String action) {
		MapPack param = new MapPack();
		param.put("objHash", objHash);
		param.put("id", threadId);
		param.put("action", action);
		return request(serverId, RequestCmd.OBJECT_THREAD_CONTROL, param);
	}

	private static ArrayList<Map<String, Object>> request(int serverId, String cmd, MapPack param) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack out = (MapPack) tcp.getSingle(cmd, param);
			if (out != null) {
				for (String key : out.keySet()) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("key", key);
					row.put("value", out.get(key).toJavaObject());
					list.add(row);
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectThreadDetailView {} : {}", cmd, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
