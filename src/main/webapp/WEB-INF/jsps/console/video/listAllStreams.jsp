<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listAllStreams (?progressiveStatus=): videoObjects = PagedList<VideoStream> of all videos. --%>
<html>
<head><title>MAS - 全部码流</title></head>
<body>
<h1>全部码流</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>文件</th><th>码率</th><th>分辨率</th><th>时长</th><th>渐进下载</th><th>发布</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.fileName}"/></td><td><c:out value="${s.bitrateName}"/></td>
			<td><c:out value="${s.width}"/>x<c:out value="${s.height}"/></td><td><c:out value="${s.duration}"/></td>
			<td><c:out value="${s.progressiveStatus}"/></td><td><c:out value="${s.consoleOnly ? '仅控制台' : '已发布'}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=detailStream&id=${s.id}'/>">详情</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/video/main.do?method=listAllStreams&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/video/main.do?method=listAllStreams&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/video/main.do?method=listAllStreams&progressiveStatus=OLD'/>">不支持渐进下载的码流</a>
	| <a href="<c:url value='/console/video/main.do?method=updateMP4FileToSupportHP'/>">更新旧MP4以支持渐进下载</a>
	| <a href="<c:url value='/console/video/main.do?method=listMultiStream'/>">多码率码流</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
