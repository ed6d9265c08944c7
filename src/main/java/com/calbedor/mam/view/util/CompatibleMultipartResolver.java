/*
 * Spring multipart resolver that reports a request as multipart only when its "method" parameter
 * is "uploadV2" and the Commons resolver's own check also agrees, so all other requests skip
 * multipart parsing.
 */
package com.calbedor.mam.view.util;

import com.calbedor.dev4.jdk16.utils.StringHelper;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 兼容xhr上传和form提交上传的解析器
 */
public class CompatibleMultipartResolver extends CommonsMultipartResolver{

	/**
	 * 重载父类的isMultipart();方法，仅当请求参数method为uploadV2时才交给父类判断是否为multipart请求
	 */
	@Override
	public boolean isMultipart(HttpServletRequest request){
		// Any other method value, or none, returns false.
		if(StringHelper.isNotEmpty(request.getParameter("method")) && "uploadV2".equals(request.getParameter("method"))){
			return super.isMultipart(request);
		}else {
			return false;
		}

	}
}
