<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CategoryAction.moveEntry: category, categoryDNNames, categoryOptions (HTML options of every category). --%>
<html>
<head><title>MAS - 移动分类</title></head>
<body>
<h1>移动分类 <c:out value="${categoryDNNames}"/></h1>
<form method="post" action="<c:url value='/console/category/main.do?method=moveToType'/>">
	<input type="hidden" name="fromTypeId" value="${category.id}"/>
	移到 <select name="targetParentTypeId"><option value="0">根节点</option>${categoryOptions}</select> 下
	<input type="submit" value="移动"/>
</form>
<p><a href="<c:url value='/console/category/main.do?method=list'/>">分类列表</a></p>
</body>
</html>
