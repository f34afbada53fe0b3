/*
 * Fetches per-mount disk usage for one host agent from a collector server. It borrows a TcpProxy,
 * sends HOST_DISK_USAGE with the objHash, and rebuilds the reply's parallel column lists into one
 * DiskData per row. The result is empty on no reply, and possibly partial if reading fails midway.
 */
package com.garvitix.watchapm.common.scouterCommon.client.host.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.DiskData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 호스트의 디스크(마운트)별 사용량
 * HOST_DISK_USAGE 요청: objHash / 응답 MapPack 의 ListValue: Device, Total, Used, Free (byte), Pct (사용률 %), Type, Mount
 */
public class DiskUsageView {

	private static final Logger logger = LoggerFactory.getLogger(DiskUsageView.class);

	public static ArrayList<DiskData> load(int serverId, int objHash) {
		ArrayList<DiskData> list = new ArrayList<DiskData>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			// The reply is cast to MapPack; a null reply skips the loop.
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.HOST_DISK_USAGE, param);
			if (out != null) {
				ListValue device = out.getList("Device");
				ListValue total = out.getList("Total");
				ListValue used = out.getList("Used");
				ListValue free = out.getList("Free");
				ListValue pct = out.getList("Pct");
				ListValue type = out.getList("Type");
				ListValue mount = out.getList("Mount");
				// The row count is taken from Device. Row i reads index i of every other column,
				// e.g. i=0 combines the first Device, Total, Used, Free, Pct, Type and Mount
				// values into one disk.
				for (int i = 0; i < device.size(); i++) {
					DiskData disk = new DiskData();
					disk.device = device.getString(i);
					disk.total = total.getLong(i);
					disk.used = used.getLong(i);
					disk.free = free.getLong(i);
					// Pct is read as a float percentage as sent, not recomputed from used and
					// total.
					disk.pct = pct.getFloat(i);
					disk.type = type.getString(i);
					disk.mount = mount.getString(i);
					list.add(disk);
				}
			}
		} catch (Exception e) {
			// Only the message is logged, and the list built so far is returned.
			if (logger.isErrorEnabled()) logger.error("DiskUsageView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			// The borrowed proxy is returned even after a failure.
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
