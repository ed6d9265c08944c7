<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SegmentGroupFormAction (?parentVideoId= for a new group, ?id= to edit): mainForm = GenericForm<SegmentGroup>. --%>
<html>
<head><title>MAS - 片段组</title></head>
<body>
<h1>片段组</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.parentVideoId"/>
	<table>
		<tr><td>标题</td><td><form:input path="element.title"/><form:errors path="element.title"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/video/main.do?method=clip&parentVideoId=${mainForm.element.parentVideoId}'/>">视频片段</a></p>
</body>
</html>
