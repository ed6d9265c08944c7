<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<%-- SourceVideoFormAction at /my/video/addNew.do, the front upload: without ?element.id= the file is uploaded first
     (sourceVideo.do answers the new source video's id as JSON), then the form of that source video makes the video.
     mainForm = GenericForm<SourceVideo> (element.*), categoryOptions, frontMaxSize, frontUserCanUpload. --%>
<html>
<head><title>上传视频</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>上传视频</h2>
<c:choose>
	<c:when test="${not frontUserCanUpload}"><p>前台用户不能上传视频</p></c:when>
	<c:when test="${mainForm.element.id == 0}">
		<form method="post" enctype="multipart/form-data" action="<c:url value='/my/video/sourceVideo.do?method=upload'/>">
			1. 视频文件 (不超过 <c:out value="${frontMaxSize}"/> 字节) <input type="file" name="uf"/> <input type="submit" value="上传"/>
		</form>
		<form method="get" action="<c:url value='/my/video/addNew.do'/>">
			2. 上传后得到的 id <input name="element.id"/> <input type="submit" value="填写视频信息"/>
		</form>
	</c:when>
	<c:otherwise>
		<form:form commandName="mainForm" method="post">
			<form:errors path="*" element="div"/>
			<p>源文件 <c:out value="${mainForm.element.originName}"/></p>
			<p>标题 <form:input path="element.title" size="60"/></p>
			<p>分类 <select name="typeId">${categoryOptions}</select></p>
			<p>标签 <form:input path="element.tagsOnCreated" size="60"/></p>
			<p>简介 <form:textarea path="element.intro" rows="4" cols="60"/></p>
			<input type="submit" value="发布"/>
		</form:form>
	</c:otherwise>
</c:choose>
<jsp:include page="/front/foot.do"/>
</body>
</html>
