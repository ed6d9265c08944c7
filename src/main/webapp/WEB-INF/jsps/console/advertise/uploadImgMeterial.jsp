<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdvertiseAction.uploadImgMeterial: the image upload of a material; uploadImg answers with the uploaded image. --%>
<html>
<head><title>MAS - 上传图片素材</title></head>
<body>
<h1>上传图片素材</h1>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/advertise/main.do?method=uploadImg'/>">
	<input type="file" name="img"/> <input type="submit" value="上传"/>
</form>
<p><a href="<c:url value='/console/advertise/meterial.do'/>">新建素材</a></p>
</body>
</html>
