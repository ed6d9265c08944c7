<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SubtitleFormAction (?videoId=, ?id= to replace one): mainForm = GenericForm<SubtitleFile>, videoInDB, status, redirect; the multipart fields are "subtitle" (the file) and "language". --%>
<html>
<head><title>MAS - 上传字幕</title></head>
<body>
<h1>上传字幕</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>视频：<c:out value="${videoInDB.title}"/></p>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/video/subtitleForm.do?videoId=${videoInDB.id}&id=${id}'/>">
	<table>
		<tr><td>字幕文件</td><td><input type="file" name="subtitle"/></td></tr>
		<tr><td>语言</td><td><input name="language" size="6"/></td></tr>
	</table>
	<input type="submit" value="上传"/>
</form>
<p><a href="<c:url value='${redirect}'/>">视频详情</a></p>
</body>
</html>
