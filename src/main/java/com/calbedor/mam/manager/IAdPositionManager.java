/*
 * Adds a filtered, paged lookup of ad positions to the base AdPosition operations.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.AdPosition;

public interface IAdPositionManager extends IBaseManager<AdPosition> {
    public PagedList<AdPosition> pagedAdPosition(SearchFilter filter);
}
