<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front VideoAction.pagedPVideoByTags (?id=): videoObjects = PagedList of the published videos sharing its tags. --%>
<html>
<head><title>相关视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>相关视频</h2>
<c:set var="videos" value="${videoObjects.pageItems}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
<p><a href="<c:url value='/front/video/main.do?method=detail4Front&id=${param.id}'/>">返回</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
