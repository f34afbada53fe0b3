/*
 * Asks the collector server for the file list of an agent's dump folder and turns the parallel
 * name, size and last_modified lists into FileData rows. A null reply leaves the list empty. Any
 * exception is logged and the rows built so far are returned, and the proxy is handed back through
 * putTcpProxy in finally.
 */
package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트 덤프 폴더의 덤프 파일 목록 (쓰레드 덤프, 쓰레드 목록, 액티브 서비스, 힙 히스토그램)
 * OBJECT_DUMP_FILE_LIST 요청: objHash / 응답 MapPack 의 ListValue: name, size, last_modified
 */
public class ObjectDumpFileListView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectDumpFileListView.class);

	public static ArrayList<FileData> load(int serverId, int objHash) {
		ArrayList<FileData> list = new ArrayList<FileData>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_DUMP_FILE_LIST, param);
			if (out != null) {
				ListValue name = out.getList("name");
				ListValue size = out.getList("size");
				ListValue modified = out.getList("last_modified");
				// The name list sets the row count; the other lists are read at the same index i,
				// so each must be at least as long.
				for (int i = 0; i < name.size(); i++) {
					list.add(new FileData(name.getString(i), size.getLong(i), modified.getLong(i)));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectDumpFileListView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
