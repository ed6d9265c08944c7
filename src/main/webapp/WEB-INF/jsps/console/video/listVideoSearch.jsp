<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Full-text search hits (VideoAction.list/jmesaList/jmesaVideoList with sField=subtitle, VideoSearchAction):
     videoObjects = PagedList<VideoSearchRecord> (masVideoId, title, thumbName, subtitleRecord). --%>
<html>
<head><title>MAS - 全文检索</title></head>
<body>
<h1>全文检索：<c:out value="${param.sWord}"/></h1>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>字幕</th></tr>
	<c:forEach var="r" items="${videoObjects.pageItems}">
		<tr>
			<td><a href="<c:url value='/console/video/main.do?method=detail&id=${r.masVideoId}'/>"><c:out value="${r.masVideoId}"/></a></td>
			<td><c:out value="${r.title}"/></td>
			<td><c:out value="${r.subtitleRecord}"/></td>
		</tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=list&sField=subtitle&sOpr=like&sWord=${param.sWord}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
