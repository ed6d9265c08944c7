/*
 * Records a statistic each time a CMS tag is parsed, then renders nothing. The tag's "value"
 * attribute names the operation, and the object mapped to the tag's entity is the thing being
 * counted. The session service turns the generator session's servlet request into the request
 * context that the stat manager records with. Both collaborators are set through setters and must
 * be injected before parse runs.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.TagParser;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ext.OperationType;
import com.calbedor.mam.manager.IStatDynamicManager;
import com.calbedor.mam.service.session.ISessionService;
import com.calbedor.mam.statistics.IStatDynamicRecordable;

/**
 * 动态页面统计标签，解析时记录当前对象的操作统计
 *
 */
public class StatDynamicTagParser implements TagParser {

	private IStatDynamicManager statDynamicManager;

	private ISessionService sessionService;

	@Override
	public String parse(TagContext context) {

		String statDynamicValue = context.getStringValue("value");

		// The value is upper-cased before lookup, so "abc" becomes "ABC" and must then match an
		// OperationType constant exactly; an unknown name throws IllegalArgumentException and a
		// missing value throws NullPointerException.
		OperationType operationType = OperationType.valueOf(statDynamicValue.toUpperCase());

		// 获得RequestContext
		RequestContext requestContext = sessionService.getRequestContext(context.getGeneratorSession()
				.getRequestWrapper().getRequest());
		// 这里假设getMappedObject的都是IStatDynamicRecordable
		statDynamicManager.record(requestContext, operationType,
				(IStatDynamicRecordable) context.getEntity().getMappedObject());
		// The empty string means the tag leaves no text in the rendered page.
		return "";
	}

	public void setStatDynamicManager(IStatDynamicManager statDynamicManager) {
		this.statDynamicManager = statDynamicManager;
	}

	public void setSessionService(ISessionService sessionService) {
		this.sessionService = sessionService;
	}

}
