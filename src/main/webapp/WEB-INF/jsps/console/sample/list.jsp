<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SampleWebAction.list: list = the sample libraries (newest first). --%>
<html>
<head><title>MAS - 样本库</title></head>
<body>
<h1>样本库</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>目录</th><th>样本视频</th><th>关键帧</th><th></th></tr>
	<c:forEach var="s" items="${list}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.title}"/></td><td><c:out value="${s.name}"/></td>
			<td><c:out value="${s.videoCount}"/></td><td><c:out value="${s.eventFrameCount}"/></td>
			<td><a href="<c:url value='/console/sample/edit.do?id=${s.id}'/>">修改</a>
				<a href="<c:url value='/console/sample/video.do?method=listVideosInSample&id=${s.id}'/>">样本视频</a>
				<a href="<c:url value='/console/sample/main.do?method=delete&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/sample/edit.do'/>">新建样本库</a>
	| <a href="<c:url value='/console/sample/main.do?method=sampleManager'/>">样本库管理器</a>
	| <a href="<c:url value='/console/sample/video.do?method=listVideos'/>">可作样本的视频</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
