<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- CheckMASVideoAction getCheckVideo, checkNext, checkPass, checkDelete: videoObject = the video under review (opened
     for this user), videoObjects = PagedList<Frame> of it, check ("y" keeps the search), searchString, errMsg. --%>
<html>
<head><title>MAS - 审核视频</title></head>
<body>
<h1>审核视频</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:set var="v" value="${videoObject}"/>
<c:set var="chk" value="${empty check ? 'n' : check}"/>
<table>
	<tr><td>ID</td><td><c:out value="${v.id}"/></td></tr>
	<tr><td>标题</td><td><c:out value="${v.title}"/></td></tr>
	<tr><td>标签</td><td><c:out value="${v.tags}"/></td></tr>
	<tr><td>简介</td><td><c:out value="${v.intro}"/></td></tr>
	<tr><td>时长</td><td><c:out value="${v.duration}"/> 秒</td></tr>
	<tr><td>状态</td><td><c:out value="${v.status}"/></td></tr>
</table>
<p>帧：<c:forEach var="f" items="${videoObjects.pageItems}"><c:out value="${f.timePoint}"/>s </c:forEach></p>
<p><a href="<c:url value='/console/video/check.do?method=checkPass&id=${v.id}&check=${chk}'/>">通过并发布，下一个</a>
	| <a href="<c:url value='/console/video/checkReason.do?element.id=${v.id}&id=${v.id}'/>">不通过</a>
	| <a href="<c:url value='/console/video/check.do?method=checkForbid&id=${v.id}'/>">删除到回收站</a>
	| <a href="<c:url value='/console/video/check.do?method=checkDelete&id=${v.id}&check=${chk}'/>">彻底删除，下一个</a>
	| <a href="<c:url value='/console/video/check.do?method=checkNext&id=${v.id}&check=${chk}'/>">跳过</a>
	| <a href="<c:url value='/console/video/editCheck.do?element.id=${v.id}&videoId=${v.id}'/>">编辑后审核</a>
	| <a href="<c:url value='/console/video/check.do?method=unlock&id=${v.id}'/>">解除锁定</a>
	| <a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a></p>
</body>
</html>
