<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedSlide: videoObjects = PagedList<Slide>; errMsg. --%>
<html>
<head><title>MAS - 幻灯片</title></head>
<body>
<h1>幻灯片（走马灯）</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>标题</th><th>视频</th><th></th></tr>
	<c:forEach var="s" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.title}"/></td><td><c:out value="${s.objId}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=deleteSlide&id=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=pagedSlide"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/slide/edit.do'/>">当前幻灯片与规则</a> | <a href="<c:url value='/console/video/main.do?method=listVideos4Slide'/>">添加幻灯片</a>
	| <a href="<c:url value='/console/video/main.do?method=pagedRule'/>">幻灯片规则</a> | <a href="<c:url value='/front/slide/main.do?method=listSlide'/>">幻灯片XML</a></p>
</body>
</html>
