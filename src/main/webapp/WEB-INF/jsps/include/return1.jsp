<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- A refused step: errMsg, and a link back to the page before. --%>
<html>
<head><title>MAS</title></head>
<body>
<p><c:out value="${errMsg}"/></p>
<p><a href="<c:out value='${header.referer}'/>">返回</a></p>
</body>
</html>
