<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoServerAction.list: videoObjects = PagedList<VideoServer>; errMsg. --%>
<html>
<head><title>MAS - 视频服务器</title></head>
<body>
<h1>视频服务器</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>用途</th><th>网段</th><th>目录</th><th>地址</th><th>状态</th><th>版本</th><th>上次检测</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.name}"/></td><td><c:out value="${s.use}"/></td><td><c:out value="${s.subnet}"/></td>
			<td><c:out value="${s.physicalPath}"/></td><td><c:out value="${s.streamingServer ? s.internetStreamingURL : s.internetURL}"/></td>
			<td><c:out value="${s.serverStatus}"/></td><td><c:out value="${s.version}"/></td><td><c:out value="${s.lastCheckResponse}"/></td>
			<td><a href="<c:url value='/console/videoServer/main.do?method=detail&id=${s.id}'/>">详情</a> <a href="<c:url value='/console/videoServer/main.do?method=getInfo&id=${s.id}'/>">检测</a> <a href="<c:url value='/console/videoServer/main.do?method=start&id=${s.id}'/>">启动</a> <a href="<c:url value='/console/videoServer/main.do?method=stop&id=${s.id}'/>">停止</a> <c:if test="${s.softName == 'FMS'}"><a href="<c:url value='/console/videoServer/main.do?method=getSourceInfo&id=${s.id}'/>">资源</a></c:if> <a href="<c:url value='/console/videoServer/main.do?method=listApps&id=${s.id}'/>">应用</a> <a href="<c:url value='/console/videoServer/main.do?method=retryDeployTo&id=${s.id}'/>">重新部署</a> <a href="<c:url value='/console/videoServer/edit.do?id=${s.id}'/>">修改</a> <a href="<c:url value='/console/videoServer/checkFMS.do?id=${s.id}'/>">管理账号</a> <a href="<c:url value='/console/videoServer/main.do?method=delete&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/videoServer/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/videoServer/edit.do'/>">注册视频服务器</a> | <a href="<c:url value='/console/ipLocation/main.do?method=list'/>">用户网段</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
