package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.ConsumerApp;
import com.calbedor.mam.bo.MASImage;
import com.calbedor.mam.bo.SourceImage;

import java.io.File;

/**
 * 源图接口
 *
 */
public interface IImageService {
	/**
	 * 根据查询条件，获取源图列表
	 * @param filter
	 * @return
	 */
	PagedList<SourceImage> pagedSourceImages(SearchFilter filter);
	/**
	 * 指定guid获取相应的源图对象
	 * @param guid
	 * @return
	 */
	SourceImage getSourceImage(int guid);
	/**
	 * 根据sourceImage，根据图片生成指定规格的MAS图对象
	 * @param context
	 * @param sourceImage
	 * @param ids
	 * @return MAS图对象
	 */
	MASImage addNewMASImage(RequestContext context ,SourceImage sourceImage ,int[] ids);
	/**
	 * 添加源图 
	 * TODO: 上传的图片索引需要重新指定
	 * @param context
	 * @param file 
	 * @param fileName
	 * @param consumerApp
	 * @return
	 */
	SourceImage addSourceImage(RequestContext context,File file,String fileName,ConsumerApp consumerApp);
	
	/**
	 * 多规格的图片生成
	 * @param rootPath
	 * @param sourceImageData
	 * @param picName
	 * @param width
	 * @param height
	 */
	String zoomImage(String rootPath, byte[] sourceImageData, String picName, int width,int height);
}
