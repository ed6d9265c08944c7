<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- RegionFormAction: mainForm = GenericForm<Region> (element.name); ?id=<id> edits one. --%>
<html>
<head><title>MAS - 地区</title></head>
<body>
<h1>地区</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	名称：<form:input path="element.name"/> <form:errors path="element.name"/>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/video/main.do?method=listRegion'/>">地区列表</a></p>
</body>
</html>
