<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listForManualPublish: videoObjects = PagedList<MASVideo> of passed videos to publish by hand. --%>
<html>
<head><title>MAS - 手动发布</title></head>
<body>
<h1>手动发布</h1>
<%@ include file="/WEB-INF/jsps/console/video/publishTable.jspf" %>
<c:set var="pageUrl" value="/console/video/main.do?method=listForManualPublish"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=listPublishedVideos'/>">已发布视频</a></p>
</body>
</html>
