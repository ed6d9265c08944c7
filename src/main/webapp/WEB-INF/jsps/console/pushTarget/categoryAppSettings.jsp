<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PushTargetAction.listCategoryAppSettings: pushTarget, categoryAppSettings (one per top category: may the
     application upload into it); updateCategoryAppSettings takes the checked upload_<category id>. --%>
<html>
<head><title>MAS - 栏目权限</title></head>
<body>
<h1><c:out value="${pushTarget.name}"/> 的栏目权限</h1>
<form method="post" action="<c:url value='/console/pushTarget/main.do?method=updateCategoryAppSettings'/>">
	<input type="hidden" name="publishTargetId" value="${pushTarget.id}"/>
	<table border="1">
		<tr><th>栏目</th><th>可上传</th></tr>
		<c:forEach var="s" items="${categoryAppSettings}">
			<tr><td><c:out value="${s.categoryName}"/></td><td><input type="checkbox" name="upload_${s.categoryId}" value="1"
				<c:if test="${s.canUpload}">checked="checked"</c:if>/></td></tr>
		</c:forEach>
	</table>
	<input type="submit" value="保存"/>
</form>
<p><a href="<c:url value='/console/pushTarget/main.do?method=list'/>">第三方系统</a></p>
</body>
</html>
