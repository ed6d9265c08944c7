<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ToolsInfoAction.getToolsInfo: toolsInfo = Map of tool paths and versions. --%>
<html>
<head><title>MAS - 工具信息</title></head>
<body>
<h1>工具信息</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1"><c:forEach var="t" items="${toolsInfo}"><tr><td><c:out value="${t.key}"/></td><td><c:out value="${t.value}"/></td></tr></c:forEach></table>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
