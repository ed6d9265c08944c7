<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- MyHomeAction (/my/home.do): user = the signed-in user, toUrl, list = PagedList<Actionlog> of the user. --%>
<html>
<head><title>个人中心</title></head>
<body>
<jsp:include page="/front/head.do"/>
<h2><c:out value="${user.nickName}"/> 的个人中心</h2>
<p><a href="<c:url value='/my/information.do'/>">个人信息</a>
	| <a href="<c:url value='/my/user.do?method=myDetail'/>">帐号详情</a>
	| <a href="<c:url value='/my/user.do?method=changePasswordForm'/>">修改密码</a>
	| <a href="<c:url value='/front/user.do?userId=${user.id}'/>">我的主页</a>
	| <a href="<c:url value='/my/video/main.do?method=listVideosByUser'/>">我的视频</a> | <a href="<c:url value='/my/video/addNew.do'/>">上传视频</a>
	<c:if test="${not empty toUrl}">| <a href="<c:url value='${toUrl}'/>">返回</a></c:if></p>
<h3>我的动态</h3>
<ul>
	<c:forEach var="log" items="${list.pageItems}"><li><c:out value="${log.title}"/></li></c:forEach>
</ul>
<jsp:include page="/front/foot.do"/>
</body>
</html>
