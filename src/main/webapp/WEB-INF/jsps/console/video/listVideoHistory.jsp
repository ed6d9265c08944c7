<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listPlayHistory (console): videoObjects = PagedList<PlayHistory> of every user, latest first (sField=
     userName, sOpr=%3D, sWord=<name>: one user's), userService, msg. --%>
<html>
<head><title>MAS - 播放记录</title></head>
<body>
<h1>播放记录</h1>
<%@ include file="/WEB-INF/jsps/front/playHistory/table.jspf" %>
<c:set var="pageUrl" value="/console/video/main.do?method=listPlayHistory"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
