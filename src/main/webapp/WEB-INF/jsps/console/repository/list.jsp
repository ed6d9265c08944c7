<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RepositoryAction.list: videoObjects = PagedList<Repository>. --%>
<html>
<head><title>MAS - 存储</title></head>
<body>
<h1>存储</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>目录</th><th>类型</th><th></th></tr>
	<c:forEach var="r" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${r.id}"/></td><td><c:out value="${r.name}"/></td><td><c:out value="${r.physicalPath}"/></td><td><c:out value="${r.type}"/></td>
			<td><a href="<c:url value='/console/repository/main.do?method=detail&id=${r.id}'/>">详情</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/repository/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/repository/fileBrowser.do?method=browserTree&type=%270%27'/>">浏览当前存储</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
