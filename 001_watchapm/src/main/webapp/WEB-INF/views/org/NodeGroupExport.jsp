<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="java.util.List, java.util.Map, java.util.Date, java.text.SimpleDateFormat"
%><%@ page import="org.apache.commons.lang.StringEscapeUtils"
%><%!
    // a cell's text: empty for null, dates as yyyy-MM-dd HH:mm:ss, HTML-escaped
    String c(Object v) {
        if (v == null) return "";
        if (v instanceof Date) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        return StringEscapeUtils.escapeHtml(String.valueOf(v));
    }
%><%
    // the node groups of /confMng/exportNodeGroup (the rows of listNodeGroup) as a table Excel opens
    response.setHeader("Content-Disposition", "attachment; filename=NodeGroupExport.xls");
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> rows = (List<Map<String, Object>>) request.getAttribute("nodeGroups");
%><html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"></head><body>
<table border="1">
<tr><th>노드그룹ID</th><th>노드그룹명</th><th>그룹유형</th><th>그룹코드</th><th>도메인</th><th>순서</th><th>등록자</th><th>등록일시</th></tr>
<%  if (rows == null) { %><tr><td colspan="8"><%= c(request.getAttribute("resultMsg")) %></td></tr><% } else for (Map<String, Object> r : rows) { %>
<tr><td><%= c(r.get("nodeGroupId")) %></td><td><%= c(r.get("nodeGroupNm")) %></td><td><%= c(r.get("groupTyp")) %></td><td><%= c(r.get("nodeGroupCode")) %></td><td><%= c(r.get("nodeGroupDomain")) %></td><td><%= c(r.get("orderSeq")) %></td><td><%= c(r.get("inptUnm")) %></td><td><%= c(r.get("inptDt")) %></td></tr>
<%  } %>
</table>
</body></html>
