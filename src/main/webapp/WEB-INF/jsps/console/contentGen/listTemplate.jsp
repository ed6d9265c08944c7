<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.listTemplate (?objectId= the site): videoObjects = PagedList<Template>, site; errMsg; after restoreVersion
     message, templateName, templateVersion. --%>
<html>
<head><title>MAS - 模板</title></head>
<body>
<h1>模板<c:if test="${not empty site}">：<c:out value="${site.name}"/></c:if></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${param.message == 'restoreTemplateVersion'}"><p>模板 <c:out value="${param.templateName}"/> 已还原为版本 <c:out value="${param.templateVersion}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>修改人</th><th></th></tr>
	<c:forEach var="t" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${t.id}"/></td><td><c:out value="${t.name}"/></td><td><c:out value="${t.lastModifiedUser}"/></td>
			<td><a href="<c:url value='/console/contentGen/main.do?method=detailTemplate&id=${t.id}'/>">详情</a>
				<a href="<c:url value='/console/contentGen/templateForm.do?id=${t.id}&objectId=${t.objectId}'/>">修改</a>
				<a href="<c:url value='/console/contentGen/main.do?method=viewNest&templateId=${t.id}'/>">预览</a>
				<a href="<c:url value='/console/contentGen/main.do?method=listVersion&templateId=${t.id}'/>">历史版本</a>
				<a href="<c:url value='/console/contentGen/main.do?method=deleteTemplate&id=${t.id}&objectId=${t.objectId}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/contentGen/main.do?method=listTemplate&objectId=${site.id}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/contentGen/templateForm.do?objectId=${site.id}'/>">新建模板</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listSite'/>">站点列表</a></p>
</body>
</html>
