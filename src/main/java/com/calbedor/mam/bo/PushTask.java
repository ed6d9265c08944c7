/*
 * Maps one push job to the MAS_PUSHTASK table through JPA and Hibernate annotations: the pushed
 * object (id, class name, title, name), the target app id, the owning video id, the content path
 * and a failure counter. Progress is held twice, as a free-form status string read by the
 * isFailed/isWaiting/isSuccess/isForbidden checks and as a PushState enum stored by constant name
 * in STATE. No method here keeps the two in step, so callers must set both when they want them to
 * agree. getTask is the package-level shortcut for a task carrying only object id and class type.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.MappedSuperclass;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.PolymorphismType;

/**
 * 推送任务
 */
@Entity
@Table(name = "MAS_PUSHTASK")
@MappedSuperclass
@org.hibernate.annotations.Entity(polymorphism = PolymorphismType.EXPLICIT)
@GenericGenerator(name = "idStrategy", strategy = "native")
public class PushTask
        extends BaseEntity {

    // event type: delete, create, update
    public enum PushEvent {
        CREATE, UPDATE, DELETE;
    }

    // 该对象推送状态
    public enum PushState {
        /**
         * 按照属性定义顺序：<br>
         * 等待推送<br>
         * 正在推送中<br>
         * 推送成功<br>
         * 推送失败<br>
         * 推送任务禁用
         */
        WAITING, PUSHING, SUCCESSFUL, FAILURE, DISABLED;

        /**
         * Gives the Chinese label of each state; the default branch repeats the WAITING label and
         * is only a fallback for the compiler, since every constant has its own case.
         */
        public String getDescription() {
            switch (this) {
                case WAITING:
                    return "等待推送";
                case PUSHING:
                    return "正在推送中";
                case SUCCESSFUL:
                    return "推送成功";
                case FAILURE:
                    return "推送失败";
                case DISABLED:
                    return "推送任务禁用";
                default:
                    return "等待推送";
            }
        }
    }

    /**
     * 被推送对象的ID
     */
    @Column(name = "`OBJID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int objId;

    /**
     * 标题（例如视频的标题）
     */
    @Column(name = "`OBJTITLE`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private String objTitle;

    /**
     * 被推送对象的classname<br>
     */
    @Column(name = "`CLASSTYPE`")
    private String classType;

    /**
     * 该任务目标App ID
     */
    @Column(name = "`TARGETID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int targetId;

    /**
     * 所属视频ID<br>
     */
    @Column(name = "`VIDEOID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int videoId;

    /**
     * 被推送对象的标题
     */
    @Column(name = "`NAME`")
    private String name;

    /**
     * 推送状态的字符串形式
     */
    @Column(name = "`STATUS`")
    private String status;

    /**
     * 接收信息
     */
    @Column(name = "`RECEIVEDINFO`")
    private String receivedInfo;

    /**
     * 推送内容的物理路径
     */
    @Column(name = "`PHYSICPATH`")
    private String physicPath;

    /**
     * 推送失败次数
     */
    @Column(name = "`FAILCOUNT`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int failCount;

    /**
     * 任务推送结果：等待推送，正在推送中，推送成功，推送失败，推送任务禁用
     */
    @Column(name = "`STATE`")
    @Enumerated(EnumType.STRING)
    private PushState pushState;

    /**
     * Tests the status string, not pushState, so a task with pushState FAILURE but a different
     * status string still answers false; calling equals on the literal makes a null status return
     * false instead of throwing.
     */
    public boolean isFailed() {
        return "Received_Failed".equals(status);
    }

    /**
     * Exact, case-sensitive match on the status string; null status gives false.
     */
    public boolean isWaiting() {
        return "Waiting_Push".equals(status);
    }

    /**
     * Same rule as the other checks: only the exact literal in status counts, pushState is
     * ignored.
     */
    public boolean isSuccess() {
        return "Received_Successful".equals(status);
    }

    /**
     * Compares against this literal exactly as written, character for character, and returns false
     * on null status.
     */
    public boolean isForbidden() {
        return "Received _Forbidden".equals(status);
    }

    /**
     * Builds a one-line summary such as "[PushTask@1b6d3586, push obj 12 to consumerApp 3 (status:
     * Waiting_Push)]"; a null status prints as "null".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // root
        String className = getClass().getSimpleName();
        // The hex hashCode tells apart instances that share the same object and target ids in log
        // output.
        sb.append("[").append(className).append("@").append(Integer.toHexString(hashCode()));
        // feature
        sb.append(", push obj ").append(getObjId()).append(" to consumerApp ").append(getTargetId());
        // status
        sb.append(" (status: ").append(getStatus());
        sb.append(")]");

        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhysicPath() {
        return physicPath;
    }

    public void setPhysicPath(String physicPath) {
        this.physicPath = physicPath;
    }

    public int getFailCount() {
        return failCount;
    }

    /**
     * No bounds are enforced; any retry limit must be checked by the caller.
     */
    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }

    public String getObjTitle() {
        return objTitle;
    }

    public void setObjTitle(String objName) {
        this.objTitle = objName;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public int getTargetId() {
        return targetId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes only the string that the is* checks read; pushState stays as it was.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getReceivedInfo() {
        return receivedInfo;
    }

    public void setReceivedInfo(String receivedInfo) {
        this.receivedInfo = receivedInfo;
    }

    /**
     * Factory for a partial task: only classType and objId are set, so ints stay 0 and strings and
     * pushState stay null until filled in.
     */
    static PushTask getTask(int objId, String classType) {
        PushTask pushTask = new PushTask();
        pushTask.setClassType(classType);
        pushTask.setObjId(objId);
        return pushTask;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public PushState getPushState() {
        return pushState;
    }

    /**
     * Stored by constant name, so renaming a PushState constant breaks rows already saved while
     * reordering constants does not; the is* checks do not see this value.
     */
    public void setPushState(PushState pushState) {
        this.pushState = pushState;
    }
}
