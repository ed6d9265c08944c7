/*
 * Handles the create and edit form for a reject reason. formBackingObject returns a new reason
 * flagged as new when the id is 0, or otherwise the stored reason. onSubmit reads that flag to
 * pick add or update through the reject-reason service. referenceData adds every reject reason,
 * unpaged, under rejectReasons.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.RejectReason;
import com.calbedor.mam.service.IRejectReasonService;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

public class RejectReasonFormAction extends FormControllerBase
{
    
    private static final Logger LOG = Logger.getLogger(RejectReasonFormAction.class);

    /**
     * 根据拒绝原因id 获取表单对象
     */
    @Override
    protected Object formBackingObject(HttpServletRequest request) throws Exception
    {
        int reasonId = getId(request);
        // An id of 0 marks the form as new, and that is what sends onSubmit to addNewRejectReason.
        if (reasonId == 0)
        {
            RejectReason rejectReason = new RejectReason();
            return new GenericForm<RejectReason>(rejectReason, true);
        }
        else
        {
            RejectReason rejectReason = getRejectReasonService().getRejectReason(reasonId);
            return new GenericForm<RejectReason>(rejectReason, false);
        }
    }

    @Override
    protected ModelAndView onSubmit(
            HttpServletRequest request,
            HttpServletResponse response,
            Object command,
            BindException errors) throws Exception
    {
        RequestContext requestContext = getRequestContext(request);
        GenericForm<RejectReason> form = (GenericForm<RejectReason>) command;

        RejectReason rejectReason = form.getElement();

        IRejectReasonService rrs = getRejectReasonService();

        if (form.isNewForm())
        {
            // 添加拒绝原因
            int id = rrs.addNewRejectReason(requestContext, rejectReason);
            // The id returned by the insert is written back onto the bound object, so it carries
            // its stored id after submit.
            rejectReason.setId(id);
        }
        else
        {
            // 编辑拒绝原因
            rrs.updateRejectReason(requestContext, rejectReason);
        }

        return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();

    }

    @Override
    protected Map<String, Object> referenceData(HttpServletRequest request, Object command, Errors errors)
            throws Exception
    {
        Map<String, Object> model = new HashMap<String, Object>();

        // 不需要分页
        SearchFilter sf = SearchFilter.getNoPagedFilter();
        
        // The full unpaged list goes in under rejectReasons for the form page.
        model.put("rejectReasons", getRejectReasonService().listAllRejectReason(sf));
        
        return model;
    }

}
