<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 메트릭 목록 (MetricController.exportMetric)
    String fileName = "MetricList.xls";
    Object rows = request.getAttribute("metrics");
    String[][] cols = { {"metricId", "메트릭 ID"}, {"nodeTyp", "노드 타입"}, {"metricNm", "메트릭명"}, {"dataTyp", "데이터 타입"}, {"seq", "순번"},
        {"metricKey", "메트릭 키"}, {"lvl", "레벨"}, {"defAlertYn", "경보 여부"}, {"defPeriod", "체크 주기"}, {"defMaxRetry", "최대 재시도"},
        {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
