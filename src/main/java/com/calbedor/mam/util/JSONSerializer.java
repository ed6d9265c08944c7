/*
 * Serializes objects into an envelope holding the class name under "type" and the object's own
 * JSON text under "value", and reads such envelopes back. The static toJSON dispatches on the
 * object's kind, and paged lists get each item wrapped separately inside "pageItems". The static
 * fromJSON reverses this, instantiating the named class by its no-argument constructor, filling it
 * and recursing into page items. The instance methods serve video and clip pages and share the
 * jsonObj field, which each parse overwrites. pagedListToJSON swaps the PagedList package name in
 * its output and fromJSON swaps it back.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.JSONBuilder;
import com.calbedor.mam.bo.MASVideo;
import com.calbedor.mam.bo.VideoClip;
import com.calbedor.mam.manager.IVideoServerManager;
import com.calbedor.mam.manager.helper.StreamUrl;
import com.calbedor.mam.view.servlet.clip.IJsonable;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义对象序列化和反序列化
 *I. json 结构如下：
 *  {
 *   	type:'类名称全路径',检查点1
 *  	value:序列化后的字符串检查点2
 *  }
 * II.   
 * 以上两个检查点 将作为反序列化的依据 
 */
@Deprecated
public class JSONSerializer {
	private static final Logger LOG = Logger.getLogger(JSONSerializer.class);
    private static StreamUrl masUrl;
	public JSONSerializer(){}
    /**
     * Holds the object parsed most recently by deSerializer, getJSONSerializerValue or
     * getJSONValue(String, String); createInstanceFromJSON() reads its "type".
     */
    JSONObject jsonObj = new JSONObject();
	
	/**
	 * 生成JSON字符串
	 * @param clazz 任何的实例
	 * @param value 序列化后的字符串
	 * @return {type:"",value:""}
	 */
	public static String buildSerializedJSON( Object clazz,String value){
		// clazz must be non-null because its runtime class name becomes "type"; e.g. a VideoClip
		// yields type "com.calbedor.mam.bo.VideoClip".
		JSONBuilder jb = new JSONBuilder();
		jb.add("type", getObjecClass(clazz));
		jb.add("value", value);
		
		return jb.toJSONObjString();
	}
	
	/**
	 * 将分页列表转化为前台需要的json
	 * @param videos
	 * @param videoServerManager
	 * @param request
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String toJSON(PagedList<MASVideo> videos,IVideoServerManager videoServerManager,HttpServletRequest request) {
		// One request context is built up front and reused for every video's stream URL lookup.
		RequestContext requestContext = RequestContext.getWebRequestContext(request);
    	String result = "";
    	String temp = "";
    	for(int i=0; i<videos.getPageItems().size(); i++){
    		MASVideo mv = (MASVideo)videos.getPageItems().get(i);
      		//获取流媒体url
			StreamUrl masUrl = videoServerManager.getAssetUrl(mv,requestContext);
    		temp = toJson(mv, masUrl);
    		// Each item is followed by a comma, the last one included, and the bracketed text is
    		// handed to pagedList2JSON as pageItems.
    		result = result+temp+","; 		
    	}
		result = pagedList2JSON(videos,"["+result+"]");
    	return result;
	}
	
	/**
	 * 将分页列表转化为前台需要的json(just for video clip)
	 * @param vc
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String videoClipToJSON(PagedList<VideoClip> vc) {
    	String result = "";
    	String temp = "";
    	for(int i=0; i<vc.getPageItems().size(); i++){
    		VideoClip mv = (VideoClip)vc.getPageItems().get(i);
    		temp = videoClpToJson(mv);
    		result = result+temp+","; 		
    	}
    	result = videoClipPagedList2JSON(vc,"["+result+"]");
    	return result;
	}
	
    /**
     * 生成JSON	视屏的JSON
     * @param clazz
     * @param value
     * @return {type:"",value:""}
     */
	public  static String pagedList2JSON(PagedList<MASVideo> clazz ,String value){
		String result = "";
		JSONBuilder helper = new JSONBuilder();
     	helper.add("pageIndex",clazz.getPageIndex());
    	helper.add("pageSize", clazz.getPageSize());
    	// Here "total" carries the page count, whereas pagedListToJSON stores the item count under
    	// the same key.
    	helper.add("total", clazz.getTotalPageCount());    		
    	helper.add("pageItems", value);
    	result = JSONSerializer.buildSerializedJSON(clazz,helper.toJSONObjString());
		return result;
	}
	
	/**
	 * 生成JSON	视屏的JSON
	 * @param clazz
	 * @param value
	 * @return {type:"",value:""}
	 */
	public static String videoClipPagedList2JSON(PagedList<VideoClip> clazz,String value) {
		String result = "";
		JSONBuilder helper = new JSONBuilder();
		helper.add("pageIndex",clazz.getPageIndex());
		helper.add("pageSize", clazz.getPageSize());
		helper.add("total", clazz.getTotalPageCount());    		
		helper.add("pageItems", value);
		result = JSONSerializer.buildSerializedJSON(clazz,helper.toJSONObjString());
		return result;
	}
	/**
	 * 
	 * @param clazz 分页列表
	 * @return 分页列表的json+额外的type和value属性
	 */
    public static String pagedListToJSON(PagedList<? extends IJsonable> clazz  ){
		String result = "";
		JSONBuilder helper = new JSONBuilder();
     	helper.add("pageIndex",clazz.getPageIndex());
    	helper.add("pageSize", clazz.getPageSize());
    	// "total" is the item count, which fromJSON reads back as totalItemCount.
    	helper.add("total", clazz.getTotalItemCount());    		
    	// With a null item list the pageItems key is left out entirely.
    	if(clazz.getPageItems()!= null){
    		JSONArrayHelper arrHelper = new JSONArrayHelper();
    		for(int i=0;i<clazz.getPageItems().size();i++){
    			// Each item is wrapped in its own type/value envelope via toJSON(Object), so
    			// fromJSON can rebuild items of differing classes.
    			arrHelper.put(new JSONHelper(toJSON(clazz.getPageItems().get(i))));
    		}    		
    		helper.add("pageItems",arrHelper.toString());
    	}

    	result = JSONSerializer.buildSerializedJSON(clazz,helper.toJSONObjString());
		// Publishes the list under the mam package name; fromJSON applies the reverse replacement
		// before loading the class. The replacement runs over the whole text, item envelopes
		// included.
		result = result.replace("com.calbedor.dev4.jdk16.dao.PagedList", "com.calbedor.mam.dao.PagedList");
		return result;
	}

	
	/**
	 * @param obj
	 * @return 获取对象的类名称 
	 */
	private static String getObjecClass(Object obj){
		return obj.getClass().getName();
	}
	/**
	 * 转化视频对象为json（七期自定义序列化标准）
	 * @param mv
	 * @param masUrl
	 * @return
	 * 
	 *{id:99,fileName:"Aqipao.ts",nc:"rtmp://media.example:1935/vod_test",ns:"Aqipao.ts",img:"http://media.example:8081/Aqipao.jpg",name:"Aqipao"}
	 */
	public static String toJson(MASVideo mv, StreamUrl masUrl) {
		JSONBuilder helper = new JSONBuilder();
		helper.add("id", mv.getId());
		// "fileName" and "ns" both receive the stream name; "nc" holds the streaming base URL from
		// StreamUrl.
		helper.add("fileName", masUrl.getStreamName());
		helper.add("nc", masUrl.getStreamingBaseUrl());
		helper.add("ns", masUrl.getStreamName());
		helper.add("img", mv.getThumbUrl());
		helper.add("name", mv.getTitle());
		return JSONSerializer.buildSerializedJSON(mv, helper.toJSONObjString());
	}
	
	/**
	 * 转化视频剪辑对象为json（七期自定义序列化标准）
	 * @param mv
	 * @return
	 * 
	 *{id:99,name:"Aqipao.ts",begin:0,end:5555.21,videoId:""}
	 */
	public static String videoClpToJson(VideoClip mv) {
		JSONBuilder helper = new JSONBuilder();
		helper.add("id", mv.getId());
		helper.add("name", mv.getName());
		// begin and end are the clip's start and end times, which buildVideoClipsfromJson reads
		// back as doubles.
		helper.add("begin", mv.getStartTime());
		helper.add("end", mv.getEndTime());
		helper.add("videoId", mv.getVideoId());
		return JSONSerializer.buildSerializedJSON(mv, helper.toJSONObjString());
	}
 
	/**
	 * @param value 序列号后的字符串{type:'类名称全路径',value:'序列化后的字符串'}
	 * @return 根据type生成的对象实例，失败时返回null
	 */
	public Object deSerializer(String value) {
		try{
			// Replaces the shared jsonObj, which createInstanceFromJSON() then reads.
			jsonObj = new JSONObject(value);
			// Only an empty instance of the "type" class is made; the "value" text is not applied
			// here.
			Object obj = createInstanceFromJSON();
			return  obj;
		}catch(JSONException e){
			e.printStackTrace();
			// Text that is not a JSON object gives null; a class that cannot be loaded or built
			// also yields null from createInstanceFromJSON.
			return null;
		}
	}
	
	/**
	 * @param value 序列号后的字符串{type:'类名称全路径',value:'序列化后的字符串'}
	 * @return value属性中的序列化字符串
	 */
	public String getJSONSerializerValue(String value) {
		String className = "";
		try{
			jsonObj = new JSONObject(value);
			// Returns the "value" entry as text, or an empty string when parsing fails or the key
			// is absent.
			className = getJSONValue(jsonObj,"value");
		}catch(JSONException e){
			e.printStackTrace();
		}
		return className;

	}
	/**
	 * @return 根据json 里面的type类名称生成对象实例
	 */
	@SuppressWarnings("unchecked")
	private  Object createInstanceFromJSON(  ){
		 
			try{
				String className = getJSONValue(jsonObj,"type");
				// Needs an accessible no-argument constructor; any failure to load or construct
				// the class returns null.
				return Class.forName(className).newInstance();
			}catch(Exception e){
				e.printStackTrace();
				return null;
			}
	}	

	/**
	 * @param jsonObj 序列化后读出的json对象
	 * @param type keyname
	 * @return 提取json中某属性的值
	 */
	public String getJSONValue(JSONObject jsonObj,String type) {
		String value = "";
		try{
			// A missing key makes get throw JSONException, which is caught so the result stays
			// empty.
			value = jsonObj.get(type).toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * @param json 序列化后读出的json串
	 * @param type keyname
	 * @return 提取json中某属性的值 JSONObject
	 */
	public String getJSONValue(String json,String type) {
		String value = "";
		try{
			// Also overwrites the shared jsonObj as a side effect.
			jsonObj = new JSONObject(json);
			value = jsonObj.get(type).toString();
		}catch(JSONException e){
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * @param value 序列化后的分页列表json串
	 * @return 分页列表中的视频剪辑列表
	 */
	public List<VideoClip> pagedList4JSON(String value) {
		List<VideoClip> result = new ArrayList<VideoClip>();
		JSONSerializer jsonObj = new JSONSerializer();
		PagedList<VideoClip> pl = (PagedList<VideoClip>) deSerializer(value);
		// Unwraps two levels: first the envelope's "value", then that object's "pageItems" entry,
		// which must parse as a JSON array.
		String str = jsonObj.getJSONSerializerValue(value);
		String arr = jsonObj.getJSONValue(str, "pageItems");
		try{
			JSONArray jsa = new JSONArray(arr);
			for(int i=0;i<jsa.length();i++){
				String temp = jsa.get(i).toString();
				// Each array element's text is expected to be a VideoClip envelope.
				result.add(buildVideoClipsfromJson(temp));
			}
		}catch(JSONException e){
			e.printStackTrace();
			// A malformed pageItems array discards everything and returns null rather than a
			// partial list.
			return null;
		}
		return result;
	}
	
	/**
	 * @param js
	 * @return 自定义json对象VideoClip到java对象VideoClip的转化
	 */
	public VideoClip buildVideoClipsfromJson(String js) {
		VideoClip vc = new VideoClip();
		String videoClip4value = "";
		// The "type" must name a loadable class castable to VideoClip; its fields are then set
		// from the envelope's "value".
		vc = (VideoClip)deSerializer(js);
		videoClip4value = getJSONSerializerValue(js);
		// id and videoId go through Integer.parseInt, so a missing key (empty string) or a
		// fractional value throws NumberFormatException; begin and end accept decimals such as
		// 5555.21.
		vc.setId(Integer.parseInt(getJSONValue(videoClip4value,"id")));
		vc.setName(getJSONValue(videoClip4value,"name"));
		vc.setVideoId(Integer.parseInt(getJSONValue(videoClip4value,"videoId")));
		vc.setStartTime(new Double(getJSONValue(videoClip4value,"begin")).doubleValue());
		vc.setEndTime(new Double(getJSONValue(videoClip4value,"end")).doubleValue());
		vc.setState(-1);
		return vc;
	}
	
	
	/**
	 * @param source Json字符串数据
	 * @return List
	 */
	public List<VideoClip> fromJSONArry(String source){
		
	    List<VideoClip> list = new ArrayList<VideoClip>();
	    
	    return list;
	}
	
	public static Object fromJSON(String json) throws Exception {
		// Undoes the package rename done by pagedListToJSON so the paged list class can be loaded;
		// the replacement also reaches every nested item envelope.
		json = json.replace("com.calbedor.mam.dao.PagedList", "com.calbedor.dev4.jdk16.dao.PagedList");
		JSONObject oJson = ORGJSONUtil.getJSONObject(json); 
		Object obj = createInstanceFromJSON(oJson); 
		LOG.debug("instance object from json,JSONObject=["+oJson+"],Object=["+obj+"]");
		
		String unSerializedJSON = ORGJSONUtil.getString(oJson, "value");
		// IJsonable objects rebuild themselves from the "value" text, and their return value, not
		// obj, is the result.
		if(obj instanceof IJsonable) {
			return ((IJsonable) obj).fromJSON(unSerializedJSON);
		}else if(obj.getClass().toString().equals("class com.calbedor.dev4.jdk16.dao.PagedList")) {
			String jsonValue = ORGJSONUtil.getString(oJson, "value");
			JSONObject pagedListValue = ORGJSONUtil.getJSONObject(jsonValue);
			// total, pageIndex and pageSize are read as ints from the inner value object.
			int totalItemCount = ORGJSONUtil.getInt(pagedListValue, "total");
			int pageIndex = ORGJSONUtil.getInt(pagedListValue, "pageIndex");
			int pageSize = ORGJSONUtil.getInt(pagedListValue, "pageSize");
			JSONArrayHelper pageItems = new JSONArrayHelper(ORGJSONUtil.getString(pagedListValue, "pageItems")); 
			
			List lst = new ArrayList();
			for(int i = 0;i<pageItems.length();i++) { 
				try{
					// Each item is itself an envelope and goes through fromJSON recursively; an
					// item that throws is logged and skipped, so the list can be shorter than
					// pageItems.
					lst.add(fromJSON(pageItems.getHelper(i).toString()));
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			return new PagedList(pageIndex,pageSize,totalItemCount,lst,1);
		}
		// Remaining types are filled from the "value" text by ORGJSONUtil.
		return ORGJSONUtil.initObjectFromJSON(obj, unSerializedJSON);
	}
	
	/**
	 * @return 根据json 里面的type类名称生成对象实例
	 */
	private static Object createInstanceFromJSON( JSONObject oJson  ){
			// Static counterpart of createInstanceFromJSON() that reads "type" from the given
			// object and logs through LOG on failure; it returns null when the class cannot be
			// loaded or built.
			String className = ORGJSONUtil.getString(oJson, "type"); 
			try{
				return Class.forName(className).newInstance();
			}catch(Exception e){
				LOG.error(e);
				return null;
			}
	}	
	
	/**
	 * 转换对象为json
	 * <p>
	 * 1 如果是异常类型，将拿出异常中的信息用JSON表示 {msg:'错误'}
	 * 2 如果是对象，把对象转化为{name:'tom',age:23}的形式
	 * 3 如果是集合{aa:'sdf',bb:'sf'}
	 * </p>
	 * @param obj
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String toJSON(Object obj){
		String unSerializedJSON = "";
		// Exceptions are checked first, so an exception that also implements IJsonable is still
		// reduced to its message.
		if(obj instanceof Exception){
			JSONBuilder helper = new JSONBuilder();
			helper.add("msg", ((Exception)obj).getMessage());
			unSerializedJSON = helper.toJSONObjString();
		}else if(obj instanceof IJsonable){
			unSerializedJSON = ((IJsonable)obj).toJSON();
		}else if(obj instanceof PagedList){
			// Returns directly because pagedListToJSON already wraps the list in its envelope; the
			// items are serialized through this method one by one.
			return pagedListToJSON((PagedList<? extends IJsonable>) obj);
		}else{
			// Everything else is converted by ORGJSONUtil before being wrapped with its runtime
			// class name.
			unSerializedJSON = ORGJSONUtil.toJSON(obj);
		}
		return JSONSerializer.buildSerializedJSON(obj, unSerializedJSON);
	}
}
