/*
 * Handles console requests for player skins and player logos. Apart from the two upload-page
 * methods, each handler writes plain text, JSON or an HTML fragment straight to the response and
 * returns null. Adding a skin takes two requests: uploadSkin copies the posted archive into the
 * skins root and returns its absolute path. addNewSkin then validates a name, a directory and that
 * archive path, unpacks the archive into the skins root and saves a PlayerSkin record. Logos
 * follow the same split: uploadLogo stores a roughly square image and returns an img tag, and
 * addNewPlayerLogo records it under a display name.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.MultipartFile;
import com.calbedor.dev4.jdk16.servlet24.MultipartHelper;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.JSONUtil;
import com.calbedor.dev4.jdk16.utils.RegexUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.PlayerSkin;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.util.FileFormatUtil;
import com.calbedor.mam.util.ImageMetadata;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.UrlHelper;

import de.schlichtherle.io.ArchiveDetector;
import de.schlichtherle.io.DefaultArchiveDetector;
import de.schlichtherle.io.File;
import de.schlichtherle.io.archive.zip.CheckedZip32Driver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

public class PlayerConfigAction extends MultiActionBase {
	
	/**
	 * Passed as the third MultipartHelper argument by both uploadLogo and uploadSkin, so skin
	 * archives get the same value as logos.
	 */
	private static final int LOGO_SIZE = 10000000;
	
	private static final Logger LOG = Logger.getLogger(PlayerConfigAction.class);
	
	/**
	 * Charset name handed to URLDecoder by decodedParam.
	 */
	private static final String ENCODING = "UTF-8";//解码
	
	/**
	 * 
	 * 根据logoid获取Logo url
	 */
	public ModelAndView getLogoUrl(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ServletContext application = request.getSession().getServletContext();
		UrlHelper urlHelper = MASContextUtil.getUrlHelper(application);
		// The id comes from the logoId parameter. Any exception while loading the logo or building
		// its URL is swallowed, and the body becomes an empty string instead of an error page.
		int id = RequestUtil.getParameterAsInt(request, "logoId");
		try {
			String logoUrl = urlHelper.getLogoUrl(getLogoService().getLogo(id));
			response.getWriter().print(logoUrl);
		} catch (Exception e) {
			response.getWriter().print("");
		}
		// Returning null tells Spring the response is already written, so no view is resolved.
		return null;
	}
	
	/**
	 * 
	 * 根据skinid获取skin url
	 */
	public ModelAndView getSkinUrl(HttpServletRequest request, HttpServletResponse response) throws IOException {
		ServletContext application = request.getSession().getServletContext();
		UrlHelper urlHelper = MASContextUtil.getUrlHelper(application);
		// The skin id is mapped to its directory name, which UrlHelper turns into the skin root
		// URL. Any failure writes an empty body.
		int id = RequestUtil.getParameterAsInt(request, "skinId");
		try {
			String dir = getPlayerConfigService().getSkinDirById(id);
			String skinUrl = urlHelper.getPlayerSkinRootUrl(dir);
			ResponseUtil.response(response, skinUrl);
		} catch (Exception e) {
			ResponseUtil.response(response, "");
		}
		return null;
	}
	
	/**
	 * 
	 * 增加新的皮肤
	 */
	public ModelAndView addNewSkin(HttpServletRequest request, HttpServletResponse response) throws IOException {
		RequestContext reqCtx = getRequestContext(request);
		String skinName = request.getParameter("skinName");//获取js传来的皮肤名称
		String skinDir = request.getParameter("skinDir");//获取js传来的文件地址
		String compressedFilePath = request.getParameter("compressedFile");//压缩文件地址
		File compressedFile = new File(compressedFilePath);
		StringBuilder sb = new StringBuilder();
		// Every check below runs even after an earlier one fails, and each appends its message
		// without a separator, so two failures read like "empty nameexists dir". The body is
		// either those messages or "add skin success".
		boolean hasError = false;
		//判断皮肤名称是否为空
		if(StringHelper.isEmpty(skinName)) {
			hasError = true;
			sb.append("empty name");
		}
		//判断是否有存在相同名称的皮肤
		if(getPlayerConfigService().existsSkinName(skinName)) {
			hasError = true;
			sb.append("exists name");
		}
		//判断皮肤的名称是否符合规则
		if(RegexUtil.hasXssChar(skinName)) {
			hasError = true;
			sb.append("invalid name");
		}
		//判断输入的文件夹名字是否已经存在
		if(getPlayerConfigService().existsSkinDir(skinDir)) {
			hasError = true;
			sb.append("exists dir");
		}
		//判断输入的文件夹名字是否合法（包括空格处理、特殊字符过滤）
		if(RegexUtil.hasXssChar(skinDir)) {
			hasError = true;
			sb.append("invalid skinDir");
		}
		//判断输入的文件夹名字是否为空
		if(StringHelper.isEmpty(skinDir)) {
			hasError = true;
			sb.append("empty skinDir");
		}
		//判断输入的文件夹名称是否包含中文
		if(StringHelper.regexFind(skinDir, "[一-龥]")) {
			hasError = true;
			sb.append("has chinese");
		}
		//判断皮肤目录是否位于皮肤根目录下
		String skinsPath = getRepositoryService().getCurrentFileNameGenerator().getRepository().getPlayerSkinsPath();
		// The directory is joined under the root and canonicalised, so a value like "../other"
		// lands outside the root and fails. Without the emptiness guard, an empty value would
		// resolve to the root itself, be rejected by isInSkinsPath, and add a second "invalid
		// skinDir".
		if(!StringHelper.isEmpty(skinDir) && !isInSkinsPath(skinsPath, skinsPath + "/" + skinDir)) {
			hasError = true;
			sb.append("invalid skinDir");
		}
		//判断压缩文件是否位于皮肤根目录下
		if(!isInSkinsPath(skinsPath, compressedFilePath)) {
			hasError = true;
			sb.append("invalid compressedFile");
		}
		//判断是否发生错误
		if(!hasError) {
			// Unpacking runs before the record is saved, so if it throws, no PlayerSkin is added.
			decompressSkinFile(compressedFile, skinDir);//解包并复制到皮肤目录
			PlayerSkin skin = new PlayerSkin();
			skin.setDisplayName(skinName);
			skin.setSkinDirName(skinDir);
			getPlayerConfigService().addNewPlayerSkin(skin, reqCtx);
			sb.append("add skin success");
		}
		ResponseUtil.response(response, sb.toString());
		return null;
	}
	
	/**
	 * Both paths are canonicalised first, so ".", ".." and symbolic links are resolved before the
	 * prefix test. With root /data/skins the prefix is /data/skins/: /data/skins/blue passes,
	 * /data/skins/../etc becomes /data/etc and fails, and /data/skins itself fails the length
	 * test. A null path gives false, and a null root is treated as "", which canonicalises to the
	 * working directory.
	 */
	private boolean isInSkinsPath(String skinsPath, String path) throws IOException {
		if(path == null) {
			return false;
		}
		String base = new java.io.File(skinsPath == null ? "" : skinsPath).getCanonicalPath();
		String target = new java.io.File(path).getCanonicalPath();
		// Appending the separator stops a sibling such as /data/skins2 from matching /data/skins.
		String prefix = base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator;
		return target.startsWith(prefix) && target.length() > prefix.length();
	}
	
	/**
	 * 
	 * 获取所有皮肤到JSON格式
	 */
	public ModelAndView getSkins2JSON(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Only the id and displayName properties of each skin are written into the JSON array.
		List<PlayerSkin> skins = getPlayerConfigService().listAllSkins();
		String[] params = new String[] {"id", "displayName"};
		ResponseUtil.response(response, JSONUtil.toJSONArray(skins, params));
		return null;
	}
	
	/**
	 * 
	 * 获取所有播放器Logo到JSON格式
	 */
	public ModelAndView getPlayerLogos2JSON(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// Same two properties as getSkins2JSON, here for player logos.
		List<Logo> logos = getLogoService().listAllPlayerLogo();
		String[] params = new String[] {"id", "displayName"};
		ResponseUtil.response(response, JSONUtil.toJSONArray(logos, params));
		return null;
	}
	
	/**
	 * 
	 * 上传Logo页面
	 */
	public ModelAndView toUploadLogo(HttpServletRequest request, HttpServletResponse response) {
		// The view and model come from ModelAndViewUtil.modelAsCoC for this request, with nothing
		// added.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 
	 * 上传皮肤页面
	 */
	public ModelAndView toUploadSkin(HttpServletRequest request, HttpServletResponse response) {
		// Same as toUploadLogo, for the skin upload page.
		ModelAndViewUtil mvBuilder = ModelAndViewUtil.modelAsCoC(request);
		return mvBuilder.getModelAndView();
	}
	
	/**
	 * 
	 * 上传播放器Logo
	 */
	public ModelAndView uploadLogo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		RequestContext requestContext = getRequestContext(request);
		ServletContext application = request.getSession().getServletContext();
		StringBuilder sb = new StringBuilder();
		UrlHelper urlHelper = MASContextUtil.getUrlHelper(application);
		// The posted "logo" field is first stored in the repository temp directory.
		String directory = getRepositoryService().getCurrentFileNameGenerator().getRepository().getTempDirPath();
		MultipartHelper multipartHelper = new MultipartHelper(request, directory, LOGO_SIZE);
		MultipartFile mf = multipartHelper.getMultipartFile("logo");
		FileUtil.assertFileNotEmpty(mf.getFile());
		FileFormatUtil.isIMGFile(mf.getFile());
		ImageMetadata metadata = new ImageMetadata(mf.getFile());
		// Ratios from 0.8 to 1.2 inclusive pass. A ratio of 1.5 or 0.5, for example, redirects to
		// the upload page with result=fail, and the logo service never sees the file.
		if(metadata.getAspectRatio() < 0.8 || metadata.getAspectRatio() > 1.2) {
			response.sendRedirect("./main.do?method=toUploadLogo&result=fail");
			return null;
		}
		// uploadPlayerLogo returns the stored name, which builds the src URL and also fills the
		// logoName attribute of the returned fragment.
		String logoName = getLogoService().uploadPlayerLogo(mf.getFile(), requestContext);//获取文件名称
		sb.append("<img id=\"logoImgUrl\" src=\"").append(urlHelper.getLogoUrl(logoName)).append("\" ").append("width=\"80\" ").append(" logoName=\"").append(logoName).append("\" ").append("/>");//添加属性logoName，用于获取图片名称
		ResponseUtil.response(response, sb.toString());
		return null;
	}
	
	/**
	 * 
	 * 上传皮肤包到皮肤目录
	 */
	public ModelAndView uploadSkin(HttpServletRequest request, HttpServletResponse response) throws Exception {
		Repository repo = getRepositoryService().getCurrentFileNameGenerator().getRepository();
		String directory = repo.getTempDirPath();
		// Skin archives go through the same temp directory and LOGO_SIZE value as logos.
		MultipartHelper multipartHelper = new MultipartHelper(request, directory, LOGO_SIZE);
		MultipartFile mf = multipartHelper.getMultipartFile("zipFile");
		// The target name is skin_ followed by the current millisecond time and the upload's
		// extension, e.g. skin_12345.zip. It is appended to the skins root string without adding a
		// separator.
		File fd = new File(repo.getPlayerSkinsPath() + "skin_" + System.currentTimeMillis() + "." + FileUtil.getFileExtension(mf.getFile()));
		
		StringBuilder sb = new StringBuilder();
		try {
			FileUtil.copyFile(mf.getFile(), fd);
			// The absolute path in the div's value lies inside the skins root, which is what
			// addNewSkin's compressedFile check requires.
			sb.append("<div id=\"uploadFile\" value=\"").append(fd.getAbsolutePath()).append("\">");
			sb.append("<a>上传成功!</a>");
			ResponseUtil.response(response, sb.toString());
		} catch (Exception e) {
			// The log message includes the temporary upload file.
			LOG.error("upload compressed file fail" + mf.getFile(), e);
			sb.append("<div id=\"uploadFile\" value=\"").append("error").append("\">");
			sb.append("<a>上传失败，请重新上传</a>");
			ResponseUtil.response(response, "error");
		}
		return null;
	}
	
	/**
	 * 
	 * 解包压缩文件
	 */
	@SuppressWarnings("deprecation")
	private void decompressSkinFile(File file, String dirName) {
		Repository repo = getRepositoryService().getCurrentFileNameGenerator().getRepository();
		//进行解压操作
		ArchiveDetector detector = new DefaultArchiveDetector(ArchiveDetector.ALL, new Object[] { 
				"zip", new CheckedZip32Driver("GBK")
		});//支持GBK编码的zip文件
		// Wrapping the archive with this detector lets copyAllTo walk its entries as if the
		// archive were a directory.
		File sfile = new File(file.getAbsoluteFile(), detector);//建立源文件抽象指针
		// The target is <skins root>/<dirName>, the same location addNewSkin validated.
		File tempFile = new File(repo.getPlayerSkinsPath()+"/"+dirName);
		File dFile = new File(tempFile);
		
		// Copies every entry of the archive into the target directory.
		sfile.copyAllTo(dFile);//复制文件
	}
	
	/**
	 * 
	 * 增加播放器Logo
	 */
	public ModelAndView addNewPlayerLogo(HttpServletRequest request, HttpServletResponse response) throws Exception {
		StringBuilder sb = new StringBuilder();
		RequestContext requestContext = getRequestContext(request);
		String logoUrl = request.getParameter("logoUrl");
		String logoName = request.getParameter("logoName");
		// The checks work like addNewSkin's: all of them run, messages are concatenated, and only
		// when none fails is the logo saved and "success" written.
		boolean hasError = false;
		//判断Logo名称是否为空
		if(StringHelper.isEmpty(logoName)) {
			hasError = true;
			sb.append("empty name");
		}
		//判断是否有存在相同名称的Logo
		if(getLogoService().existsName(logoName)) {
			hasError = true;
			sb.append("exists name");
		}
		//判断Logo的名称是否符合规则
		if(RegexUtil.hasXssChar(logoName)) {
			hasError = true;
			sb.append("invalid name");
		}
		//判断是否发生错误
		if(!hasError) {
			Logo logo = new Logo();
			logo.setDisplayName(logoName);
			// The logoUrl parameter is stored as the file name, and the sub path is fixed to
			// logo/.
			logo.setFileName(logoUrl);
			logo.setSubPath("logo/");
			logo.setLogoType(Logo.LogoTypeEnum.PLAYERLOGO);
			// Creator name and client IP are copied from the request context onto the logo before
			// it is saved.
			logo.setCreatedUser(requestContext.getUserName());
			logo.setUploadIP(requestContext.getClientIP());
			getLogoService().addNewPlayerLogo(logo, requestContext);
			sb.append("success");
		}
		ResponseUtil.response(response, sb.toString());
		return null;
	}
	
	/**
	 * 
	 * 解码前台传送过来的参数
	 */
	private String decodedParam(HttpServletRequest request, String param) throws UnsupportedEncodingException {
		// A missing or empty parameter and any decoding failure both give "", so callers cannot
		// tell them apart.
		String result = request.getParameter(param);
		if(StringHelper.isEmpty(result)) {
			return "";
		}
		try {
			return URLDecoder.decode(result, ENCODING);
		} catch(Exception e) {
			return "";
		}
	}
}
