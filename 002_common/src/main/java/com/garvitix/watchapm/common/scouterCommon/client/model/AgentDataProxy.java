/*
 * Queries one agent's environment through a collector server and flattens the reply map into
 * name/value rows. It borrows a TcpProxy per call and gives it back at the end. It returns an
 * empty list on no reply or on an early error.
 */
package com.garvitix.watchapm.common.scouterCommon.client.model;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.VariableDataVO;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.net.RequestCmd;

/**
 * 에이전트에게 직접 묻는 데이터
 * OBJECT_ENV 요청: objHash / 응답 MapPack: 환경 변수(시스템 프로퍼티) 이름 -> 값 (text)
 */
public class AgentDataProxy {

	private static final Logger logger = LoggerFactory.getLogger(AgentDataProxy.class);

	/**
	 * The argument order is objHash first, then serverId, unlike the host views.
	 */
	public static ArrayList<VariableDataVO> getEnv(int objHash, int serverId) {
		ArrayList<VariableDataVO> list = new ArrayList<VariableDataVO>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_ENV, param);
			if (out != null) {
				// One row per reply key, in the order keySet yields.
				for (String key : out.keySet()) {
					// getText reads each value as text, whatever its stored type.
					list.add(new VariableDataVO(key, out.getText(key)));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("AgentDataProxy.getEnv objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
