<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.viewNest (?pageLinkId= or ?templateId=): template, site, pageLink (from a page link), hasPagelet. The
     page is previewed plainly and, when the template includes pagelets, with each pagelet framed. --%>
<html>
<head><title>MAS - 预览</title></head>
<body>
<h1>预览：<c:out value="${template.name}"/>（<c:out value="${site.name}"/>）</h1>
<p><a href="<c:url value='/console/contentGen/main.do?method=previewTemplate&templateId=${template.id}'/>" target="preview">页面</a>
<c:if test="${hasPagelet}">
	| <c:choose>
		<c:when test="${not empty pageLink}"><a href="<c:url value='/console/contentGen/main.do?method=previewPageletFrame&id=${pageLink.id}'/>" target="preview">页面片段</a></c:when>
		<c:otherwise><a href="<c:url value='/console/contentGen/main.do?method=previewPageletFrameFromTemplate&id=${template.id}'/>" target="preview">页面片段</a></c:otherwise>
	</c:choose>
</c:if></p>
<iframe name="preview" src="<c:url value='/console/contentGen/main.do?method=previewTemplate&templateId=${template.id}'/>" width="100%" height="600"></iframe>
</body>
</html>
