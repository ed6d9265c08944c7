<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RecommendVideoFormAction: videos (the first recommended videos); posting videosInBill (from
     VideoAction.listVideos4Slide) recommends them. --%>
<html>
<head><title>MAS - 推荐视频</title></head>
<body>
<h1>当前推荐视频</h1>
<ol><c:forEach var="v" items="${videos}"><li><c:out value="${v.title}"/></li></c:forEach></ol>
<p><a href="<c:url value='/console/video/main.do?method=listVideos4Slide'/>">添加推荐</a> | <a href="<c:url value='/console/video/main.do?method=pagedRecommendVideos'/>">推荐视频列表</a></p>
</body>
</html>
