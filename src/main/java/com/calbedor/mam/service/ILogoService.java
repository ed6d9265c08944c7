/*
 * Declares paging, lookup, upload, update and deletion of Logo records, covering plain, watermark
 * and player logos.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.Logo;

import java.io.File;
import java.util.List;

public interface ILogoService {

    PagedList<Logo> listLogo(SearchFilter filter);

    void changeLogoByLogoId(RequestContext requestContext, Integer logoId);

    Logo getLogo(int logoId);

    void uploadLogo(File logo, RequestContext rc);

    void uploadWatermarkLogo(File logo, RequestContext rc);

    void deteleLogo(RequestContext requestContext, Logo logo);

    /**
     * The no-argument getLogo overload needs no id, while getLogo(int) looks one up by id.
     */
    Logo getLogo();

    Logo getWatermarkLogo();

    /**
     * This overload takes a Logo and a Logo.LogoTypeEnum instead of a File and a RequestContext.
     */
    void uploadWatermarkLogo(Logo watermarkLogo, Logo.LogoTypeEnum logoType);

    List<Logo> listAllPlayerLogo();

    /**
     * Unlike the other upload calls, which return void, this one returns a String.
     */
    String uploadPlayerLogo(File logoFile, RequestContext rc);

    void updateLogo(Logo bean);

    boolean existsName(String logoname);

    String buildPreHtmlContent();

    void addNewPlayerLogo(Logo bean, RequestContext rc);
}
