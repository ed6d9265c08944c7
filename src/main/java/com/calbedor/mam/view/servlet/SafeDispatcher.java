/*
 * Guards Spring MVC while the database is unconfigured: each request is forwarded to the setup
 * page until configuration exists, and handed to an inner DispatcherServlet after that. At init
 * the servlet stores itself in the "mas.MVCDispatcher" context attribute so DBSetupper can find it
 * and call initSpringMVC once it has written the connection settings; when the database is already
 * configured, init does that itself.
 */
package com.calbedor.mam.view.servlet;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.view.filter.MASFilter;
import com.calbedor.mam.view.listener.MASStartupListener;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * 确保正在配置数据库时，
 * 请求不会被 spring mvc 接管，
 * 而被转发到 setupDB 页。
 */
public class SafeDispatcher extends HttpServlet{
	
	/**
	 * Created with the servlet but ready only after initSpringMVC has run its init.
	 */
	private DispatcherServlet springDispatcher=new SpringDispatcherProxy();
	private static final Logger LOG=Logger.getLogger(SafeDispatcher.class); 
	
	@Override
	public void init() throws ServletException {
		final ServletContext application = getServletContext();
		application.setAttribute("mas.MVCDispatcher", this);
/* 配置了数据库才初始化 spring mvc */
		if (MASStartupListener.databaseNotConfiged(application)) {
		    LOG.info("databaseNotConfiged, so omit init.");
		}else{//已配置数据库
			initSpringMVC();
		}
	}//end init()
	
	/**
	 * 手动配置数据库后，调用此方法来完成执行init的生下之未功能；
	 * @see DBSetupper#service()
	 */
	protected void initSpringMVC(){
		LOG.info("now init spring mvc.");
		try {
			// Reuses this servlet's ServletConfig, so the inner dispatcher sees the same servlet
			// name and init parameters. An exception is only logged, and later requests are still
			// passed to the dispatcher.
			springDispatcher.init(getServletConfig());
		} catch (Exception e) {
			LOG.error("springDispatcher.init error", e);
		}
	}

	@Override
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		if (MASStartupListener.databaseNotConfiged(getServletContext())) {
			RequestUtil.forward(request, response, MASFilter.setupDBURI);
		} else {
			springDispatcher.service(request, response);
		}
	}
	
	/**
	 * 获取 web 容器中的 dispatcher 实例，不存在时返回 null
	 * @param sc
	 * @return 返回 dispatcher 实例，尚未初始化时返回 null
	 */
	static SafeDispatcher getSafeDispatcher(ServletContext sc){
		return (SafeDispatcher)sc.getAttribute("mas.MVCDispatcher");
	}

	class SpringDispatcherProxy extends DispatcherServlet{
		@Override
		protected void service(HttpServletRequest request,
				HttpServletResponse response) throws ServletException,
				IOException {
			if(LOG.isDebugEnabled()) LOG.debug("dispatcher request "+request.getRequestURI());
			// Calls processRequest directly, so every HTTP method takes one path without the
			// superclass's per-method dispatch.
			super.processRequest(request, response);
		}	
	}//end SpringDispatcherProxy
}//class SafeDispatcher
