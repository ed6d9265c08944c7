/*
 * Row in MAS_RECORDAPP tying a plan id to one application: its numeric id, name, channel id and
 * the URL to notify. Holds data only; the class-level AccessType makes Hibernate use the same
 * property accessor for every field.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

@Entity
@Table(name = "MAS_RECORDAPP")
@AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class RecordApp extends BaseEntity {

    /**
     * 计划id
     */
    @Column(name = "`PLANID`")
    private int planId;

    /**
     * 应用id
     */
    @Column(name = "`APPID`")
    private int appId;

    /**
     * 应用名称
     */
    @Column(name = "`APPNAME`")
    private String appName;

    /**
     * 应用频道id
     */
    @Column(name = "`APPCHNLID`")
    private String appChnlId;

    /**
     * 通知的Url
     */
    @Column(name = "`NOTIFYURL`")
    private String notifyUrl;

    /**
     * Returned exactly as stored, with no check that it is a well-formed URL.
     */
    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * The plan this row belongs to; 0 until set.
     */
    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Kept as a String, unlike the int app and plan ids.
     */
    public String getAppChnlId() {
        return appChnlId;
    }

    public void setAppChnlId(String appChnlId) {
        this.appChnlId = appChnlId;
    }
}
