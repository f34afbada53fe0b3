<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 알람 항목 목록 (AlarmMetController.exportAlarmMet)
    String fileName = "AlarmMetList.xls";
    Object rows = request.getAttribute("alarmMets");
    String[][] cols = { {"alarmMetId", "알람 항목 ID"}, {"alarmMetNm", "알람 항목명"}, {"seq", "순번"}, {"useYn", "사용 여부"},
        {"runCmd", "실행 명령"}, {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
