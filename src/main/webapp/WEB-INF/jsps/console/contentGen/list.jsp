<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.list (?siteId=): videoObjects = PagedList<PageLink>, site, siteId; errMsg. --%>
<html>
<head><title>MAS - 页面映射</title></head>
<body>
<h1>页面映射<c:if test="${not empty site}">：<c:out value="${site.name}"/></c:if></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>链接</th><th>模板</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.name}"/></td>
			<td><a href="<c:url value='${l.urlPattern}'/>"><c:out value="${l.urlPattern}"/></a></td><td><c:out value="${l.templateName}"/></td>
			<td><a href="<c:url value='/console/contentGen/main.do?method=detail&id=${l.id}'/>">详情</a>
				<a href="<c:url value='/console/contentGen/edit.do?id=${l.id}&siteId=${l.siteId}'/>">修改</a>
				<a href="<c:url value='/console/contentGen/main.do?method=redirectEditTemplate&id=${l.id}&siteId=${l.siteId}'/>">编辑模板</a>
				<a href="<c:url value='/console/contentGen/main.do?method=viewNest&pageLinkId=${l.id}'/>">预览</a>
				<a href="<c:url value='/console/contentGen/main.do?method=delete&id=${l.id}&siteId=${l.siteId}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/contentGen/main.do?method=list&siteId=${siteId}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/contentGen/edit.do?siteId=${siteId}'/>">新建页面映射</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listSite'/>">站点列表</a></p>
</body>
</html>
