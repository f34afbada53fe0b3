/*
 * Reads one host's socket table from a collector server. It borrows a TcpProxy, sends
 * HOST_NET_STAT with the objHash, and turns each index of the parallel reply lists into a
 * NetStatData row with the local port parsed out. The result is empty on no reply and possibly
 * partial on error.
 */
package com.garvitix.watchapm.common.scouterCommon.client.host.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.NetStatData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;
import scouter.util.CastUtil;

/**
 * 호스트의 소켓 테이블 (netstat)
 * HOST_NET_STAT 요청: objHash / 응답 MapPack 의 ListValue: Proto, LocalAddr, RemoteAddr (ip:port), Status (LISTEN, ESTABLISHED ..., 없으면 빈 값)
 */
public class NetStatView {

	private static final Logger logger = LoggerFactory.getLogger(NetStatView.class);

	public static ArrayList<NetStatData> load(int serverId, int objHash) {
		ArrayList<NetStatData> list = new ArrayList<NetStatData>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.HOST_NET_STAT, param);
			if (out != null) {
				ListValue proto = out.getList("Proto");
				ListValue local = out.getList("LocalAddr");
				ListValue remote = out.getList("RemoteAddr");
				ListValue status = out.getList("Status");
				// The row count follows Proto; the other three lists are read at the same index.
				for (int i = 0; i < proto.size(); i++) {
					String localAddr = local.getString(i);
					int localPort = CastUtil.cint(localAddr.substring(localAddr.lastIndexOf(':') + 1));
					// The full local address is kept next to its parsed port, so callers can match
					// either.
					list.add(new NetStatData(proto.getString(i), localAddr, localPort, remote.getString(i), status.getString(i)));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("NetStatView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
