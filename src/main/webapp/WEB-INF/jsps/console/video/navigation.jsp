<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.navigation: the video screens. --%>
<html>
<head><title>MAS - 视频导航</title></head>
<body>
<h1>视频导航</h1>
<ul>
	<li><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=jmesaVideoList'/>">全部视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listVideosByStatus&status=300'/>">已发布</a>
		| <a href="<c:url value='/console/video/main.do?method=listVideosByStatus&status=150'/>">待审核</a>
		| <a href="<c:url value='/console/video/main.do?method=listVideosByStatus&status=-200'/>">审核未通过</a></li>
	<li><a href="<c:url value='/console/category/main.do?method=list'/>">分类</a></li>
	<li><a href="<c:url value='/console/tag/main.do?method=list'/>">标签</a></li>
	<li><a href="<c:url value='/console/catalog/main.do?method=list'/>">编目</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listRegion'/>">地区</a>
		| <a href="<c:url value='/console/video/main.do?method=listLanguage'/>">语言</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=pagedRecycles'/>">回收站</a></li>
</ul>
</body>
</html>
