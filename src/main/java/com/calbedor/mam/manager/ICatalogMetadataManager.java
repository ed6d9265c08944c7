package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.CatalogMetadata;
import com.calbedor.mam.bo.CatalogStd;

/**
 * [编目元数据服务接口]
 */
public interface ICatalogMetadataManager extends IBaseManager<CatalogMetadata> {
    /**
     * 添加视频类型的元数据
     * @param type 视频类型
     */
    public void addNewStd(CatalogStd type);
}
