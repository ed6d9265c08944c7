<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- WatermarkAction.list (also its successView after a change): videoObjects = PagedList<Logo> of this kind, watermarkLog (the one in use);
     errMsg. uploadLogo takes the image in field logo. --%>
<html>
<head><title>MAS - 水印Logo</title></head>
<body>
<h1>水印Logo</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>当前：<c:out value="${watermarkLog.fileName}"/></p>
<table border="1">
	<tr><th>ID</th><th>文件</th><th>选用</th><th></th></tr>
	<c:forEach var="l" items="${videoObjects.pageItems}">
		<tr><td><c:out value="${l.id}"/></td><td><c:out value="${l.fileName}"/></td><td><c:out value="${l.selected}"/></td>
			<td><a href="<c:url value='/console/watermark/main.do?method=updateLogo&logoId=${l.id}&logoType=WATERMARKLOGO'/>">设为水印</a>
				<a href="<c:url value='/console/watermark/main.do?method=deleteLogo&logoId=${l.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<form method="post" enctype="multipart/form-data" action="<c:url value='/console/watermark/main.do?method=uploadLogo'/>">
	上传：<input type="file" name="logo"/> <input type="submit" value="上传"/>
</form>
<p><a href="<c:url value='/console/watermark/main.do?method=preview'/>">水印预览</a>
	| <a href="<c:url value='/console/config/edit.do?prefix=LogoManager'/>">水印设置</a> | <a href="<c:url value='/console/logo/main.do?method=list'/>">前台Logo</a>
	| <a href="<c:url value='/console/watermark/main.do?method=list'/>">水印Logo</a></p>
</body>
</html>
