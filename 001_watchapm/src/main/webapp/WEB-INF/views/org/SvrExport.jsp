<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="java.util.List, java.util.Date, java.text.SimpleDateFormat, com.garvitix.watchapm.common.vo.ServerInfoVO"
%><%@ page import="org.apache.commons.lang.StringEscapeUtils"
%><%!
    // a cell's text: empty for null, dates as yyyy-MM-dd HH:mm:ss, HTML-escaped
    String c(Object v) {
        if (v == null) return "";
        if (v instanceof Date) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        return StringEscapeUtils.escapeHtml(String.valueOf(v));
    }
%><%
    // the collectors of /confMng/exportSvr (the rows of listSvr, with their licence and network state) as a table
    // Excel opens; the password is left out
    response.setHeader("Content-Disposition", "attachment; filename=SvrExport.xls");
    @SuppressWarnings("unchecked")
    List<ServerInfoVO> rows = (List<ServerInfoVO>) request.getAttribute("svrs");
%><html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"></head><body>
<table border="1">
<tr><th>서버ID</th><th>서버명</th><th>주소</th><th>포트</th><th>버전</th><th>사용자</th><th>사용</th><th>네트워크</th><th>라이센스</th><th>라이센스 회사</th><th>만료일</th><th>노드 수</th><th>라이센스 오류</th><th>등록자</th><th>등록일시</th></tr>
<%  if (rows == null) { %><tr><td colspan="15"><%= c(request.getAttribute("resultMsg")) %></td></tr><% } else for (ServerInfoVO r : rows) { %>
<tr><td><%= c(r.getSvrId()) %></td><td><%= c(r.getSvrNm()) %></td><td><%= c(r.getAddr()) %></td><td><%= c(r.getPort()) %></td><td><%= c(r.getVer()) %></td><td><%= c(r.getUser()) %></td><td><%= c(r.getUseYn()) %></td><td><%= r.isNetworkStat() ? "Y" : "N" %></td><td><%= r.isLicenseStat() ? "Y" : "N" %></td><td><%= c(r.getLicenseCompany()) %></td><td><%= c(r.getLicenseExpireDay()) %></td><td><%= r.getLicenseNodeCount() %></td><td><%= c(r.getLicenseErrorMsg()) %></td><td><%= c(r.getInptUnm()) %></td><td><%= c(r.getInptDt()) %></td></tr>
<%  } %>
</table>
</body></html>
