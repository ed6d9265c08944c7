/*
 * Runs the first-time installation form. It extends Spring's SimpleFormController directly, binds
 * its command as mainForm, and takes its backing Configuration map from the media asset server.
 * onSubmit does nothing if setup has already completed. Otherwise it hands the submitted map to
 * setup and calls startup only when setupCompleted is true afterwards.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.utils.CollectionUtil;
import com.calbedor.mam.IMediaAssetServer;
import com.calbedor.mam.view.form.GenericForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.SimpleFormController;

/**
 * 系统安装设置
 * 
 */
public class SetupFormAction extends SimpleFormController
{
    private static final Logger LOG = Logger.getLogger(SetupFormAction.class);
    /**
     * Injected through setMamServer; every form method dereferences it, so it must be set before
     * the first request.
     */
    private IMediaAssetServer mamServer;

    public SetupFormAction()
    {
        super();
        // The command name is the model key that the setup view binds its fields to.
        super.setCommandName("mainForm");
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        Map<String, Configuration> cfgMaps = mamServer.prepareSetupConfigMap();
        return new GenericForm<Map<String, Configuration>>(cfgMaps, true);
    }

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request,
                                    HttpServletResponse response,
                                    Object command, 
                                    BindException errors) throws Exception
    {
        // A submit that arrives after setup has completed just shows the success view, so setup
        // and startup do not run a second time.
        if(mamServer.setupCompleted()){
            return new ModelAndView(getSuccessView());
        }
        
        GenericForm<Map<String, Configuration>> form = (GenericForm<Map<String, Configuration>>) command;
        
        Map<String, Configuration> cfgMaps = form.getElement();
        
        if(LOG.isDebugEnabled()){
            LOG.debug(CollectionUtil.toString(cfgMaps));
        }
        
        // A failing setup is logged and rethrown, so startup is skipped and Spring's exception
        // handling produces the response.
        try
        {
            // 实际安装
            mamServer.setup(cfgMaps);
        }
        catch(Exception e)
        {
            LOG.error("fail to setup! err: " + e, e);
            throw e;
        }
        // setupCompleted is checked again, so a setup that returns without completing leaves the
        // server not started and still shows the success view.
        if(mamServer.setupCompleted()){
            mamServer.startup();
        }
        
        return new ModelAndView(getSuccessView());
    }

    public void setMamServer(IMediaAssetServer mamServer)
    {
        this.mamServer = mamServer;
    }

}
