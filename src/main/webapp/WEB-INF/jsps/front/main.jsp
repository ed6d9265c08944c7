<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FrontAction (/front/main.do): serviceLocator; the front's sections. --%>
<html>
<head><title>导航</title></head>
<body>
<jsp:include page="/front/head.do"/>
<ul>
	<li><a href="<c:url value='/front/category/main.do?method=list'/>">栏目</a>
		(<a href="<c:url value='/front/category/main.do?method=treeView'/>">栏目树</a>)</li>
	<li><a href="<c:url value='/front/video/main.do?method=list'/>">全部视频</a>
		| <a href="<c:url value='/front/vod/main.do?method=newList'/>">最新点播</a>
		| <a href="<c:url value='/front/video/main.do?method=listRecommendVideos'/>">推荐视频</a></li>
	<li><a href="<c:url value='/front/ranking/main.do?method=videoRankingsList'/>">排行榜</a></li>
</ul>
<jsp:include page="/front/foot.do"/>
</body>
</html>
