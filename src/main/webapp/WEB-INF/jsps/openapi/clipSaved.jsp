<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The success view of /openapi/addNewVideoClip.do and /openapi/editVideo.do when no video page follows: id, errMsg. --%>
<html>
<head><title>MAS</title></head>
<body>
<p><c:out value="${empty errMsg ? '已保存' : errMsg}"/> <c:out value="${id}"/></p>
</body>
</html>
