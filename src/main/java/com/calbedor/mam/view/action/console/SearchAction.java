/*
 * Console endpoints for the search and transcoding gateway. getTRSConnection and getGWConnection
 * each read ip, port, userName and password from the request, pass them to the matching connection
 * test in the search service, and write the returned message back as a JSON object under the key
 * conMsg. Both return null so that no view is rendered after the body is written. list renders a
 * paged list of GWTask records chosen by a filter built from request parameters, after trying to
 * put a gateway connection into the request for the view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.servlet24.ResponseUtil;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.gateway.client.GWConnection;
import com.calbedor.gateway.client.GWException;
import com.calbedor.mam.bo.GWTask;
import com.calbedor.mam.view.action.MultiActionBase;
import com.calbedor.mam.view.util.ModelAndViewUtil;
import com.calbedor.mam.view.util.RequestTranslator;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * 搜索转码Action <br/>
 * 
 */
public class SearchAction extends MultiActionBase
{
    private static final Logger LOG = Logger.getLogger(SearchAction.class);

    /**
     * 
     * 执行连接测试<br/>
     * <br/>
     * 
     * @param request
     * @param response
     * @return
     * @throws IOException 
     */
    public String getTRSConnection(HttpServletRequest request, HttpServletResponse response)
            throws IOException 
    {					        
        // Each read passes "" as its fallback, so the service is handed strings even when the form
        // leaves a field out.
        String ip = RequestUtil.getParameter(request, "ip", "");
        String port = RequestUtil.getParameter(request, "port", "");
        String userName = RequestUtil.getParameter(request, "userName", "");
        String password = RequestUtil.getParameter(request, "password", "");

        // Whatever text the service reports, success or failure, becomes the conMsg value; this
        // method adds no status of its own.
        String connTestMsg = getSearchService().getTRSConnection(ip, port, userName, password);
        
        JSONBuilder json = new JSONBuilder();
        String conMsg = json.add("conMsg", connTestMsg).toJSONObjString();

        // The body is written directly here, which is why the method returns null instead of
        // naming a view.
        ResponseUtil.json(response, conMsg);

        return null;
    }

    /**
     * 
     * 执行连接测试<br/>
     * <br/>
     * 
     * @param request
     * @param response
     * @throws IOException
     */
    public ModelAndView getGWConnection(HttpServletRequest request, HttpServletResponse response)
            throws IOException 
    {	
        String ip = RequestUtil.getParameter(request, "ip", "");
        String port = RequestUtil.getParameter(request, "port", "");
        String userName = RequestUtil.getParameter(request, "userName", "");
        String password = RequestUtil.getParameter(request, "password", "");

        // Same flow as getTRSConnection, but against the gateway test in the search service.
        String connTestMsg = getSearchService().getGWConnection(ip, port, userName, password);
        
        JSONBuilder json = new JSONBuilder();
        String conMsg = json.add("conMsg", connTestMsg).toJSONObjString();

        ResponseUtil.json(response, conMsg);

        return null;
    }

    /**
     * 显示 欲转码视频的内容列表 <br/>
     * 
     * @param request
     * @param response
     * @return
     */
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response)
            throws GWException 
    {
        // The filter is built from the request and drives which page of tasks is fetched at 413.
        SearchFilter sf = RequestTranslator.getSearchFilter(request);
        
        //JGW链接方式
        try
        {
            // Any failure to connect is logged and swallowed, so the task list still renders; the
            // view then simply has no "con" attribute.
            GWConnection con = getSearchService().conGW();
            request.setAttribute("con", con);
        }
        catch (Exception e)
        {
            LOG.error("fail to get GWConnection", e);
        }
        
        // The paged task list is fetched whether or not the connection step succeeded.
        PagedList<GWTask> list = getSearchService().pagedGWTask(sf);
        
        return ModelAndViewUtil.MODEL(request, getListView(), list).getModelAndView();
    }

}
