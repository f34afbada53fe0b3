package com.garvitix.watchapm.common.server.service;

import scouter.util.LinkedMap;
import com.garvitix.watchapm.common.server.vo.LicenseVO;

/**
 * Collects from the configured servers and keeps per-server license state, keyed by server id.
 */
public interface WatchSvrService {

	/**
	 * 서버 정보 수집 시작 (반복 실행)
	 */
	public void serverStart();

	/**
	 * 서버 정보 수집 Run
	 */
	public void runIt();

	/**
	 * 서버 정보 수집 Run (재실행)
	 * 
	 * @param reRun 반복 실행 여부
	 */
	public void runIt(boolean reRun);

	/**
	 * 수집 리스트 확인
	 */
	public void selectOpenServerList();

	/**
	 * Scouter-server 종료
	 */
	public void shutDownServer();

	/**
	 * 서버별 라이센스 정보 조회
	 * @return LicenseVO를 반환 한다
	 */
	public LinkedMap<Integer, LicenseVO> getSvrLicenseKeyMap();

}
