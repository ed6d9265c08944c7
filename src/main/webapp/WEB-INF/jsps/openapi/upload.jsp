<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- OpenAPIAction.upload (?appKey=): the file goes to the upload service (/service/upload, field uf), which answers the
     source video as JSON; its id then makes the video in /openapi/addNewVideo.do (element.id). --%>
<html>
<head><title>MAS - 上传视频</title></head>
<body>
<h1>上传视频</h1>
<form method="post" enctype="multipart/form-data" action="<c:url value='/service/upload'><c:param name="appKey" value="${param.appKey}"/></c:url>">
	<input type="file" name="uf"/> <input type="submit" value="上传"/>
</form>
<form method="get" action="<c:url value='/openapi/addNewVideo.do'/>">
	<input type="hidden" name="appKey" value="<c:out value='${param.appKey}'/>"/>
	源视频ID <input type="text" name="element.id" size="6"/> <input type="submit" value="填写视频信息"/>
</form>
</body>
</html>
