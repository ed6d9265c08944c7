<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.toeditThumb (?id=): thumb = the video's Thumb, videoId; crops it (tocropThumb) or marks it (toAddMark). --%>
<html>
<head><title>MAS - 裁剪封面</title></head>
<body>
<h1>裁剪封面</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>封面：<c:out value="${thumb.fileName}"/></p>
<form method="post" action="<c:url value='/console/video/main.do'/>">
	<input type="hidden" name="method" value="tocropThumb"/>
	<input type="hidden" name="videoId" value="<c:out value='${videoId}'/>"/>
	x <input name="x" size="4" value="0"/> y <input name="y" size="4" value="0"/>
	宽 <input name="w" size="4"/> 高 <input name="h" size="4"/>
	<input type="submit" value="裁剪"/>
</form>
<p><a href="<c:url value='/console/video/main.do?method=toAddMark&videoId=${videoId}'/>">加水印</a>
	| <a href="<c:url value='/console/video/main.do?method=toUploadThumb&id=${videoId}'/>">视频封面</a></p>
</body>
</html>
