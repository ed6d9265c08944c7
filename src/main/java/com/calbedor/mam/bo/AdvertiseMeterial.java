/*
 * JPA entity for one advertising material row in MAS_ADMETERIAL. It holds text content, a
 * description and a link, an ad type stored by enum name, and integer ids of the linked video and
 * owning user. It also keeps an out-of-site-link flag and the user's industry. The three primitive
 * columns name a custom Hibernate accessor class in @AccessType. A static factory fills a new
 * instance from loose arguments and turns the link flag from text into a boolean.
 */
package com.calbedor.mam.bo;

import com.calbedor.dev4.jdk16.model.BaseEntity;
import com.calbedor.mam.constant.AdvertiseConst;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

import org.hibernate.annotations.AccessType;
import org.hibernate.annotations.GenericGenerator;

/**
 * 广告素材
 */
@Entity
@Table(name = "MAS_ADMETERIAL")
@GenericGenerator(name = "idStrategy", strategy = "native")
public class AdvertiseMeterial extends BaseEntity {
    /** 关联内容 */
    @Column(name = "`AD_CONTENT`")
    private String adContent;
    /** 素材描述 */
    @Column(name = "`ADMEDIA_NAME`")
    private String adMediaName;
    /** 链接地址 */
    @Column(name = "`AD_HREF`")
    private String adHref;
    /** 广告类型 */
    @Column(name = "`AD_TYPE`")
    @Enumerated(EnumType.STRING)
    private AdvertiseConst.adTypeEnum adType;
    /** 关联视频ID */
    @Column(name = "`MASVIDEOID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int masVideoId;
    /** 用户ID */
    @Column(name = "`AD_USERID`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private int adUserId;
    /** 是否为站外链接 */
    @Column(name = "`ISOUTLINK`")
    @AccessType("com.calbedor.idm.util.hb.SafeDirectPropertyAccessor")
    private boolean isOutLink;
    /** 用户行业 */
    @Column(name = "`AD_USERINDCO`")
    private String adUserIndcoope;
    
    /**
     * With this is/set pair, JavaBeans tools see the property as outLink, not isOutLink, though
     * the field and column keep the longer name.
     */
    public boolean isOutLink(){
    	return isOutLink;
    }
    
    public void setOutLink(boolean isOutLink){
    	this.isOutLink = isOutLink;
    }
    
    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(String adContent) {
        this.adContent = adContent;
    }

    public String getAdMediaName() {
        return adMediaName;
    }

    public void setAdMediaName(String adMediaName) {
        this.adMediaName = adMediaName;
    }

    public String getAdHref() {
        return adHref;
    }

    public void setAdHref(String adHref) {
        this.adHref = adHref;
    }

    public AdvertiseConst.adTypeEnum getAdType() {
        return adType;
    }

    public void setAdType(AdvertiseConst.adTypeEnum adType) {
        this.adType = adType;
    }

    public int getMasVideoId() {
        return masVideoId;
    }

    public void setMasVideoId(int masVideoId) {
        this.masVideoId = masVideoId;
    }

    public int getAdUserId() {
        return adUserId;
    }

    public void setAdUserId(int adUserId) {
        this.adUserId = adUserId;
    }

    public String getAdUserIndcoope() {
        return adUserIndcoope;
    }

    public void setAdUserIndcoope(String adUserIndcoope) {
        this.adUserIndcoope = adUserIndcoope;
    }

    /**
     * Arguments are matched by position and several share type String or int, so a swapped pair
     * such as adUserId and masVideoId compiles and is stored as given. The returned object is new
     * and not yet saved.
     */
    public static AdvertiseMeterial advertisemeterial(String adMediaName, String adContent, String adHref,
                                                      AdvertiseConst.adTypeEnum adType,int adUserId, String adUserIndcoope,int masVideoId,String isOutLink){
        AdvertiseMeterial  advertisemeterial = new AdvertiseMeterial();
        advertisemeterial.setAdMediaName(adMediaName);
        advertisemeterial.setAdContent(adContent);
        advertisemeterial.setAdHref(adHref);
        advertisemeterial.setAdType(adType);
        advertisemeterial.setAdUserId(adUserId);
        advertisemeterial.setAdUserIndcoope(adUserIndcoope);
        advertisemeterial.setMasVideoId(masVideoId);
        // Boolean.valueOf(String) yields true only for "true" in any letter case: "TRUE" gives
        // true, while "1", "yes", an empty string or null all give false.
        advertisemeterial.setOutLink(Boolean.valueOf(isOutLink));
        return advertisemeterial;
    }

}
