<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front VideoAction.exPlay (/front/exPlay/id_<n>, the page other systems embed): the player of videoObject (a
     PublishedVideo) with streamUrl; errorMsg when the video is not published. --%>
<html>
<head><title><c:out value="${videoObject.title}"/></title></head>
<body>
<c:choose>
	<c:when test="${not empty errorMsg}"><p><c:out value="${errorMsg}"/></p></c:when>
	<c:otherwise>
		<c:set var="vid" value="${videoObject.id}"/>
		<%@ include file="/WEB-INF/jsps/front/player.jspf" %>
	</c:otherwise>
</c:choose>
</body>
</html>
