/*
 * Fetches one host's process list from a collector server. It borrows a TcpProxy, sends HOST_TOP
 * with the objHash, and maps each index of the reply's parallel lists to one ProcessVO. The result
 * is empty on no reply and possibly partial if an error stops the loop.
 */
package com.garvitix.watchapm.common.scouterCommon.client.host.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.ProcessVO;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 호스트의 프로세스 목록
 * HOST_TOP 요청: objHash / 응답 MapPack 의 ListValue: PID, USER, CPU (%), MEM (byte), TIME (시작 시각 ms), NAME
 */
public class TopView {

	private static final Logger logger = LoggerFactory.getLogger(TopView.class);

	public static ArrayList<ProcessVO> load(int serverId, int objHash) {
		ArrayList<ProcessVO> list = new ArrayList<ProcessVO>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.HOST_TOP, param);
			if (out != null) {
				ListValue pid = out.getList("PID");
				ListValue user = out.getList("USER");
				ListValue cpu = out.getList("CPU");
				ListValue mem = out.getList("MEM");
				ListValue time = out.getList("TIME");
				ListValue name = out.getList("NAME");
				// The row count follows PID; every other list is read at the same index i.
				for (int i = 0; i < pid.size(); i++) {
					ProcessVO vo = new ProcessVO();
					// Values are copied as sent, e.g. CPU stays a float percentage and MEM a byte
					// count; nothing is converted here.
					vo.pid = pid.getInt(i);
					vo.user = user.getString(i);
					vo.cpu = cpu.getFloat(i);
					vo.mem = mem.getLong(i);
					vo.time = time.getLong(i);
					vo.name = name.getString(i);
					list.add(vo);
				}
			}
		} catch (Exception e) {
			// Only the message is logged; the rows gathered so far are returned.
			if (logger.isErrorEnabled()) logger.error("TopView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			// The proxy is returned on every path.
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
