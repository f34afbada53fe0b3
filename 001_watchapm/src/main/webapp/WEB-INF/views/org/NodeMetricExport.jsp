<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 노드 메트릭 목록 (NodeMetricController.exportNodeMetric)
    String fileName = "NodeMetricList.xls";
    Object rows = request.getAttribute("nodeMetrics");
    String[][] cols = { {"nodeId", "노드 ID"}, {"nodeNm", "노드명"}, {"metricId", "메트릭 ID"}, {"metricNm", "메트릭명"},
        {"alertYn", "경보 여부"}, {"period", "체크 주기"}, {"maxRetry", "최대 재시도"}, {"sttsLvl", "상태"}, {"chkVal", "체크 값"},
        {"lastDt", "최종 체크일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
