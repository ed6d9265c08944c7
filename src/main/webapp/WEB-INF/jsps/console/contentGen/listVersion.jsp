<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.listVersion (?templateId=): videoObjects = PagedList<TemplateVersion>, newest first; template. --%>
<html>
<head><title>MAS - 模板历史版本</title></head>
<body>
<h1>模板历史版本<c:if test="${not empty template}">：<c:out value="${template.name}"/></c:if></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>版本</th><th>模板</th><th>保存人</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.version}"/></td><td><c:out value="${v.name}"/></td><td><c:out value="${v.createdUser}"/></td>
			<td><a href="<c:url value='/console/contentGen/main.do?method=viewVersion&id=${v.id}'/>">查看</a>
				<a href="<c:url value='/console/contentGen/main.do?method=restoreVersion&id=${v.id}'/>">还原为此版本</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/contentGen/main.do?method=listVersion&templateId=${template.id}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/contentGen/main.do?method=listTemplate&objectId=${template.objectId}'/>">模板列表</a></p>
</body>
</html>
