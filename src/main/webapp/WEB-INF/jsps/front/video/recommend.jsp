<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front VideoAction.listRecommendVideos: videoObjects = PagedList<RecommendVideo>. --%>
<html>
<head><title>推荐视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>推荐视频</h2>
<c:set var="videos" value="${videoObjects.pageItems}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
<c:set var="pageUrl" value="/front/video/main.do?method=listRecommendVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<jsp:include page="/front/foot.do"/>
</body>
</html>
