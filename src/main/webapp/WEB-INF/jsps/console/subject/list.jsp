<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectAction.list: videoObjects = PagedList<Subject>; errMsg. --%>
<html>
<head><title>MAS - 专题</title></head>
<body>
<h1>专题</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>视频数</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.name}"/></td><td><c:out value="${s.videosTotal}"/></td>
			<td><a href="<c:url value='/console/subject/main.do?method=detailAll&id=${s.id}'/>">详情</a>
				<a href="<c:url value='/console/subject/edit.do?id=${s.id}'/>">修改</a>
				<a href="<c:url value='/console/subject/video.do?method=updateVideosEntry&id=${s.id}'/>">选择视频</a>
				<a href="<c:url value='/console/subject/main.do?method=playAll&subjectId=${s.id}'/>">播放</a>
				<a href="<c:url value='/console/subject/main.do?method=subjectPlayer&subjectId=${s.id}'/>">播放器</a>
				<a href="<c:url value='/console/subject/main.do?method=delete&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/subject/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/subject/edit.do'/>">新建专题</a> | <a href="<c:url value='/console/subject/autoEdit.do'/>">按名称自动建专题</a>
	| <a href="<c:url value='/console/subject/video.do?method=listVideos'/>">可选视频</a></p>
</body>
</html>
