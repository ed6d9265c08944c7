<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CategoryAction.typeSelectView (currentCategory) and typeSelectViewForRecordPlan: the id of a target category. --%>
<html>
<head><title>MAS - 选择分类</title></head>
<body>
<h1>选择分类</h1>
<form method="post" action="<c:url value='/console/category/main.do?method=moveToType'/>">
	<c:if test="${not empty currentCategory}">将 <c:out value="${currentCategory.name}"/>
		<input type="hidden" name="fromTypeId" value="${currentCategory.id}"/></c:if>
	移到分类ID <input type="text" name="targetParentTypeId" value="0"/> 下
	<input type="submit" value="确定"/>
</form>
<p><a href="<c:url value='/console/category/main.do?method=list'/>">分类列表</a></p>
</body>
</html>
