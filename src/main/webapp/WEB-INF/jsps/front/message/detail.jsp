<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Front MessageAction.detail (?id=): msg = the message. --%>
<html>
<head><title><c:out value="${msg.title}"/></title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2><c:out value="${msg.title}"/></h2>
<p><c:out value="${msg.body}"/></p>
<jsp:include page="/front/foot.do"/>
</body>
</html>
