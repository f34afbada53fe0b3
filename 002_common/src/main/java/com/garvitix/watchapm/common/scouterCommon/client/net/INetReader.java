package com.garvitix.watchapm.common.scouterCommon.client.net;

import java.io.IOException;

import scouter.io.DataInputX;

/**
 * 수집서버 응답을 한 건씩 읽는다 (TcpFlag.HasNEXT 마다 한 번 호출)
 */
public interface INetReader {

	public void process(DataInputX in) throws IOException;
}
