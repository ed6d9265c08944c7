<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- Front BillFormAction (a logged-in user's bill, ?id= to edit): billForm = GenericForm<Bill>. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/> - 我的节目单</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>我的节目单</h2>
<form:form commandName="billForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>名称：<form:input path="element.name" size="32"/> <form:errors path="element.name"/></p>
	<p>简介：<form:input path="element.summary" size="60"/> <form:errors path="element.summary"/></p>
	<input type="submit" value="下一步：选择视频"/>
</form:form>
<jsp:include page="/front/foot.do"/>
</body>
</html>
