<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- LiveAction.selectOriginLive (?id= of an edge live): videoObjects = PagedList<Live> of the origin lives, ids = the
     ids already related (",1,2"). addToEdgeLive relates the checked ones. --%>
<html>
<head><title>MAS - 选择原始直播</title></head>
<body>
<h1>选择原始直播</h1>
<form method="post" action="<c:url value='/console/live/main.do?method=addToEdgeLive&id=${param.id}'/>">
	<c:set var="related" value="${ids},"/>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<c:set var="mark" value=",${l.id},"/>
		<p><input type="checkbox" name="liveId" value="${l.id}" <c:if test="${fn:contains(related, mark)}">checked</c:if>/>
			<c:out value="${l.title}"/> (<c:out value="${l.name}"/>)</p>
	</c:forEach>
	<input type="submit" value="保存"/>
</form>
<p><a href="<c:url value='/console/live/main.do?method=edgeLiveManager&id=${param.id}'/>">边缘直播管理</a></p>
</body>
</html>
