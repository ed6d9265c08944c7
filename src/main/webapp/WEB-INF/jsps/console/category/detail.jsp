<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CategoryAction.detail: videoObject = Category, categoryDnNames (the names from its root down). --%>
<html>
<head><title>MAS - 分类详情</title></head>
<body>
<h1>分类 <c:out value="${categoryDnNames}"/></h1>
<c:set var="cat" value="${videoObject}"/>
<table>
	<tr><td>ID</td><td><c:out value="${cat.id}"/></td></tr>
	<tr><td>英文名</td><td><c:out value="${cat.name_en}"/></td></tr>
	<tr><td>类型</td><td><c:out value="${cat.mediaType}"/></td></tr>
	<tr><td>上级分类ID</td><td><c:out value="${cat.parentId}"/></td></tr>
	<tr><td>DN</td><td><c:out value="${cat.dn}"/></td></tr>
	<tr><td>视频数（含子分类）</td><td><c:out value="${cat.videoCount}"/> (<c:out value="${cat.videoCountWithChildren}"/>)</td></tr>
</table>
<p><a href="<c:url value='/console/category/main.do?method=listVideos&id=${cat.id}'/>">分类下的视频</a>
	| <a href="<c:url value='/console/video/main.do?method=moveVideosView&categoryDn=${cat.dn}'/>">移入视频</a>
	| <a href="<c:url value='/console/category/main.do?method=typeSelectView&currentTypeId=${cat.id}'/>">选择上级分类</a>
	| <a href="<c:url value='/console/category/main.do?method=list'/>">分类列表</a></p>
</body>
</html>
