package com.garvitix.watchapm.common.scouterCommon.client.model;

/**
 * JSON 으로 내보내는 간단한 XLog 데이터 (CmmUtil.resultToJson 의 목록 요소; 그 외에 읽는 곳이 없어 멤버가 없다)
 */
public class SimpleXLogData {
}
