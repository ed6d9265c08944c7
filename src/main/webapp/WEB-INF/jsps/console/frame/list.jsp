<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FrameAction.list: videoObjects = PagedList<Frame> (filter ?videoId=). --%>
<html>
<head><title>MAS - 视频帧</title></head>
<body>
<h1>视频帧</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>视频</th><th>时间点(秒)</th><th>文件</th><th>抽帧工具</th><th></th></tr>
	<c:forEach var="f" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${f.id}"/></td><td><c:out value="${f.videoId}"/></td><td><c:out value="${f.timePoint}"/></td>
			<td><c:out value="${f.fileName}"/></td><td><c:out value="${f.extractTool}"/></td>
			<td><a href="<c:url value='/console/frame/main.do?method=detail&id=${f.id}'/>">详情</a>
				<a href="<c:url value='/console/frame/main.do?method=delete&id=${f.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/frame/main.do?method=list&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/frame/main.do?method=list&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
