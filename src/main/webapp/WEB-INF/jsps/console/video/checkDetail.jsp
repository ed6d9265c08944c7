<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction check, detailUnCheck: videoObject = the oldest video waiting for review nobody has open (none: errMsg
     says so). pass marks it passed (published later from the passed list); unpass removes it with a reason. --%>
<html>
<head><title>MAS - 审核</title></head>
<body>
<h1>审核</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:set var="v" value="${videoObject}"/>
<c:if test="${v.id > 0}">
	<table>
		<tr><td>ID</td><td><c:out value="${v.id}"/></td></tr>
		<tr><td>标题</td><td><c:out value="${v.title}"/></td></tr>
		<tr><td>简介</td><td><c:out value="${v.intro}"/></td></tr>
		<tr><td>时长</td><td><c:out value="${v.duration}"/> 秒</td></tr>
	</table>
	<p><a href="<c:url value='/console/video/main.do?method=frames4Audit&id=${v.id}'/>">帧</a>
		| <a href="<c:url value='/console/video/main.do?method=pass&id=${v.id}'/>">通过</a></p>
	<form method="post" action="<c:url value='/console/video/main.do?method=unpass&id=${v.id}'/>">
		不通过：类型 <input type="text" name="unpassType" value="0" size="3"/> 理由 <input type="text" name="unpassReason"/>
		<input type="submit" value="不通过"/>
	</form>
</c:if>
<p><a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a> | <a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
