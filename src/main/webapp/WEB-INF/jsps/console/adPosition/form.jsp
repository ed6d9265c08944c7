<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- AdPositionFormAction: mainForm = GenericForm<Advertise>: an ad placed on a position with its time and material
     (element.resourceId, element.adType, element.adContent). --%>
<html>
<head><title>MAS - 广告投放</title></head>
<body>
<h1>按广告位投放</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<p>名称：<form:input path="element.adName" size="20"/> <form:errors path="element.adName"/></p>
	<p>位置：<%@ include file="/WEB-INF/jsps/console/advertise/positions.jspf" %></p>
	<p>上线时间：<form:input path="element.adOntimeStr" size="20"/> <form:errors path="element.adOntimeStr"/></p>
	<p>下线时间：<form:input path="element.adOfftimeStr" size="20"/> <form:errors path="element.adOfftimeStr"/></p>
	<p>素材ID：<form:input path="element.resourceId" size="6"/> 类型：<form:select path="element.adType">
		<form:option value="IMAGE"/><form:option value="CHAR"/><form:option value="VIDEO"/></form:select>
		内容：<form:input path="element.adContent" size="40"/></p>
	<input type="submit" value="投放"/>
</form:form>
<p><a href="<c:url value='/console/advertise/main.do?method=listAd'/>">广告素材</a> | <a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
