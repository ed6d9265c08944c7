/*
 * Event name strings for video upload, edit, delete and publish, and for category edit and delete,
 * naming which change occurred.
 */
package com.calbedor.mam.constant;

public class EventConst {

	/*视频上传完成事件*/
	public static final String VIDEO_UPLOAD="videoUpload";
	
	/*视频编辑事件*/
	public static final String VIDEO_EDIT="videoEdit";
	
	/*视频删除*/
	public static final String VIDEO_DELETE="videoDelete";
	
	/*视频发布*/
	public static final String VIDEO_PUBLISH="videoPublish";
	
	/*栏目编辑事件*/
	public static final String CATEGORY_EDIT="categoryEdit";
	
	/*栏目删除*/
	public static final String CATEGORY_DELETE="categoryDelete";

	
}
