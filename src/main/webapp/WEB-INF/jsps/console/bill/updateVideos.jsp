<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillVideoAction.updateVideosEntry and BillFormAction when saved: videoObjects = PagedList<PublishedVideo> (all
     published), bill, videosInBill. --%>
<c:set var="b" value="${bill}"/>
<c:set var="candidates" value="${videoObjects.pageItems}"/>
<c:set var="chosen" value="${videosInBill}"/>
<html>
<head><title>MAS - 节目单的视频</title></head>
<body>
<h1>节目单 <c:out value="${b.name}"/> 的视频（<c:out value="${b.status}"/>）</h1>
<%@ include file="videoPick.jspf" %>
<c:set var="pageUrl" value="/console/bill/video.do?method=updateVideosEntry&id=${b.id}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
