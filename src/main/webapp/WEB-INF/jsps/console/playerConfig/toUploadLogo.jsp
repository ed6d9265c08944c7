<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PlayerConfigAction.toUploadLogo (result=fail when the image was not about square): the image goes to uploadLogo
     (field logo), which answers with its stored name; addNewPlayerLogo then adds it as logoName. --%>
<html>
<head><title>MAS - 上传播放器Logo</title></head>
<body>
<h1>上传播放器Logo</h1>
<c:if test="${param.result == 'fail'}"><p>Logo须接近正方形</p></c:if>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/playerConfig/main.do?method=uploadLogo'/>">
	1. 图片：<input type="file" name="logo"/> <input type="submit" value="上传"/>
</form>
<form method="post" action="<c:url value='/console/playerConfig/main.do'/>">
	<input type="hidden" name="method" value="addNewPlayerLogo"/>
	2. 上传后的文件名：<input name="logoUrl"/> 名称：<input name="logoName"/> <input type="submit" value="添加Logo"/>
</form>
<p><a href="<c:url value='/console/playerConfig/edit.do'/>">播放器设置</a></p>
</body>
</html>
