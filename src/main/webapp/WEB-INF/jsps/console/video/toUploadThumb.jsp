<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.toUploadThumb (?id=): videoObject = MASVideo, thumb = its Thumb, videoObjects = its frames. --%>
<html>
<head><title>MAS - 视频封面</title></head>
<body>
<h1>视频封面</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频：<c:out value="${videoObject.title}"/>，当前封面：<c:out value="${thumb.fileName}"/></p>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/video/main.do?method=uploadThumb&id=${videoObject.id}'/>">
	<input type="file" name="thumb"/> <input type="submit" value="上传封面"/>
</form>
<h2>从视频帧生成封面</h2>
<table border="1">
	<tr><th>ID</th><th>时间点(秒)</th><th>文件</th><th></th></tr>
	<c:forEach var="f" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${f.id}"/></td><td><c:out value="${f.timePoint}"/></td><td><c:out value="${f.fileName}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=changeThumbByFrame&id=${videoObject.id}&frameId=${f.id}'/>">设为封面</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/main.do?method=toeditThumb&id=${videoObject.id}'/>">裁剪封面</a>
	| <a href="<c:url value='/console/thumb/main.do?method=list&videoId=${videoObject.id}'/>">缩略图</a>
	| <a href="<c:url value='/console/video/main.do?method=detail&id=${videoObject.id}'/>">视频详情</a></p>
</body>
</html>
