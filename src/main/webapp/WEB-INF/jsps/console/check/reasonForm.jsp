<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- CheckReasonFormAction: mainForm = GenericForm<MASVideo> (element.*) of the video refused; rejectReasons (every
     reason), videoInDB, redirect, reject. Submitting moves the video to the recycle bin with its reason. --%>
<html>
<head><title>MAS - 审核不通过</title></head>
<body>
<h1>审核不通过：<c:out value="${mainForm.element.title}"/></h1>
<c:if test="${not empty reject}"><p><c:out value="${reject}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<p>理由：<form:select path="element.rejectReasonId">
		<c:forEach var="r" items="${rejectReasons}"><form:option value="${r.id}"><c:out value="${r.unpassReason_ch}"/></form:option></c:forEach>
	</form:select></p>
	<p>说明：<form:input path="element.unpassReason" size="60"/></p>
	<input type="submit" value="不通过"/>
</form:form>
<p><a href="<c:url value='${redirect}'/>">已通过的视频</a> | <a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a></p>
</body>
</html>
