/*
 * VideoCatalog contract that adds nothing to the base manager operations.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.VideoCatalog;

public interface IVideoCatalogManager extends IBaseManager<VideoCatalog>
{
}
