/*
 * Asks a collector server to list the heap dump files on one agent. It borrows a TcpProxy for
 * serverId and turns the reply into FileData rows. It always returns a list, empty when the agent
 * gives no reply.
 */
package com.garvitix.watchapm.common.scouterCommon.client.heapdump.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트 덤프 폴더의 힙 덤프(.hprof) 파일 목록
 * OBJECT_LIST_HEAP_DUMP 요청: objHash / 응답 MapPack 의 ListValue: name, size
 */
public class HeapDumpListView {

	private static final Logger logger = LoggerFactory.getLogger(HeapDumpListView.class);

	public static ArrayList<FileData> load(int serverId, int objHash, String objName) {
		ArrayList<FileData> list = new ArrayList<FileData>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			// A null reply leaves the list empty instead of failing.
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_LIST_HEAP_DUMP, param);
			if (out != null) {
				ListValue name = out.getList("name");
				ListValue size = out.getList("size");
				// The loop length comes from the name list; size is read at the same index i, so
				// the two lists are treated as parallel.
				for (int i = 0; i < name.size(); i++) {
					list.add(new FileData(name.getString(i), size.getLong(i), 0L));
				}
			}
		} catch (Exception e) {
			// Only the message is logged. Rows added before the failure are still returned, so the
			// result can be partial.
			if (logger.isErrorEnabled()) logger.error("HeapDumpListView.load {} : {}", objName, e.getMessage());
		} finally {
			// The proxy goes back through putTcpProxy on every path, including after an exception.
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
