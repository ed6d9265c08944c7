<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.moveVideosView (currentCategory, by ?categoryDn=) and changeType (errMsg: how many videos moved). --%>
<html>
<head><title>MAS - 移动视频</title></head>
<body>
<h1>移动视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${not empty currentCategory}"><p>当前分类：<c:out value="${currentCategory.name}"/></p></c:if>
<form method="post" action="<c:url value='/console/video/main.do?method=changeType'/>">
	视频ID（逗号分隔）：<input type="text" name="masid"/>
	目标分类ID：<input type="text" name="typeId" value="${currentCategory.id}"/>
	<input type="submit" value="移动"/>
</form>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
