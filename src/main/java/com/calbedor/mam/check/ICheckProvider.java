package com.calbedor.mam.check;

import com.calbedor.dev4.jdk16.wordfilter.MatchResult;

import java.util.List;
import java.util.Map;

/**
 * 将所有需要审核的信息统一处理。
 */
@Deprecated
public interface ICheckProvider {
	
	/**
	 * 获得最多count个审核对象
	 * @param count 最多count个审核对象
	 */
	ICheckable[] getCheckables(int count);
	
	/**
	 * 获取审核的名称(应该于其审核的某种类型的业务有关),
	 * 为空值返回null
	 */
	String getName();
	
	/**
	 * 审核通过后触发的事件
	 */
	int onPassed(ICheckable checkable, List<Map<String, MatchResult>> matchResults);
	
	/**
	 * 由于审核被判定为不通过而需要被另行处理时调用,如转存或拷贝至另一位置
	 */
	int onUnpassed(ICheckable checkable, List<Map<String, MatchResult>> matchResults);
	
	/**
	 * 由于审核被判定为不通过而需要被另行处理时调用,如转存或拷贝至另一位置
	 */
	int onDeleted(ICheckable checkable, List<Map<String, MatchResult>> matchResults);

	/**
	 * 由于审核被判定为不通过而需要再次审核时调用
	 */
	int onWaited(ICheckable checkable, List<Map<String, MatchResult>> matchResults);

	/**
	 * 获取类型取值范围
	 * */
	int getConfigLiveValue();
}
