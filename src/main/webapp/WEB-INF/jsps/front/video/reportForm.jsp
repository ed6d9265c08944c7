<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- ReportReasonFormAction (?id=<video id>): mainForm = GenericForm<MASVideo> (element.*); rejectReasons; reject. --%>
<html>
<head><title>举报视频</title></head>
<body>
<h1>举报视频：<c:out value="${mainForm.element.title}"/></h1>
<c:if test="${not empty reject}"><p><c:out value="${reject}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:hidden path="element.id"/>
	<p>理由：<form:select path="element.rejectReasonId">
		<c:forEach var="r" items="${rejectReasons}"><form:option value="${r.id}"><c:out value="${r.unpassReason_ch}"/></form:option></c:forEach>
	</form:select></p>
	<input type="submit" value="举报"/>
</form:form>
<p><a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
