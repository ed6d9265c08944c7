<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.detail: pageLink. --%>
<html>
<head><title>MAS - 页面映射</title></head>
<body>
<h1>页面映射：<c:out value="${pageLink.name}"/></h1>
<p>链接：<a href="<c:url value='${pageLink.urlPattern}'/>"><c:out value="${pageLink.urlPattern}"/></a></p>
<p>模板：<c:out value="${pageLink.templateName}"/> 站点ID：<c:out value="${pageLink.siteId}"/></p>
<p><a href="<c:url value='/console/contentGen/edit.do?id=${pageLink.id}&siteId=${pageLink.siteId}'/>">修改</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=redirectEditTemplate&id=${pageLink.id}&siteId=${pageLink.siteId}'/>">编辑模板</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=viewNest&pageLinkId=${pageLink.id}'/>">预览</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=list&siteId=${pageLink.siteId}'/>">页面映射</a></p>
</body>
</html>
