/*
 * Fetches an agent's socket table, one row per remote host and port with a count, service and
 * stack, by reading five parallel lists from the reply MapPack into SocketObject rows. A key of 0
 * requests all entries. A null reply leaves the list empty, and a failure is logged with the rows
 * made until then returned. The proxy is handed back in finally either way.
 */
package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.SocketObject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트의 소켓 테이블 (연 소켓의 상대 host/port 별)
 * OBJECT_SOCKET("SOCKET") 요청: objHash, key (0 = 전체) / 응답 MapPack 의 ListValue: host, port, count, service, stack
 */
public class ObjectFileSocketView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectFileSocketView.class);

	public static ArrayList<SocketObject> load(int serverId, int objHash, long key) {
		ArrayList<SocketObject> list = new ArrayList<SocketObject>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("key", key);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_SOCKET, param);
			if (out != null) {
				ListValue host = out.getList("host");
				ListValue port = out.getList("port");
				ListValue count = out.getList("count");
				ListValue service = out.getList("service");
				ListValue stack = out.getList("stack");
				// host sets the row count; port and count are read as ints at the same index.
				for (int i = 0; i < host.size(); i++) {
					list.add(new SocketObject(host.getString(i), port.getInt(i), count.getInt(i), service.getString(i), stack.getString(i)));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectFileSocketView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
