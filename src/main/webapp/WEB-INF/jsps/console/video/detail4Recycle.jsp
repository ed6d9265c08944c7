<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detail4Recycle and recycleDetail: videoObject = Recycle (a deleted video). --%>
<html>
<head><title>MAS - 回收站视频</title></head>
<body>
<h1>回收站视频</h1>
<c:set var="v" value="${videoObject}"/>
<table>
	<tr><td>ID</td><td><c:out value="${v.id}"/></td></tr>
	<tr><td>标题</td><td><c:out value="${v.title}"/></td></tr>
	<tr><td>分类</td><td><c:out value="${v.categoryName}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${v.status}"/></td></tr>
	<tr><td>删除者</td><td><c:out value="${v.lastModifiedUser}"/></td></tr>
</table>
<p><a href="<c:url value='/console/video/main.do?method=restoreMASVideo&id=${v.id}'/>">恢复</a>
	| <a href="<c:url value='/console/video/main.do?method=clearRecycle&id=${v.id}'/>">彻底删除</a>
	| <a href="<c:url value='/console/video/main.do?method=pagedRecycles'/>">回收站</a></p>
</body>
</html>
