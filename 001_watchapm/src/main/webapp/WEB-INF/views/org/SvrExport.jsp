<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%
    // 수집서버 목록 (ServerController.exportSvr), 라이센스와 네트워크 상태와 함께; 비밀번호는 넣지 않는다
    String fileName = "SvrList.xls";
    Object rows = request.getAttribute("svrs");
    String[][] cols = { {"svrId", "서버 ID"}, {"svrNm", "서버명"}, {"addr", "주소"}, {"port", "포트"}, {"ver", "버전"}, {"user", "사용자"},
        {"useYn", "사용 여부"}, {"networkStat", "네트워크 상태"}, {"licenseStat", "라이센스 상태"}, {"licenseCompany", "라이센스 회사"},
        {"licenseExpireDay", "라이센스 만료일"}, {"licenseNodeCount", "라이센스 노드 수"}, {"licenseErrorMsg", "라이센스 오류"},
        {"inptUnm", "등록자"}, {"inptDt", "등록일시"} };
%><%@ include file="/WEB-INF/views/common/exportTable.jspf" %>
