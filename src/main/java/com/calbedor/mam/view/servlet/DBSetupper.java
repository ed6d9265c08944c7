/*
 * Finishes first-time setup of the database connection, and answers 403 once a database is
 * configured. It turns the request parameters into Hibernate connection properties, either from a
 * manual JDBC URL or from host, port and database name, and writes them to /WEB-INF/trsmas.xml. It
 * then starts Spring through MASStartupListener, initialises the Spring MVC dispatcher held by
 * SafeDispatcher, and registers the entered license code or, with none, may generate a demo key.
 * Failures before the Spring start forward back to MASFilter.setupDBURI with the exception in the
 * "mas.setupDBError" request attribute; otherwise the browser is redirected to the context root.
 */
package com.calbedor.mam.view.servlet;

import com.calbedor.dev4.exception.LicenseException;
import com.calbedor.dev4.jdk16.dao.DBSummaryUtil;
import com.calbedor.dev4.jdk16.dao.RDBProduct;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.PropertyUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.MASLicenseServer;
import com.calbedor.mam.MediaAssetServer;
import com.calbedor.mam.view.filter.MASFilter;
import com.calbedor.mam.view.listener.MASStartupListener;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 响应客户端更新数据库连接信息
 *
 */
@SuppressWarnings("serial")
public class DBSetupper extends HttpServlet {
    /**
     * 达到这个总素材数，就不能自动试用了
     */
    private static final int ASSET_LIMIT_FOR_GENERATE_TEMPTRIAL=10;
    private static final Logger LOG=Logger.getLogger(DBSetupper.class);

    /**
     * 仅在数据库未配置时可用：测试并保存数据库连接配置，然后启动服务并注册证书。
     */
    @Override
    protected void service(HttpServletRequest request,
                           HttpServletResponse response) throws ServletException, IOException {
        final ServletContext application = this.getServletContext();
        // Setup is accepted only while MASStartupListener reports the database as unconfigured;
        // any other request is refused with 403 before a parameter is read or a file written.
        if (MASStartupListener.databaseNotConfiged(application)) {
        //ok 继续执行；
        } else {
            response.setStatus(HttpServletResponse.SC_FORBIDDEN);
            return;
        }
        final RDBProduct dbProduct = RequestUtil.getParameterAsEnum(request, "rdbType", RDBProduct.class);
        final String dbHost=request.getParameter("rdbHost"),
                dbName=request.getParameter("rdbName"),
                dbUser=request.getParameter("rdbUser"),
                dbPasswd=request.getParameter("rdbPasswd");
        final int dbPort=RequestUtil.getParameterAsInt(request, "rdbPort");
        final String jdbcUrl = request.getParameter("jdbcUrl");
        final Properties props;
        try {
            // A non-empty jdbcUrl takes precedence: host, port and database name are then ignored,
            // and only product, user and password go along with the URL.
            if(StringHelper.isNotEmpty(jdbcUrl)) {
                props = DBSummaryUtil.generateHbConnPropsByManualModeWithTest(
                        dbProduct, jdbcUrl, dbUser, dbPasswd);
            } else {
                props = DBSummaryUtil.connectAndToHibernateProperties(
                        dbProduct, dbHost, dbPort, dbName, dbUser, dbPasswd);
            }
        } catch (Exception e) {
            // Any exception while building the properties sends the user back to the setup page
            // with that exception for the JSP to show; nothing has been written yet.
            LOG.error("fail to connect DB.", e);
            //为 jsp 准备错误信息
            request.setAttribute("mas.setupDBError", e);
            RequestUtil.forward(request, response, MASFilter.setupDBURI);
            return;
        }
        final File file;
        try {
        	// The settings are stored before Spring starts, and the same props object is later
        	// handed to startSpringIoc; a failure here also returns to the setup page without
        	// starting Spring.
        	file = RequestUtil.getRealFile(application, "/WEB-INF/trsmas.xml");
            LOG.info("Writing DB connection properties(total: " + props.size() + ") to " + file);
            PropertyUtil.storeToXMLFile(props, file);
        } catch (Exception e) {
            LOG.error("fail to write DB connection properties.", e);
            //为 jsp 准备错误信息
            request.setAttribute("mas.setupDBError", e);
            RequestUtil.forward(request, response, MASFilter.setupDBURI);
            return;
        }
        //配置文件已经写入，下面起动MAM服务
        application.removeAttribute("masConfigFileMissing");
        LOG.info("Wrote DB connection properties to " + file+" OK; now starting Spring...");
        // startSpringIoc returns null when the start fails, and the cause is then read back
        // through getStartupError below.
        IMediaAssetServer mamServer=MASStartupListener.startSpringIoc(
        		application, props );//启动Spring且输出状态信息，比如（数据库无权）初始化出错
        //完成 initSpring
        SafeDispatcher.getSafeDispatcher(application).initSpringMVC();
        // Spring MVC initialisation above runs even when the server failed to start; this check
        // only decides between licensing and a return to the setup page.
        if (null == mamServer) {
            request.setAttribute("mas.setupDBError", MASStartupListener.getStartupError(application));
            RequestUtil.forward(request, response, MASFilter.setupDBURI);
            return;
        }
        // The WEB-INF directory is given to the server and is also where generateDemoKey writes
        // its key.
        final String webInfPath = application.getRealPath("/WEB-INF");
		((MediaAssetServer)mamServer).setWebInfPath(webInfPath);

		//注册license;
		//   优先试图注册上送licenseCode；
		//   如果没有这个参数，则看是否可以自动演示注册
        final String enteredLicense = RequestUtil.getParameterAsTrimed(request, "licenseCode", null);
        // An entered license code wins; only without one is the asset count checked for a demo
        // key.
        if (!StringHelper.isEmpty(enteredLicense)) {
            LOG.info("try register ["+enteredLicense+"]");
            try {
                // Registration failures are only logged, so setup still ends with the redirect
                // below; startup() is not called on this branch.
                mamServer.register(enteredLicense, application);
            } catch (LicenseException licenseError) {
                LOG.warn("maybe wrong licenseCode: ["+enteredLicense+"]", licenseError);
                //继续运行
            } catch (Exception ignore) {
                LOG.warn("fail on start with licenseCode ["+enteredLicense+"]", ignore);
                //继续运行
            }
        }
        //数据库配置完成后，看是否有必要自动生成试用证书
        else{
            final int totalAsset=mamServer.totalAsset();
            // Example: 9 existing assets give true and a demo key is created; 10 or more give
            // false and the current license is left alone.
            final boolean canAutoTrial=totalAsset< ASSET_LIMIT_FOR_GENERATE_TEMPTRIAL;
            if(canAutoTrial){
                LOG.info("can AutoTrial, because just has "+totalAsset+" assets.");
                MASLicenseServer.generateDemoKey(webInfPath);
                // refreshLicense follows generateDemoKey so the server loads the key file just
                // written before startup below.
                mamServer.refreshLicense();//重新加载证书
            }else
                LOG.info("not AutoTrial, because has already "+totalAsset+" assets.");

            try{
				// As with registration, any startup exception is logged and the request still
				// redirects.
				mamServer.startup();
			}catch (LicenseException licenseError) {
                LOG.warn("maybe wrong licenseCode", licenseError);
                //继续运行
            } catch (Exception ignore) {
                LOG.warn("fail on startup", ignore);
                //继续运行
            }

        }
        LOG.info("licenseInfo: "+mamServer.getLicenseInfo());
        // Every path that got a running server ends here, whether licensing succeeded or not.
        response.sendRedirect(RequestUtil.getContextUrlWithSlash(request));
    }//end service()
}//end class DBSetupper
