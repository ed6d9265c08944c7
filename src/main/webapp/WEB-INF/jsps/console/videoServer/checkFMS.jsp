<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- CheckFMSFormAction (?id=): mainForm = GenericForm<VideoServer> (element.*); isFMSServer. --%>
<html>
<head><title>MAS - FMS 管理账号</title></head>
<body>
<h1>FMS 管理账号</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>服务器：<c:out value="${mainForm.element.name}"/> (<c:out value="${mainForm.element.physicalPath}"/>)</p>
	<p>管理用户：<form:input path="element.serverUser"/> <form:errors path="element.serverUser"/></p>
	<p>管理密码：<form:password path="element.serverPassword" showPassword="true"/></p>
	<c:if test="${isFMSServer}"><input type="submit" value="保存并检测"/></c:if>
</form:form>
<p><a href="<c:url value='/console/videoServer/main.do?method=list'/>">视频服务器</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
