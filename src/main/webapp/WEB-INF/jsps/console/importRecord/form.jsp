<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ImportRecordFormAction: mainForm = GenericForm<ImportRecord> (id = the location edited, none for a new one).
     A local location needs an existing folder; an FTP one a host, port and a login the server accepts. --%>
<html>
<head><title>MAS - 导入位置</title></head>
<body>
<h1>导入位置</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>类型</td><td><form:select path="element.dirType"><form:option value="LOCAL"/><form:option value="FTP"/></form:select>
			<form:errors path="element.dirType"/></td></tr>
		<tr><td>目录</td><td><form:input path="element.directory" size="60"/> <form:errors path="element.directory"/></td></tr>
		<tr><td>FTP 主机</td><td><form:input path="element.hostIp"/> <form:errors path="element.hostIp"/></td></tr>
		<tr><td>FTP 端口</td><td><form:input path="element.hostPort"/> <form:errors path="element.hostPort"/></td></tr>
		<tr><td>用户名</td><td><form:input path="element.loginName"/></td></tr>
		<tr><td>密码</td><td><form:password path="element.password" showPassword="true"/></td></tr>
		<tr><td>文件名编码</td><td><form:input path="element.controlEncoding"/> <form:errors path="element.controlEncoding"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords'/>">导入位置</a></p>
</body>
</html>
