/*
 * Pages and fetches source images through the source image manager, ingests an uploaded file as a
 * source image, and writes an image's bytes into the current repository's system directory. After
 * writing them it resizes the image with GraphicsMagick and returns a public URL for the copy.
 * Every collaborator is injected through a setter and shared by all calls, so each must be set
 * before the method that uses it runs. Ingest steps persist the image with update and then record
 * an action log entry.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.mam.bo.Category;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.MASImage;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.bo.SourceImage;
import com.calbedor.mam.constant.VideoConst;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.exception.MetadataInvalidException;
import com.calbedor.mam.manager.ICategoryManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.manager.ISourceImageManager;
import com.calbedor.mam.manager.IUserManager;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.model.process.IAssetFileAccessor;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.transcode.impl.ffmpeg.GraphicsMagickTool;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ImageService implements IImageService {
	private static final Logger LOG = Logger.getLogger(ImageService.class);
	//图片Manager
	private ISourceImageManager sourceImageManager;
	// 用户Manager
	private IUserManager userManager;
	//访问资源库文件的接口对象
	private IAssetFileAccessor assetFileAccessor;
	// 分类Manager
	private ICategoryManager categoryManager;
	// 配置文件Manager
	private IConfigurationManager configurationManager;
	//资源库
	private IRepositoryManager repositryMgr;
	// 视频服务器Manager
	private IVideoServerManager videoServerManager;
	// 操作日志Manager
	private ILogManager actionlogManager;
	
	
	public IAssetFileAccessor getAssetFileAccessor() {
		return assetFileAccessor;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	public IVideoServerManager getVideoServerManager() {
		return videoServerManager;
	}

	public void setVideoServerManager(IVideoServerManager videoServerManager) {
		this.videoServerManager = videoServerManager;
	}

	public IRepositoryManager getRepositryMgr() {
		return repositryMgr;
	}


	public void setRepositryMgr(IRepositoryManager repositryMgr) {
		this.repositryMgr = repositryMgr;
	}


	public IConfigurationManager getConfigurationManager() {
		return configurationManager;
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public ISourceImageManager getSourceImageManager() {
		return sourceImageManager;
	}

	public void setSourceImageManager(ISourceImageManager sourceImageManager) {
		this.sourceImageManager = sourceImageManager;
	}
	
	public ICategoryManager getCategoryManager() {
		return categoryManager;
	}

	public void setCategoryManager(ICategoryManager categoryManager) {
		this.categoryManager = categoryManager;
	}
	
	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
	public IUserManager getUserManager() {
		return userManager;
	}

	public void setUserManager(IUserManager userManager) {
		this.userManager = userManager;
	}
	@Override
	public PagedList<SourceImage> pagedSourceImages(SearchFilter searchFilter) {
		return sourceImageManager.pagedObjects(searchFilter);
	}

	@Override
	public SourceImage getSourceImage(int sourceImageId) {
		return sourceImageManager.get(sourceImageId);
	}

	@Override
	public MASImage addNewMASImage(RequestContext reqCtx,
			SourceImage sourceImage, int[] types) {
		MASImage image = null;
		try {
			// Fills in the category name only when it is missing, looking the category up by the
			// id stored at creation; a deleted category fails the assertion, with the id in its
			// message, and lands in the catch below.
			if (sourceImage.getCategoryNameOnCreated() == null) {
				// 设置分类名
				Category category = this.categoryManager.get(sourceImage.getCategoryIdOnCreated());
				AssertUtil.notNull(category, "分类已删除? categoryId="+ sourceImage.getCategoryIdOnCreated());
				sourceImage.setCategoryNameOnCreated(category.getName());
			}
			this.userManager.get(reqCtx.getUserName());
			
			LOG.info("add ok: " + image + ", reqCtx: " + reqCtx);
			sourceImageManager.update(sourceImage);

		} catch (Exception e) {
			LOG.error("sourceImage: " + sourceImage + ", reqCtx: " + reqCtx, e);
			// Any exception from the steps above is logged with the image and request context,
			// then handed to the action log manager's recordExceptionAndThrow with a failure
			// description.
			actionlogManager.recordExceptionAndThrow(reqCtx, sourceImage, "视频受理失败", null, e);
		}
		return image;
	}

	@Override
	public SourceImage addSourceImage(RequestContext reqCtx, File f, String originalFileName, ConsumerApp consumerApp) {
		SourceImage sourceImage = new SourceImage();
		try {
			//采集新的文件
			sourceImage = sourceImageManager.addNew(f, originalFileName);
		} catch (MetadataInvalidException e) {
			// Ingest failures are rewrapped with user-facing messages: metadata extraction failure
			// for MetadataInvalidException, and "file already ingested" for any other
			// MAMException.
			throw new MetadataInvalidException("提取元数据失败!", e);
		} catch (MAMException e) {
			throw new MAMException("系统已采集了此文件!", e);
		}
		//设置采集接口
		if (consumerApp != null) {
			sourceImage.setConsumerApp(consumerApp.getName());
		}
		// Web requests are recorded as UPLOAD and all other requests as IMPORT; the manner also
		// appears in the action log message below.
		if (reqCtx.isWebRequest()) {
			sourceImage.setCreatedManner(VideoConst.CreatedManner.UPLOAD);
		} else {
			sourceImage.setCreatedManner(VideoConst.CreatedManner.IMPORT);
		}
		sourceImage.setCreatedUser(reqCtx.getUserName());
		sourceImage.setLastModifiedUser(reqCtx.getUserName());
		// Persists the consumer app, manner and user fields set after addNew returned, before the
		// success is logged.
		sourceImageManager.update(sourceImage);
		actionlogManager.recordSuccess(reqCtx, sourceImage, "视频已采集("
				+ sourceImage.getCreatedManner() + "方式)："
				+ sourceImage.getOriginName(), null);
		return sourceImage;
	}

	@Override
	public String zoomImage(String userName, byte[] imageFile, String imageName,int width, int height) {
		//图片处理工具对象
		GraphicsMagickTool graphicsMagickTool = new GraphicsMagickTool(assetFileAccessor.getGraphicsMagickToolPath());		
		//获取资源库
		Repository repository = this.repositryMgr.getCurrentRepository();
		//资源库系统文件夹路径
		String systemDirPath = repository.getSystemDirPath();
		//原始图片文件
		File file = new File(systemDirPath + imageName);
		// The path is systemDirPath + imageName with no separator added, and names resolving
		// outside the directory are rejected: with systemDirPath /repo/sys/ and imageName
		// ../etc/x.jpg the canonical /repo/etc/x.jpg fails the prefix test.
		if (!isInsideDir(systemDirPath, file)) {
			throw new IllegalArgumentException("图片文件名不合法：" + imageName);
		}
		//写到资源库文件系统
		try {
			FileUtil.writeFile(file, imageFile);
		} catch (IOException e) {
			LOG.error("写图片文件失败，图片文件名是："+imageName, e);
			throw new MAMException("写图片文件失败，图片文件名是："+imageName, e);
		} 
			
		// The resized copy is named by the current time in milliseconds plus .jpg and placed in
		// the same system directory, this time with a separator inserted.
		String imageNewName = System.currentTimeMillis()+".jpg";//缩放生成图片名称
		graphicsMagickTool.zoomImage(systemDirPath + imageName,
				systemDirPath+"/"+imageNewName,width,height);
		// The URL is the preferred HTTP server's internet URL, then /masvod/system/, then the new
		// name, so base B gives B/masvod/system/<millis>.jpg.
		String imageNewUrl=videoServerManager.getPreferHttpServer().getInternetURL()+"/"+"masvod"+"/system/"+imageNewName;
		return imageNewUrl;
	}

	/**
	 * Resolves both paths canonically, collapsing .. segments and symbolic links, then requires
	 * the target to start with the base plus a trailing separator. The separator keeps
	 * /repo/sys2/a from matching base /repo/sys, and the base itself does not count as inside. A
	 * null or empty dirPath means the working directory; an IOException returns false.
	 */
	private static boolean isInsideDir(String dirPath, File file) {
		try {
			String base = new File(dirPath == null || dirPath.isEmpty() ? "." : dirPath).getCanonicalPath();
			String target = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
