<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdPositionAction.listAllPosition: videoObjects = PagedList<AdPosition>; the positions an ad names are the codes below. --%>
<html>
<head><title>MAS - 广告位</title></head>
<body>
<h1>广告位</h1>
<ul>
	<c:forEach var="p" items="${videoObjects.pageItems}"><li><c:out value="${p.name}"/> <c:out value="${p.description}"/></li></c:forEach>
	<li>0100 播放前</li><li>0001 播放后</li><li>0010 暂停时</li><li>1000 始终插播</li>
</ul>
<p><a href="<c:url value='/console/adPosition/edit.do'/>">按广告位投放</a> | <a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
