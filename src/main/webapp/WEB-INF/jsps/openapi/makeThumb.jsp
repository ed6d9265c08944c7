<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.makeThumb (?appKey=&type=vod&id=): videoObject (MASVideo), thumb, json, videoObjects = PagedList<Frame>
     (its frames); msg or errMsg after changeThumbByFrame or uploadThumb. --%>
<html>
<head><title>MAS - 缩略图</title></head>
<body>
<h1>缩略图：<c:out value="${videoObject.title}"/></h1>
<c:if test="${not empty param.msg}"><p>已更换</p></c:if>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>当前：<c:out value="${thumb.fileName}"/></p>
<form method="post" action="<c:url value='/openapi/pages.do'/>">
	<input type="hidden" name="method" value="changeThumbByFrame"/>
	<input type="hidden" name="appKey" value="<c:out value='${param.appKey}'/>"/>
	<input type="hidden" name="id" value="${videoObject.id}"/>
	<c:forEach var="f" items="${videoObjects.pageItems}">
		<label><input type="radio" name="frameId" value="${f.id}"/> <c:out value="${f.timePoint}"/>秒</label>
	</c:forEach>
	<input type="submit" value="用所选帧"/>
</form>
<form method="post" enctype="multipart/form-data"
	  action="<c:url value='/openapi/pages.do?method=uploadThumb&appKey=${param.appKey}&id=${videoObject.id}'/>">
	<input type="file" name="thumb"/> <input type="submit" value="上传缩略图"/>
</form>
</body>
</html>
