<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.list: videoObjects = PagedList<Live>, masVideoSer, liveService, errMsg. --%>
<html>
<head><title>MAS - 直播</title></head>
<body>
<h1>直播</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>流名称</th><th>来源</th><th>类型</th><th>直播状态</th><th>发布</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td>
			<td><a href="<c:url value='/console/live/main.do?method=detail&id=${l.id}'/>"><c:out value="${l.title}"/></a></td>
			<td><c:out value="${l.name}"/></td><td><c:out value="${l.srcType}"/> <c:out value="${l.srcUrl}"/></td>
			<td><c:out value="${l.liveType}"/> <c:out value="${l.liveRoleType}"/></td><td><c:out value="${l.liveStatus}"/><c:if test="${l.problematic}"> (异常)</c:if></td>
			<td><c:out value="${l.published ? '已发布' : '未发布'}"/></td>
			<td><a href="<c:url value='/console/live/edit.do?id=${l.id}'/>">修改</a>
				<a href="<c:url value='/console/live/main.do?method=pass&id=${l.id}'/>">发布</a>
				<a href="<c:url value='/console/live/main.do?method=unPass&id=${l.id}'/>">撤回</a>
				<a href="<c:url value='/console/live/main.do?method=pause&id=${l.id}'/>">暂停</a>
				<a href="<c:url value='/console/live/main.do?method=resume&id=${l.id}'/>">恢复</a>
				<a href="<c:url value='/console/recordPlan/main.do?method=list&liveId=${l.id}'/>">录播计划</a>
				<a href="<c:url value='/console/live/main.do?method=selecteDelete&live=${l.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/live/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/live/edit.do'/>">新建直播</a>
	| <a href="<c:url value='/console/video/main.do?method=listVideos4Live&status=PUBLISHED'/>">从视频文件新建直播</a>
	| <a href="<c:url value='/console/live/main.do?method=listPublished'/>">已发布的直播</a>
	| <a href="<c:url value='/console/live/main.do?method=listVideos'/>">已发布的视频</a>
	| <a href="<c:url value='/console/recordPlan/main.do?method=list'/>">录播计划</a>
	| <a href="<c:url value='/console/tvlive/main.do?method=list'/>">电视直播</a>
	| <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
