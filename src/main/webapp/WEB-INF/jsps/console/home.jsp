<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Console HomeAction: currUser, messages (latest console messages), isVideoSplitUsable, isTVLiveEnable. --%>
<html>
<head><title>MAS - 管理台</title></head>
<body>
<h1>管理台</h1>
<p>当前用户：<c:out value="${currUser.name}"/> | <a href="<c:url value='/console/logout.do'/>">退出</a></p>
<c:if test="${not empty errMsg}"><p><c:out value="${errMsg}"/></p></c:if>
<h2>系统消息</h2>
<c:choose>
	<c:when test="${empty messages}"><p>暂无消息</p></c:when>
	<c:otherwise>
		<ul><c:forEach var="m" items="${messages}"><li><c:out value="${m.title}"/> - <c:out value="${m.body}"/></li></c:forEach></ul>
	</c:otherwise>
</c:choose>
<h2>系统功能</h2>
<ul>
	<li>视频切片：<c:out value="${isVideoSplitUsable == 'true' ? '可用' : '不可用'}"/></li>
	<li>电视直播：<c:out value="${isTVLiveEnable == 'true' ? '已启用' : '未启用'}"/></li>
</ul>
<ul>
	<li><a href="<c:url value='/console/sys/appNode.do?method=list'/>">服务节点</a></li>
	<%-- users --%>
	<li><a href="<c:url value='/console/user/main.do?method=list'/>">用户</a></li>
	<li><a href="<c:url value='/console/role/main.do?method=list'/>">角色</a></li>
	<%-- [ingest] --%>
	<li><a href="<c:url value='/console/video/sourceVideo.do?method=list'/>">源视频（上传）</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listUploading'/>">未完成的上传</a></li>
	<li><a href="<c:url value='/console/importJob/main.do?method=list'/>">导入任务</a></li>
	<li><a href="<c:url value='/console/importJob/main.do?method=pagedImportRecords'/>">导入位置</a></li>
	<li><a href="<c:url value='/sysapi/migrate/main.do?method=list'/>">第三方视频迁移</a></li>
	<li><a href="<c:url value='/console/sourceImage/main.do?method=list'/>">源图片</a></li>
	<%-- [processing] --%>
	<li><a href="<c:url value='/console/process/main.do?method=listJobs'/>">加工任务</a></li>
	<li><a href="<c:url value='/console/process/main.do?method=listConfigs'/>">加工配置</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=pagedProblemVideos'/>">出错视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=pagedReAvailableVideos'/>">重新入库的视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listAllStreams'/>">码流</a></li>
	<li><a href="<c:url value='/console/thumb/main.do?method=list'/>">缩略图</a></li>
	<li><a href="<c:url value='/console/frame/main.do?method=list'/>">视频帧</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listVideoClip'/>">视频剪辑</a></li>
	<li><a href="<c:url value='/console/segment/main.do?method=list'/>">片段</a></li>
	<li><a href="<c:url value='/console/sample/main.do?method=list'/>">样本库</a></li>
	<%-- [catalogue] --%>
	<li><a href="<c:url value='/console/video/main.do?method=list'/>">视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=pagedRecycles'/>">回收站</a></li>
	<li><a href="<c:url value='/console/category/main.do?method=list'/>">分类</a></li>
	<li><a href="<c:url value='/console/tag/main.do?method=list'/>">标签</a></li>
	<li><a href="<c:url value='/console/catalog/main.do?method=list'/>">编目</a></li>
	<li><a href="<c:url value='/console/catalog/metadata.do?method=listMetadatas'/>">编目字段</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listRegion'/>">地区</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listLanguage'/>">语言</a></li>
	<li><a href="<c:url value='/console/search/main.do?method=list'/>">全文检索</a></li>
	<%-- [publish] --%>
	<li><a href="<c:url value='/console/video/check.do?method=list'/>">待审视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=check'/>">逐个审核</a></li>
	<li><a href="<c:url value='/console/rejectReason/main.do?method=list'/>">审核不通过理由</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listPassedVideos'/>">待发布视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listPublishedVideos'/>">已发布视频</a></li>
	<li><a href="<c:url value='/console/video/main.do?method=listPushedVideos'/>">已推送视频</a></li>
	<li><a href="<c:url value='/console/pushTarget/main.do?method=list'/>">第三方系统（推送目标）</a></li>
	<li><a href="<c:url value='/console/pushTarget/main.do?method=listTasks'/>">推送任务</a></li>
	<li><a href="<c:url value='/console/consumerApp/main.do?method=list'/>">消费应用</a></li>
	<li><a href="<c:url value='/console/recordApp/main.do?method=listRecordApp'/>">录播通知应用</a></li>
	<li><a href="<c:url value='/console/pushRecordVideo/main.do?method=list'/>">录播通知失败的视频</a></li>
	<%-- [portal] front browse and play --%>
	<li><a href="<c:url value='/console/video/main.do?method=listPlayHistory'/>">播放记录</a></li>
	<%-- [live] --%>
	<li><a href="<c:url value='/console/live/main.do?method=list'/>">直播</a></li>
	<li><a href="<c:url value='/console/recordPlan/main.do?method=list'/>">录播计划</a></li>
	<li><a href="<c:url value='/console/tvlive/main.do?method=list'/>">电视直播</a></li>
	<li><a href="<c:url value='/console/version.jsp'/>">版本与证书</a></li>
	<li><a href="<c:url value='/front/index.do'/>">门户首页</a></li>
</ul>
</body>
</html>
