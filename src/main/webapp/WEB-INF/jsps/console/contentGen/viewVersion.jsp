<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- PageLinkAction.viewVersion: templateVersion. --%>
<html>
<head><title>MAS - 模板版本</title></head>
<body>
<h1>模板 <c:out value="${templateVersion.name}"/> 版本 <c:out value="${templateVersion.version}"/></h1>
<pre><c:out value="${templateVersion.content}"/></pre>
<p><a href="<c:url value='/console/contentGen/main.do?method=restoreVersion&id=${templateVersion.id}'/>">还原为此版本</a>
	| <a href="<c:url value='/console/contentGen/main.do?method=listVersion&templateId=${templateVersion.templateId}'/>">历史版本</a></p>
</body>
</html>
