/*
 * Keeps catalog metadata through the inherited BaseManager and stores catalog standards through a
 * separately injected CatalogStd accessor. setCatalogStdDAO must be called before addNewStd is
 * used.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.dao.IAccessor;
import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.CatalogMetadata;
import com.calbedor.mam.bo.CatalogStd;
import com.calbedor.mam.manager.ICatalogMetadataManager;

public class CatalogMetadataManager extends BaseManager<CatalogMetadata> implements ICatalogMetadataManager, IConfigurable {

	private IAccessor<CatalogMetadata> catalogMetadataDAO;
	private IAccessor<CatalogStd> catalogStdDAO;

	public void setCatalogMetadataDAO(IAccessor<CatalogMetadata> catalogMetadataDAO) {
		this.catalogMetadataDAO = catalogMetadataDAO;
	}

	public void setCatalogStdDAO(IAccessor<CatalogStd> catalogStdDAO) {
		this.catalogStdDAO = catalogStdDAO;
	}

    @Override
    public void addNewStd(CatalogStd std) {
	    // The creation time is set to the current epoch milliseconds just before insert,
	    // overwriting any value the caller set.
	    std.setCreatedTime(System.currentTimeMillis());
	    this.catalogStdDAO.insert(std);
    }


}
