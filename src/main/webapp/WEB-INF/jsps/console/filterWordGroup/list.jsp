<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FilterWordGroupAction.list: videoObjects = PagedList<FilterWordGroup>; errMsg. --%>
<html>
<head><title>MAS - 敏感词组</title></head>
<body>
<h1>敏感词组</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/filterWordGroup/main.do'/>">
	<input type="hidden" name="method" value="deleteGroups"/>
	<table border="1">
		<tr><th></th><th>ID</th><th>名称</th><th></th></tr>
		<c:forEach var="g" items="${videoObjects.pageItems}">
			<tr><td><input type="checkbox" name="checkbox" value="${g.id}"/></td><td><c:out value="${g.id}"/></td><td><c:out value="${g.name}"/></td>
				<td><a href="<c:url value='/console/filterWord/main.do?method=listByGroup&id=${g.id}'/>">敏感词</a>
					<a href="<c:url value='/console/filterWordGroup/edit.do?id=${g.id}'/>">修改</a>
					<a href="<c:url value='/console/filterWordGroup/main.do?method=delete&id=${g.id}'/>">删除</a></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="删除所选"/>
</form>
<c:set var="pageUrl" value="/console/filterWordGroup/main.do?method=list"/>
<%@ include file="/WEB-INF/jsps/console/video/pager.jspf" %>
<p><a href="<c:url value='/console/filterWordGroup/edit.do'/>">新建组</a> | <a href="<c:url value='/console/filterWord/main.do?method=list'/>">敏感词</a></p>
</body>
</html>
