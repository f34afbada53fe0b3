/*
 * Downloads one dump file of an agent through the collector server and returns it as UTF-8 text.
 * Each HasNEXT record carries one blob, which the reader appends to a buffer in arrival order. The
 * bytes are decoded only once all blobs are joined, so a multibyte character split across two
 * blobs still decodes.
 */
package com.garvitix.watchapm.common.scouterCommon.client.views;

import com.garvitix.watchapm.common.scouterCommon.client.net.INetReader;
import com.garvitix.watchapm.common.scouterCommon.client.net.TcpProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scouter.io.DataInputX;
import scouter.lang.pack.MapPack;
import scouter.net.RequestCmd;

/**
 * 에이전트 덤프 폴더의 덤프 파일 하나의 내용
 * OBJECT_DUMP_FILE_DETAIL 요청: objHash, name / 응답: 파일 내용을 나눈 blob 들 (HasNEXT + blob 반복, UTF-8 text)
 */
public class ObjectDumpFileDetailView {

	private static final Logger logger = LoggerFactory.getLogger(ObjectDumpFileDetailView.class);

	public static String load(int serverId, int objHash, String name) {
		final ByteArrayOutputStream content = new ByteArrayOutputStream();
		TcpProxy tcp = TcpProxy.getTcpProxy(serverId);
		try {
			MapPack param = new MapPack();
			param.put("objHash", objHash);
			param.put("name", name);
			tcp.process(RequestCmd.OBJECT_DUMP_FILE_DETAIL, param, new INetReader() {
				public void process(DataInputX in) throws IOException {
					content.write(in.readBlob());
				}
			});
			return content.toString("UTF-8");
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("ObjectDumpFileDetailView.load {} : {}", name, e.getMessage());
		} finally {
			TcpProxy.putTcpProxy(tcp);
		}
		// Reached only when the request throws: the error is logged and an empty string is
		// returned, the same as for an empty file.
		return "";
	}
}
