<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- PushTargetFormAction (?id= to edit one): publishTargetForm = GenericForm<PushTarget> (element.*). Pusher wcm posts to
     <url>/app/video/receiveMAS.jsp, generic to <url>/app/video/ReceiveMASServlet; with "分发文件" the video file goes to
     the media server too: type 1 a local folder, 2 FTP, 4 SCP (SSH); type 5 is an application that set itself up. --%>
<html>
<head><title>MAS - 推送目标</title></head>
<body>
<h1><c:out value="${publishTargetForm.newForm ? '新建' : '修改'}"/>推送目标</h1>
<form:form commandName="publishTargetForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<table>
		<tr><td>名称</td><td><form:input path="element.name"/> <form:errors path="element.name"/></td></tr>
		<tr><td>URL</td><td><form:input path="element.url" size="50"/> <form:errors path="element.url"/></td></tr>
		<tr><td>应用标识</td><td><form:input path="element.appKey"/> <form:errors path="element.appKey"/></td></tr>
		<tr><td>应用IP（多个以;分隔）</td><td><form:input path="element.clientIp"/> <form:errors path="element.clientIp"/></td></tr>
		<tr><td>推送方式</td><td><form:select path="element.pusher"><form:option value="wcm">WCM</form:option>
			<form:option value="generic">通用应用</form:option></form:select></td></tr>
		<tr><td>分发文件</td><td><form:checkbox path="element.published"/>
			<form:select path="element.type"><form:option value="0">-</form:option><form:option value="1">本地目录</form:option>
			<form:option value="2">FTP</form:option><form:option value="4">SCP</form:option><form:option value="5">第三方应用</form:option>
			</form:select> <form:errors path="element.type"/></td></tr>
		<tr><td>介质服务器IP</td><td><form:input path="element.ip"/> <form:errors path="element.ip"/></td></tr>
		<tr><td>用户名</td><td><form:input path="element.userName"/> <form:errors path="element.userName"/></td></tr>
		<tr><td>密码</td><td><form:password path="element.password" showPassword="true"/> <form:errors path="element.password"/></td></tr>
		<tr><td>介质路径</td><td><form:input path="element.physicPath" size="50"/> <form:errors path="element.physicPath"/></td></tr>
		<tr><td>上传回调地址</td><td><form:input path="element.uploadCallbackUrl" size="50"/> <form:errors path="element.uploadCallbackUrl"/></td></tr>
		<tr><td>接收播放次数</td><td><form:checkbox path="element.needReceivePlaycount"/>
			<form:input path="element.playCountReceiveUrl" size="50"/> <form:errors path="element.playCountReceiveUrl"/></td></tr>
		<tr><td>接收录播通知</td><td><form:checkbox path="element.needReceiveRecord"/>
			<form:input path="element.recordReceiveUrl" size="50"/> <form:errors path="element.recordReceiveUrl"/></td></tr>
		<tr><td>隐藏其视频</td><td><form:checkbox path="element.needHidden"/></td></tr>
	</table>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/pushTarget/main.do?method=list'/>">第三方系统</a></p>
</body>
</html>
