<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- VideoAction.listPlayHistory (/my/video/main.do): videoObjects = PagedList<PlayHistory>,
     latest first, userService, msg; each record can be deleted. --%>
<html>
<head><title>播放记录</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2>播放记录</h2>
<%@ include file="/WEB-INF/jsps/front/playHistory/table.jspf" %>
<jsp:include page="/front/foot.do"/>
</body>
</html>
