<%@ page contentType="application/vnd.ms-excel; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="java.util.List, java.util.Date, java.text.SimpleDateFormat, com.garvitix.watchapm.common.vo.NodeVO"
%><%@ page import="org.apache.commons.lang.StringEscapeUtils"
%><%!
    // a cell's text: empty for null, dates as yyyy-MM-dd HH:mm:ss, HTML-escaped
    String c(Object v) {
        if (v == null) return "";
        if (v instanceof Date) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v);
        return StringEscapeUtils.escapeHtml(String.valueOf(v));
    }
%><%
    // the nodes of /confMng/exportNode (the rows of listNode) as a table Excel opens
    response.setHeader("Content-Disposition", "attachment; filename=NodeExport.xls");
    @SuppressWarnings("unchecked")
    List<NodeVO> rows = (List<NodeVO>) request.getAttribute("nodes");
%><html><head><meta http-equiv="Content-Type" content="text/html; charset=UTF-8"></head><body>
<table border="1">
<tr><th>수집서버</th><th>노드ID</th><th>노드명</th><th>별칭</th><th>IP</th><th>상위노드</th><th>유형</th><th>세부유형</th><th>만료일</th><th>상태</th><th>알림</th><th>Java 버전</th><th>등록자</th><th>등록일시</th></tr>
<%  if (rows == null) { %><tr><td colspan="14"><%= c(request.getAttribute("resultMsg")) %></td></tr><% } else for (NodeVO r : rows) { %>
<tr><td><%= c(r.getSvrNm()) %></td><td><%= r.getNodeId() %></td><td><%= c(r.getNodeNm()) %></td><td><%= c(r.getNodeAliasNm()) %></td><td><%= c(r.getNodeIp()) %></td><td><%= c(r.getParNm()) %></td><td><%= c(r.getNodeTyp()) %></td><td><%= c(r.getSubTyp()) %></td><td><%= c(r.getExpireDt()) %></td><td><%= c(r.getNodeStts()) %></td><td><%= c(r.getAlertYn()) %></td><td><%= c(r.getJavaVer()) %></td><td><%= c(r.getInptUnm()) %></td><td><%= c(r.getInptDt()) %></td></tr>
<%  } %>
</table>
</body></html>
