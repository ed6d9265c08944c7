<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- AdMeterialFormAction (?id= to edit one; a new video material names its uploaded source video as element.id):
     mainForm = AdvertiseMeterialForm; user and advertiseUsers (advertisers), adMeterial, categoryOptions, maxSize. --%>
<html>
<head><title>MAS - 广告素材</title></head>
<body>
<h1>广告素材</h1>
<c:if test="${not empty mainForm.element}"><p>上传的视频：<c:out value="${mainForm.element.originName}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<c:if test="${not empty mainForm.element}"><form:hidden path="element.id"/>
		<p>分类：<select name="typeId"><c:out value="${categoryOptions}" escapeXml="false"/></select></p></c:if>
	<p>类型：<form:select path="adType"><form:option value="IMAGE">图片</form:option><form:option value="CHAR">文字</form:option>
		<form:option value="VIDEO">视频</form:option></form:select> <form:errors path="adType"/></p>
	<p>外链：<form:select path="isOutLink"><form:option value="true">是</form:option><form:option value="false">否（上传）</form:option></form:select> <form:errors path="isOutLink"/></p>
	<p>广告主：<form:select path="adUserId"><c:forEach var="u" items="${advertiseUsers}"><form:option value="${u.id}"><c:out value="${u.indcoope}"/></form:option></c:forEach></form:select> <form:errors path="adUserId"/></p>
	<p>点击链接：<form:input path="adHref" size="50"/> <form:errors path="adHref"/></p>
	<p>视频外链：<form:input path="videoContent" size="50"/> <form:errors path="videoContent"/></p>
	<p>图片外链：<form:input path="imgContent" size="50"/> <form:errors path="imgContent"/></p>
	<p>上传的图片：<form:input path="imgUrlInMAS" size="50"/> 名称 <form:input path="imgName" size="20"/></p>
	<p>文字：<form:input path="charContent" size="50"/> <form:errors path="charContent"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/advertise/main.do?method=uploadImgMeterial'/>">上传图片</a> | <a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">上传视频（源视频）</a>
	| <a href="<c:url value='/console/advertise/main.do?method=listAd'/>">广告素材</a></p>
</body>
</html>
