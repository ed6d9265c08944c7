<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- IPLocationAction.list: videoObjects = PagedList<IPLocation>; errMsg. --%>
<html>
<head><title>MAS - 用户网段</title></head>
<body>
<h1>用户网段</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>网段</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.name}"/></td><td><c:out value="${l.subnet}"/></td>
			<td><a href="<c:url value='/console/ipLocation/edit.do?id=${l.id}'/>">修改</a> <a href="<c:url value='/console/ipLocation/main.do?method=delete&id=${l.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/ipLocation/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/ipLocation/edit.do'/>">新建网段</a> | <a href="<c:url value='/console/videoServer/main.do?method=list'/>">视频服务器</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
