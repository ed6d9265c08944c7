<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubjectVideoAction.updateVideosEntry: videoObjects = PagedList<PublishedVideo> (all published), subject,
     videosInSubject. --%>
<c:set var="s" value="${subject}"/>
<c:set var="candidates" value="${videoObjects.pageItems}"/>
<c:set var="chosen" value="${videosInSubject}"/>
<html>
<head><title>MAS - 专题的视频</title></head>
<body>
<h1>专题 <c:out value="${s.name}"/> 的视频</h1>
<%@ include file="videoPick.jspf" %>
<c:set var="pageUrl" value="/console/subject/video.do?method=updateVideosEntry&id=${s.id}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/subject/main.do?method=list'/>">专题列表</a></p>
</body>
</html>
