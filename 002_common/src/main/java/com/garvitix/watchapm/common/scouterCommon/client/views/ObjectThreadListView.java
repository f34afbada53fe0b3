/*
 * Loads an agent JVM's thread list through the collector server. The reply carries seven parallel
 * lists (id, name, stat, cpu, txid, elapsed, service), and entry i of each becomes one
 * ThreadObject. A null reply yields an empty list, and any exception is logged, keeping the rows
 * built before it. The proxy is handed back in finally either way.
 */
package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ThreadObject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트 JVM 의 쓰레드 목록
 * OBJECT_THREAD_LIST 요청: objHash / 응답 MapPack 의 ListValue: id, name, stat, cpu, txid, elapsed, service
 */
public class ObjectThreadListView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectThreadListView.class);

	public static ArrayList<ThreadObject> reload(int serverId, int objHash) {
		ArrayList<ThreadObject> list = new ArrayList<ThreadObject>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_THREAD_LIST, param);
			if (out != null) {
				ListValue id = out.getList("id");
				ListValue name = out.getList("name");
				ListValue stat = out.getList("stat");
				ListValue cpu = out.getList("cpu");
				ListValue txid = out.getList("txid");
				ListValue elapsed = out.getList("elapsed");
				ListValue service = out.getList("service");
				// id fixes the row count; txid is read as a string, while id, cpu and elapsed are
				// read as longs.
				for (int i = 0; i < id.size(); i++) {
					list.add(new ThreadObject(id.getLong(i), name.getString(i), stat.getString(i), cpu.getLong(i),
							txid.getString(i), elapsed.getLong(i), service.getString(i)));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectThreadListView.reload objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
