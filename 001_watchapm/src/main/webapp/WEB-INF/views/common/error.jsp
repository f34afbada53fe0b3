<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" trimDirectiveWhitespaces="true"
%><%@ page import="com.garvitix.watchapm.common.exception.BaseException, com.garvitix.watchapm.context.message.MessageManager"
%><%@ page import="org.springframework.web.servlet.support.RequestContextUtils"
%><%
    BaseException e = (BaseException) request.getAttribute("exception");
    MessageManager messages = RequestContextUtils.findWebApplicationContext(request).getBean(MessageManager.class);
    com.google.gson.JsonObject json = new com.google.gson.JsonObject();
    json.addProperty("resultCode", e.getErrorCode());
    json.addProperty("resultMsg", messages.getMessage(e.getErrorCode(), e.getParamArray()));
    out.print(json);
%>
