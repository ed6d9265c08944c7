<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listVideoClip: videoObjects = PagedList<VideoClip>; the processor "视频切割" cuts the requested ones (state -2). --%>
<html>
<head><title>MAS - 视频剪辑</title></head>
<body>
<h1>视频剪辑</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>视频</th><th>开始</th><th>结束</th><th>状态</th><th>新视频</th><th></th></tr>
	<c:forEach var="vc" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${vc.id}"/></td><td><c:out value="${vc.name}"/></td><td><c:out value="${vc.videoId}"/></td>
			<td><c:out value="${vc.startTimeStr}"/></td><td><c:out value="${vc.endTimeStr}"/></td><td><c:out value="${vc.state}"/></td>
			<td><c:if test="${vc.newVideoId > 0}"><a href="<c:url value='/console/video/main.do?method=detail&id=${vc.newVideoId}'/>"><c:out value="${vc.newVideoId}"/></a></c:if></td>
			<td><a href="<c:url value='/console/video/main.do?method=detail4VideoClip&id=${vc.id}'/>">播放</a>
				<a href="<c:url value='/console/video/main.do?method=requestCutByWeb&id=${vc.id}'/>">切割</a>
				<a href="<c:url value='/console/video/main.do?method=delVideoClipByWeb&id=${vc.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/video/main.do?method=listVideoClip&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/video/main.do?method=listVideoClip&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
