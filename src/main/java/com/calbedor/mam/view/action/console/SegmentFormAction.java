/*
 * Edits existing segments only. formBackingObject loads a segment by a nonzero request id and
 * wraps it as a non-new form, and it refuses a zero id. onSubmit passes the bound segment and the
 * current user to the video service's updateSegment.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.NotAllowedException;
import com.calbedor.mam.service.IVideoService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * @description 精彩片段表单Action
 */
public class SegmentFormAction extends FormControllerBase 
{
    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception 
    {   
    	Segment segment;
    	int id = RequestTranslator.getId(request);
        // A zero id throws NotAllowedException with a message that a segment cannot be created
        // directly, so this form never produces a new segment.
        if(id==0) {
        	 throw new NotAllowedException("不允许直接创建标引!");
        }
        else {
        	segment =getVideoService().getSegment(id);
            return new GenericForm<Segment>(segment,false);
        }
    }
    
    
    
    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command, BindException errors)throws Exception
    {
        User currUser = this.getCurrentUser(request);
        // The cast matches formBackingObject, which only ever returns GenericForm<Segment>.
        GenericForm<Segment> form = (GenericForm<Segment>)command;
        IVideoService videoService = getVideoService();
        Segment segment = form.getElement();

        // No new-form branch is needed, since only segments loaded by id can reach the submit.
        videoService.updateSegment(currUser,segment);
            
        return new ModelAndView(getSuccessView());    
    }
    
    

}
