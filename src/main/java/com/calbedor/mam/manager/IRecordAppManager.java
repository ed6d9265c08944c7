/*
 * Contract for the RecordApp manager: base operations, creation with an extra mark string, and
 * lookups keyed by push target or record plan.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.PushTarget;
import com.calbedor.mam.bo.RecordApp;
import com.calbedor.mam.bo.RecordPlan;

import java.util.List;

/**
 * 录制流程引擎APP业务类
 */
public interface IRecordAppManager extends IBaseManager<RecordApp> {
    void addNew(RecordApp object, String markArray);
    /**
     * 不分页列出所有数据
     * @param pushTarget
     */
    List<RecordApp> getRecordAppByApp(PushTarget pushTarget);
    /**
     * Returns a single RecordApp for one plan, where the push-target lookup returns a list.
     */
    RecordApp getRecordAppByPlan(RecordPlan recordPlan);

}
