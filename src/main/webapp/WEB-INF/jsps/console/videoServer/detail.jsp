<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoServerAction.detail: videoObject = VideoServer, videoObjects = PagedList<VideoApp>. --%>
<html>
<head><title>MAS - 视频服务器详情</title></head>
<body>
<h1>视频服务器详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><td>名称</td><td><c:out value="${videoObject.name}"/></td></tr>
	<tr><td>软件</td><td><c:out value="${videoObject.softName}"/> <c:out value="${videoObject.version}"/></td></tr>
	<tr><td>用途</td><td><c:out value="${videoObject.use}"/></td></tr>
	<tr><td>目录</td><td><c:out value="${videoObject.physicalPath}"/></td></tr>
	<tr><td>发布目录</td><td><c:out value="${videoObject.videoDir}"/></td></tr>
	<tr><td>服务器IP</td><td><c:out value="${videoObject.serverIP}"/></td></tr>
	<tr><td>网段</td><td><c:out value="${videoObject.subnet}"/></td></tr>
	<tr><td>RTMP</td><td><c:out value="${videoObject.rtmpListenAddr}"/></td></tr>
	<tr><td>HTTP</td><td><c:out value="${videoObject.httpListenAddr}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.serverStatus}"/>: <c:out value="${videoObject.lastCheckResponse}"/></td></tr>
</table>
<table border="1">
	<tr><th>应用</th><th>子路径</th><th>首选</th></tr>
	<c:forEach var="app" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${app.name}"/></td><td><c:out value="${app.subPath}"/></td><td><c:out value="${app.preferred}"/></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/videoServer/main.do?method=getInfo&id=${videoObject.id}'/>">检测</a> | <a href="<c:url value='/console/videoServer/main.do?method=list'/>">视频服务器</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
