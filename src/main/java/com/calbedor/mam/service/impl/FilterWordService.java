/*
 * Stores sensitive words and their groups through the two injected managers, and answers content
 * checks from an in-memory IWordFilter that warmUp rebuilds from every stored word. Methods that
 * change words write through the managers, then call init so the volatile filter field is swapped
 * for a freshly loaded one; deleting groups does not reload it. Export and import share one text
 * format: a fixed header line, then one "word group" pair per line, split on the same space token.
 * The check methods read the filter field directly, so init must have run once before any of them
 * is called, or they meet a null filter.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.dev4.jdk16.utils.DateUtil;
import com.calbedor.dev4.jdk16.utils.EnvConst;
import com.calbedor.dev4.jdk16.utils.FileUtil;
import com.calbedor.dev4.jdk16.utils.StringHelper;
import com.calbedor.dev4.jdk16.wordfilter.IWordFilter;
import com.calbedor.dev4.jdk16.wordfilter.MatchResult;
import com.calbedor.dev4.jdk16.wordfilter.Word;
import com.calbedor.dev4.jdk16.wordfilter.WordFilterImpl;
import com.calbedor.mam.bo.FilterWord;
import com.calbedor.mam.bo.FilterWordGroup;
import com.calbedor.mam.bo.User;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.IFilterWordGroupManager;
import com.calbedor.mam.manager.IFilterWordManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.service.EnhancedMatchResult;
import com.calbedor.mam.service.IFilterWordService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * FilterWordService，实现IFilterWordService接口
 * 
 *
 */
public class FilterWordService implements IFilterWordService {
	
	/**
	 * 操作日志
	 */
	private ILogManager actionlogManager;
	
	/** 敏感词的词分隔 */
	private static final String token = " ";
	/** 敏感词的行分隔 */
	private static final String lineSeparator = EnvConst.NEWLINE;
	/** 敏感词的manager */
	private IFilterWordManager filterWordManager;
	/** 组的manager */
	private IFilterWordGroupManager filterWordGroupManager;
	
	/** 默认过滤器 */
	private volatile IWordFilter filter;
	
	
	/** 日志记录器 */
	private static final Logger LOG = Logger.getLogger(FilterWordService.class);
	
	/** 导出的文件头 */
	private final String fileHead = "TRSMAS_FILTERWORDS";
	
	public IFilterWordManager getFilterWordManager() {
		return filterWordManager;
	}
	public void setFilterWordManager(IFilterWordManager filterWordManager) {
		this.filterWordManager = filterWordManager;
	}
	
	public IFilterWordGroupManager getFilterWordGroupManager() {
		return filterWordGroupManager;
	}
	public void setFilterWordGroupManager(
			IFilterWordGroupManager filterWordGroupManager) {
		this.filterWordGroupManager = filterWordGroupManager;
	}

	public void setActionlogManager(ILogManager actionlogManager){
		this.actionlogManager = actionlogManager;
	}

	/**
	 * 增加新的敏感词组
	 */
	public void addNewFilterWordGroup(FilterWordGroup fwg, User user) {
		// Creation time and user are stamped here, overwriting whatever the caller set, before the
		// group reaches the manager.
		fwg.setCreatedTime(System.currentTimeMillis());
		fwg.setCreatedUser(user.getName());
		filterWordGroupManager.addNew(fwg);
	}
	
	/**
	 * 创建并批量添加敏感词，跳过组内已存在的词
	 */
	@Deprecated
    public void addNewFilterWords(String content, int groupId, String groupName, User user){
        // A null content returns before any lookup, so nothing is created or batched.
        if(content==null) return;
        
        String[] words = StringHelper.splitAndTrim(content, token);
        List<FilterWord> list = new ArrayList<FilterWord>();
        for(int i = 0; i < words.length; i++) {
        	/* 过滤同名的敏感词 */
        	if(!filterWordManager.exists(words[i], groupName)) {
	        	// The existence check looks only at stored words in the named group, so a word
	        	// that appears twice in content is checked twice against the same stored state.
	        	FilterWord fw = filterWordManager.createFilterWord(words[i], groupId, groupName, user.getName(), System.currentTimeMillis());
	        	list.add(fw);
        	}
        }
        // All new words go to the manager in a single batch call after the loop.
        FilterWord[] filterWords = list.toArray(new FilterWord[0]);
        filterWordManager.batchAddNew(filterWords);
    }
	
    /**
     * 添加敏感词
     */
    public void addNewFilterWord(RequestContext requestContext, FilterWord fw, User user) {
    	// The group name is copied from the group looked up by id, so the stored name follows the
    	// id rather than any name the caller sent.
    	String groupName = filterWordGroupManager.get(fw.getGroupId()).getName();
    	fw.setGroupName(groupName);
		fw.setCreatedTime(System.currentTimeMillis());
    	fw.setCreatedUser(user.getName());
    	
    	filterWordManager.addNew(fw);
    	// Reload the filter so the new word is matched straight away.
    	init();
		
    	actionlogManager.recordSuccess(requestContext, fw, "成功添加敏感词：" + fw.getName() , null);
    }
    
    
    /**
     * 创建并添加敏感词，content形式
     */

    public void addNewFilterWords(RequestContext requestContext, FilterWord fw, User user){
        // The name field carries the whole space-separated content here, not a single word.
        String contents = fw.getName();
    	if(fw.getGroupName() == null) {
    		// Without a group name, the string returned by createDefaultGroup becomes the group
    		// name while the id still comes from fw.
    		String fwg = filterWordGroupManager.createDefaultGroup(user);
    		addNewFilterWords(contents, fw.getGroupId(), fwg, user);
    	} else {
    		addNewFilterWords(contents, fw.getGroupId(), fw.getGroupName(), user);
    	}
        init();

		actionlogManager.recordSuccess(requestContext, fw, "成功添加敏感词：" + fw.getName() , null);
    }
    
    /**
     * 删除敏感词
     */
    public void deleteFilterWord(RequestContext requestContext, FilterWord fw, User user) {
    	// Deleting the last remaining word also clears all groups through cleanFilterWordGroup,
    	// before the filter reload.
    	filterWordManager.delete(fw);
    	cleanFilterWordGroup();
    	init();
    	actionlogManager.recordSuccess(requestContext, fw, "删除敏感词：" + fw.getName() , null);
    }
    
    /** 没有敏感词时删除所有敏感词组 */
    private void cleanFilterWordGroup(){
    	// A total at or below zero means no words remain; the no-paged filter, with no condition
    	// added here, is handed to the group delete.
    	if(filterWordManager.total() <= 0){
        	SearchFilter sf = SearchFilter.getNoPagedFilter();
        	filterWordGroupManager.delete(sf);
    	}        
    }
    
    /**
     * 删除敏感词组
     */
    public void deleteFilterWordGroup(FilterWordGroup fwg, User user) throws MAMException{
    	
    	// The filter is not reloaded here.
    	filterWordGroupManager.delete(fwg);
    }
    
    /**
     * 删除敏感词
     */
    public void deleteFilterWords(RequestContext requestContext, int[] fwIds, User user){
    	// A null or empty id array returns before any delete, log entry or reload.
    	if(fwIds == null || fwIds.length == 0) { return; }
    	
        List<Integer> values = new ArrayList<Integer>();
    	
        for(int i = 0; i < fwIds.length; i++) {
        	values.add(fwIds[i]);
        }        
        // The ids are boxed into one list so a single "in" condition removes them all in one
        // manager call.
        SearchFilter sf = SearchFilter.getDefault();
        sf.addCondition("in", "id", values); 
        filterWordManager.delete(sf);
        cleanFilterWordGroup();
        init();
        
        actionlogManager.recordSuccess(requestContext, null, "批量删除敏感词成功", null);
    }
    
    
    /**
     * 删除敏感词组
     */
    public void deleteFilterWordGroups(int[] groupIds, User user) {
    	if(groupIds == null || groupIds.length == 0) { return; }
    	
        List<Integer> ids = new ArrayList<Integer>();
        for(int groupId : groupIds) {
        	ids.add(groupId);
        }
    	if(ids.size() == 0) { return; }
        // One "in" condition deletes every listed group in one call; the filter is not reloaded.
        SearchFilter sf = SearchFilter.getDefault();
        sf.addCondition("in", "id", ids); 
        filterWordGroupManager.delete(sf);
    }
    
    
    
    
    /**
     * 导出敏感词
     * @throws MAMException 
     */
    public String exportWords() throws MAMException{
    	SearchFilter sf = SearchFilter.getDefault();
		// Ordering by group name keeps the exported lines of each group together.
		sf.setOrderBy("groupName asc" );    	
    	List<FilterWord> list = filterWordManager.listAllObjects(sf);
    	// An empty word table throws instead of producing a header-only export.
    	if(list.size() == 0 ) {
    		throw new MAMException("没有可以导出的敏感词");
    	}
    	return write(list);
    }
    
    /**
     * 写文件
     */
    private String write(List<FilterWord> list) {
    	
    	// Example: a word "abc" in group "g1" yields the header, a newline, then "abc g1" and a
    	// newline; a name holding a space would not split back into exactly two fields in
    	// parseLine.
    	StringBuffer str = new StringBuffer();
    	
    	str.append(fileHead);
    	str.append(lineSeparator);
    	for(int i = 0; i < list.size(); i++) {
    		FilterWord fw = list.get(i);
    		str.append(fw.getName()).append(token).append(fw.getGroupName());
    		str.append(lineSeparator);
    	}
    	
    	return str.toString();
    	
    }
    
    /**
     * 导入敏感词
     */
    public void importFilterWords(RequestContext requestContext, String file, User user) throws Exception {
    	try {
    		// parseFile throws MAMException for a missing header or for no usable lines, before
    		// any group or word is written.
    		List<FilterWord> filterWords = parseFile(file);
    		for(FilterWord fw : filterWords){
    			// A missing group is created on the fly from the name in the file, so imported
    			// groups need not exist beforehand.
    			FilterWordGroup existingGroup = filterWordGroupManager.getGroupByName(fw.getGroupName());
    			if(existingGroup == null){   				
    				existingGroup = filterWordGroupManager.createFwg(fw.getGroupName(), user.getName(), System.currentTimeMillis());
    				filterWordGroupManager.addNew(existingGroup);
    			}
    			LOG.debug("filterword = " + fw + "; FilterWordGroup = " + existingGroup);
    			// Words already stored under the same group name are skipped, after their group
    			// lookup or creation above has run.
    			if(filterWordManager.exists(fw.getName(), fw.getGroupName())) {
    				continue;
    			}
    			fw.setCreatedTime(System.currentTimeMillis());
    			fw.setCreatedUser(user.getName());
    			fw.setGroupId(existingGroup.getId());
        		filterWordManager.addNew(fw);
    		}
    		
    		actionlogManager.recordSuccess(requestContext, null, "批量导入敏感词成功,文件名为" + file, null);
    	} catch(Exception e) {
    		// Any failure, parse errors included, is handed to recordExceptionAndThrow with the
    		// caught exception.
    		actionlogManager.recordExceptionAndThrow(null, null, "导入敏感词失败", null, e);
    	} finally {
    		// The reload runs in finally, so it happens whether the import succeeds or fails.
    		init();
    	}
    }
    
    /**
     * 分析文件
     */
    private List<FilterWord> parseFile(String file) throws MAMException {
    	try {
    		
    		List<FilterWord> list = new ArrayList<FilterWord>();
    		String str = FileUtil.getFileText(file);
    		// Lines are split on the platform newline and trimmed, so the file must use that
    		// separator.
    		String[] lines = StringHelper.splitAndTrim(str, lineSeparator);
    		// The first line must equal fileHead exactly; otherwise the file is rejected.
    		if(lines == null || lines.length == 0 || !fileHead.equals(lines[0]) ) {
    			throw new MAMException("不是有效的敏感词文件。");
    		}
    					
    		// Reading starts after the header; lines that do not give two fields come back null
    		// and are dropped silently.
    		for(int i = 1; i < lines.length; i++) {
    			FilterWord fw = parseLine(lines[i]);
    			if(fw != null) {
    				list.add(fw);
    			}
    		}
    		// A file with a valid header but no usable line is rejected too.
    		if(list.size() == 0) {
    			throw new MAMException("不是有效的敏感词文件。");
    		}
    		return list;
    		
    	} catch(MAMException e) {
    		// A MAMException is rethrown unchanged so its message survives; any other error, such
    		// as a read failure, is wrapped with the same invalid-file message.
    		throw e;
    	} catch(Exception e) {
    		throw new MAMException("不是有效的敏感词文件。", e);
    	}
    	
    }
    
    /**
     * 将文件的一行解析成FilterWord
     */
    private FilterWord parseLine(String line){
    	String[] record = StringHelper.splitAndTrim(line, token);
    	// Exactly two fields are required: "abc g1" gives name abc and group g1, while "abc" or "a
    	// b c" gives null.
    	if(record != null && record.length == 2) {
    		FilterWord fw = new FilterWord();
    		fw.setName(record[0]);
    		fw.setGroupName(record[1]);
    		
    		return fw;
    	}
    	return null;
    }
    
    /**
     * 敏感词组分页列表
     */
    public PagedList<FilterWordGroup> pagedFilterWordGroups(SearchFilter sf){
    	return filterWordGroupManager.pagedObjects(sf);
    }
    
    /**
     * 敏感词分页列表
     */
    public PagedList<FilterWord> pagedFilterWords(SearchFilter sf){
    	return filterWordManager.pagedObjects(sf);
    }
    
    /**
     * 修改敏感词，如其所属的组等
     */
    public void updateFilterWord(RequestContext requestContext, FilterWord fw, User user) {
    	// As in addNewFilterWord, the group name is derived from the group id before the update.
    	fw.setGroupName(filterWordGroupManager.get(fw.getGroupId()).getName());
        filterWordManager.update(fw);
        init();
        
        actionlogManager.recordSuccess(requestContext, fw, "更新敏感词:" + fw.getName() , null);
    }
    
    /**
     * 修改敏感词组
     */
    public void updateFilterWordGroup(FilterWordGroup fwg, User user) {
    	filterWordGroupManager.update(fwg);
    	// findAndUpdate gets the group after its own update, and init then reloads the filter from
    	// the stored words.
    	filterWordManager.findAndUpdate(fwg);
        init();
    }
    
    /**
     * 通过id获取敏感词
     */
    public FilterWord getFilterWord(int id){
    	return filterWordManager.get(id);
    }
    
    /**
     * 通过id获取组信息
     */
    public FilterWordGroup getFilterWordGroup(int id){
    	return filterWordGroupManager.get(id);
    }
    
    /**
     * 获取所有组信息
     */
    public List<FilterWordGroup> listFilterWordGroup(){
    	return filterWordGroupManager.listAllObjects();
    }
    
    /**
     * 获取敏感词临时文件的存放路径
     */
    public String getTempFilePath(){
    	return null;
    }
    
    /**
     * 敏感词过滤器初始化，把数据库中的对象读入内存
     */
    public void init() {
    	// Public entry point called after each change; it only delegates to warmUp.
    	warmUp();
    }
    
    
    /**
     * The whole dictionary is rebuilt from all stored words on every call rather than updated in
     * place.
     */
    private void warmUp() {    	
    	// A new filter is loaded first and replaces the old one only once loading succeeds. If
    	// listing or loading fails, the error is logged and the previous dictionary stays in place.
    	IWordFilter newFilter = new WordFilterImpl();
    	
    	try {
    		List<FilterWord> filterWords = filterWordManager.listAllObjects();
    		List<Word> words = toWords(filterWords);
    		newFilter.reloadDicMap(words);   
    		// A single assignment to the volatile field, so readers see either the old filter or
    		// the complete new one.
    		filter = newFilter;
    	} catch(Exception e) {
    		LOG.error("加载敏感词典失败!", e);
    		if(filter == null) {
    			// On a failed first load the field gets the new filter as it stands after the
    			// failure, so later checks do not meet null.
    			filter = newFilter;
    		}
    	}
    	
    }
    
    /**
     * FilterWord --&gt; Word
     */
    List<Word> toWords(List<FilterWord> filterWords){
    	// Each stored word becomes a Word carrying its name, group name, the colour "red" and its
    	// replacement settings.
    	List<Word> words = new ArrayList<Word>();
    	for(FilterWord filterWord : filterWords) {
    		Word word = new Word();
    		word.setWord(filterWord.getName());
    		word.setGroup(filterWord.getGroupName());
    		word.setColor("red");    	
    		word.setReplacement(filterWord.getReplacement());
    		word.setReplacement(filterWord.isReplacement());
    		words.add(word);
    	}    	
    	return words;
    }
	
    /**
     * 在某个组中是否包含。
     */
    public boolean contains(String content, String group){
    	// Reads the field directly, so it needs a prior init.
    	return filter.contains(content, group);
    }
    
    /**
     * 在所有组中是否包含。
     */
    public boolean contains(String content){
    	// Groups are listed afresh on each call and checked one by one; the first group that
    	// contains the content returns true, and no groups gives false.
    	List<FilterWordGroup> list = filterWordGroupManager.listAllObjects();
    	for(int i= 0; i < list.size(); i++){
    		String groupNames = list.get(i).getName();
    		if(filter.contains(content, groupNames))
    			return true;    			
    	}
    	return false;
    }
    
    /**
     * 过滤敏感词
     */
    public MatchResult filter(String content) {
    	// Group names are read from storage on every call, so the filter is asked about the
    	// current groups.
    	String[] groupNames = getGroupNames();
    	return filter.filter(content, groupNames, true);
    }
    
    /**
     * 获得导出文件名，并记录导出日志
     */
    public String getExportFileName(RequestContext requestContext){
    	StringBuilder sb = new StringBuilder();
    	// The name comes out wrapped in double quotes, as FilterWords_ followed by today's date in
    	// yyyyMMdd and .txt.
    	sb.append("\"FilterWords_").append(DateUtil.formatMillis(System.currentTimeMillis(), "yyyyMMdd")).append(".txt\"");
    	String name = sb.toString();
    	
    	// Calling this method is what records the export in the action log.
    	actionlogManager.recordSuccess(requestContext, null, "导出敏感词成功，生成文件" + name , null);
    	return name;
    }
    
    /**
     * 获取某组中的敏感词
     */
    public PagedList<FilterWord> pagedFilterWordsByGroup(int groupId){
    	SearchFilter sf = SearchFilter.getDefault();
    	// Restricts the page to one group id, using the default filter's paging.
    	sf.addEqCondition("groupId", groupId);    	
    	PagedList<FilterWord> pl = filterWordManager.pagedObjects(sf);  
    	return pl;
    }
    
    /**
     * getter方法。
     */
    public IWordFilter getWordFilter() {
    	return filter;
    }
    
    /**
     * 某个敏感词组是否可以被删除
     */
    public boolean canDelete(FilterWordGroup fwg) {
    	return filterWordManager.canDelete(fwg);
    }
    
    /**
     * 添加敏感词到默认分组，返回已存在而被忽略的词
     */
    public List<String> addNewFilterWordsWithoutGroupName(RequestContext requestContext, FilterWord fw, User user){
    	String contents = fw.getName();
    	// The group name is forced to 默认 whatever the caller set.
    	fw.setGroupName("默认");   	 	
    	FilterWordGroup group = filterWordGroupManager.getGroupByName(fw.getGroupName());    	
    	if(group == null) {
    		// The 默认 group must exist before the next call, which reads its id without a null
    		// check.
    		filterWordGroupManager.createDefaultGroup(user);
    	}
    		
    	List<String> ignoreWords=addNewFilterWordsWithoutGroup(requestContext, contents, user);
    	init();
    	return ignoreWords;
    }
    
    
    /**增加新的敏感词（无分组）
     * 
     */
    public List<String> addNewFilterWordsWithoutGroup(RequestContext requestContext, String content, User user){
        // Empty content returns null rather than an empty list.
        if(StringHelper.isEmpty(content)) return null;
        
        String[] words = StringHelper.splitAndTrim(content, token);
        List<FilterWord> insertWords = new ArrayList<FilterWord>();
        List<String> ignoreWords = new ArrayList<String>();
        int groupId = filterWordGroupManager.getGroupByName("默认").getId();
        // Unlike the grouped variant, exists is called with the word alone, so a word stored in
        // any group is ignored.
        for(int i = 0; i < words.length; i++) {        
        	/* 过滤同名的敏感词 */
        	if(!filterWordManager.exists(words[i])) {
        		// New words get the id and the name of the group 默认.
        		FilterWord fw = filterWordManager.createFilterWord(words[i], groupId, "默认", user.getName(), System.currentTimeMillis());
        		// The created word is checked once more by name before it is queued.
        		if(!filterWordManager.exists(fw.getName()))
        			insertWords.add(fw);
        	} else {
        		// Words already stored are returned to the caller as ignored.
        		ignoreWords.add(words[i]);
        	}
        }
        // Each word is added and logged on its own, not in a batch.
        for(FilterWord filterWord : insertWords) {
        	filterWordManager.addNew(filterWord);
        	actionlogManager.recordSuccess(requestContext, filterWord, "增加敏感词:" + filterWord.getName() , null);
        }
        return ignoreWords;
    }
 
    /**
     * 过滤敏感词，并附带字段描述
     */
    public EnhancedMatchResult filter(String content, String fieldDesc) {
    	
    	MatchResult matchResult = filter(content);
    	// A null match result passes through as null.
    	if(matchResult == null) { return null; }
    	return new EnhancedMatchResult(matchResult, fieldDesc);
    	
    }
    
    /**
     * 拼接各字段的过滤结果生成摘要，截断后去掉不完整的标记
     */
    public String generateFilterWordSummary(EnhancedMatchResult... filterResults) {
    	String filterWords = "";
    	for(EnhancedMatchResult filterResult : filterResults) {
    		if(filterResult != null) {
		    	// Each non-null result adds "desc：marked；" to the summary.
		    	filterWords += filterResult.getDesc() +"："
		    					+filterResult.getMatchResult().getMarkedContent() +"；";
    		}
    	}
    	// The joined text is truncated to 248, which can cut through a marker tag.
    	filterWords= StringHelper.truncate(filterWords, 248);
    	String[] fontfirst = filterWords.split("<FONT COLOR=red>");
    	String[] fontend = filterWords.split("</FONT>");
    	// Unequal piece counts mean an unclosed marker; the text is rebuilt from the pieces before
    	// the last closing tag. Example: "a<FONT COLOR=red>x</FONT>b<FONT COLOR=red>y" splits into
    	// 3 and 2 pieces and becomes "a<FONT COLOR=red>x</FONT>".
    	if(fontfirst.length != fontend.length) {
    		filterWords = "";
    		for(int i=0;i<fontend.length-1;i++)
    			filterWords += fontend[i]+"</FONT>";
    	}  	 	
    	return filterWords;
    }

    public String replaceFilter(String content,int type){
    	String[] groupNames = getGroupNames();
    	MatchResult result = new MatchResult();
    	result = filter.filter(content,groupNames,true);
    	// A null result returns the content unchanged.
    	if(result == null) return content;
    	else {
    		if(type == 1) {
    			// Type 1 returns the marked content; any other type masks matches.
    			return result.getMarkedContent();
    		}else {
    			List<Word> words = result.getMatchedFilterWords();
    			for(Word word:words) {
    				// Each matched word is replaced by "***", so "abc xyz" with match "abc"
    				// becomes "*** xyz".
    				content = StringHelper.replaceAll(content, word.getWord(), "***");
    			}


    			return content;
    		}
    		
    	}
   
    	
    }
	private String[] getGroupNames() {
		// Names are read fresh from storage each call, in the order the manager lists the groups.
		List<FilterWordGroup> list = filterWordGroupManager.listAllObjects();
    	String[] groupNames = new String[list.size()];
    	for(int i = 0; i < list.size(); i++) {
    		groupNames[i] = list.get(i).getName();
    	}
		return groupNames;
	}

	public boolean canPass(String content){
		String[] groups = getGroupNames();
		for(String group:groups) {
			// Content passes only if every group accepts it, so no groups means it passes.
			if(!filter.canPass(content, group, 0))
				return false;
		}
		return true;
	}

}// end class
