package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;
import com.garvitix.watchapm.common.scouterCommon.client.vo.HeapHistoData;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.lang.pack.MapPack;
import scouter.lang.value.ListValue;
import scouter.net.RequestCmd;

/**
 * 에이전트 JVM 의 힙 히스토그램
 * OBJECT_HEAPHISTO 요청: objHash / 응답 MapPack 의 ListValue heaphisto: jmap -histo 형식의 줄 ("   1:  instances  bytes  class name")
 */
public class HeapHistoView {

	private static final Logger logger = LoggerFactory.getLogger(HeapHistoView.class);

	public static ArrayList<HeapHistoData> load(int serverId, int objHash) {
		ArrayList<HeapHistoData> list = new ArrayList<HeapHistoData>();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			MapPack out = (MapPack) tcp.getSingle(RequestCmd.OBJECT_HEAPHISTO, param);
			ListValue lines = out == null ? null : out.getList("heaphisto");
			for (int i = 0; lines != null && i < lines.size(); i++) {
				// 번호: 로 시작하는 줄만 (머리글과 Total 줄은 건너뜀)
				String[] col = lines.getString(i).trim().split("\\s+");
				if (col.length >= 4 && col[0].endsWith(":")) {
					list.add(new HeapHistoData(col[3], Long.parseLong(col[1]), Long.parseLong(col[2])));
				}
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("HeapHistoView.load objHash : {}, {}", objHash, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return list;
	}
}
