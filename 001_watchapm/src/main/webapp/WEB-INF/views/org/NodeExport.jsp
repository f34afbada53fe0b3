<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 노드 목록 (NodeController.exportNode)
    String fileName = "NodeList.xls";
    Object rows = request.getAttribute("nodes");
    String[][] cols = { {"svrNm", "수집서버"}, {"nodeId", "노드 ID"}, {"nodeNm", "노드명"}, {"nodeAliasNm", "별칭"}, {"nodeIp", "IP"},
        {"parNm", "상위 노드"}, {"nodeTyp", "유형"}, {"subTyp", "세부 유형"}, {"expireDt", "만료일"}, {"nodeStts", "상태"},
        {"alertYn", "알림 여부"}, {"javaVer", "Java 버전"}, {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
