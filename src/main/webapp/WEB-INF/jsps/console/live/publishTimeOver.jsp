<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.publishByFlex for a live that has ended: errMsg says when. --%>
<html>
<head><title>MAS - 直播已结束</title></head>
<body>
<p><c:out value="${errMsg}"/></p>
<p><a href="<c:url value='/console/live/main.do?method=listPublished'/>">已发布的直播</a></p>
</body>
</html>
