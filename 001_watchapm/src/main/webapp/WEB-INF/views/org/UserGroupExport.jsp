<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 사용자 그룹 목록 (UserGroupController.exportUserGroup)
    String fileName = "UserGroupList.xls";
    Object rows = request.getAttribute("userGroups");
    String[][] cols = { {"userGroupId", "그룹 ID"}, {"userGroupNm", "그룹명"}, {"seq", "순번"}, {"mbrCnt", "멤버 수"},
        {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
