<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SourceVideoAction.batchUpload: categories, types, maxSize, extUpload, categoryOptions (HTML options); the form sends
     the checked source videos (id) and a category (typeId) to submitBatchUpload, which makes a MAS video of each. --%>
<html>
<head><title>MAS - 批量入库</title></head>
<body>
<h1>批量入库</h1>
<p>允许的大小：<c:out value="${maxSize}"/>；允许的扩展名：<c:out value="${extUpload}"/></p>
<form method="post" action="<c:url value='/console/video/sourceVideo.do?method=submitBatchUpload'/>">
	源视频ID（逗号分隔）：<input type="text" name="ids"/>
	分类：<select name="typeId">${categoryOptions}</select>
	<input type="submit" value="入库"/>
</form>
<p><a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">源视频列表</a></p>
</body>
</html>
