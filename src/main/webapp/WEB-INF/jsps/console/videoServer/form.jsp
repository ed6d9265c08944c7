<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- VideoServerFormAction (?id= to edit one): mainForm = VideoServerForm (its fields and element.*); repo = the current repository. --%>
<html>
<head><title>MAS - 视频服务器</title></head>
<body>
<h1>视频服务器</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<c:choose>
	<c:when test="${mainForm.newForm}">
	<p>在本机：<form:checkbox path="onMASComputer"/></p>
	<p>本机服务器目录：<form:input path="element.physicalPath" size="60"/> <form:errors path="element.physicalPath"/></p>
	<p>软件(非本机)：<form:select path="softName"><form:option value="Red5"/><form:option value="FMS"/><form:option value="Apache"/><form:option value="Wowza"/></form:select></p>
	<p>对外地址：<form:input path="extranetURL" size="60"/> <form:errors path="extranetURL"/></p>
	</c:when>
	<c:otherwise>
	<form:hidden path="element.id"/>
	<p>目录：<c:out value="${mainForm.element.physicalPath}"/></p>
	<p>RTMP 地址：<form:input path="element.internetStreamingURL" size="60"/> <form:errors path="element.internetStreamingURL"/></p>
	<p>HTTP 地址：<form:input path="element.internetURL" size="60"/> <form:errors path="element.internetURL"/></p>
	<p>监测端口：<form:input path="element.monitorPort"/></p>
	</c:otherwise>
	</c:choose>
	<p>服务器IP：<form:input path="serverIP"/></p>
	<p>用途：<form:select path="use"><form:option value="VOD"/><form:option value="LIVE"/><form:option value="HTTP"/><form:option value="RADIO"/></form:select></p>
	<p>用户网段：<form:input path="subnet"/> (* 为缺省服务器) <form:errors path="subnet"/></p>
	<p>发布目录：<form:input path="videoPathToMASRepo" size="60"/> (当前存储：<c:out value="${repo.physicalPath}"/>)</p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/videoServer/main.do?method=list'/>">视频服务器</a></p>
<p><a href="<c:url value='/console/home.do'/>">管理台首页</a></p>
</body>
</html>
