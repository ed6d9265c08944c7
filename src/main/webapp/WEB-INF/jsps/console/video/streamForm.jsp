<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- StreamFormAction (?videoId=): a stream transcoded from the source video, by bitrate and format or by a command line (%inputFile% is replaced). --%>
<html>
<head><title>MAS - 新增码流</title></head>
<body>
<h1>新增码流</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<form method="post" action="<c:url value='/console/video/stream.do'/>">
	<input type="hidden" name="videoId" value="<c:out value='${param.videoId}'/>"/>
	<table>
		<tr><td>码率</td><td><input type="radio" name="radioBR" value="autoBit"/>同原视频
			<input type="radio" name="radioBR" value="custom" checked="checked"/><input name="bitrate" size="6"/>k</td></tr>
		<tr><td>格式</td><td><select name="format"><option value="H264">H264 (mp4)</option><option value="FLV">FLV</option></select></td></tr>
		<tr><td>转码命令</td><td><input name="cmd" size="60"/> 扩展名 <input name="ext" size="4"/></td></tr>
	</table>
	<input type="submit" value="转码"/>
</form>
<p><a href="<c:url value='/console/video/main.do?method=listStreams&id=${param.videoId}'/>">视频码流</a></p>
</body>
</html>
