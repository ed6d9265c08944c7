<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="com.calbedor.dev4.jdk16.dao.RDBProduct" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ include file="/WEB-INF/jsps/include/causes.jspf" %>
<%-- First run: MASFilter and SafeDispatcher forward here while /WEB-INF/trsmas.xml is missing; the form posts to DBSetupper. --%>
<%
	java.util.List<String> rdbTypes = new java.util.ArrayList<String>();
	for (RDBProduct p : RDBProduct.values()) rdbTypes.add(p.name());
	pageContext.setAttribute("rdbTypes", rdbTypes);
%>
<html>
<head><title>MAS - 数据库设置</title></head>
<body>
<h1>数据库设置</h1>
<c:set var="setupDBError" value="${requestScope['mas.setupDBError']}"/>
<c:if test="${not empty setupDBError}">
	<p>数据库设置失败：</p>
	<ul><%= causes(request.getAttribute("mas.setupDBError")) %></ul>
</c:if>
<c:if test="${not empty startupError}">
	<p>系统启动失败：</p>
	<ul><%= causes(pageContext.findAttribute("startupError")) %></ul>
</c:if>
<form method="post" action="<c:url value='/setupDB'/>">
	<table>
		<tr><td>数据库类型</td><td><select name="rdbType">
			<c:forEach var="t" items="${rdbTypes}">
				<option value="${t}" <c:if test="${param.rdbType == t}">selected</c:if>>${t}</option>
			</c:forEach>
		</select></td></tr>
		<tr><td>主机</td><td><input name="rdbHost" value="<c:out value='${empty param.rdbHost ? "127.0.0.1" : param.rdbHost}'/>"/></td></tr>
		<tr><td>端口</td><td><input name="rdbPort" value="<c:out value='${empty param.rdbPort ? "3306" : param.rdbPort}'/>"/></td></tr>
		<tr><td>数据库名</td><td><input name="rdbName" value="<c:out value='${empty param.rdbName ? "mas" : param.rdbName}'/>"/></td></tr>
		<tr><td>JDBC URL</td><td><input name="jdbcUrl" size="60" value="<c:out value='${param.jdbcUrl}'/>"/> (填写后忽略主机、端口和数据库名)</td></tr>
		<tr><td>用户名</td><td><input name="rdbUser" value="<c:out value='${param.rdbUser}'/>"/></td></tr>
		<tr><td>密码</td><td><input type="password" name="rdbPasswd"/></td></tr>
		<tr><td>证书码</td><td><textarea name="licenseCode" rows="3" cols="60"><c:out value="${param.licenseCode}"/></textarea> (可不填)</td></tr>
	</table>
	<input type="submit" value="保存并启动"/>
</form>
</body>
</html>
