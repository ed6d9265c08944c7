package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.session.RequestContext;

/**
 * 用户动态发博服务
 */
public interface IUserDynamicService {
	/**
	 * 通过参数来能判断不同的用户动态，比如，被哪个用户转播，多少点击数等来更新用户的动态分享数量，
	 * 然后更新用户当地的信息。
	 * @param data 视频或专题与被转播用户属性headers
	 * @param oContext 操作环境
	 * @param type 视频或
	 */
	public void parseAndSaveCount(String data,RequestContext oContext,String type);

}
