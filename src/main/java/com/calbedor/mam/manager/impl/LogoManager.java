/*
 * Manages logo records of three types (player, front and watermark), their files, and the
 * watermark configuration keys. start registers the config keys, then makes sure one internal
 * default player logo exists, copying its bundled image into the repository's system directory if
 * needed. Uploads go through assetFileAccessor.importLogo, and a Logo built from the returned
 * MASFile is saved with addNew. Front and watermark lookups filter by type and the selected flag.
 * The collaborators are injected through setters and must be set before start.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.ClassUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.NumberUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.bo.Logo.LogoTypeEnum;
import com.calbedor.mam.bo.Repository;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.model.MASFile;
import com.calbedor.mam.model.process.IAssetFileAccessor;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class LogoManager extends BaseManager<Logo> implements ILogoManager{
	private static final Logger LOG = Logger.getLogger(LogoManager.class);
	/**
	 * The bundled default player image's file name, also stored as the internal logo's fileName.
	 */
	private static String DEFAULTPLAYERLOGO = "defaultPlayerLogo.png";
	/**
	 * The subPath stored on the internal logo. getFrontLogoUrl builds URLs as subPath plus
	 * fileName.
	 */
	private static String LOGODIR = "logo/";
	/**
	 * Used for findUnique and listObjects, while other lookups and saves use the inherited
	 * findFirst and addNew.
	 */
	private IAccessor<Logo> logoDAO;

	private IAssetFileAccessor assetFileAccessor;
	private IRepositoryManager repositoryManager;
	private IConfigurationManager configurationManager;

	public void refreshConfigs() {
		// The location is an ffmpeg overlay position; the sizes are percentages of the frame (0-100, validatePercent).
		configurationManager.addConfigKey(this, "watermarkOpened", "是否打开水印", "true：转码时给视频加上选用的水印Logo", "false");
		configurationManager.addConfigKey(this, "watermarkLocation", "水印位置",
				"左上：10:10；右上：main_w-overlay_w-10:10；左下：10:main_h-overlay_h-10；右下：main_w-overlay_w-10:main_h-overlay_h-10",
				"main_w-overlay_w-10:10");
		// The height and width values are stored as strings, and validateConfigs checks them.
		configurationManager.addConfigKey(this, "watermarkHeight", "水印高度", "占视频高度的百分比(0-100)", "10");
		configurationManager.addConfigKey(this, "watermarkWidth", "水印宽度", "占视频宽度的百分比(0-100)", "10");
	}
	
	@Override
	public ValidationErrors validateConfigs(Map<String, Configuration> configs) {
		// Only height and width are checked. watermarkOpened and watermarkLocation are accepted as
		// given.
		ValidationErrors validationErrors = new ValidationErrors();
		validatePercent(validationErrors, configs, "watermarkHeight");
		validatePercent(validationErrors, configs, "watermarkWidth");

		return validationErrors;
	}

	private void validatePercent(ValidationErrors validationErrors,
			Map<String, Configuration> configs, String configurationStr) {
		// Each checked key must be present in configs. Errors are reported on
		// "element[LogoManager_<key>].value" with code 101.
		Configuration configuration = configs.get(configurationStr);
		if (StringHelper.isEmpty(configuration.getValue())) {
			validationErrors.error("element[LogoManager_" + configurationStr
					+ "].value", "101", "该数值不允许为空");
		} else if (!StringHelper.isNumeric(configuration.getValue())) {
			validationErrors
					.error(
							"element[LogoManager_" + configurationStr + "].value",
							"101", "该数值格式不合法，请填写数值类型，并且位于0-100之间 ");
		} else {
			// The value has already passed isNumeric, and 0 is the fallback. The range is
			// inclusive, so "100" passes and "101" is an error.
			int percent = NumberUtil.parseInt(configuration.getValue(), 0);
			if (percent > 100 || percent < 0) {
				validationErrors
						.error(
								"element[LogoManager_" + configurationStr
										+ "].value", "101",
								"该数值格式不合法，请填写数值类型，并且位于0-100之间 ");
			}
		}
	}

	public IRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	public IAssetFileAccessor getAssetFileAccessor() {
		return assetFileAccessor;
	}

	public void setAssetFileAccessor(IAssetFileAccessor assetFileAccessor) {
		this.assetFileAccessor = assetFileAccessor;
	}

	public IAccessor<Logo> getLogoDAO() {
		return logoDAO;
	}

	public void setLogoDAO(IAccessor<Logo> logoDAO) {
		this.logoDAO = logoDAO;
	}
	@Override
	public void start() {
		// The config keys are registered before the default logo is created.
		refreshConfigs();
		addInternalPlayerLogo();
	}

	private void addInternalPlayerLogo() {
		// The default logo is added only when no logo has isInternal true, so repeated starts add
		// no duplicates. The file is put in place before the record is saved.
		if(findFirst("isInternal", true) == null){
			Logo defaultPlayerLogo = new Logo();
			defaultPlayerLogo.setIsInternal(true);
			defaultPlayerLogo.setSelected(true);
			defaultPlayerLogo.setLogoType(LogoTypeEnum.PLAYERLOGO);
			defaultPlayerLogo.setSubPath(LOGODIR);
			defaultPlayerLogo.setFileName(DEFAULTPLAYERLOGO);
			defaultPlayerLogo.setDisplayName("默认播放器Logo");
			defaultPlayerLogo.setCreatedUser("MAS.SYSTEM");
			createSysDefaultLogoFile(DEFAULTPLAYERLOGO);
			addNew(defaultPlayerLogo);
		}
	}

	private void createSysDefaultLogoFile(String fileName) {
		Repository repo = repositoryManager.getCurrentRepository();
		File repoSysDir = new File(repo.getSystemDirPath(), "logo");
		FileUtil.createFolder(repoSysDir);
		try {
			// assertFileExists throws when the file is absent, and the catch then copies
			// /apacheTemplate/<fileName> from the classpath. An existing file is therefore never
			// overwritten.
			FileUtil.assertFileExists(repoSysDir, new String[] { fileName });
		} catch (Exception e) {
			File defaultThumbs = ClassUtil.assertAndLocateResourceFile(getClass(), "/apacheTemplate/" + fileName);
			FileUtil.copyFile(defaultThumbs, repoSysDir);
			LOG.info("copy default logo file " + fileName + " to " + repoSysDir);
		}
	}

	@Override
	public void createLogo(File logoFile, RequestContext reqCtx) {
		// The imported file gives the stored name and path, and the request supplies the creator
		// and upload IP. The new logo is saved as a front logo.
		MASFile masFile = assetFileAccessor.importLogo(logoFile);
		Logo logo = new Logo(masFile);
		logo.setCreatedUser(reqCtx.getUserName());
		logo.setUploadIP(reqCtx.getClientIP());
		logo.setLogoType(LogoTypeEnum.FRONTLOGO);
		addNew(logo);
	}

	@Override
	public String getFrontLogoUrl() {
		String url = null;
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("logoType", LogoTypeEnum.FRONTLOGO);
		sf.addEqCondition("selected", true);
		// Looks up the single selected front logo. For example, subPath "logo/" and fileName
		// "a.png" give "logo/a.png".
		Logo logo = logoDAO.findUnique(sf);
		url = logo.getSubPath() + logo.getFileName();
		return url;
	}
	@Override
	public String getLogoUrl(Logo logo) {
		// Only the file name is returned, without any subPath.
		String url = logo.getFileName();
		return url;
	}
	@Override
	public void changeLogoBySelect(RequestContext reqCtx, Integer id) {
		SearchFilter searchFiler = SearchFilter.getDefault();
		searchFiler.addEqCondition("id", id);
	}

	@Override
	public List<Logo> listLogos() {
		List<Logo> ls = logoDAO.listObjects();
		return ls;
	}
	@Override
	public void deleteLogo(RequestContext reqCtx,Logo logo) {
		//更新表信息
		this.delete(logo);
		//删除logo文件
		assetFileAccessor.deleteLogoFiles(logo);
		
	}

	@Override
	public Logo getWatermarkLogo() {
		// Uses findFirst, so if several watermark logos are selected the first match is returned.
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("logoType", LogoTypeEnum.WATERMARKLOGO);
		sf.addEqCondition("selected", true);
		return findFirst(sf);
	}
	
	@Override
	public String importPlayerLogoFile(File file,RequestContext requestContext) {
		// Imports the file and returns its stored name without creating any Logo record.
		MASFile masFile = assetFileAccessor.importLogo(file);
		return masFile.getFileName();
	}

	@Override
	public Logo createWatermarkLogo(File file,RequestContext requestContext) {
		MASFile masFile = assetFileAccessor.importLogo(file);
		// Works like createLogo, but the type is watermark and the saved logo is returned.
		Logo logo = new Logo(masFile);
		logo.setLogoType(LogoTypeEnum.WATERMARKLOGO);
		logo.setCreatedUser(requestContext.getUserName());
		logo.setUploadIP(requestContext.getClientIP());
		addNew(logo);
		return logo;
	}
	public void setConfigurationManager(
			IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}
}
