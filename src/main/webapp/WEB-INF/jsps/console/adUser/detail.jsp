<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdUserAction.detail: videoObject = AdvertiseUser. --%>
<html>
<head><title>MAS - 广告主</title></head>
<body>
<h1>广告主：<c:out value="${videoObject.indcoope}"/></h1>
<p>账号：<c:out value="${videoObject.aduserName}"/> 联系人：<c:out value="${videoObject.contact}"/>
	电子邮件：<c:out value="${videoObject.email}"/> 电话：<c:out value="${videoObject.tel}"/></p>
<p><a href="<c:url value='/console/adUser/main.do?method=list'/>">广告主</a></p>
</body>
</html>
