<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 노드그룹 목록 (NodeGroupController.exportNodeGroup)
    String fileName = "NodeGroupList.xls";
    Object rows = request.getAttribute("nodeGroups");
    String[][] cols = { {"nodeGroupId", "노드그룹 ID"}, {"nodeGroupNm", "노드그룹명"}, {"groupTyp", "그룹 유형"}, {"nodeGroupCode", "그룹 코드"},
        {"nodeGroupDomain", "도메인"}, {"orderSeq", "순서"}, {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
