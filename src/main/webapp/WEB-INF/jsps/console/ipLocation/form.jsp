<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- IPLocationFormAction (?id= to edit one): mainForm = GenericForm<IPLocation> (element.*). --%>
<html>
<head><title>MAS - 用户网段</title></head>
<body>
<h1>用户网段</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name"/></p>
	<p>网段：<form:input path="element.subnet"/> (如 10.1.2.0/24)</p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/ipLocation/main.do?method=list'/>">用户网段</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
