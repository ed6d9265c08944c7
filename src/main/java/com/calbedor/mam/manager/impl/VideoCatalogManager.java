/*
 * Manages VideoCatalog records using only what the base manager provides; it adds no members of
 * its own.
 */
package com.calbedor.mam.manager.impl;

import com.calbedor.dev4.jdk16.model.BaseManager;
import com.calbedor.dev4.jdk16.model.IConfigurable;
import com.calbedor.mam.bo.VideoCatalog;
import com.calbedor.mam.manager.IVideoCatalogManager;

public class VideoCatalogManager extends BaseManager<VideoCatalog> implements IVideoCatalogManager, IConfigurable {

}
