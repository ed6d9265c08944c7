<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- UserAction.list and listUserByRole (?id=<role insideId>): videoObjects = PagedList<User>, errMsg. --%>
<html>
<head><title>MAS - 用户</title></head>
<body>
<h1>用户</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p><a href="<c:url value='/console/user/edit.do'/>">新建用户</a>
	| <a href="<c:url value='/console/user/main.do?method=listAllRoles'/>">角色</a>
	| <a href="<c:url value='/console/user/main.do?method=listAllRights'/>">权限</a>
	| <a href="<c:url value='/console/user/main.do?method=detail4ConsoleUser'/>">我的信息</a>
	| <a href="<c:url value='/console/user/dynamic.do?method=list'/>">我的动态</a></p>
<table border="1">
	<tr><th>用户名</th><th>昵称</th><th>邮箱</th><th>类型</th><th>状态</th><th>操作</th></tr>
	<c:forEach var="u" items="${videoObjects.pageItems}">
		<tr>
			<td><a href="<c:url value='/console/user/main.do?method=detail&id=${u.id}'/>"><c:out value="${u.name}"/></a></td>
			<td><c:out value="${u.nickName}"/></td>
			<td><c:out value="${u.email}"/></td>
			<td><c:out value="${u.type}"/></td>
			<td><c:out value="${u.status == 100 ? '正常' : '待开通'}"/></td>
			<td><a href="<c:url value='/console/user/edit.do?id=${u.id}'/>">修改</a>
				<a href="<c:url value='/console/user/main.do?method=open&id=${u.id}'/>">角色</a>
				<a href="<c:url value='/console/user/main.do?method=resetPwd&id=${u.id}'/>">重置密码</a>
				<a href="<c:url value='/console/user/main.do?method=delete&id=${u.id}'/>">删除</a></td>
		</tr>
	</c:forEach>
</table>
<p>共 <c:out value="${videoObjects.totalItemCount}"/> 个，第 <c:out value="${videoObjects.pageIndex + 1}"/> / <c:out value="${videoObjects.totalPageCount}"/> 页
	<a href="<c:url value='/console/user/main.do?method=${param.method}&id=${param.id}&pageNo=${videoObjects.prevPage}'/>">上一页</a>
	<a href="<c:url value='/console/user/main.do?method=${param.method}&id=${param.id}&pageNo=${videoObjects.nextPage}'/>">下一页</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
