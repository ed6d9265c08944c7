<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MessageAction.list: videoObjects = PagedList<Message>; errMsg. --%>
<html>
<head><title>MAS - 系统消息</title></head>
<body>
<h1>系统消息</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>内容</th><th>类型</th><th>级别</th><th></th></tr>
	<c:forEach var="m" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${m.id}"/></td><td><c:out value="${m.title}"/></td><td><c:out value="${m.body}"/></td><td><c:out value="${m.type}"/></td><td><c:out value="${m.level}"/></td>
			<td><a href="<c:url value='/console/message/edit.do?id=${m.id}'/>">修改</a> <a href="<c:url value='/console/message/main.do?method=delete&id=${m.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/message/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/message/edit.do'/>">发布消息</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
