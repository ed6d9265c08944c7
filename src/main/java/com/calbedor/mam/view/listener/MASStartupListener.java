/*
 * Starts the MAS application when the servlet container starts and stops it on shutdown.
 * contextInitialized first loads the XML config file; if that fails, it stores the exception under
 * CTXATTR_CFGMISSING and stops. Otherwise startSpringIoc starts Spring through a fresh instance of
 * this listener, keeps that loader in a static field, fetches the media asset server and attaches
 * app-server and database summaries. startMASAndMarkErrorIfFail then starts the server from
 * WEB-INF. Failures go under STARTUP_ERROR for getStartupError, and contextDestroyed stops the
 * server before closing Spring.
 */
package com.calbedor.mam.view.listener;

import com.calbedor.dev4.jdk16.dao.DBSummary;
import com.calbedor.dev4.jdk16.dao.DBSummaryUtil;
import com.calbedor.dev4.jdk16.model.setup.WebSetupException;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASContextUtil;
import com.calbedor.mam.sys.status.AppServerSummary;
import com.calbedor.mam.view.util.UrlHelper;

import java.io.File;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.web.context.ConfigurableWebApplicationContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderListener;

/**
 * 当MAS的servlet容器启动后，启动spring IoC容器
 */
public class MASStartupListener extends ContextLoaderListener {
	/**
	 * 应用启动异常（如IoC容器启动错误） 
	 */
	public final static String STARTUP_ERROR = "startupError"; 
	
	/**
	 * 配置文件不存在
	 */
	public final static String CTXATTR_CFGMISSING = "masConfigFileMissing";
	
	/**
	 * MAS的配置文件 
	 */
	public final static String MAS_CFG_FILE = "/WEB-INF/trsmas.xml";
	
	private final static Logger LOG = Logger.getLogger(MASStartupListener.class);
	
	/**
	 * 启动spring IoC容器的ContextLoader，停止时用于关闭容器
	 */
	private static ContextLoader springContextLoader;
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext application = event.getServletContext();
		LOG.info("(starting...) " + application.getRealPath("/") + ", CATALINA_HOME: [" + System.getenv("CATALINA_HOME") + "]");
		
		File cfgFile = RequestUtil.getRealFile(application, MAS_CFG_FILE);
		Properties hibernateProperties = null;
        try {
        	// A missing or unreadable config file ends startup before Spring is touched, leaving
        	// only the CTXATTR_CFGMISSING marker for databaseNotConfiged to report.
        	FileUtil.assertFileExists(cfgFile);
            hibernateProperties = PropertyUtil.loadFromXmlFile(cfgFile);
        }catch (Exception e){
        	LOG.info(e.getMessage());
        	application.setAttribute(CTXATTR_CFGMISSING, e); 
        	return;
        }
        
		IMediaAssetServer mamServer = startSpringIoc(application, hibernateProperties);
        startMASAndMarkErrorIfFail(application, mamServer);
	}
	
	
	public static IMediaAssetServer startSpringIoc(ServletContext application, Properties hibernateProperties)
	{
        ContextLoader ctxLoader = null;
		try {
			ctxLoader = new MASStartupListener();
			ctxLoader.initWebApplicationContext(application);
			// Assigned only after initWebApplicationContext returns normally, so a failed start
			// leaves the static field unset.
			springContextLoader = ctxLoader;
			LOG.info("Spring started.");
		}catch(BeanCreationException e) {
			LOG.error("(spring IoC error): create bean [" + e.getBeanName() + "]", e);
			application.setAttribute(STARTUP_ERROR, e); 
			return null;
		}
		catch(Throwable e) {
			LOG.error("spring IoC start error!", e);
			application.setAttribute(STARTUP_ERROR, e); 
			return null;
		}
		
		IMediaAssetServer mamServer;
        try {
            mamServer = MASContextUtil.getMediaAssetServer(application);
            UrlHelper urlHelper = MASContextUtil.getUrlHelper(application);
            application.setAttribute("MAS.urlHelper", urlHelper);
        }
        catch(Exception e) {
        	LOG.error("spring IoC start error!", e);
			application.setAttribute(STARTUP_ERROR, e);
			return null;
		}
        
        AppServerSummary appServerSummary = AppServerSummary.retriveAppServerSummary(application);
        mamServer.appendExternalSummary(appServerSummary);
        
       	// In this class the configuration file's connection settings serve only to collect the
       	// database summary.
       	String driver = hibernateProperties.getProperty("hibernate.connection.driver_class");
		String url = hibernateProperties.getProperty("hibernate.connection.url");
		String user = hibernateProperties.getProperty("hibernate.connection.username");
		String pwd = hibernateProperties.getProperty("hibernate.connection.password");
		try {
			DBSummary dbSummary = DBSummaryUtil.retriveSummary(driver, url, user, pwd);
			mamServer.appendDBSummary(dbSummary);
		}
		catch(Exception e) {
			LOG.warn("fail on retrive db info, skiped", e);
		}
        
        return mamServer;
	}
	
	
	static void startMASAndMarkErrorIfFail(ServletContext application, IMediaAssetServer mamServer)
	{
        if (mamServer == null) {
        	LOG.error("mamServer is null");
        	return;
        }
        
        String webInfPath = application.getRealPath("/WEB-INF");
        try{
            mamServer.startWithDir( webInfPath );
            LOG.info( "started successfully; mas version: " + mamServer.getVersion() + ", webInfPath: " + webInfPath );
        }
        catch(WebSetupException e){
        	LOG.info("need setup; mas version: " + mamServer.getVersion() + ", reason: " + e.getMessage());
        } 
        catch(Exception e){
        	application.setAttribute(STARTUP_ERROR, e);
            LOG.error("fail on mamServer.start()!", e);
        }
	}
	
	/* (non-Javadoc)
	 * @see org.springframework.web.context.ContextLoader#customizeContext
	 */
	@Override
	protected void customizeContext(ServletContext application,
			ConfigurableWebApplicationContext applicationContext) {
		LOG.info("Customize the ConfigurableWebApplicationContext here. namespace: " + applicationContext.getNamespace());
	}
	
	
	/**
	 * 获取MAS启动是否出错
	 */
	public static Throwable getStartupError(ServletContext application)
	{
        return (Throwable) application.getAttribute(STARTUP_ERROR);
	}
	
	/**
	 * True whenever contextInitialized failed to read the config file, whatever exception caused
	 * it.
	 */
	public static boolean databaseNotConfiged(ServletContext application)
	{
		if(application.getAttribute(CTXATTR_CFGMISSING) != null){
			return true;
		}
		return false;
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		LOG.info("(mas ServletContextListener) stop begin, first to stop MediaAssetServer...");
		// stop media asset server
		try {
            IMediaAssetServer mamServer = MASContextUtil.getMediaAssetServer(event.getServletContext());
            mamServer.stop();
        }
		catch(Exception e){
			LOG.warn("ignore the stop.", e);
		}
		// stop spring ioc container
		LOG.info("(mas ServletContextListener) now ready to stop spring...");
		ContextLoader loader = springContextLoader;
		if (loader != null) {
			// Clearing the static field before closing means a later call finds null and does not
			// close the context again.
			springContextLoader = null;
			loader.closeWebApplicationContext(event.getServletContext());
		}
		// Runs the base listener's shutdown after the explicit close of the context started in
		// startSpringIoc.
		super.contextDestroyed(event);
		LOG.info("(mas ServletContextListener) stopped ok.");
	}


}
