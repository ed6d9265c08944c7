<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- PlayerConfigFormAction (?id=; none is the default player): mainForm = GenericForm<PlayerConfig> (element.*), player,
     logo; logos (player logos) and skins to choose from; logoAlpha is its own field. --%>
<html>
<head><title>MAS - 播放器设置</title></head>
<body>
<h1>播放器设置</h1>
<form:form commandName="mainForm" method="post">
	<form:errors path="*" element="div"/>
	<form:hidden path="element.id"/>
	<p>皮肤：<form:select path="element.skinId"><c:forEach var="s" items="${skins}"><form:option value="${s.id}"><c:out value="${s.displayName}"/></form:option></c:forEach></form:select></p>
	<p>Logo：<form:select path="element.logoId"><form:option value="0">无</form:option><c:forEach var="l" items="${logos}"><form:option value="${l.id}"><c:out value="${l.displayName}"/></form:option></c:forEach></form:select>
		当前：<c:out value="${logo.displayName}"/></p>
	<p>Logo位置：<form:input path="element.logoPosition" size="10"/> 透明度：<input name="logoAlpha" value="${player.logoAlpha}" size="4"/></p>
	<p>自动播放：<form:input path="element.autoPlay" size="6"/> 循环：<form:input path="element.loop" size="6"/> 流类型：<form:input path="element.streamType" size="10"/></p>
	<input type="submit" value="保存"/>
</form:form>
<p><a href="<c:url value='/console/playerConfig/main.do?method=toUploadSkin'/>">上传皮肤</a> | <a href="<c:url value='/console/playerConfig/main.do?method=toUploadLogo'/>">上传播放器Logo</a>
	| <a href="<c:url value='/console/playerConfig/main.do?method=getSkins2JSON'/>">皮肤（JSON）</a> | <a href="<c:url value='/console/playerConfig/main.do?method=getPlayerLogos2JSON'/>">Logo（JSON）</a></p>
</body>
</html>
