<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- FilterWordAction.info: wordFilterImpl, the filter the words were loaded into. --%>
<html>
<head><title>MAS - 敏感词过滤器</title></head>
<body>
<h1>敏感词过滤器</h1>
<p><c:out value="${wordFilterImpl}"/></p>
<p><a href="<c:url value='/console/filterWord/main.do?method=list'/>">敏感词</a></p>
</body>
</html>
