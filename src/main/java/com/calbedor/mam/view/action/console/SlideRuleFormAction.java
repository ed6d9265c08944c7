/*
 * Creates or edits a slide rule. formBackingObject returns a blank rule flagged new for id 0;
 * otherwise it loads the rule, exposes it as "rule" and flags the form as not new. onSubmit reads
 * that flag to call addNew or update. A MAMException from either call ends in the success view
 * carrying the error, and a call that completes ends in the success view with the rule under
 * videoObject.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.SlideRule;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 
 * @description  精彩片段规则表单Action
 * <br/>
 * 点击新建/编辑按钮，显示编辑切条规则界面<br/>
 */
public class SlideRuleFormAction extends FormControllerBase
{
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)throws Exception
    {
        GenericForm<SlideRule> rsForm = (GenericForm<SlideRule>) command;
        SlideRule rule = rsForm.getElement();
        // The flag was set by formBackingObject: true only when the request id was 0.
        if (rsForm.isNewForm())
        {
            try {
                getVideoService().addNew(getRequestContext(request),rule);
            } catch (MAMException e) {
                 // The early return skips the videoObject entry, so a failed add shows only the
                 // error message.
                 return ModelAndViewUtil.MODEL(request, getSuccessView())
                			    .addErrorMessage(e)
                			    .getModelAndView();
            }
        }
        else
        {
            try {
                getVideoService().update(getRequestContext(request),rule);
            } catch (MAMException e) {
        	// The update path handles failure the same way as the add path.
        	return ModelAndViewUtil.MODEL(request, getSuccessView())
        						   .addErrorMessage(e)
        						   .getModelAndView();
            }
        }

        // Only a save that completes reaches this line, so videoObject always holds the rule that
        // was just saved.
        return ModelAndViewUtil.MODEL(request, getSuccessView())
          					   .add("videoObject", rule).getModelAndView();
    }
 
    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
       int id = getId(request);

       if (id == 0)
       {
           return new GenericForm<SlideRule>(new SlideRule(),true);
       }
       else
       {
           SlideRule rule = getVideoService().getSlideRule(id);
           // The loaded rule is also exposed as a request attribute, alongside its place as the
           // bound form element.
           request.setAttribute("rule", rule);
           return new GenericForm<SlideRule>(rule,false);
       }
       
       
    }
    
}
