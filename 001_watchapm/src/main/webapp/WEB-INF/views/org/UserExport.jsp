<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 사용자 목록 (UserController.exportUser)
    String fileName = "UserList.xls";
    Object rows = request.getAttribute("users");
    String[][] cols = { {"userId", "아이디"}, {"userNm", "이름"}, {"deptNm", "부서"}, {"mobile", "휴대폰"}, {"email", "이메일"},
        {"userTyp", "사용자 유형"}, {"approvalStts", "승인 상태"}, {"lockedYn", "잠금 여부"}, {"lastLoginDt", "최종 접속일시"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
