/*
 * Fetches the files an agent process has open, with key 0 asking for all, and maps the parallel
 * fd, type and name lists into FileOpenObject rows. A null reply gives an empty list, and an
 * exception is logged with the rows built before it kept.
 */
package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.FileOpenObject;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트 프로세스가 열고 있는 파일 목록
 * OBJECT_FILE_SOCKET 요청: objHash, key (0 = 전체) / 응답 MapPack 의 ListValue: fd, type, name
 */
public class ObjectFileOpenView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectFileOpenView.class);

	public static ArrayList<FileOpenObject> load(int serverId, int objHash, long key) {
		ArrayList<FileOpenObject> list = new ArrayList<FileOpenObject>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("key", key);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_FILE_SOCKET, param);
			if (out != null) {
				ListValue fd = out.getList("fd");
				ListValue type = out.getList("type");
				ListValue name = out.getList("name");
				// fd sets the row count; row i joins the i-th entries of all three lists.
				for (int i = 0; i < fd.size(); i++) {
					list.add(new FileOpenObject(fd.getInt(i), type.getString(i), name.getString(i)));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectFileOpenView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
