<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- RankingAction.homeRankVideos (?categoryId=), included by the front home: publishedVideos = the best rated. --%>
<h3>好评视频</h3>
<c:set var="videos" value="${publishedVideos}"/>
<%@ include file="/WEB-INF/jsps/front/videoList.jspf" %>
