<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CategoryAction.list: categories (the tree in depth-first order, or the matches of a search), errMsg. --%>
<html>
<head><title>MAS - 分类</title></head>
<body>
<h1>分类</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="get" action="<c:url value='/console/category/main.do'/>">
	<input type="hidden" name="method" value="list"/><input type="hidden" name="sField" value="name"/>
	<input type="hidden" name="sOpr" value="like"/><input type="text" name="sWord" value="<c:out value='${param.sWord}'/>"/>
	<input type="submit" value="检索"/>
</form>
<table border="1">
	<tr><th>ID</th><th>名称</th><th>层级</th><th>视频数</th><th></th></tr>
	<c:forEach var="cat" items="${categories}">
		<tr><td><c:out value="${cat.id}"/></td>
			<td><c:forEach begin="2" end="${cat.level}">&nbsp;&nbsp;</c:forEach><c:out value="${cat.name}"/></td>
			<td><c:out value="${cat.level}"/></td><td><c:out value="${cat.videoCount}"/></td>
			<td><a href="<c:url value='/console/category/main.do?method=detail&id=${cat.id}'/>">详情</a>
				<a href="<c:url value='/console/category/main.do?method=listVideos&id=${cat.id}'/>">视频</a>
				<a href="<c:url value='/console/category/edit.do?id=${cat.id}'/>">编辑</a>
				<a href="<c:url value='/console/category/edit.do?parentId=${cat.id}'/>">添加子分类</a>
				<a href="<c:url value='/console/category/main.do?method=moveEntry&id=${cat.id}'/>">移动</a>
				<a href="<c:url value='/console/user/main.do?method=listAllRoles&target=category&targetId=${cat.id}'/>">权限</a>
				<a href="<c:url value='/console/category/main.do?method=delete&id=${cat.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/category/edit.do'/>">添加分类</a> | <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
