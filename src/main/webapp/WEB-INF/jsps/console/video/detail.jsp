<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detail: videoObject = MASVideo, srcVideo = its SourceVideo; errMsg when the video is gone. --%>
<html>
<head><title>MAS - 视频详情</title></head>
<body>
<h1>视频详情</h1>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<c:if test="${not empty videoObject}">
<c:set var="v" value="${videoObject}"/>
<table>
	<tr><td>ID</td><td><c:out value="${v.id}"/></td></tr>
	<tr><td>标题</td><td><c:out value="${v.title}"/></td></tr>
	<tr><td>分类</td><td><c:out value="${v.categoryName}"/> (<c:out value="${v.categoryId}"/>)</td></tr>
	<tr><td>标签</td><td><c:out value="${v.tags}"/></td></tr>
	<tr><td>简介</td><td><c:out value="${v.intro}"/></td></tr>
	<tr><td>人物</td><td><c:out value="${v.people}"/></td></tr>
	<tr><td>地区</td><td><c:out value="${v.region}"/></td></tr>
	<tr><td>年份</td><td><c:out value="${v.year}"/></td></tr>
	<tr><td>语言</td><td><c:out value="${v.lang}"/></td></tr>
	<tr><td>来源</td><td><c:out value="${v.source}"/></td></tr>
	<tr><td>时长(秒)</td><td><c:out value="${v.duration}"/></td></tr>
	<tr><td>状态</td><td><c:out value="${v.status}"/> / <c:out value="${v.processStatus}"/></td></tr>
	<tr><td>源文件</td><td><c:out value="${srcVideo.originName}"/></td></tr>
</table>
<p><a href="<c:url value='/console/video/edit.do?element.id=${v.id}'/>">编辑</a>
	| <a href="<c:url value='/console/catalog/main.do?method=list&sField=videoId&sOpr=eq&sWord=${v.id}'/>">编目</a>
	| <a href="<c:url value='/console/catalog/edit.do?videoId=${v.id}'/>">添加编目</a>
	| <a href="<c:url value='/console/video/main.do?method=listVideoThirdParties&id=${v.id}'/>">上报记录</a>
	| <a href="<c:url value='/console/video/main.do?method=delete&id=${v.id}'/>">删除</a></p>
</c:if>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
