<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserDynamicAction.list: list = PagedList<Actionlog> of the signed-in user (newest first), user. --%>
<html>
<head><title>MAS - 我的动态</title></head>
<body>
<h1><c:out value="${user.name}"/> 的动态</h1>
<table border="1">
	<tr><th>时间</th><th>操作</th></tr>
	<c:forEach var="log" items="${list.pageItems}">
		<tr>
			<td><jsp:useBean id="at" class="java.util.Date"/><jsp:setProperty name="at" property="time" value="${log.createdTime}"/><c:out value="${at}"/></td>
			<td><a href="<c:url value='/console/user/dynamic.do?method=detail&id=${log.id}'/>"><c:out value="${log.title}"/></a></td>
		</tr>
	</c:forEach>
</table>
<p>第 <c:out value="${list.pageIndex + 1}"/> / <c:out value="${list.totalPageCount}"/> 页
	<a href="<c:url value='/console/user/dynamic.do?method=list&pageNo=${list.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/user/dynamic.do?method=list&pageNo=${list.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/user/main.do?method=detail4ConsoleUser'/>">我的信息</a></p>
</body>
</html>
