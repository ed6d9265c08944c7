package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.wordfilter.IWordFilter;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;

import java.util.List;

/**
 * Contains overloads differ in scope. The groupId one takes the group as a String, where -1 means
 * all groups.
 */
public interface IFilterWordService {
	
	/**
	 * 查询敏感词分页分页对象
	 * @param filter
	 * @return
	 */
	public PagedList<FilterWord> pagedFilterWords(SearchFilter filter);
	/**
	 * 查询属于指定groupId的敏感词分页对象
	 * @param groupId
	 * @return
	 */
	PagedList<FilterWord> pagedFilterWordsByGroup(int groupId);
	/**
	 * Overload without a RequestContext. The raw word string, group id, creator IP and owner are
	 * passed directly.
	 */
	void addNewFilterWords(String words,int groupId,String createUserIp,User owner);

	/**
	 * 添加Filter对象，如果单词为多个，则按照逗号分隔符进入添加成为数个filter对象
	 * @param context
	 * @param word
	 */
	public void addNewFilterWord(RequestContext context, FilterWord word,User owner);
	
	/**
	 * 添加多个Filter对象，按照逗号分隔符进入添加成为数个filter对象
	 * @param context
	 * @param words
	 */
	public void addNewFilterWords(RequestContext context, FilterWord words,User owner);
	
	//更新FilterWord时，同时更新底层Filter。（SetFilterWrodWorkflowDealer更新完状态之后，这个方法，将不会被调用，因为记录已经删除）
	public void updateFilterWord(RequestContext context, FilterWord word,User owner);
	/**
	 * 先删除全部缓存的敏感词库，再根据filter删除相应敏感词及敏感词库中对应模糊搜索的敏感词
	 * @param context
	 * @param filterWord
	 */
	public void deleteFilterWord(RequestContext context,FilterWord filterWord,User owner);
	/**
	 * 先删除全部缓存的敏感词库，再根据filter批量删除相应敏感词及敏感词库中对应模糊搜索的敏感词
	 * @param context
	 * @param ids
	 */
	public void deleteFilterWords(RequestContext context,int[] ids,User owner);
	
	/**
	 * 将本地的文件路径转换成文件对象，将文件的内容更新到底层
	 * @param context
	 * @param word
	 */
	public void importFilterWords(RequestContext context,String word,User owner) throws Exception;
	
	/**
	 * 目前，sensitive底层没有提供词语列表的方法，所以，现以
	 * trs.wcmc.wcm.impl.filterword.SensitiveWordCheck为参考，实现byte数组的导出。通过将byte数组的值放到文件流中，获取指定文件的路径
	 * 调用底层SensitiveUtil中的类加载器，将缓存中的敏感词添加到txt文件中，然后把这个文件放到文件流，最后把字节数组转换成String类型
	 * @return
	 */
	public String exportWords() throws MAMException;
	
	/**
	 * 按照查询条件，查询敏感词组列表列表
	 * @param filter
	 * @return
	 */
	public PagedList<FilterWordGroup> pagedFilterWordGroups(SearchFilter filter);

	/**
	 * Group add and update take only the group and owner, with no request context.
	 */
	public void addNewFilterWordGroup(FilterWordGroup group,User owner);

	public void updateFilterWordGroup(FilterWordGroup group,User owner);
	
	/**
	 * Unlike deleteFilterWordGroups, this declares MAMException. canDelete reports whether a group
	 * may be removed.
	 */
	public void deleteFilterWordGroup(FilterWordGroup group,User owner) throws MAMException;
	
	public void deleteFilterWordGroups(int[] ids,User owner);
	
	public FilterWord getFilterWord(int id);
	
	public FilterWordGroup getFilterWordGroup(int id);
	/**
	 * 获取风险词组列表
	 * @return
	 */
	List<FilterWordGroup> listFilterWordGroup();
	/**
	 * 通过运行导出的本地路径
	 * @return
	 */
	String getTempFilePath();
	/**
	 * 初始化本地的TRS敏感词组件
	 * 如果错误，会显示错误提示在MAS._Err.log中，然后自动退出
	 */
	void init();
	/**
	 * 判断敏感词库是否包含敏感词，将含有指定的words过滤词语的文本，在words后面加上标记
	 * @param text
	 * @param groupId 敏感词所归属的敏感词组的ID，-1识别所有敏感词
	 * @return
	 */
	boolean contains(String text,String groupId);
	/**
	 * 判断敏感词库是否包含敏感词
	 * @param text
	 * @return
	 */
	boolean contains(String text);
	
	/**
	 * Returns the bare MatchResult. filter(word, text) instead wraps a result together with a
	 * description.
	 */
	MatchResult filter(String text);
	
	/**
	 * The replacement symbol is passed as an int, not a char or String.
	 */
	String replaceFilter(String text,int symbol);
	
	/**
	 * The export file name depends on the request context passed in.
	 */
	String getExportFileName(RequestContext context);
	
	/**
	 * 获取IWordFilter对象
	 * @return
	 */
	IWordFilter getWordFilter();
	/**
	 * 指定敏感词组不存在关联敏感词，同时组也没有关联数据库记录，则可以删除
	 * @param group
	 * @return
	 */
	boolean canDelete(FilterWordGroup group);
	
	/**
	 * 添加新的敏感词，以逗号分隔,不需要指定词组
	 * 先删除完全一样的记录，然后重新添加
	 * @param context
	 * @param word
	 * @return
	 */
	List<String> addNewFilterWordsWithoutGroupName(RequestContext context, FilterWord word,User currentUser);
	/**
	 * 添加多个敏感词，需要指定请求参数中的逗号分隔符，同时指定groupId（0代表任何词组）
	 * 先删除完全一样的记录，然后重新生成
	 * @param context
	 * @param words
	 * @return
	 */
	List<String> addNewFilterWordsWithoutGroup(RequestContext context,String words,User currentUser);
	
	/**
	 * 返回匹配到的次数和拒绝理由，以EnhancedMatchResult返回
	 * @param word
	 * @param text
	 * @return
	 */
	EnhancedMatchResult filter(String word,String text);
	
	/**
	 * 根据【匹配次数】和【拒绝理由】拼接成一段字符串，类似于：“匹配到【69】个敏感词,敏感词类型【1,1,1,1】”
	 * @param content
	 * @return
	 */
	String generateFilterWordSummary(EnhancedMatchResult... content);
	/**
	 * 过滤敏感词的验证方法，将长度设置成大于1，无法检测到，（SensitiveWord max_len,但是自带的分词器存在遗漏高亮问题）
	 * @param text
	 * @return
	 */
	boolean canPass(String text);
	
}
