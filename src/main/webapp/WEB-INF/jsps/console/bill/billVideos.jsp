<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- BillVideoAction.listBillVideos: videoObjects = PagedList<BillVideo>, by bill name and place. --%>
<html>
<head><title>MAS - 节目单中的视频</title></head>
<body>
<h1>节目单中的视频</h1>
<table border="1">
	<tr><th>节目单</th><th>序号</th><th>视频</th></tr>
	<c:forEach var="bv" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${bv.name}"/></td><td><c:out value="${bv.sort}"/></td><td><c:out value="${bv.videoTitle}"/></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/bill/video.do?method=listBillVideos"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/bill/main.do?method=list'/>">节目单列表</a></p>
</body>
</html>
