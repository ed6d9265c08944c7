<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MailConfigsAction.mailConfigsTest: sends a test mail with the given settings to email; mailSendErr = the failure, if any. --%>
<html>
<head><title>MAS - 邮件测试</title></head>
<body>
<h1>邮件测试</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${not empty param.email}">
	<c:choose>
		<c:when test="${empty mailSendErr}"><p>测试邮件已发送到 <c:out value="${param.email}"/></p></c:when>
		<c:otherwise><p>发送失败：<c:out value="${mailSendErr.message}"/></p></c:otherwise>
	</c:choose>
</c:if>
<form method="post" action="<c:url value='/console/config/mailTest.do'/>">
	<input type="hidden" name="method" value="mailConfigsTest"/>
	<p>邮件服务器：<input name="mailServer" value="<c:out value='${param.mailServer}'/>"/></p>
	<p>系统邮箱：<input name="systemMail" value="<c:out value='${param.systemMail}'/>"/></p>
	<p>用户名：<input name="userName" value="<c:out value='${param.userName}'/>"/></p>
	<p>密码：<input type="password" name="userPassword"/></p>
	<p>收件人：<input name="email" value="<c:out value='${param.email}'/>"/></p>
	<input type="submit" value="发送测试邮件"/>
</form>
<p><a href="<c:url value='/console/config/mail.do'/>">邮件配置</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
