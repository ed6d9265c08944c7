<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.jmesaVideoList: list = every MAS video. --%>
<html>
<head><title>MAS - 全部视频</title></head>
<body>
<h1>全部视频</h1>
<c:set var="videos" value="${list}"/>
<%@ include file="/WEB-INF/jsps/console/video/videoTable.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
