<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.remake (?objType=stream|thumb): the retranscoder or the thumbnail corrector has been started. --%>
<html>
<head><title>MAS - 重新生成</title></head>
<body>
<h1>重新生成</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>已在后台启动：<c:out value="${param.objType == 'stream' ? '码流重新生成' : '缩略图重新生成'}"/>。</p>
<p><a href="<c:url value='/console/video/main.do?method=pagedProcessingVideo'/>">处理时间过长的视频</a></p>
</body>
</html>
