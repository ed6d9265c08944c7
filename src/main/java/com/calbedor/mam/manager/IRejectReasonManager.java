/*
 * RejectReason contract adding an existence check and a lookup by integer id to the base
 * operations.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.RejectReason;

public interface IRejectReasonManager extends IBaseManager<RejectReason> {
    boolean existRejectReason(RejectReason rejectReason);

    RejectReason getById(int id);
}
