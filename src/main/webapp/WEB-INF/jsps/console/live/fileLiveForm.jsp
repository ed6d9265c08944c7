<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- FileLiveFormAction (?videoId= of a published video; ?liveId= to edit): mainForm = GenericForm<Live> whose name is the
     video's file; saved, the live's stream is that file of the repository, played by the RTMP server. --%>
<html>
<head><title>MAS - 视频文件直播</title></head>
<body>
<h1>视频文件直播</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<c:set var="e" value="${mainForm.element}"/>
	<input type="hidden" name="element.srcType" value="STD"/>
	<input type="hidden" name="element.liveType" value="${empty e.liveType ? 'NORMAL' : e.liveType}"/>
	<input type="hidden" name="element.liveRoleType" value="${empty e.liveRoleType ? 'DIRECTLIVE' : e.liveRoleType}"/>
	<p>标题：<form:input path="element.title"/></p>
	<p>视频文件：<form:input path="element.name" readonly="true" size="40"/></p>
	<p>开始：<form:input path="element.startTimeStr"/> 结束：<form:input path="element.endTimeStr"/>（yyyy-MM-dd HH:mm:ss）</p>
	<p>预告：<form:textarea path="element.prediction"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/live/main.do?method=list'/>">直播</a></p>
</body>
</html>
