/*
 * Serves one page of videos matching the request's search filter as serialized JSON written
 * straight to the response. The page size, page index and total page count are sent with the
 * items.
 */
package com.calbedor.mam.view.action.console;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.util.JSONSerializer;
import com.calbedor.mam.view.action.MultiActionBase;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ClipAction extends MultiActionBase {


	public void process(HttpServletRequest request, HttpServletResponse response) throws MAMException, IOException
	{

		SearchFilter sf = getSearchFilter(request);
		PagedList<MASVideo> videos = getVideoService().pagedVideos(sf);
		JSONBuilder helper = new JSONBuilder();
		helper.add("pageSize", videos.getPageSize());
		helper.add("total", videos.getTotalPageCount());
		helper.add("pageIndex", videos.getPageIndex());
		helper.add("pageItems", getItems(videos));
		// Drops the first five characters of Class.toString(), which begins with "class", to give
		// the name passed to the serializer.
		String clazz = videos.getClass().toString().substring(5);
		response.getWriter().write(JSONSerializer.buildSerializedJSON(clazz, helper.toJSONObjString()));
	}
	
	/**
	 * Joins the JSON of each video, each followed by a comma, so two videos give "a,b,"; an empty
	 * page gives "".
	 */
	public String getItems(PagedList<MASVideo> mv){
	  String result = "";
	  if(mv.getPageItems().size() != 0){
		  for(int i= 0;i<mv.getPageItems().size();i++){
			String toJSON = JSONSerializer.toJSON(mv.getPageItems().get(i));
			result = result +   toJSON + ",";
		  }
		  return result;
	  }
	  else return result;
	}


}
