<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.updateMP4FileToSupportHP: total = the number of old streams a background thread now rewrites. --%>
<html>
<head><title>MAS - 更新MP4码流</title></head>
<body>
<h1>更新MP4码流</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<p>共 <c:out value="${total}"/> 个旧码流正在后台更新以支持渐进下载。</p>
<p><a href="<c:url value='/console/video/main.do?method=listAllStreams&progressiveStatus=OLD'/>">查看</a></p>
</body>
</html>
