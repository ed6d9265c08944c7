<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- AdvertiseAction.detail (videoObject) and adList (advertise): one Advertise. --%>
<c:set var="a" value="${empty advertise ? videoObject : advertise}"/>
<html>
<head><title>MAS - 广告</title></head>
<body>
<h1>广告：<c:out value="${a.adName}"/></h1>
<p>位置：<c:out value="${a.adPositionDesc}"/>（<c:out value="${a.adPosition}"/>）</p>
<p>时间：<c:out value="${a.adOntimeStr}"/> 至 <c:out value="${a.adOfftimeStr}"/>，<c:out value="${a.adStatus.description}"/></p>
<p>素材：<c:out value="${a.adType}"/> <c:out value="${a.adContent}"/> 链接 <c:out value="${a.adHref}"/> 广告主 <c:out value="${a.adUserIndcoope}"/></p>
<p><a href="<c:url value='/front/ad/main.do?method=adJSON&id=${a.id}'/>">播放器取到的广告</a> | <a href="<c:url value='/console/advertise/main.do?method=list'/>">广告</a></p>
</body>
</html>
