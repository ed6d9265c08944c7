/*
 * Handles the form for adding or editing a single filter word. formBackingObject builds the
 * command before binding: an empty word preset with the request's groupId when id is 0, otherwise
 * the stored word. referenceData supplies the group list for the form's choices. onSubmit hands
 * the bound word to the service, which returns the words it skipped as already present. Any such
 * words are reported to the user on the success view.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.view.action.FormControllerBase;
import com.calbedor.mam.view.form.GenericForm;
import com.calbedor.mam.view.util.ModelAndViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.servlet.ModelAndView;

/**
 * @description 敏感词管理Form
 */
public class FilterWordFormAction extends FormControllerBase
{

	@Override
	protected ModelAndView onSubmit(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception
	{
		RequestContext requestContext = this.getRequestContext(request);
		@SuppressWarnings("unchecked")
		GenericForm<FilterWord> form = (GenericForm<FilterWord>) command;
		User user = this.getCurrentUser(request);
		FilterWord fw = form.getElement();
		// The service adds the submitted words and returns the ones it ignored because they
		// already exist. This call is made whether the form was new or an edit.
		List<String> ignoreWords = this.getFilterWordService().addNewFilterWordsWithoutGroupName(requestContext, fw, user);
		
		List<String> words = new ArrayList<String>();
		// The ignored words are copied into a new list, and that copy is what gets counted and
		// formatted below.
		for(String ignoreWord : ignoreWords)
		{
			words.add(ignoreWord);
		}
		// The warning appears only when at least one word was skipped. With "a" and "b" skipped,
		// the list renders as "[a, b]" inside the message.
		if(words.size() > 0)
		{
			return ModelAndViewUtil.MODEL(request, getSuccessView()).addMessage("系统中已存在如下敏感词：" 
					+ words.toString() + "，请不要重复添加。").getModelAndView();
		}
		return ModelAndViewUtil.MODEL(request, getSuccessView()).getModelAndView();
	}

	protected Object formBackingObject(HttpServletRequest request)
			throws Exception
	{
		int fwId = this.getId(request);
		// The groupId parameter is read for both new and existing words, but it is applied only
		// when a new word is created.
		int groupId = RequestUtil.getParameterAsInt(request, "groupId");
		// An id of 0 means no word was chosen, so a blank word preset to the request's group is
		// wrapped as a new form (true). Otherwise the loaded word is wrapped as an existing one
		// (false).
		if (fwId == 0)
		{
			FilterWord fw = new FilterWord();
			fw.setGroupId(groupId);
			return new GenericForm<FilterWord>(fw, true);
		}
		else
			return new GenericForm<FilterWord>(getFilterWordService().getFilterWord(fwId), false);
	}

	@Override
	protected Map<String,List<FilterWordGroup>> referenceData(HttpServletRequest request, Object command, Errors errors) throws Exception 
	{
		Map<String, List<FilterWordGroup>> model = new HashMap<String, List<FilterWordGroup>>();
		// The full list of filter word groups is put under filterWordGroups on every form display,
		// for the group selector.
		model.put("filterWordGroups", getFilterWordService().listFilterWordGroup());
	    return model;
	}
	
	
}
