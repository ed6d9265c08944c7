<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SourceVideoAction.detail: videoObject = SourceVideo (with the metadata ffprobe read), MASVIDEOS = its MAS videos. --%>
<html>
<head><title>MAS - 源视频详情</title></head>
<body>
<h1>源视频 <c:out value="${videoObject.id}"/></h1>
<c:if test="${empty videoObject}"><p>该源视频不存在</p></c:if>
<table border="1">
	<tr><td>标题</td><td><c:out value="${videoObject.title}"/></td></tr>
	<tr><td>原文件名</td><td><c:out value="${videoObject.originName}"/></td></tr>
	<tr><td>存储文件</td><td><c:out value="${videoObject.subPath}${videoObject.fileName}"/></td></tr>
	<tr><td>大小</td><td><c:out value="${videoObject.size}"/></td></tr>
	<tr><td>MD5</td><td><c:out value="${videoObject.md5sum}"/></td></tr>
	<tr><td>时长(秒)</td><td><c:out value="${videoObject.duration}"/></td></tr>
	<tr><td>尺寸</td><td><c:out value="${videoObject.width}x${videoObject.height}"/></td></tr>
	<tr><td>码率</td><td><c:out value="${videoObject.bitrate}"/></td></tr>
	<tr><td>封装/视频/音频</td><td><c:out value="${videoObject.demuxer} / ${videoObject.videoFormat} / ${videoObject.audioFormat}"/></td></tr>
	<tr><td>入库方式</td><td><c:out value="${videoObject.createdManner}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${videoObject.status}"/></td></tr>
</table>
<h2>由此生成的视频</h2>
<ul><c:forEach var="m" items="${MASVIDEOS}"><li><c:out value="${m.id}"/> <c:out value="${m.title}"/> (<c:out value="${m.status}"/>)</li></c:forEach></ul>
<p><a href="<c:url value='/console/video/addNew.do?element.id=${videoObject.id}'/>">生成视频</a>
	| <a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">源视频列表</a></p>
</body>
</html>
