<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectAction.detailAll (videoObject = Subject) and SubjectFormAction when saved (subject): videosInSubject. --%>
<c:set var="s" value="${empty subject ? videoObject : subject}"/>
<html>
<head><title>MAS - 专题</title></head>
<body>
<h1>专题：<c:out value="${s.name}"/></h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频数：<c:out value="${s.videosTotal}"/> 封面：<c:out value="${s.thumbUrl}"/></p>
<table border="1">
	<tr><th>ID</th><th>标题</th><th></th></tr>
	<c:forEach var="v" items="${videosInSubject}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td>
			<td><a href="<c:url value='/console/subject/main.do?method=playSubject&id=${v.id}&subjectId=${s.id}'/>">播放</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/subject/video.do?method=updateVideosEntry&id=${s.id}'/>">选择视频</a>
	| <a href="<c:url value='/console/subject/edit.do?id=${s.id}'/>">修改</a>
	| <a href="<c:url value='/console/subject/main.do?method=list'/>">专题列表</a></p>
</body>
</html>
