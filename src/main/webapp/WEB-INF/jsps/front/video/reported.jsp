<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- ReportReasonFormAction after a report was kept. --%>
<html>
<head><title>举报视频</title></head>
<body>
<p>已收到举报，谢谢。</p>
<p><a href="<c:url value='/front/index.do'/>">首页</a></p>
</body>
</html>
