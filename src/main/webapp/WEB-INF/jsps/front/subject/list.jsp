<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front SubjectAction.list: videoObjects = PagedList<Subject>. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - 专题</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>专题</h2>
<ul><c:forEach var="s" items="${videoObjects.pageItems}">
	<li><a href="<c:url value='/front/subject/main.do?method=listVideos&id=${s.id}'/>"><c:out value="${s.name}"/></a>
		（<c:out value="${s.videosTotal}"/>个视频）
		<a href="<c:url value='/front/subject/main.do?method=playAll&subjectId=${s.id}'/>">播放</a>
		<a href="<c:url value='/front/subject/main.do?method=subjectPlayer&subjectId=${s.id}'/>">播放器</a></li>
</c:forEach></ul>
<c:set var="pageUrl" value="/front/subject/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<jsp:include page="/front/foot.do"/>
</body>
</html>
