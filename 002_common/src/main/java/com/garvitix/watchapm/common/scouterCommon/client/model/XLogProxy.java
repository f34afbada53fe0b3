package com.garvitix.watchapm.common.scouterCommon.client.model;

import com.garvitix.watchapm.common.scouterCommon.client.net.INetReader;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.io.DataInputX;
import scouter.lang.pack.MapPack;
import scouter.lang.pack.XLogProfilePack;
import scouter.lang.step.Step;
import scouter.net.RequestCmd;

/**
 * 수집서버에서 XLog 의 프로파일(스텝)을 읽는다. 에이전트 덤프 폴더의 파일을 내려받는다
 */
public class XLogProxy {

	private static final Logger logger = LoggerFactory.getLogger(XLogProxy.class);

	/**
	 * 그 날짜(yyyyMMdd)에 저장된 트랜잭션의 프로파일 스텝 전체 (없으면 null)
	 */
	public static Step[] getProfile(String date, long txid, int serverId) {
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("date", date);
			param.put("txid", txid);
			XLogProfilePack p = (XLogProfilePack) tcp.getSingle(RequestCmd.TRANX_PROFILE, param);
			return p == null ? null : Step.toObjects(p.profile);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("XLogProxy.getProfile {} : {}", txid, e.getMessage());
			return null;
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
	}

	/**
	 * 에이전트 덤프 폴더의 (힙 덤프) 파일 하나의 내용 (받지 못하면 빈 배열)
	 * OBJECT_DOWNLOAD_HEAP_DUMP 요청: objHash, name / 응답: 파일 내용을 나눈 blob 들 (HasNEXT + blob 반복)
	 */
	public static byte[] getHeapdumpByteArray(int serverId, int objHash, String name) {
		final ByteArrayOutputStream content = new ByteArrayOutputStream();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("name", name);
			tcp.process(RequestCmd.OBJECT_DOWNLOAD_HEAP_DUMP, param, new INetReader() {
				public void process(DataInputX in) throws IOException {
					content.write(in.readBlob());
				}
			});
			return content.toByteArray();
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("XLogProxy.getHeapdumpByteArray {} : {}", name, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		return new byte[0];
	}
}
