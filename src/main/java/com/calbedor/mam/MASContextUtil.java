/*
 * Static lookups that fetch named Spring beans from an ApplicationContext, a ServletContext or an
 * HTTP request: the server itself and a range of services. The file also holds helpers that build
 * request contexts and read a debug flag. A request lookup runs request, then the session's
 * ServletContext, then the web application context, then the bean, with each overload handing off
 * to the next. Each bean is found by name and then cast, so a missing name or a bean of another
 * type fails at call time, not at startup.
 */
package com.calbedor.mam;

import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.service.ICategoryService;
import com.calbedor.mam.service.IConfigurationService;
import com.calbedor.mam.service.IConsumerAppService;
import com.calbedor.mam.service.IImageService;
import com.calbedor.mam.service.ILiveService;
import com.calbedor.mam.service.ILogService;
import com.calbedor.mam.service.ILogoService;
import com.calbedor.mam.service.IRepositoryService;
import com.calbedor.mam.service.ISampleService;
import com.calbedor.mam.service.ISystemInfoService;
import com.calbedor.mam.service.IUserService;
import com.calbedor.mam.service.IVideoPushService;
import com.calbedor.mam.service.IVideoServerService;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.service.dashboard.IDashboardService;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.util.SpringUtil;
import com.calbedor.mam.view.util.UrlHelper;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class MASContextUtil {
    /**
     * User name used for system work. getLocalRequestContext falls back to it when
     * StringHelper.isEmpty reports the given name as empty.
     */
    private static final String SYSTEM_USERNAME = "MAS.SYSTEM";

    public static IMediaAssetServer getMediaAssetServer(ApplicationContext ctx) {
        return (IMediaAssetServer) ctx.getBean("mamServer");
    }

    public static ISystemInfoService getSystemInfoService(ApplicationContext ctx) {
        return (ISystemInfoService) ctx.getBean("systemInfoService");
    }

    /**
     * The web application context is null until Spring has been started for this web app. That
     * case is turned into a NullPointerException carrying a message.
     */
    public static IMediaAssetServer getMediaAssetServer(ServletContext application) {
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(application);
        if (ctx == null) {
            throw new NullPointerException("Spring尚未启动!");
        }
        return getMediaAssetServer(ctx);
    }

    public static ISystemInfoService getSystemInfoService(ServletContext application) {
        ApplicationContext ctx = WebApplicationContextUtils.getWebApplicationContext(application);
        if (ctx == null) {
            throw new NullPointerException("Spring尚未启动!");
        }
        return getSystemInfoService(ctx);
    }

    /**
     * request.getSession() creates a session if none exists, so this lookup can create one as a
     * side effect.
     */
    public static IMediaAssetServer getMediaAssetServer(HttpServletRequest request) {
        ServletContext application = request.getSession().getServletContext();
        return getMediaAssetServer(application);
    }

    /**
     * Builds a RequestContext under the fixed SYSTEM_USERNAME, whatever user is behind the current
     * call.
     */
    public static RequestContext getSystemRequestContext() {
        return RequestContext.getLocalRequestContext(SYSTEM_USERNAME);
    }

    public static RequestContext getLocalRequestContext(String userName) {
        return RequestContext.getLocalRequestContext(StringHelper.isEmpty(userName) ? SYSTEM_USERNAME : userName);
    }

    public static IVideoService getVideoService(ConfigurableApplicationContext ctx) {
        return (IVideoService) ctx.getBean("videoService");
    }

    /**
     * Java prefers this overload over the ApplicationContext one when the argument's static type
     * is ConfigurableApplicationContext. Both return the same bean.
     */
    public static ISystemInfoService getSystemInfoService(ConfigurableApplicationContext ctx) {
        return (ISystemInfoService) ctx.getBean("systemInfoService");
    }

    /**
     * There is no null check on the context here or in the next few direct lookups. Call them only
     * after Spring's web context exists, or getBean is called on null.
     */
    public static IVideoService getVideoService(ServletContext sc) {
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc);
        return (IVideoService) ac.getBean("videoService");
    }

    public static ILogService getLogService(ServletContext sc) {
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc);
        return (ILogService) ac.getBean("logService");
    }

    public static ICategoryService getCategoryService(ServletContext sc) {
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc);
        return (ICategoryService) ac.getBean("categoryService");
    }

    public static IConsumerAppService getConsumerAppService(ServletContext sc) {
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc);
        return (IConsumerAppService) ac.getBean("consumerAppService");
    }

    public static ISessionService getSessionService(ServletContext sc) {
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc);
        return (ISessionService) ac.getBean("sessionService");
    }

    /**
     * Goes through SpringUtil.getSpringBean, not the web context directly. What happens when
     * Spring is not up depends on that helper.
     */
    public static IConfigurationService getConfigurationService(ServletContext sc) {
        return (IConfigurationService) SpringUtil.getSpringBean(sc, "configService");
    }

    public static IUserService getUserService(ServletContext sc) {
        return (IUserService) SpringUtil.getSpringBean(sc, "userService");
    }

    public static ISampleService getSampleService(ServletContext sc) {
        ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc);
        return (ISampleService) ac.getBean("sampleService");
    }

    public static IVideoServerService getVideoServerService(ServletContext sc) {
        return (IVideoServerService) SpringUtil.getSpringBean(sc, "videoServerService");
    }

    public static IRepositoryService getRepositoryService(ServletContext sc) {
        return (IRepositoryService) SpringUtil.getSpringBean(sc, "repositoryService");
    }

    public static IDashboardService getDahboardService(ServletContext sc) {
        return (IDashboardService) SpringUtil.getSpringBean(sc, "dashboardService");
    }

    public static UrlHelper getUrlHelper(ServletContext sc) {
        return (UrlHelper) SpringUtil.getSpringBean(sc, "urlHelper");
    }

    public static IVideoPushService getVideoPushService(ServletContext sc) {
        return (IVideoPushService) SpringUtil.getSpringBean(sc, "videoPushService");
    }

    public static IImageService getImageService(ServletContext sc) {
        return (IImageService) SpringUtil.getSpringBean(sc, "imageService");
    }

    public static ILogoService getLogoService(ServletContext sc) {
        return (ILogoService) SpringUtil.getSpringBean(sc, "logoService");
    }

    public static ILiveService getLiveService(ServletContext sc) {
        return (ILiveService) SpringUtil.getSpringBean(sc, "liveService");
    }

    /**
     * True only when PropertyUtil.getSysPropertyAsBool reads the system property mas.isDebug as
     * true.
     */
    public static boolean inDebugMode() {
        return PropertyUtil.getSysPropertyAsBool("mas.isDebug");
    }


}
