<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 애플리케이션 설정 목록 (AppCfgController.exportAppCfg)
    String fileName = "AppCfgList.xls";
    Object rows = request.getAttribute("appCfgs");
    String[][] cols = { {"cfgId", "설정 ID"}, {"dataTyp", "데이터 종류"}, {"seq", "순번"}, {"val", "구성 값"}, {"extra", "추가 구성 값"},
        {"configDesc", "구성 설명"}, {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
