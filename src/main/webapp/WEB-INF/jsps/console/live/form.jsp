<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- LiveFormAction (?id= to edit): mainForm = GenericForm<Live> (element.*); live when editing. A source other than STD
     (RTMP, RTSP or any URL ffmpeg reads, with its options) is pulled and pushed to the RTMP server under the name; a
     normal live runs between its times, a timing one by two cron expressions. --%>
<html>
<head><title>MAS - 直播</title></head>
<body>
<h1><c:out value="${mainForm.newForm ? '新建' : '修改'}"/>直播</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>标题：<form:input path="element.title"/> <form:errors path="element.title"/></p>
	<p>流名称：<form:input path="element.name"/> <form:errors path="element.name"/></p>
	<p>来源：<form:select path="element.srcType"><form:option value="STD">编码器推流（STD）</form:option>
		<form:option value="EX_RTMP">RTMP</form:option><form:option value="EX_RTSP">RTSP</form:option><form:option value="EX_CUSTOM">其他</form:option></form:select>
		<form:input path="element.srcUrl" size="60"/> <form:errors path="element.srcUrl"/></p>
	<p>转流参数：<form:input path="element.srcTransParam" size="40"/> <form:errors path="element.srcTransParam"/></p>
	<p>角色：<form:select path="element.liveRoleType"><form:option value="DIRECTLIVE">直接直播</form:option>
		<form:option value="ORIGINLIVE">原始直播</form:option><form:option value="EDGELIVE">边缘直播</form:option></form:select></p>
	<p>类型：<form:select path="element.liveType"><form:option value="NORMAL">普通直播</form:option><form:option value="TIMING">定时直播</form:option></form:select>
		<form:errors path="element.liveType"/></p>
	<p>开始：<form:input path="element.startTimeStr"/> 结束：<form:input path="element.endTimeStr"/>（yyyy-MM-dd HH:mm:ss）
		<form:errors path="element.startTimeStr"/> <form:errors path="element.endTimeStr"/></p>
	<p>定时开始：<form:input path="element.timingStart"/> 定时结束：<form:input path="element.timingEnd"/>（cron）
		<form:errors path="element.TimingStart"/> <form:errors path="element.TimingEnd"/></p>
	<p>支持iOS：<form:checkbox path="element.supportIOSDevice"/></p>
	<p>采集配置ID：<form:input path="element.transientCaptureId" size="6"/></p>
	<p>预告：<form:textarea path="element.prediction"/> <form:errors path="element.prediction"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/live/main.do?method=list'/>">直播</a></p>
</body>
</html>
