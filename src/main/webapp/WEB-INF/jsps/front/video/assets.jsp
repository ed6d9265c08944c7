<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Front VideoAction.assets (?cosumerUrl= of the system that picks videos): videoObjects = PagedList<MASVideo> of the
     passed videos, consumerUrl, searchString; each video is handed back to consumerUrl with its id. --%>
<html>
<head><title>选择视频</title></head>
<body>
<h2>选择视频</h2>
<ul>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<li><c:out value="${v.title}"/> <c:out value="${v.duration}"/>秒
			<a href="<c:out value='${consumerUrl}'/>${fn:contains(consumerUrl, '?') ? '&' : '?'}id=${v.id}">选择</a></li>
	</c:forEach>
</ul>
<c:set var="pageUrl" value="/front/video/main.do?method=assets&cosumerUrl=${consumerUrl}"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
</body>
</html>
