package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Logo;

import java.io.File;
import java.util.List;

/**
 * Besides the Logo entity manager contract, it also implements IConfigurable.
 */
public interface ILogoManager extends IBaseManager<Logo>, IConfigurable {
	/**
	 * 导入水印图片Logo
	 * @param file
	 * @param requestctx 
	 */
	void createLogo(File file, RequestContext requestctx);
	/**
	 * 获取播放器LOGO路径
	 * @return
	 */
	String getFrontLogoUrl();
	
	/**
	 * getWatermarkLogo returns a Logo; getLogoUrl turns any Logo into a URL string.
	 */
	Logo getWatermarkLogo();
	String getLogoUrl(Logo logo);

	/**
	 * The id is a boxed Integer, so a caller can pass null.
	 */
	void changeLogoBySelect(RequestContext requestContext,  Integer id);
    /**
     * 查找视频服务器上所有logo列表
     * @return 
     */
    List<Logo> listLogos();
    /**
     * 删除播放器方加logo
     * @param logo
     */
	void deleteLogo(RequestContext requestContext, Logo logo);
	/**
	 * 导入播放器logo图片
	 * @param file
	 * @return
	 */
	String importPlayerLogoFile(File file, RequestContext requestContext);
	/**
	 * 新建水印图片Logo
	 * @param file
	 * @param requestctx 
	 */
	Logo createWatermarkLogo(File file, RequestContext requestctx);
	

}
