<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- CheckMASVideoFormAction: mainForm = GenericForm<MASVideo> (element.*) of the video under review, opened for this
     user; categories, types (selectable with "types"), typesId, videoId, catalogueId, json, pagedFrames, languages,
     regions, reject. checkResult: pass publishes, saveandpass keeps the catalogue first, jump goes on to the next. --%>
<html>
<head><title>MAS - 审核视频</title></head>
<body>
<h1>审核视频</h1>
<c:if test="${not empty reject}"><p><c:out value="${reject}"/></p></c:if>
<c:if test="${not empty param.msg}"><p><c:out value="${param.msg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<input type="hidden" name="id" value="${mainForm.element.id}"/>
	<table>
		<tr><td>ID</td><td><c:out value="${mainForm.element.id}"/></td></tr>
		<tr><td>标题</td><td><form:input path="element.title" size="60"/> <form:errors path="element.title"/></td></tr>
		<tr><td>标签</td><td><form:input path="element.tags" size="60"/> (以空格分隔) <form:errors path="element.tags"/></td></tr>
		<tr><td>简介</td><td><form:textarea path="element.intro" rows="4" cols="60"/> <form:errors path="element.intro"/></td></tr>
		<tr><td>类型</td><td><c:forEach var="t" items="${types}"><label><input type="checkbox" name="types" value="${t.id}"
			<c:forEach var="tid" items="${typesId}"><c:if test="${tid == t.id}">checked="checked"</c:if></c:forEach>/><c:out
			value="${t.name}"/></label> </c:forEach></td></tr>
		<tr><td>时长</td><td><c:out value="${mainForm.element.duration}"/> 秒</td></tr>
	</table>
	<p>帧：<c:forEach var="f" items="${pagedFrames.pageItems}"><c:out value="${f.timePoint}"/>s </c:forEach></p>
	<button type="submit" name="checkResult" value="pass">通过并发布</button>
	<button type="submit" name="checkResult" value="saveandpass">保存并通过</button>
	<button type="submit" name="checkResult" value="jump">跳过</button>
</form:form>
<p><a href="<c:url value='/console/video/checkReason.do?element.id=${mainForm.element.id}&id=${mainForm.element.id}'/>">不通过</a>
	| <a href="<c:url value='/console/video/check.do?method=unlock&id=${mainForm.element.id}'/>">解除锁定</a>
	| <a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a></p>
</body>
</html>
