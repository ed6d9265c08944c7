/*
 * Base operations for BillVideo records, with nothing added.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.BillVideo;

public interface IBillVideoManager extends IBaseManager<BillVideo> {

}
