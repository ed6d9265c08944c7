<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front VideoAction.upload (?appKey= of an open push target): serviceLocator. The file goes to the upload service
     (/service/upload, which hands it to SourceVideoAction.upload) in the field uf, with the same appKey. --%>
<html>
<head><title>MAS - 上传视频</title></head>
<body>
<h1>上传视频</h1>
<form method="post" enctype="multipart/form-data" action="<c:url value='/service/upload'><c:param name="appKey" value="${param.appKey}"/></c:url>">
	<input type="file" name="uf"/> <input type="submit" value="上传"/>
</form>
</body>
</html>
