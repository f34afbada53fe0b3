package com.garvitix.watchapm.common.scouterCommon.client.vo;

/**
 * 호스트 프로세스 한 건 (cpu %, mem byte, time 시작 시각 ms)
 */
public class ProcessVO {

	public int pid;
	public String user;
	public float cpu;
	public long mem;
	public long time;
	public String name;
}
