<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- A front page that cannot be shown (a bill or subject or video gone): errMsg. --%>
<html>
<head><title><c:out value="${applicationScope['MAS.urlHelper'].frontTitle}"/></title></head>
<body>
<p><c:out value="${errMsg}"/></p>
<p><a href="javascript:window.close()">关闭</a> | <a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
