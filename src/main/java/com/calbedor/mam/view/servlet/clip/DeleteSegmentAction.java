package com.calbedor.mam.view.servlet.clip;

import com.calbedor.dev4.jdk16.servlet24.RequestUtil;
import com.calbedor.mam.bo.Result;
import com.calbedor.mam.bo.Segment;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 删除特征段落
 */
public class DeleteSegmentAction extends BaseClipAction implements IClipAction {

	@Override
	public void process(HttpServletRequest req, HttpServletResponse resp) throws MAMException, IOException {
		// 获取特征段落id
		String strSegmentIds = RequestUtil.getParameterAsTrimed(req, "segmentIds", "");
		// 分割id
		String [] arrSegmentIds = strSegmentIds.split(",");
		List<Segment> segments = new ArrayList<Segment>();
		// 添加到列表中
		for (String strId : arrSegmentIds) {
			// Ids are trimmed and empty ids are skipped. A non-numeric id ends the request with a
			// failure result before any segment is deleted.
			try {
				int id = Integer.valueOf(strId.trim());
				Segment segment = sampleService.getSegment(id);
				segments.add(segment);
			} catch (NumberFormatException e) {
				if (strId.trim().length() > 0) {
					resp.getWriter().write(JSONSerializer.toJSON(new Result(false, null, null)));
					return;
				}
			}
		} 
		//删除
		sampleService.deleteSegments(segments);
		
		// 返回success消息
		Result result = new Result(true, null, null);
		String resultJson = JSONSerializer.toJSON(result);
		// Success is reported even when no id was given.
		resp.getWriter().write(resultJson);
	}//end process()

	/**
	 * 返回响应名称
	 * 
	 * @return {@link String}
	 */
	public String getName() {
		return "deleteSegments";
	}
}//end class
