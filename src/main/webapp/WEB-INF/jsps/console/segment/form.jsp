<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SegmentFormAction (?id=): mainForm = GenericForm<Segment> (segments are made in the clip editor). --%>
<html>
<head><title>MAS - 修改片段</title></head>
<body>
<h1>修改片段</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<table>
		<tr><td>标题</td><td><form:input path="element.title"/><form:errors path="element.title"/></td></tr>
		<tr><td>片段组</td><td><form:input path="element.groupId"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/segment/main.do?method=list'/>">片段</a></p>
</body>
</html>
