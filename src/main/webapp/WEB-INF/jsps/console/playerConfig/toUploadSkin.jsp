<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PlayerConfigAction.toUploadSkin: the skin zip goes to uploadSkin (field zipFile), which answers with its stored path;
     addNewSkin then unpacks it into the skin folder skinDir under the name skinName. --%>
<html>
<head><title>MAS - 上传皮肤</title></head>
<body>
<h1>上传皮肤</h1>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/playerConfig/main.do?method=uploadSkin'/>">
	1. 皮肤包（zip）：<input type="file" name="zipFile"/> <input type="submit" value="上传"/>
</form>
<form method="post" action="<c:url value='/console/playerConfig/main.do'/>">
	<input type="hidden" name="method" value="addNewSkin"/>
	2. 上传后的文件：<input name="compressedFile" size="60"/> 名称：<input name="skinName"/> 目录：<input name="skinDir"/>
	<input type="submit" value="添加皮肤"/>
</form>
<p><a href="<c:url value='/console/playerConfig/edit.do'/>">播放器设置</a></p>
</body>
</html>
