/*
 * Handles the console actions for advertises and their materials. It lists and pages them, writes
 * related advertises as JSON and deletes advertises and materials. It also switches an advertise's
 * material, toggles its publish state and accepts image uploads. Several handlers write to the
 * response or redirect and return null, so no view is rendered for them. The others render a
 * configured view or the success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Advertise;
import com.calbedor.mam.bo.AdvertiseMeterial;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.VideoServer;
import com.calbedor.mam.constant.AdvertiseConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class AdvertiseAction extends MultiActionBase {
	
	/**
	 * View names are set through their setters: adListView for list, adJsonView for adList and
	 * selectMeterialView for selectMeterial.
	 */
	private String adListView;
	private String adJsonView;
	private String selectMeterialView; 
	
	
	
	public String getSelectMeterialView() {
		return selectMeterialView;
	}

	public void setSelectMeterialView(String selectMeterialView) {
		this.selectMeterialView = selectMeterialView;
	}

	public String getAdJsonView() {
		return adJsonView;
	}

	public void setAdJsonView(String adJsonView) {
		this.adJsonView = adJsonView;
	}

	public ModelAndView listAd(HttpServletRequest request, HttpServletResponse response) {
		SearchFilter sf = getSearchFilter(request);
		// An errMsg parameter, which may be absent, is shown as a message on the material list.
		String masMsg = request.getParameter("errMsg");
		return ModelAndViewUtil
		.MODEL(request, getListView()).add(getAdvertiseService().pagedAdMeterial(sf)).addMessage(masMsg)
		.getModelAndView();
	}
    //分页获取广告列表
    public ModelAndView list(HttpServletRequest request,
                             HttpServletResponse response) {
        // 生成SearchFilter
        SearchFilter sf = RequestTranslator.getSearchFilter(request);       
        String masMsg = request.getParameter("errMsg");
        // With an error message, the model carries only the advertise service. Without one, it
        // also carries the video sample service.
        if(masMsg != null){
        	return ModelAndViewUtil.MODEL(request, getAdListView(),
        			getAdvertiseService().pagedAdvertise(sf))
        			.add("advertiseService", getAdvertiseService()).addMessage(masMsg.toString())
        			.getModelAndView();
        } else {
        PagedList<Advertise> list = getAdvertiseService().pagedAdvertise(sf);
        return ModelAndViewUtil.MODEL(request, getAdListView(), list).add(
        		"videoSampleService", getVideoSampleService()).add(
        		"advertiseService",getAdvertiseService()).getModelAndView();
        }
       
    }
    
    public String getAdListView() {
		return adListView;
	}

	public void setAdListView(String adListView) {
		this.adListView = adListView;
	}

	public ModelAndView adJSON(HttpServletRequest request, HttpServletResponse response) throws IOException{
     	int advertiseId = getId(request);
	 	// A zero id writes nothing; either way null is returned, so the JSON text is the whole
	 	// response.
	 	if(advertiseId != 0){
		 	String result = getAdvertiseService().relatedAdvertise2JSONArr(advertiseId);
		 	ResponseUtil.json(response, result);
	 	}
	 	return null;
    }


/**
     * 删除一个广告
     * @param request
     * @param response
     * @return ModelAndView
     * @throws IOException 
     */
    public ModelAndView delete(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// A MAMException during deletion shows its message on the success view; otherwise the
		// browser is redirected to the list.
		Advertise ad = getAdvertiseService().getAdvertise(getId(request));		
		try {
			getAdvertiseService().deleteAdvertise(getRequestContext(request), ad);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex)
					.getModelAndView();
		}
		response.sendRedirect("./main.do?method=list");
		return null;
	}
    /**
     * 删除一个广告素材
     * @param request
     * @param response
     * @return ModelAndView
     * @throws IOException 
     */
    
    public ModelAndView deleteAdMeterial(HttpServletRequest request, HttpServletResponse response) throws IOException {
    	// Steps run in order: the MAS video of an uploaded video material, then the advertises
    	// that use this material, then the material itself. A MAMException at any step stops the
    	// later ones and shows the error.
    	AdvertiseMeterial advertisemeterial = getAdvertiseService().getAdvertiseMeterial(getId(request));
    	RequestContext requestContext = getRequestContext(request);
		try {
			//广告素材类型是视频但是不是外链的视频
			if (AdvertiseConst.adTypeEnum.VIDEO.equals(advertisemeterial.getAdType()) && !advertisemeterial.isOutLink()) {
				//根据Id来获取顽品表
				MASVideo video = getVideoService().getMASVideo(advertisemeterial.getMasVideoId());
				//删除视频
				getVideoService().deleteMASVideo(requestContext, video);
			}
			//删除广告
			getAdvertiseService().deleteAdvertiseByResouceId(getId(request));
			//删除广告素材
			getAdvertiseService().deleteAdvertiseMaterial(advertisemeterial);
		} catch (MAMException ex) {
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addErrorMessage(ex)
					.getModelAndView();
		}
		response.sendRedirect("./main.do?method=listAd");
		return null;
	}
    
    private ModelAndView getAdvertise(String view,HttpServletRequest request, HttpServletResponse response) {
	 	   //获取广告id
    	int advertiseId = getId(request);
	 	   //根据广告id获取广告
	 	Advertise ad = getAdvertiseService().getAdvertise(advertiseId);
	 	   //获取广告对应的素材表中的masVideoId
	 	if(ad != null){
	 		int masVideoId = ad.getMasVideoId();
	 	   //根据资源id获取资源表中资源
	 		getVideoService().getMASVideo(masVideoId);
	 	}
	 	// The JSON text is printed straight to the response before the view is returned. An
	 	// IOException is only printed to standard error, and the view is still returned.
	 	if(advertiseId != 0){
	 		String result = getAdvertiseService().relatedAdvertise2JSONArr(advertiseId);
	 		try {
				response.getWriter().print(result);
			} catch (IOException e) {
				e.printStackTrace();
			}
	 	}
	 	return ModelAndViewUtil.MODEL(request, view) 
	 		.add("advertise", ad).getModelAndView();
    }
    
    public ModelAndView adList(HttpServletRequest request, HttpServletResponse response) {
	 	// Renders the advertise with the JSON view after getAdvertise has written the
	 	// related-advertise text.
	 	return getAdvertise(getAdJsonView(),request,response);
 
    }
    
    public ModelAndView detail(HttpServletRequest request, HttpServletResponse response) {
    	//根据Id获取广告
    	int adId = getId(request);
    	Advertise ad = getAdvertiseService().getAdvertise(adId);
    	//点击广告信息跳转详细页面
        return ModelAndViewUtil.MODEL(request, getDetailView(),ad).getModelAndView();
    }
    
    public ModelAndView selectMeterial(HttpServletRequest request, HttpServletResponse response) {

    	int adId = getId(request);
    	//根据Id获取广告
    	Advertise advertise = getAdvertiseService().getAdvertise(adId);
    	//获取SearchFilter
    	SearchFilter sf = getSearchFilter(request);
    	//获取广告位置
    	String adPosition = advertise.getAdPosition();
    	//根据广告位置，获取广告素材类型，过滤掉部分素材
    	if("0100".equals(adPosition) || "0001".equals(adPosition)){
    		// Positions "0100" and "0001" allow only video materials. "0010" allows text and image
    		// materials. Any other position leaves the material list unfiltered.
    		sf.addEqCondition("adType", AdvertiseConst.adTypeEnum.VIDEO);
    	}
    	if("0010".equals(adPosition)){
    		Object[] objs = new Object[2];
    		objs[0] = AdvertiseConst.adTypeEnum.CHAR;
    		objs[1] = AdvertiseConst.adTypeEnum.IMAGE;
    		sf.addInCondition("adType", objs);
    	}
    	//获取所有广告素材
    	PagedList<AdvertiseMeterial> list = getAdvertiseService().pagedAdMeterial(sf);
    	//获取资源Id
    	int resourceId = advertise.getResourceId();
    	//根据资源Id获取资源
    	AdvertiseMeterial adMeterial = getAdvertiseService().getAdvertiseMeterial(resourceId);
    	request.setAttribute("adMeterials", list);
    	request.setAttribute("currentAdMeterial", adMeterial);
    	request.setAttribute("advertise", advertise);
    	return ModelAndViewUtil.MODEL(request, getSelectMeterialView(),list)
    		.getModelAndView();
    }
    
    
    	/**
	 	更新广告所使用的素材
	    * @param request
	    * @param response
	    * @return ModelAndView
     * @throws IOException 
	    */
	    public ModelAndView updateVideoList(HttpServletRequest request, HttpServletResponse response) throws IOException {
	    	//获取广告Id
	    	int adId = getId(request);
	    	//获取执行操作的用户
	    	RequestContext requestContext = getRequestContext(request);
	    	//根据广告id获取广告
	    	Advertise advertise=getAdvertiseService().getAdvertise(adId);
	    	// A missing advertise returns to the success view without a message.
	    	if(advertise == null ) {
	    		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	    	}
	    	int adMeterialId = RequestUtil.getParameterAsInt(request, "adMeterialId");
	    	// After the material is switched, the browser is redirected to the advertise list and
	    	// no view is rendered.
	    	getAdvertiseService().updateMeterialInAd(requestContext, advertise, adMeterialId);
	    	response.sendRedirect("./main.do?method=list");
	    	return null;
	}
	    
	    	public ModelAndView uploadImgMeterial(HttpServletRequest request, HttpServletResponse response) {
		        ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		        return mvBuilder.getModelAndView();
	    	}
	    	
	    	
		    public ModelAndView updateStatus(HttpServletRequest request, HttpServletResponse response) throws IOException{
		    	//获取广告Id
		    	int adId = getId(request);
		    	//获取执行操作的用户
		    	RequestContext requestContext = getRequestContext(request);
		    	//根据广告id获取广告
		    	Advertise ad = getAdvertiseService().getAdvertise(adId);
		    	// A published advertise is unpublished. An unpublished one is published only if
		    	// canPublishAd allows it, and otherwise a message naming it is shown. Any other
		    	// status is left unchanged.
		    	if (AdvertiseConst.adStatus.PUBLISHED.equals(ad.getAdStatus())) {
		    		getAdvertiseService().unpublishAd(ad, requestContext);
				} else if (AdvertiseConst.adStatus.UNPUBLISH.equals(ad.getAdStatus())) {
					if (getAdvertiseService().canPublishAd(ad)) {
						getAdvertiseService().publishAd(ad, requestContext);
					} else {
						return ModelAndViewUtil.MODEL(request,getSuccessView()).addMessage(
								new StringBuilder("发布广告[").append(ad.getAdName())
										.append("]失败,已有广告被发布").toString())
								.getModelAndView();
					}
				}
		    	return ModelAndViewUtil.MODEL(request,getSuccessView()).getModelAndView();
		    }
	
	public ModelAndView uploadImg(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		RequestContext reqCtx = getRequestContext(request);
		// 获得临时目录路径
		String directory = getRepositoryService().getCurrentFileNameGenerator()
				.getRepository().getTempDirPath();
		// 创建多部件帮助类
		MultipartHelper multipartHelper = new MultipartHelper(request,
				directory, 10000000);

		// 取多部件文件
		MultipartFile mf = multipartHelper.getMultipartFile("img");

		// 判断上传文件是否为空
		FileUtil.assertFileNotEmpty(mf.getFile());

		FileFormatUtil.isIMGFile(mf.getFile());
		// The stored image name returned here becomes the last part of the public URL.
		String imgName = getAdvertiseService().uploadAdImage(reqCtx, mf.getFile());
		
		

		// 读取流服务器地址
		VideoServer videoServer = getVideoServerService()
				.getVideoServerManager().getPreferHttpServer();

		// The URL is the preferred HTTP server's internet URL, then "/masvod", then "/" and the
		// image name. For a base B and a name n this gives B/masvod/n. String.valueOf turns a null
		// base into "null".
		String httpUrl = new StringBuilder(String.valueOf(videoServer.getInternetURL())).append(
				"/masvod").toString();

		String imgUrl = new StringBuilder(httpUrl).append("/").append(imgName)
				.toString();
		// The original file name is escaped because it is placed inside an HTML attribute below.
		String imgFileName = escapeHtml(mf.getOriginalFileName());
		
		
		StringBuilder sb = new StringBuilder();
		// The fragment is a 150 by 100 preview image with id uploadImgUrl, followed by a div whose
		// fileName attribute holds the escaped name, for the page to read.
		sb.append("<img src=\"").append(imgUrl).append("\" ").append(
				"width=\"150\" ").append("height=\"100\" ").append(
				"id=\"uploadImgUrl\"").append("/>").append(
				"<div id=\"imgFileName").append("\" ").append("fileName=\"")
				.append(imgFileName).append("\">");

		response.setContentType("text/html");
		// 打印出iframe响应
		response.getWriter().print(sb.toString());
		// The HTML fragment is the whole response, so no view is returned.
		return null;
	}

	// 转义HTML特殊字符，防止上传文件名注入页面
	private static String escapeHtml(String text) {
		// A null name passes through as null.
		if (text == null) {
			return null;
		}
		// The ampersand is replaced first, so the entities added by the later replacements are not
		// escaped again. Example: a<b&"c becomes a&lt;b&amp;&quot;c.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
}
