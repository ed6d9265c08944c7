<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.detailTemplate: template. --%>
<html>
<head><title>MAS - 模板</title></head>
<body>
<h1>模板：<c:out value="${template.name}"/></h1>
<pre><c:out value="${template.content}"/></pre>
<p><a href="<c:url value='/console/contentGen/templateForm.do?id=${template.id}&objectId=${template.objectId}'/>">修改</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=viewNest&templateId=${template.id}'/>">预览</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listVersion&templateId=${template.id}'/>">历史版本</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listTemplate&objectId=${template.objectId}'/>">模板列表</a></p>
</body>
</html>
