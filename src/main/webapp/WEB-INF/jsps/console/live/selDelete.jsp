<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.selecteDelete (?live=): videoObject = the Live to delete. --%>
<html>
<head><title>MAS - 删除直播</title></head>
<body>
<h1>删除直播：<c:out value="${videoObject.title}"/></h1>
<p>流名称 <c:out value="${videoObject.name}"/>；删除后其转流进程停止，发布的直播一并删除。</p>
<p><a href="<c:url value='/console/live/main.do?method=delete&id=${videoObject.id}'/>">删除</a>
	| <a href="<c:url value='/console/live/main.do?method=list'/>">返回</a></p>
</body>
</html>
