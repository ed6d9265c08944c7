<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedReAvailableVideos and rePublishThumb: videoObjects = PagedList<MASVideo> edited again and not yet published. --%>
<html>
<head><title>MAS - 重新入库的视频</title></head>
<body>
<h1>重新入库的视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>状态</th><th>加工状态</th><th>说明</th><th></th></tr>
	<c:forEach var="v" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${v.id}"/></td><td><a href="<c:url value='/console/video/main.do?method=detail&id=${v.id}'/>"><c:out value="${v.title}"/></a></td>
			<td><c:out value="${v.statusText}"/></td><td><c:out value="${v.processStatusName}"/></td><td><c:out value="${v.statusDetail}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=rePublishThumb&id=${v.id}'/>">重新发布缩略图</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个
	<a href="<c:url value='/console/video/main.do?method=pagedReAvailableVideos&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/video/main.do?method=pagedReAvailableVideos&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
