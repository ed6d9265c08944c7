<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingAction.homeHotVideos (?categoryId=), included by the front home: publishedVideos = the most played. --%>
<h3>热播视频</h3>
<c:set var="videos" value="${publishedVideos}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
