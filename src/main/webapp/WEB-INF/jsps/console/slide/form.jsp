<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- SlideFormAction: videos (the published videos of the current slides), rule (the slide rule in force); posting
     videosInBill (from VideoAction.listVideos4Slide) adds slides. --%>
<html>
<head><title>MAS - 幻灯片</title></head>
<body>
<h1>当前幻灯片</h1>
<p>规则：最多 <c:out value="${rule.count}"/> 个，每 <c:out value="${rule.interval}"/> 秒切换</p>
<ol><c:forEach var="v" items="${videos}"><li><c:out value="${v.title}"/></li></c:forEach></ol>
<p><a href="<c:url value='/console/video/main.do?method=listVideos4Slide'/>">添加幻灯片</a> | <a href="<c:url value='/console/video/main.do?method=pagedSlide'/>">幻灯片列表</a></p>
</body>
</html>
