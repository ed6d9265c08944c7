package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.CharacteredFrame;
import com.calbedor.mam.bo.Result;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除关键帧
 */
public class DeleteCFramesAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp)
			throws MAMException, IOException {
		//获取关键帧id串
		String frameIdText = RequestUtil.getParameterAsTrimed(req, "frameIds", "");
		//分割关键帧id串
		String[] ids = frameIdText.split(",");
		List<CharacteredFrame> frames = new ArrayList<CharacteredFrame>();
		//添加关键帧列表
		for (String id : ids) {
			// Ids are trimmed and empty ids are skipped. A non-numeric id ends the request with a
			// failure result before any frame is deleted.
			try {
				frames.add(sampleService.getCFrame(Integer.valueOf(id.trim())));
			} catch (NumberFormatException e) {
				if (id.trim().length() > 0) {
					resp.getWriter().write(JSONSerializer.toJSON(new Result(false, null, null)));
					return;
				}
			}
		}
		//删除关键帧
		sampleService.deleteCFrames(frames);
		// success消息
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
		return "deleteCFrames";
	}

}
