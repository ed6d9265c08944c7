/*
 * Static shortcuts for reaching Spring beans from servlet code. The root web application context
 * is found through the request's session or through a ServletContext, and beans are looked up by
 * name or, for BaseAccessor, by type. The class also reads the BindingResult that Spring stores as
 * a request attribute and sums up bind errors as text.
 */
package com.calbedor.mam.util;

import com.calbedor.mam.dao.hb3.BaseAccessor;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.ApplicationContext;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class SpringUtil {

    private static final String REQATTR_BINDINGRESULT_PREFIX = BindingResult.class.getName();

    /**
     * 获取ApplicationContext
     * 
     * @param request
     * @return
     */
    public static ApplicationContext getApplicationContext(HttpServletRequest request) {
        // getSession() creates a session if the request has none, so this call can start one.
        ServletContext application = request.getSession().getServletContext();
        return WebApplicationContextUtils.getWebApplicationContext(application);
    }

    public static BindingResult getValidationResult(HttpServletRequest request, String commandName) {
        // The key is the BindingResult class name, a dot and the command name, e.g.
        // org.springframework.validation.BindingResult.user for "user".
        return (BindingResult) request.getAttribute(REQATTR_BINDINGRESULT_PREFIX + "." + commandName);
    }

    public static String getBindErrorInfo(BindException errors) {
        if (errors == null)
            return "bindErrors is null.";

        // Reports only the count, e.g. "3 bindErrors.".
        return errors.getErrorCount() + " bindErrors.";
    }

    /**
     * 从Spring上下文中获取beanName指定的bean.
     * 
     * @param beanName
     *            Bean的名称
     * @return
     */
    public static Object getBean(HttpServletRequest request, String beanName) {
        ApplicationContext ctx = getApplicationContext(request);
        return ctx.getBean(beanName);
    }

    public static Map<String, BaseAccessor> listDAOsAsMap(HttpServletRequest request) {
        ApplicationContext ac = getApplicationContext(request);
        return listDAOsAsMap(ac);
    }

    public static Map<String, BaseAccessor> listDAOsAsMap(ApplicationContext ac) {
        // Maps each bean name to its bean, for every bean of type BaseAccessor or a subtype.
        return ac.getBeansOfType(BaseAccessor.class);
    }

    /**
	 * 逻辑层DAO对象
	 */
	public static Object getSpringBean(ServletContext sc, String beanName) {
		ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc );
		Object bean = ac.getBean(beanName);
		return bean;
	}
	
	/**
	 * 获得SpringMVC的bean（如@Controller标记的类）
	 * @param sc
	 * @param beanName
	 * @return
	 */
	public static Object getSpringMVCActionBean(ServletContext sc, String beanName) {
		// Looks up the context of the DispatcherServlet registered under the name Dispatcher, not
		// the root context, so controllers defined there can be found.
		ApplicationContext ac = WebApplicationContextUtils.getWebApplicationContext(sc , "org.springframework.web.servlet.FrameworkServlet.CONTEXT.Dispatcher");
		Object bean = ac.getBean(beanName);
		return bean;
	}
}
