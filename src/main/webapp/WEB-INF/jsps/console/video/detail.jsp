<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.detail: videoObject = MASVideo, srcVideo = its SourceVideo, streams = PagedList<VideoStream> of it (section
     #streams, where the stream handlers send the user back); errMsg when the video is gone. Rights on a video are kept per
     its category (AuthorFormAction builds the identifier from targetId as a category id). --%>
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
	| <a href="<c:url value='/console/user/main.do?method=listAllRoles&target=video&targetId=${v.categoryId}'/>">权限</a>
	| <a href="<c:url value='/console/video/main.do?method=delete&id=${v.id}'/>">删除</a></p>
<h2 id="streams">码流</h2>
<table border="1">
	<tr><th>ID</th><th>文件</th><th>码率</th><th>分辨率</th><th>发布</th><th></th></tr>
	<c:forEach var="s" items="${streams.pageItems}">
		<tr><td><c:out value="${s.id}"/></td><td><c:out value="${s.fileName}"/></td><td><c:out value="${s.bitrateName}"/></td>
			<td><c:out value="${s.width}"/>x<c:out value="${s.height}"/></td><td><c:out value="${s.consoleOnly ? '仅控制台' : '已发布'}"/></td>
			<td><a href="<c:url value='/console/video/main.do?method=detailStream&id=${s.id}'/>">详情</a>
				<a href="<c:url value='/console/video/main.do?method=publishVideoStream&id=${v.id}&streamId=${s.id}'/>">发布</a>
				<a href="<c:url value='/console/video/main.do?method=cancelPublishedVideoStream&id=${v.id}&streamId=${s.id}'/>">取消发布</a>
				<a href="<c:url value='/console/video/main.do?method=deleteVideoStream&id=${v.id}&streamId=${s.id}'/>">删除</a></td></tr>
	</c:forEach>
</table>
<p><a href="<c:url value='/console/video/main.do?method=listStreams&id=${v.id}'/>">码流列表</a>
	| <a href="<c:url value='/console/video/stream.do?videoId=${v.id}'/>">新增码流</a>
	| <a href="<c:url value='/console/video/main.do?method=toUploadThumb&id=${v.id}'/>">封面</a>
	| <a href="<c:url value='/console/video/main.do?method=toeditThumb&id=${v.id}'/>">编辑封面</a>
	| <a href="<c:url value='/console/video/main.do?method=frames4Audit&id=${v.id}'/>">视频帧</a>
	| <a href="<c:url value='/console/video/main.do?method=cutAndConcat&id=${v.id}'/>">剪辑</a>
	| <a href="<c:url value='/console/video/main.do?method=clip&parentVideoId=${v.id}'/>">片段</a>
	| <a href="<c:url value='/console/video/main.do?method=listSubtitle&id=${v.id}'/>">字幕</a>
	| <a href="<c:url value='/console/video/subtitleForm.do?videoId=${v.id}'/>">上传字幕</a></p>
</c:if>
<p><a href="<c:url value='/console/video/main.do?method=list'/>">视频列表</a></p>
</body>
</html>
