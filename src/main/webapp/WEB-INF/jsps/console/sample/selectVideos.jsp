<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SampleVideoAction.listVideos: videoObjects = PagedList<MASVideo> that are transcoded and may become sample videos, type. --%>
<html>
<head><title>MAS - 可作样本的视频</title></head>
<body>
<h1>可作样本的视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>状态</th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><c:out value="${v.title}"/></td><td><c:out value="${v.statusText}"/></td></tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/sample/video.do?method=listVideos&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/sample/video.do?method=listVideos&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/sample/main.do?method=list'/>">样本库</a></p>
</body>
</html>
