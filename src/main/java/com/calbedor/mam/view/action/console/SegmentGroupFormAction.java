/*
 * Creates or edits a segment group. formBackingObject loads the group for a nonzero request id and
 * flags the form as not new. Otherwise it builds a fresh group whose parent video id comes from
 * the parentVideoId parameter and flags the form new. onSubmit reads that flag to choose between
 * addNewSegmentGroup and updateSegmentGroup, passing the current user with the bound group either
 * way.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.SegmentGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.RequestTranslator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.web.servlet.ModelAndView;

/**
 * 片段分组表单Action<br/>
 * 
 */
public class SegmentGroupFormAction extends FormControllerBase
{

    @Override
    protected ModelAndView onSubmit(HttpServletRequest request, HttpServletResponse response, Object command,BindException errors) throws Exception
    {
        User currUser = this.getCurrentUser(request);
        GenericForm<SegmentGroup> form = (GenericForm<SegmentGroup>)command;
        // The flag was set by formBackingObject: true only when the request id was 0.
        if (form.isNewForm())
        {
            getVideoService().addNewSegmentGroup(currUser,form.getElement());
        }
        else
        {
        	getVideoService().updateSegmentGroup(currUser,form.getElement());
        }

        return new ModelAndView(getSuccessView());
    }

    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        int segmentGroupId = RequestTranslator.getId(request);
        // A nonzero id loads the stored group, and the parent video id already on that group is
        // kept.
        if (segmentGroupId != 0)
        {
            return new GenericForm<SegmentGroup>(getVideoService().getSegmentGroup(segmentGroupId), false);
        }

        SegmentGroup group = new SegmentGroup();
        // For a new group the parent video comes from parentVideoId, with 0 passed as the fallback
        // when the parameter is missing.
        group.setParentVideoId(RequestUtil.getParameterAsInt(request, "parentVideoId", 0));
        
        return new GenericForm<SegmentGroup>(group, true);
    }

}
