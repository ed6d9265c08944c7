<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.pagedRule: videoObjects = PagedList<SlideRule>; errMsg. --%>
<html>
<head><title>MAS - 幻灯片规则</title></head>
<body>
<h1>幻灯片规则</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<table border="1">
	<tr><th>ID</th><th>个数</th><th>间隔（秒）</th><th></th></tr>
	<c:forEach var="r" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${r.id}"/></td><td><c:out value="${r.count}"/></td><td><c:out value="${r.interval}"/></td>
			<td><a href="<c:url value='/console/slide/rule.do?id=${r.id}'/>">修改</a></td></tr>
	</c:forEach>
</table>
<c:set var="pageUrl" value="/console/video/main.do?method=pagedRule"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/slide/rule.do'/>">新建规则</a> | <a href="<c:url value='/console/video/main.do?method=pagedSlide'/>">幻灯片</a></p>
</body>
</html>
