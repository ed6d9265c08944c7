/*
 * Answers every markArea request with a success Result as JSON; it reads no parameter and calls
 * neither service.
 */
package com.calbedor.mam.view.servlet.clip;

import com.calbedor.mam.bo.Result;
import com.calbedor.mam.util.JSONSerializer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 标记关键帧区域
 */
public class MarkAreaAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		// TODO 标记关键帧区域还未提供服务
		// 返回success消息
		Result result = new Result(true, null, null);
		String resultJson = JSONSerializer.toJSON(result);
		resp.getWriter().write(resultJson);
	}
	
	/**
	 * 获得响应名称
	 * 
	 * @return {@link String}
	 */
	public String getName() {
		return "markArea";
	}

}
