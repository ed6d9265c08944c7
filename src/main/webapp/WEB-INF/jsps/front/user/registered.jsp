<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RegisterFormAction's success: the account waits until an administrator gives it a role. --%>
<html>
<head><title>注册成功</title></head>
<body>
<jsp:include page="/front/head.do"/>
<p>注册成功：<c:out value="${param['element.name']}"/>。管理员开通帐号后即可登录。</p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
