<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ConsumerAppAction.detail: videoObject = the ConsumerApp. --%>
<html>
<head><title>MAS - 消费应用</title></head>
<body>
<h1><c:out value="${videoObject.name}"/></h1>
<table>
	<tr><td>IP</td><td><c:out value="${videoObject.ipList}"/></td></tr>
	<tr><td>审核策略</td><td><c:out value="${videoObject.policy == 1 ? '自动通过' : '人工审核'}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.status}"/></td></tr>
	<tr><td>请求次数</td><td><c:out value="${videoObject.requestCount}"/></td></tr>
</table>
<p><a href="<c:url value='/console/consumerApp/edit.do?element.id=${videoObject.id}'/>">修改</a>
	| <a href="<c:url value='/console/consumerApp/main.do?method=list'/>">消费应用</a></p>
</body>
</html>
