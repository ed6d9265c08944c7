<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SampleWebAction.sampleManager: the page of the Flash sample manager, which talks to /console/clip/* (ClipServlet); the Flash movie is a blank placeholder. --%>
<html>
<head><title>MAS - 样本库管理器</title></head>
<body>
<h1>样本库管理器</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<div id="sampleManager" data-backend="<c:url value='/console/clip/'/>"></div>
<p><a href="<c:url value='/console/sample/main.do?method=list'/>">样本库</a></p>
</body>
</html>
