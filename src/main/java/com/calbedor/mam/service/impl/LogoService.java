/*
 * Manages logo images of the front, watermark and player types through ILogoManager, and writes an
 * action-log entry for uploads, front-logo changes, deletion and new player logos. Which logo is
 * in use is kept by a per-logo "selected" flag within each type. changeLogoByLogoId and
 * uploadWatermarkLogo(Logo, type) clear the flag on the logos currently selected for a type before
 * setting it on one. getLogo and getWatermarkLogo read the first selected logo back.
 * buildPreHtmlContent renders an HTML watermark preview from configuration stored under the logo
 * manager. All collaborators are injected through setters.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IConfigurationManager;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Logo;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.ILogoManager;
import com.calbedor.mam.manager.IRepositoryManager;
import com.calbedor.mam.service.ILogoService;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.util.List;

public class LogoService implements ILogoService {
	/**
	 * Receives the audit entries written after changes; reads never touch it.
	 */
	private ILogManager actionlogManager;
	private ILogoManager logoManager;
	private IRepositoryManager repositoryManager;
	private IConfigurationManager configurationManager;
	private UrlHelper urlHelper;

	public ILogManager getActionlogManager() {
		return actionlogManager;
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}

	public ILogoManager getLogoManager() {
		return logoManager;
	}

	public void setLogoManager(ILogoManager logoManager) {
		this.logoManager = logoManager;
	}

	public IRepositoryManager getRepositoryManager() {
		return repositoryManager;
	}

	public void setRepositoryManager(IRepositoryManager repositoryManager) {
		this.repositoryManager = repositoryManager;
	}

	@Override
	public void uploadLogo(File logoFile, RequestContext requestContext) {
		Logo logo = new Logo();
		logoManager.createLogo(logoFile, requestContext);
		actionlogManager.recordSuccess(requestContext, logo, "上传图片" + logoFile.getName() + "到Logo目录", null);
	}

	@Override
	public void uploadWatermarkLogo(File logoFile, RequestContext requestContext) {
		Logo logo = new Logo();
		logoManager.createWatermarkLogo(logoFile, requestContext);
		actionlogManager.recordSuccess(requestContext, logo, "上传图片" + logoFile.getName() + "到Logo目录", null);
	}

	@Override
	public PagedList<Logo> listLogo(SearchFilter sf) {
		return logoManager.pagedObjects(sf);
	}

	@Override
	public Logo getLogo(int id) {
		return (Logo) logoManager.get(id);
	}

	/**
	 * First clears the selected flag on every selected front logo, then selects the one with this
	 * id. This leaves it the only selected front logo; the selected watermark and player logos stay.
	 * The chosen logo is also switched to FRONTLOGO.
	 */
	@Override
	public void changeLogoByLogoId(RequestContext requestContext, Integer id) {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.FRONTLOGO);
		sf.addEqCondition("selected", true);
		List<Logo> ls = logoManager.listAllObjects(sf);
		for (int i = 0; i < ls.size(); i++) {
			Logo lg = ls.get(i);
			lg.setSelected(false);
			logoManager.update(lg);
		}
		// If get yields null for this id, setSelected throws after the earlier deselect updates
		// have already been written.
		Logo logo = (Logo) logoManager.get(id);
		logo.setSelected(true);
		logo.setLogoType(Logo.LogoTypeEnum.FRONTLOGO);
		logoManager.update(logo);
		actionlogManager.recordSuccess(requestContext, logo, "修改前台Logo:" + logo.getFileName(), null);
	}

	@Override
	public void deteleLogo(RequestContext Rctx, Logo logo) {
		logoManager.deleteLogo(Rctx, logo);
		actionlogManager.recordSuccess(Rctx, logo, "删除Logo:" + logo.getFileName(), null);
	}

	@Override
	public Logo getLogo() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.FRONTLOGO);
		sf.addEqCondition("selected", true);
		// findFirst returns one row; if several front logos were flagged, the filter's order
		// decides which one comes back.
		return (Logo) logoManager.findFirst(sf);
	}

	@Override
	public Logo getWatermarkLogo() {
		SearchFilter sf = SearchFilter.getDefault();
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.WATERMARKLOGO);
		sf.addEqCondition("selected", true);
		return (Logo) logoManager.findFirst(sf);
	}

	/* (non-Javadoc)
	 * @see com.calbedor.mam.service.ILogoService#uploadWatermarkLogo(com.calbedor.mam.bo.Logo, com.calbedor.mam.bo.Logo.LogoTypeEnum)
	 */
	@Override
	public void uploadWatermarkLogo(Logo addNewWatermarkLogo, Logo.LogoTypeEnum logoType) {
		// A logo that is already selected returns at once and leaves the others alone. Otherwise
		// every selected logo of logoType is cleared first, so the given one ends up as the only
		// selected logo of that type. Its own logoType is not changed here, unlike in
		// changeLogoByLogoId.
		if(addNewWatermarkLogo.getSelected()==false)
		{
			SearchFilter sf = SearchFilter.getDefault();
			sf.addEqCondition("logoType", logoType);
			sf.addEqCondition("selected", true);
			List<Logo> logos = logoManager.listAllObjects(sf);
			for (Logo selectedLogo : logos) {
				selectedLogo.setSelected(false);
				logoManager.update(selectedLogo);
			}
			addNewWatermarkLogo.setSelected(true);
			logoManager.update(addNewWatermarkLogo);
		}
		else
		{
			return;
		}
	}

	@Override
	public List<Logo> listAllPlayerLogo() {
		// The no-paged filter returns every player logo in one list, while the other queries here
		// use the default filter.
		SearchFilter sf = SearchFilter.getNoPagedFilter();
		sf.addEqCondition("logoType", Logo.LogoTypeEnum.PLAYERLOGO);
		return logoManager.listAllObjects(sf);
	}

	@Override
	public String uploadPlayerLogo(File file, RequestContext requestContext) {
		String logoName = logoManager.importPlayerLogoFile(file,requestContext);
		actionlogManager.recordSuccess(requestContext, null, "上传图片" + file.getName() + "到Logo目录", null);
		return logoName;
	}

	@Override
	public void updateLogo(Logo logo) {
		logoManager.update(logo);
	}

	@Override
	public boolean existsName(String inputName) {
		// True when any logo already uses this displayName; the -1 is passed to exists as given.
		return logoManager.exists("displayName", inputName, -1);
	}

	@Override
	public String buildPreHtmlContent() {
		String watermarkLogoUrl = "";
		Logo watermarkLogo = logoManager.getWatermarkLogo();
		// The image URL is filled only when a watermark logo exists; otherwise each img tag gets
		// an empty src.
		if (watermarkLogo != null) {
			watermarkLogoUrl = urlHelper.getWatermarkLogoUrl();
		}
		// Only four location strings are matched, case-insensitively, each placing one image.
		// "10:10" and "main_w-overlay_w-10:10" go into the top box (the second one floats right).
		// The two "main_h-overlay_h-10" forms go into the lower div. Any other value renders no
		// image.
		String location = configurationManager.getConfiguration(logoManager, "watermarkLocation", "");
		int height = configurationManager.getConfigurationAsInt(logoManager, "watermarkHeight", 0);
		int width = configurationManager.getConfigurationAsInt(logoManager, "watermarkWidth", 0);
		// Each configured value is taken as a percent of 500 px and multiplied before dividing, so
		// 20 becomes 100 px and 3 becomes 15 px; a missing value stays 0.
		height = height * 500 / 100;
		width = width * 500 / 100;
		StringBuilder sb = new StringBuilder();
		sb.append("<div style=\"height: 500px;width: 600px;background-image: url('/mas/image/preWatermark.png')\">");
		if (location.equalsIgnoreCase("10:10")) {
			sb.append("<img src=\"" + watermarkLogoUrl + "\" style=\"padding: 10px;height:" + height + "px;width:" + width + "px;\"/>");
		}
		if (location.equalsIgnoreCase("main_w-overlay_w-10:10")) {
			sb.append("<img src=\"" + watermarkLogoUrl + "\" style=\"padding: 10px;height:" + height + "px;width:" + width
					+ "px;float: right;\"/>");
		}
		sb.append("</div>");
		// The negative top margin pulls the second div up into the bottom of the 500 px box. The
		// extra 20 covers the 10 px padding on both sides, so a height of 100 gives margin-top
		// -120px.
		sb.append("<div style=\"width: 600px;margin-top: -" + (height + 20) + "px;\">");
		if (location.equalsIgnoreCase("10:main_h-overlay_h-10")) {
			sb.append("<img src=\"" + watermarkLogoUrl + "\" style=\"padding: 10px;height:" + height + "px;width:" + width + "px;\"/>");
		}
		if (location.equalsIgnoreCase("main_w-overlay_w-10:main_h-overlay_h-10")) {
			sb.append("<img src=\"" + watermarkLogoUrl + "\" style=\"padding: 10px;height:" + height + "px;width:" + width
					+ "px;float: right;\"/>");
		}
		sb.append("</div>");
		return sb.toString();
	}

	public void setConfigurationManager(IConfigurationManager configurationManager) {
		this.configurationManager = configurationManager;
	}

	public void setUrlHelper(UrlHelper urlHelper) {
		this.urlHelper = urlHelper;
	}

	@Override
	public void addNewPlayerLogo(Logo logo, RequestContext requestContext) {
		logoManager.addNew(logo);
		// Logged only after addNew returns, so a failing insert leaves no success entry.
		actionlogManager.recordSuccess(requestContext, logo, "新建播放器Logo：" + logo.getDisplayName() + "成功 ", null);
	}

}
