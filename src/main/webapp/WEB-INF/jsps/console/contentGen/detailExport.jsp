<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.exportTemplatesInfo and, when refused, exportTemplates: site, supportCommon, errors (ValidationErrors).
     The ZIP holds site.xml, pagelinks.xml, templates.xml and the site's files. --%>
<html>
<head><title>MAS - 导出站点</title></head>
<body>
<h1>导出站点：<c:out value="${site.name}"/></h1>
<c:forEach var="e" items="${errors.errors}"><p><c:out value="${e.field}"/>：<c:out value="${e.defaultMessage}"/></p></c:forEach>
<form method="post" action="<c:url value='/console/contentGen/main.do'/>">
	<input type="hidden" name="method" value="exportTemplates"/>
	<input type="hidden" name="siteId" value="${site.id}"/>
	<p>打包名称（英文或数字）：<input type="text" name="zipName" value="<c:out value='${site.zipName}'/>"/></p>
	<c:choose>
		<c:when test="${supportCommon}"><input type="hidden" name="exportType" value="common"/></c:when>
		<c:otherwise>
			<input type="hidden" name="exportType" value="compatible"/>
			<p>CSS文件夹：<input type="text" name="cssLocation" size="60"/></p>
			<p>JS文件夹：<input type="text" name="jsLocation" size="60"/></p>
			<p>图片文件夹：<input type="text" name="imagesLocation" size="60"/></p>
		</c:otherwise>
	</c:choose>
	<input type="submit" value="导出"/>
</form>
<p><a href="<c:url value='/console/contentGen/main.do?method=listSite'/>">站点列表</a></p>
</body>
</html>
