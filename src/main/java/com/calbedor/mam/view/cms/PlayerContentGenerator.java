/*
 * Builds the HTML and JavaScript that a player tag expands into, with one enum constant per player
 * type: VIDEO for published videos and LIVE for published live streams. PlayerTagParser picks the
 * constant through getPlayerContentGenerator and passes itself in, so each constant can reach the
 * ServiceLocator and UrlHelper. Requests from iOS get an HTML5 video element. Other requests get a
 * placeholder div plus swfobject scripts that replace that div with a Flash player. When the
 * referenced item is not found, the result is an empty string. Otherwise it is the visible markup
 * followed by the scripts.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.PlayerConfig;
import com.calbedor.mam.bo.PublishedLive;
import com.calbedor.mam.bo.PublishedVideo;
import com.calbedor.mam.bo.Thumb;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.ServiceLocator;
import com.calbedor.mam.view.util.UrlHelper;

public enum PlayerContentGenerator {
	/**
	 * Renders a published video. The id comes from the tag's "id" function value (default 0), and
	 * the size defaults to 650 by 400.
	 */
	VIDEO {

		@Override
		String generateContent(PlayerTagParser playerTagParser,
				TagContext tagContext) {
			RequestWrapper requestWrapper = tagContext.getGeneratorSession().getRequestWrapper();
			
			ServiceLocator serviceLocator = playerTagParser.getServiceLocator();
			UrlHelper urlHelper = playerTagParser.getUrlHelper();
			
			IVideoServerService videoServerService = serviceLocator.getVideoServerService();
			IVideoService videoService = serviceLocator.getVideoService();
			
			PublishedVideo publishedVideo = videoService.getPublishedVideo(tagContext.getIntFunctionValue("id", 0));//$NON-NLS-1$
			int width = tagContext.getIntValue("width", 650);//$NON-NLS-1$
			int height = tagContext.getIntValue("height", 400);//$NON-NLS-1$
			// A missing video yields no markup at all, so the tag disappears from the page.
			if (publishedVideo == null) return "";//$NON-NLS-1$
			
			// Visible markup and scripts are collected separately and joined at the end, so the
			// scripts always follow the div they target.
			StringBuilder beforeContent = new StringBuilder();

			StringBuilder afterContent = new StringBuilder();
			
			if (requestWrapper.fromIOS()) {
				// 出IOS平台使用新标签
				String srcValue = videoServerService.getHttpStreamUrl(publishedVideo, publishedVideo.getMP4StreamFileName());
				beforeContent.append("<video width=\"").append(width).append("\" height=\"").append(height).append("\" controls=\"controls\">").append("<source src=\"").append(srcValue).append("\" type=\"video/mp4\"/>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			} else {
				// The div id "player" is the element that embedSWF replaces. Its text only stays
				// visible when Flash cannot be embedded.
				beforeContent.append("<div id=\"player\"><p>您没有安装FlashPlayer或版本太低, <a href=\"http://www.adobe.com/go/getflashplayer\">请点击获得最新版本FlashPlayer</a></p>").append("</div>").append("<noscript>您的浏览器禁用了JavaScript，请您启用后再访问。</noscript>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
				//use flash player to play
				String appUrl = tagContext.getSettings().getBaseurlExtractor().getApplcationBaseUrl();
				afterContent.append("<script type=\"text/javascript\" src=\"").append(appUrl).append("/js/swfobject/swfobject.js\"></script>");//$NON-NLS-1$ //$NON-NLS-2$
				// In HDS mode the Strobe Media Playback SWF plays the Adobe HTTP dynamic stream
				// file, requires Flash 10.2.0 and uses direct wmode.
				if (urlHelper.isHDSMode(publishedVideo)) {
					String httpStreamUrl = videoServerService.getHttpStreamUrl(publishedVideo, publishedVideo.getAdobeHttpDynamicStreamFileName());
					
					afterContent.append("<script type=\"text/javascript\">")//$NON-NLS-1$
					.append("var wmodeValue = \"direct\";")//$NON-NLS-1$
					.append("var parameters =")//$NON-NLS-1$
					.append("{\t")//$NON-NLS-1$
					.append("src: \"").append(httpStreamUrl).append("\",")//$NON-NLS-1$ //$NON-NLS-2$
					.append("backgroundColor: \"0x000000\",")//$NON-NLS-1$
					.append("autoHideControlBar: \"true\",")//$NON-NLS-1$
					.append("\tautoSwitchQuality: \"false\",")//$NON-NLS-1$
					.append("autoPlay: \"true\",")//$NON-NLS-1$
					.append("highQualityThreshold:\"480\"")//$NON-NLS-1$
					.append("};")//$NON-NLS-1$
					.append("swfobject.embedSWF(\"").append(requestWrapper.getContextUrl()).append("/swf/OSMF/StrobeMediaPlayback.swf\", \"player\",\"")//$NON-NLS-1$ //$NON-NLS-2$
					.append(width).append("\",\"")//$NON-NLS-1$
					.append(height).append("\",\"10.2.0\", \"")//$NON-NLS-1$ //$NON-NLS-2$
					.append(requestWrapper.getContextUrl()).append("/js/swfobject/expressInstall.swf\", parameters\t,{ allowFullScreen: \"true\",allowscriptaccess:\"true\",wmode: wmodeValue});")//$NON-NLS-1$ //$NON-NLS-2$
					.append("</script>");//$NON-NLS-1$
				} else {
					// The non-HDS player needs the current advertisement, the video's thumbnail
					// and the default player configuration. Only the advertisement is treated as
					// optional below.
					Advertise advertise = serviceLocator.getAdvertiseService().getAdvertiseByTime();
					Thumb thumb = serviceLocator.getVideoService().getThumbByVideo(publishedVideo);
					PlayerConfig player = serviceLocator.getPlayerConfigService().getDefaultPlayer();
					//flash player to play
					afterContent.append("<script type=\"text/javascript\">")//$NON-NLS-1$
					.append("var flashvars = {};")//$NON-NLS-1$
					.append("flashvars.vid = '").append(publishedVideo.getId()).append("';")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.prePlayUrl = '").append(requestWrapper.getContextUrl()).append("front/video/main.do?method=prePlay';");//$NON-NLS-1$ //$NON-NLS-2$
					// The subtitle URL is built from the servlet context path rather than the
					// context URL used by the other flashvars.
					if (publishedVideo.hasSubtitle()) {
						afterContent.append("flashvars.subtitle =\" ")//$NON-NLS-1$
						.append(RequestUtil.getContextPathWithSlash(requestWrapper.getRequest()))
						.append("front/video/subtitle.do?method=playSubtitle&id=")//$NON-NLS-1$ 
						.append(publishedVideo.getId()).append("\";");//$NON-NLS-1$
					}
					afterContent.append("flashvars.isRtmp =\"").append(urlHelper.isRTMPPlay()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
					.append(" flashvars.videoImgUrl=\"")//$NON-NLS-1$ 
					.append(urlHelper.getUrl(thumb, requestWrapper.getRequest()).getHttpUrl())
					.append("\";");//$NON-NLS-1$
					if (advertise != null) {
						// The "&" before id is written as %26 so it is not read as a separator
						// between flashvars.
						afterContent.append(" flashvars.request_AD_Url = \"")//$NON-NLS-1$
						.append(requestWrapper.getContextUrl()).append("front/ad/main.do?method=adJSON%26id=")//$NON-NLS-1$ 
						.append(advertise.getId()).append("\";");//$NON-NLS-1$
					}
					// Autoplay, logo and skin settings all come from the default PlayerConfig, so
					// every video on the site shares them.
					afterContent.append("flashvars.autoPlay = \"").append(player.getAutoPlay()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.logoUrl = \"").append(urlHelper.getLogoUrlById(player.getLogoId())).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.logoAlpha = \"").append(player.getLogoAlpha()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.logoCss = \"").append(player.getLogoPosition()).append("\"; ")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.skinDir = \"").append(urlHelper.getPlayerSkinRootUrl(player)).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.isVirtualVideo =\"").append(publishedVideo.isVitualCutVideo()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
					.append("flashvars.playHistoryUrl = \"").append(requestWrapper.getContextUrl())//$NON-NLS-1$
					.append("front/playHistory/main.do?method=addNewPlayRecord\";")//$NON-NLS-1$
					.append("var params = {bgcolor:\"#ffffff\"};")//$NON-NLS-1$ 
					.append("params.allowFullScreen = \"true\";")//$NON-NLS-1$
					.append("params.wmode = \"Opaque\";")//$NON-NLS-1$
					.append("swfobject.embedSWF(\"").append(requestWrapper.getContextUrl()).append("/swf/videoplayer/TRSVideoPlayer.swf\",\"player\", \"").append(width).append("\", \"").append(height).append("\",\"10.0.0\",\"") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ 
					.append(requestWrapper.getContextUrl()).append("/js/swfobject/expressInstall.swf\", flashvars, params);") //$NON-NLS-1$
					.append("</script>"); //$NON-NLS-1$
				}
			}
			
			return new StringBuilder(beforeContent.toString()).append(afterContent.toString()).toString();
		}
		
	},
	/**
	 * Renders a published live stream. It looks up the live item first, and the stream URL is
	 * resolved only when the item exists.
	 */
	LIVE {

		@Override
		String generateContent(PlayerTagParser playerTagParser,
				TagContext tagContext) {
			RequestWrapper requestWrapper = tagContext.getGeneratorSession().getRequestWrapper();
			ServiceLocator serviceLocator = playerTagParser.getServiceLocator();
			ILiveService liveService = serviceLocator.getLiveService();
			PublishedLive live = liveService.getPublishedById(tagContext.getIntFunctionValue("id", 0));//$NON-NLS-1$
			if (live == null) return "";//$NON-NLS-1$
			
			UrlHelper urlHelper = playerTagParser.getUrlHelper();
			StreamUrl streamUrl = urlHelper.getLiveUrl(live, requestWrapper.getRequest());
			int width = tagContext.getIntValue("width", 650);//$NON-NLS-1$
			int height = tagContext.getIntValue("height", 400);//$NON-NLS-1$
			
			StringBuilder beforeContent = new StringBuilder();
			
			StringBuilder afterContent = new StringBuilder();
			
			//HLS m3u8 url
			if (requestWrapper.fromIOS()){
				// iOS clients receive the HLS m3u8 URL of the stream and start playing
				// automatically.
				String srcValue = streamUrl.getHLSm3u8Url(live);

				beforeContent.append("<video width=\"").append(width).append("\" height=\"").append(height).append("\" autoplay=\"autoplay\" controls=\"controls\">").append("<source src=\"").append(srcValue).append("\" type=\"video/mp4\"/>");
			}else{
				// The placeholder div "player1" shows the live image at the requested size, and
				// document.write adds the Flash download link only when scripts run.
				beforeContent.append("<div id=\"player1\"><img src=\"").append(requestWrapper.getContextUrl()).append("image/live.png\" height=\"").append(height).append("\" width=\"").append(width).append("\"/><div ><script type=\"text/javascript\">document.write('<a href=\"http://www.adobe.com/go/getflashplayer\">请点击获得最新版本FlashPlayer</a>');</script>").append("<noscript>您的浏览器禁用了JavaScript，请您启用后再访问。</noscript></div></div>"); //$NON-NLS-1$ //$NON-NLS-2$ 
				//use flash player to play
				String appUrl = tagContext.getSettings().getBaseurlExtractor().getApplcationBaseUrl();
				afterContent.append("<script type=\"text/javascript\" src=\"").append(appUrl).append("/js/swfobject/swfobject.js\"></script>");//$NON-NLS-1$ //$NON-NLS-2$
				afterContent.append("<script type=\"text/javascript\">")//$NON-NLS-1$
				.append("var flashVersion = swfobject.getFlashPlayerVersion();")//$NON-NLS-1$
				.append("var flashvars = {};")//$NON-NLS-1$
				.append("flashvars.videoImgUrl = \"").append(requestWrapper.getContextUrl()).append("image/live.png\";")//$NON-NLS-1$ //$NON-NLS-2$
				.append("flashvars.fmsAppUrl = \"").append(streamUrl.getStreamingBaseUrl()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
				.append("flashvars.liveName = \"").append(streamUrl.getStreamName()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
				.append("flashvars.liveServletUrl = \"").append(requestWrapper.getContextUrl()).append("front/live/main.do?method=getLiveStatus%26id=").append(live.getId()).append("\";")//$NON-NLS-1$ //$NON-NLS-2$
				.append("flashvars.live=\"true\";flashvars.autoPlay=\"true\";flashvars.logoAlpha = \"0\";")//$NON-NLS-1$
				.append("var params = {};")//$NON-NLS-1$
				.append("params.allowFullScreen = \"true\";params.allowScriptAccess = \"always\";params.wmode = \"Opaque\";")//$NON-NLS-1$
				.append("swfobject.embedSWF(\"").append(requestWrapper.getContextUrl()).append("swf/videoplayer/TRSVideoPlayer.swf\", \"player1\", \"").append(width).append("\",\"").append(height).append("\", \"10.0.0\", false, flashvars, params);") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append("</script>"); //$NON-NLS-1$
			}

			return new StringBuilder(beforeContent.toString()).append(afterContent.toString()).toString();
		}
		
	};

	/**
	 * Upper-cases the type, so "video" maps to VIDEO and "live" to LIVE. Any other name makes
	 * valueOf throw IllegalArgumentException, and null throws NullPointerException.
	 */
	static PlayerContentGenerator getPlayerContentGenerator(String playerType){
		return PlayerContentGenerator.valueOf(playerType.toUpperCase());
	}
	
	/**
	 * Each constant returns the complete tag output, or "" when its item is missing.
	 */
	abstract String generateContent(PlayerTagParser playerTagParser, TagContext tagContext);
}
