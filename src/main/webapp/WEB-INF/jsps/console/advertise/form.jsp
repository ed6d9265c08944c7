<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- AdvertiseFormAction (?id= to edit one): mainForm = GenericForm<Advertise> (element.*); advertise; videoId, maxSize. --%>
<html>
<head><title>MAS - 广告</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>广告</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.adName" size="20"/> <form:errors path="element.adName"/></p>
	<p>位置：<%@ include file="positions.jspf" %></p>
	<p>上线时间：<form:input path="element.adOntimeStr" size="20"/> <form:errors path="element.adOntimeStr"/> （yyyy-MM-dd HH:mm:ss）</p>
	<p>下线时间：<form:input path="element.adOfftimeStr" size="20"/> <form:errors path="element.adOfftimeStr"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
