<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- FrontUserFormAction (/my/information.do): mainForm.element = a copy of the signed-in user; after a save the page
     comes back with param errMsg. --%>
<html>
<head><title>个人信息</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>个人信息</h2>
<c:if test="${not empty param.errMsg}"><p><c:out value="${param.errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<table>
		<tr><td>用户名</td><td><c:out value="${mainForm.element.name}"/></td></tr>
		<tr><td>昵称</td><td><form:input path="element.nickName"/></td></tr>
		<tr><td>邮箱</td><td><form:input path="element.email"/></td></tr>
		<tr><td>国家</td><td><form:input path="element.country"/></td></tr>
		<tr><td>语言</td><td><form:select path="element.language"><form:option value="zh_CN"/><form:option value="en_US"/></form:select></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/my/home.do'/>">个人中心</a></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
