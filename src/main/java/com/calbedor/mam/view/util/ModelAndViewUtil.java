/*
 * Builds Spring ModelAndView objects for JSP and JSON responses. Static factories choose the view
 * name from the request's "view" parameter, from a default, or from the "method" parameter joined
 * to the current page directory. The model is then filled through chained add calls and wrapped by
 * getModelAndView. Static readers fetch the same keys back from request attributes on the rendered
 * page. Helpers derive an i18n bundle name from the page path and split query strings into decoded
 * maps.
 */
package com.calbedor.mam.view.util;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.utils.AssertUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.mam.exception.MAMException;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 封装Map的Model创建过程、提升Model获取过程的效率
 */
public class ModelAndViewUtil {

    /**
     * Used only for the trace output in calcBasenameForJSTL.
     */
    private final static Logger LOG = Logger.getLogger(ModelAndViewUtil.class);

    /**
     * Model标记：可从Model中提取PagedList类型数据
     * 
     * @see #getOutlinePagedList(HttpServletRequest)
     */
    public static final String ATTR_OUTLINE_PAGEDLIST = "videoObjects";

    /**
     * Model标记：可从Model中提取IEntity.class类型数据 （详情用） {@link #getDeailObject(HttpServletRequest)}
     */
    public static final String ATTR_VIDEOOBJ = "videoObject";
    
    /** Model标记：任意List **/
    public static final String ATTR_LIST = "list";

    /**
     * May be null or empty when calcuateView finds neither a usable view nor a method.
     */
    private String view;

    /**
     * Hashtable rejects null keys and values, which is why every add method drops nulls instead of
     * storing them.
     */
    private Map<String, Object> model = new Hashtable<String, Object>();

    /**
     * @deprecated 请使用 {@link #MODEL(HttpServletRequest, String)}
     */
    @Deprecated
    public static final ModelAndViewUtil MODEL(String view) {
        ModelAndViewUtil util = new ModelAndViewUtil(view);
        return util;
    }

    /**
     * A non-empty "view" parameter wins only if it has no ".." segment. For example,
     * view=../admin/x falls back to defaultView.
     */
    public static final ModelAndViewUtil MODEL(HttpServletRequest request, String defaultView) {
        String view = request.getParameter("view");
        
        // Each key=value pair of the search string becomes its own model entry. A later errMsg or
        // true isAdvancedSearch replaces a pair with the same name.
        String searchString = RequestTranslator.getSearchString(request);
        ModelAndViewUtil util = new ModelAndViewUtil((StringHelper.isEmpty(view) || !isRelativeViewName(view))?defaultView:view);
        Map<String, String> mapRequest = new HashMap<String, String>();
        mapRequest = SplitQueryString(searchString);
        for(String key:mapRequest.keySet()){
        	util.add(key, mapRequest.get(key));
        }
        
        util.addMessage(request.getParameter("errMsg"));
        util.addIfTrue("isAdvancedSearch", RequestTranslator.isAdvancedSearch(request));
        return util;
    }

    /**
     * Name of the request parameter whose value calcuateView turns into a page name.
     */
    private static String paramNameForResolve = "method";

    /**
     * 用ModelAndView<br>
     * 用于CoC的写法，不用指定View，通过request中的参数method解析第二次CoC后面的method, differ from the
     * "MultiActionController", which parse the first CoC.
     */
    public static final ModelAndViewUtil modelAsCoC(HttpServletRequest request) {
        String view = calcuateView(request);// 计算view的值
        ModelAndViewUtil util = new ModelAndViewUtil(view);
        util.addMessage(request.getParameter("errMsg"));
        util.addIfTrue("isAdvancedSearch", RequestTranslator.isAdvancedSearch(request));
        // Unlike MODEL, the search string is kept whole under "searchString" rather than being
        // split into separate entries.
        String searchString = RequestTranslator.getSearchString(request);
        if(StringHelper.isNotEmpty(searchString)){
        	util.add("searchString", searchString);
        }
        return util;
    }

    /**
     * 计算出制定的view对应的实际View页面名
     */
    static String calcuateView(HttpServletRequest request) {
        String view = request.getParameter("view");
        // A view containing ".." is discarded, and resolution falls through to the method
        // parameter.
        if (StringHelper.isNotEmpty(view)) {
            if (isRelativeViewName(view)) {
                return view;
            }
            view = null;
        }

        // 从请求参数中解析方法名，解析出来则拼接为当前目录下的页面名，否则直接返回view
        String actionMethod = request.getParameter(paramNameForResolve);
        AssertUtil.notNullOrEmpty(actionMethod, "not a mulitAction because missing the param ["
                + paramNameForResolve + "]");
        // Returns whatever view still holds, null or empty, because a usable view would already
        // have been returned above.
        if (StringHelper.isEmpty(actionMethod)) {
            return view;
        }
        // Blocks directory climbing through the method value. For example, method=../x throws.
        if (!isRelativeViewName(actionMethod)) {
            throw new IllegalArgumentException("invalid param [" + paramNameForResolve + "]");
        }

        // With a directory of "/u/video/" and method "edit", removing the leading slash and
        // keeping a trailing one gives "u/video/edit".
        view = getCurrentDirWithSlash(request);// 当前路径：xx/xx
        view = StringHelper.removeBeginPart(view, "/");// 去除开头/，for JSTL
        view = StringHelper.smartAppendSlashToEnd(view);// 加"/"后缀，for
                                                        // JSTL，方法名开始时可以不用加"/"
        view = view + actionMethod;// 加上方法名
        return view;
    }

    /**
     * 判断视图名中是否不含上级目录
     */
    private static boolean isRelativeViewName(String name) {
        // Backslashes are normalised first so "..\x" is caught. Segments are trimmed, so " .. "
        // also counts. Only whole segments are compared, so "a..b" passes. Callers check for an
        // empty name before calling, since a null name would fail here.
        for (String segment : name.replace('\\', '/').split("/")) {
            if ("..".equals(segment.trim())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 如果当前访问的是u/xx.jsp，则返回u/
     */
    public static String getCurrentDirWithSlash(HttpServletRequest request) {
        String relativePath = RequestUtil.getRelativePath(request);// pagelet/xx/xx.jsp
        // Keeps everything up to and including the last '/'. For example, "pagelet/xx/a.jsp" gives
        // "pagelet/xx/". A path without '/' gives an empty string.
        String result = relativePath.substring(0, relativePath.lastIndexOf('/') + 1);
        return result;
    }

    /**
     * 创建ModelAndViewUtil并放入详情对象
     */
    public static final ModelAndViewUtil MODEL(HttpServletRequest request, String view,
            IEntity videoObject) {
        ModelAndViewUtil ret = ModelAndViewUtil.MODEL(request, view);
        return ret.add(videoObject);
    }

    /**
     * 创建ModelAndViewUtil并放入分页列表
     */
    public static final ModelAndViewUtil MODEL(HttpServletRequest request, String view,
            PagedList<? extends IEntity> videoObjects) {
        ModelAndViewUtil ret = ModelAndViewUtil.MODEL(request, view);
        return ret.add(videoObjects);
    }
    
    public static final ModelAndViewUtil MODEL(HttpServletRequest request, String view,
            List<? extends IEntity> videoObjects){
        // The static type selects add(List<?>), so the list is stored under ATTR_LIST, not
        // ATTR_OUTLINE_PAGEDLIST.
        ModelAndViewUtil ret = ModelAndViewUtil.MODEL(request, view);
        return ret.add(videoObjects);
    }

    /**
     * 创建一个执行JSON的ModelAndViewUtil
     */
    public static final ModelAndViewUtil JSON() {
        // Unlike MODEL, no request parameters, errMsg or search flags are copied.
        ModelAndViewUtil util = new ModelAndViewUtil("jsonView");
        return util;
    }

    /**
     * 创建一个执行JSON的ModelAndViewUtil
     */
    public static final ModelAndViewUtil JSON(IEntity videoObject) {
        ModelAndViewUtil util = JSON();
        util.add(videoObject);
        return util;
    }

    /**
     * 从请求属性中提取分页列表
     */
    @SuppressWarnings("unchecked")
    public static final PagedList<? extends IEntity> getOutlinePagedList(HttpServletRequest request) {
        // Reads the value stored under this key once the model has been exposed as request
        // attributes. A different type under the key causes a ClassCastException.
        return (PagedList) request.getAttribute(ATTR_OUTLINE_PAGEDLIST);
    }
    
    
    @SuppressWarnings("unchecked")
    public static final List<? extends IEntity> getOutlineList(HttpServletRequest request){
    	return (List)request.getAttribute(ATTR_LIST);
    }

    public static final IEntity getDeailObject(HttpServletRequest request) {
        return (IEntity) request.getAttribute(ATTR_VIDEOOBJ);
    }

    private ModelAndViewUtil(String view) {
        this.view = view;
    }

    /**
     * A null name or value is skipped silently, leaving any earlier entry unchanged.
     */
    public ModelAndViewUtil add(String name, Object value) {
        if (name != null && value != null) {
            model.put(name, value);
        }
        return this;
    }

    public ModelAndViewUtil add(PagedList<? extends IEntity> videoObjects) {
        if (videoObjects != null) {
            model.put(ATTR_OUTLINE_PAGEDLIST, videoObjects);
        }
        return this;
    }
    
    public ModelAndViewUtil add(List<?> list){
    	if(list!=null){
    		model.put(ATTR_LIST, list);
    	}
    	return this;
    }

    public ModelAndViewUtil add(IEntity videoObject) {
        if (videoObject != null) {
            model.put(ATTR_VIDEOOBJ, videoObject);
        }
        return this;
    }

    /**
     * Only true is stored. For false the key stays absent, so the page sees no entry at all rather
     * than false.
     */
    public ModelAndViewUtil addIfTrue(String name, boolean bool) {
        if (bool) {
            model.put(name, bool);
        }
        return this;
    }

    /**
     * addMessage and both addErrorMessage variants write the same "errMsg" key, so the last call
     * wins.
     */
    public ModelAndViewUtil addMessage(String msg) {
        if (msg != null) {
            model.put("errMsg", msg);
        }
        return this;
    }

    public ModelAndViewUtil addErrorMessage(Throwable e) {
        if (e != null && e.getMessage() != null)
            model.put("errMsg", e.getMessage());
        return this;
    }

    public ModelAndViewUtil addErrorMessage(MAMException e) {
        if (e != null && e.getMessage() != null)
            model.put("errMsg", e.getMessage());
        return this;
    }

    /**
     * Builds a new ModelAndView from the current view and model on each call.
     */
    public ModelAndView getModelAndView() {
        return new ModelAndView(view, model);
    }

    @Override
    public String toString() {
        return "[view: " + view + "; model: " + model + "]";
    }

    /**
     * 根据当前请求路径计算i18n资源的basename
     */
    public static String getCurrentBasename(HttpServletRequest request) {
        String relativePath = RequestUtil.getRelativePath(request);// pagelet/xx/xx.jsp
        return calcBasenameForJSTL(relativePath);
    }

    /**
     * 产生简单i18n， 可以改进
     */
    static String calcBasenameForJSTL(String relativePath) {
        // A path with no '.' has no extension to strip and yields null.
        if (relativePath.lastIndexOf('.') == -1)
            return null;

        String result = relativePath.substring(0, relativePath.lastIndexOf('.'));// 去除扩展名
        if (LOG.isTraceEnabled())
            LOG.trace("relativePath=" + relativePath + ", result(Before)=" + result);

        result = StringHelper.substring(result, "/WEB-INF/jsps/");

        // Slashes become dots, so the remaining page path reads as a bundle name under the i18n
        // package.
        return "i18n." + result.replace('/', '.');
    }

    /**
     * 拆分查询字符串，替换到相应参数记录到map中
     */
    public static Map<String, String> SplitQueryString(String queryString) {
        Map<String, String> map = new HashMap<String, String>();
        String[] arrSplit = null;
        // A null or empty query gives an empty map, never null.
        if (StringHelper.isEmpty(queryString))
            return map;
        arrSplit = queryString.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = null;
            // The split is limited to two parts, so only the first '=' separates key from value.
            // "a=b=c" maps a to "b=c", and "a=" maps a to "". A piece with no '=' is dropped, and
            // a repeated key keeps its last value.
            arrSplitEqual = strSplit.split("[=]", 2);

            // 解析出键值
            if (arrSplitEqual.length > 1) {
            	try {
            		map.put(arrSplitEqual[0], URLDecoder.decode(arrSplitEqual[1], "UTF-8"));
            	} catch (Exception e) {
            		// If UTF-8 decoding fails, for example on a malformed "%zz" escape, the raw
            		// undecoded value is kept instead.
            		map.put(arrSplitEqual[0], arrSplitEqual[1]);
            	}
            }
        }
        return map;
    }
}
