<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- LiveAction.toUploadLogo (?liveId=): videoObject = the Live; the image goes to uploadLiveLogo as field liveLogo. --%>
<html>
<head><title>MAS - 直播Logo</title></head>
<body>
<h1>上传直播Logo：<c:out value="${videoObject.title}"/></h1>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/live/main.do?method=uploadLiveLogo&id=${videoObject.id}'/>">
	<input type="file" name="liveLogo"/> <input type="submit" value="上传"/>
</form>
<p><a href="<c:url value='/console/live/main.do?method=detail&id=${videoObject.id}'/>">返回</a></p>
</body>
</html>
