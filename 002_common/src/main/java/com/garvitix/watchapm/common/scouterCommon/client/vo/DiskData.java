package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 호스트 디스크(마운트) 한 건의 사용량 (byte)
 */
public class DiskData {

	public String device;
	public long total;
	public long used;
	public long free;
	public float pct;
	public String type;
	public String mount;
}
