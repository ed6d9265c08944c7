package com.calbedor.mam.statistics;

import com.calbedor.mam.view.util.UrlHelper;

/**
 * Source of the fields copied into a dynamic statistics record.
 */
public interface IStatDynamicRecordable {
	public String getCateoryDn();

	public String getUserDynamicMainCategoryName();

	public String getCreatedUser();

	public int getCreatedUserId();

	public String getSmartNickName();

	public String getTitle();

	public long getCreatedTime();

	public int getId();

	public int getPCategoryId();

	public String getImgPath(
			UrlHelper urlHelper);
}
