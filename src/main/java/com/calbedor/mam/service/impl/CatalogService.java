/*
 * Serves catalog metadata fields and video catalog entries through injected managers, and builds
 * two JSP pages from HTML templates. pagedMetadatas seeds a built-in standard when too few fields
 * come back, and generateVideoJsp reads its fields through that method, so building the pages can
 * also trigger seeding. The add, update and delete methods for video catalogs stamp the user from
 * the request context, call the manager, then record a success entry in the action log. All three
 * setters must run before use, since every method dereferences one of the managers.
 */
package com.calbedor.mam.service.impl;

import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;
import com.calbedor.dev4.jdk16.model.IEntity;
import com.calbedor.dev4.jdk16.session.RequestContext;
import com.calbedor.mam.bo.CatalogMetadata;
import com.calbedor.mam.bo.CatalogStd;
import com.calbedor.mam.bo.VideoCatalog;
import com.calbedor.mam.exception.MAMException;
import com.calbedor.mam.manager.ICatalogMetadataManager;
import com.calbedor.mam.manager.ILogManager;
import com.calbedor.mam.manager.IVideoCatalogManager;
import com.calbedor.mam.service.ICatalogService;
import com.calbedor.mam.util.FileReadAndWriteUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * <li/>CatalogService 服务实现类
 */
public class CatalogService implements ICatalogService {

	private ICatalogMetadataManager catalogMetadataManager;
	private IVideoCatalogManager videoCatalogManager;
	private ILogManager actionlogManager;
	
	public void setVideoCatalogManager(IVideoCatalogManager videoCatalogManager) {
		this.videoCatalogManager = videoCatalogManager;
	}

	public void setCatalogMetadataManager(ICatalogMetadataManager catalogMetadataManager) {
		this.catalogMetadataManager = catalogMetadataManager;
	}
	/**
	 * Returns one page of metadata fields. When fewer than five fields exist in total, they are
	 * deleted and the built-in standard with id 1 and its seven fields are created. The page is
	 * read again after seeding.
	 */
	@Override
	public PagedList<CatalogMetadata> pagedMetadatas(SearchFilter sf) {
		// The first check uses the caller's page, so a short last page (say 3 items on page 2)
		// also enters the lock; only the re-read of up to 10000 items below decides whether to
		// seed.
		PagedList<CatalogMetadata> metadatas = catalogMetadataManager.pagedObjects(sf);
		// 当元数据的数量小于5个时，认为是未初始化状态，初始化系统内建的广电元数据标准
		if(metadatas.getThisPageTotal() < 5){
			// 双重检查加锁
			synchronized (this) {
				// Reading again inside the lock keeps two callers that both saw a short page from
				// seeding twice; the lock is this instance, so it only orders callers of the same
				// service object.
				PagedList<CatalogMetadata> all = catalogMetadataManager.pagedObjects(SearchFilter.getSearchFilter(0, 10000));
				if(all.getThisPageTotal() < 5){
					// 先删除已有的元数据
					for (CatalogMetadata metadata : all.getPageItems()) {
						// Removing the few existing fields leaves exactly the seven built-in
						// fields below, all tied to standard id 1.
						catalogMetadataManager.delete(metadata);
					}
					
					// The standard gets the fixed id 1 because every seeded field sets stdid to 1.
					CatalogStd std = new CatalogStd();
					std.setId(1);
					std.setName("广电");
					std.setCreatedUser("builtInAdminUser");
					catalogMetadataManager.addNewStd(std);
					
					CatalogMetadata meta = new CatalogMetadata();
					meta.setStdid(1);
					meta.setFieldName("area");
					meta.setType(0);
					meta.setValues("中国;美国;欧洲;日韩");
					meta.setFieldDes("地区");
					meta.setCreatedUser("builtInAdminUser");
					catalogMetadataManager.addNew(meta);
					
					// One meta object is reused for all seven fields; the id is reset to 0 and
					// every other property is set again before each addNew, so nothing carries
					// over from the previous field.
					meta.setId(0);
					meta.setStdid(1);
					meta.setFieldName("language");
					meta.setFieldDes("语言");
					meta.setType(0);
					meta.setValues("汉语;英语;日语");
					meta.setCreatedUser("builtInAdminUser");
					catalogMetadataManager.addNew(meta);
					
					meta.setId(0);
					meta.setStdid(1);
					meta.setFieldName("identifier");
					meta.setFieldDes("关键词");
					meta.setType(0);
					meta.setValues("Acme;AcmeMedia;嘿嘿");
					meta.setCreatedUser("builtInAdminUser");
					catalogMetadataManager.addNew(meta);
					
					meta.setId(0);
					meta.setStdid(1);
					meta.setFieldName("title");
					meta.setFieldDes("标题");
					meta.setType(0);
					meta.setCreatedUser("builtInAdminUser");
					// Values must be cleared explicitly, since the previous field left a list
					// here; a null list makes generateVideoJsp render a plain input with no
					// dropdown.
					meta.setValues(null);
					catalogMetadataManager.addNew(meta);
					
					meta.setId(0);
					meta.setStdid(1);
					meta.setFieldName("description");
					meta.setFieldDes("说明");
					meta.setType(0);
					meta.setCreatedUser("builtInAdminUser");
					meta.setValues(null);
					catalogMetadataManager.addNew(meta);
					
					meta.setId(0);
					meta.setStdid(1);
					meta.setFieldName("source");
					meta.setFieldDes("来源");
					meta.setType(0);
					meta.setValues("新华网;人民日报;Acme");
					meta.setCreatedUser("builtInAdminUser");
					catalogMetadataManager.addNew(meta);
					
					meta.setId(0);
					meta.setStdid(1);
					meta.setFieldName("publisher");
					meta.setFieldDes("出版者");
					meta.setType(0);
					meta.setCreatedUser("builtInAdminUser");
					meta.setValues(null);
					catalogMetadataManager.addNew(meta);
					// Re-reads the caller's page so the seeded fields appear in the result.
					metadatas = catalogMetadataManager.pagedObjects(sf);
				}
			}
		}
		return metadatas;
		
	}
	
	@Override
	public PagedList<? extends IEntity> pagedVideoCatalogs(SearchFilter sf) {
		return videoCatalogManager.pagedObjects(sf);
	}

	@Override
	public VideoCatalog getVideoCatalog(int id) {
		return (VideoCatalog) videoCatalogManager.get(id);
	}

	@Override
	public void addNewVideoCatalog(RequestContext reqCtx, VideoCatalog vc) {
		vc.setCreatedUser(reqCtx.getUserName());
		// The log text is built after addNew, so it uses whatever id vc holds once the manager
		// returns.
		videoCatalogManager.addNew(vc);
		//记录日志
		actionlogManager.recordSuccess(reqCtx, vc, "添加编目项"+vc.getId(), null);
	}

	@Override
	public void updateVideoCatalog(RequestContext reqCtx,VideoCatalog vc) {
		vc.setLastModifiedUser(reqCtx.getUserName());
		videoCatalogManager.update(vc);
		//记录日志
		actionlogManager.recordSuccess(reqCtx, vc, "更新编目项"+vc.getId(), null);
	}

	@Override
	public void deleteVideoCatalog(RequestContext reqCtx,VideoCatalog vc) {
		videoCatalogManager.delete(vc);
		//记录日志
		actionlogManager.recordSuccess(reqCtx, vc, "删除编目项"+vc.getId(), null);
	}

	@Override
	public void generateVideoJsp(String root) {
		File file = new File(root+"/WEB-INF/jsps/console/catalog/videoCatalogForm.html");
		LinkedList<String> formLines = FileReadAndWriteUtil.readLines(file, "UTF-8");
		int formIndex = 0;
		int queryIndex = 0;
		
		// formIndex ends just past the line whose trimmed text is exactly the formElements div; if
		// no line matches, it equals the list size and fields are appended at the end.
		for (; formIndex < formLines.size(); formIndex++) {
			if("<div id=\"formElements\">".equals(formLines.get(formIndex).trim())){
				formIndex++;
				break;
			}
		}
		file = new File(root+"/WEB-INF/jsps/console/catalog/listVideoCatalogs.html");
		LinkedList<String> queryLines = FileReadAndWriteUtil.readLines(file, "UTF-8");
		// Unlike the form search, this matches any line that merely contains queryElements.
		for (; queryIndex < queryLines.size(); queryIndex++) {
			if(queryLines.get(queryIndex).contains("queryElements")){
				queryIndex++;
				break;
			}
		}
		// May seed the built-in fields first, through the check in pagedMetadatas.
		List<CatalogMetadata> metadatas = pagedMetadatas(SearchFilter.getSearchFilter(0, 10000)).getPageItems();
		for (CatalogMetadata metadata : metadatas) {
			String fieldName = metadata.getFieldName();
			StringBuilder formSB = new StringBuilder(escapeHtml(metadata.getFieldDes())+":"+"<form:input path=\"element."+escapeHtml(fieldName)+"\"/>");
			if(metadata.getValues() != null){
				// A list such as "a;b;c" becomes three options after the placeholder option.
				String[] strs = metadata.getValues().split(";");
				// The field name sits in a JavaScript string inside an HTML attribute, so it is
				// escaped for JavaScript first and then for HTML.
				formSB.append("<select onchange=\"document.getElementById('element."+escapeHtml(escapeJs(fieldName))+"').value = this.value ;\">");
				formSB.append("<option>请选值</option>");
				for (String str : strs) {
					formSB.append("<option value='"+escapeHtml(str)+"'>"+escapeHtml(str)+"</option>");
				}
				formSB.append("</select><br>");
			}else{
				formSB.append("<br>");
			}
			// Every field is inserted at the same index, so the order is reversed: fields A then B
			// end up as B above A.
			formLines.add(formIndex, formSB.toString());
			// The scriptlet marks the option selected when RequestTranslator reports it as the
			// current search field; there the name is escaped as a Java string literal.
			String queryStr = new StringBuilder("<option value=\"").append(escapeHtml(fieldName)).append("\"<%= RequestTranslator.isSearchField(request, \"")
				.append(escapeJavaString(fieldName)).append("\") ? \"selected\" : \"\"%>>").append(escapeHtml(metadata.getFieldDes())).append("</option><br>").toString();
			queryLines.add(queryIndex, queryStr);
		}
		// The generated pages are written as .jsp files beside the .html templates; any failure is
		// rethrown as MAMException carrying only the message.
		try {
			FileReadAndWriteUtil.forceWriteFile(root+"/WEB-INF/jsps/console/catalog/videoCatalogForm.jsp", formLines, "UTF-8");
			FileReadAndWriteUtil.forceWriteFile(root+"/WEB-INF/jsps/console/catalog/listVideoCatalogs.jsp", queryLines, "UTF-8");
		} catch (Exception e) {
			throw new MAMException(e.getMessage());
		}
	}

	/**
	 * String.valueOf turns null into the text "null". Escaping $ and # keeps JSP from reading ${
	 * or #{ in field text as expressions.
	 */
	private static String escapeHtml(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			case '$': sb.append("&#36;"); break;
			case '#': sb.append("&#35;"); break;
			case '\\': sb.append("&#92;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes what could end or break a quoted JavaScript string: backslash, both quote kinds and
	 * line breaks.
	 */
	private static String escapeJs(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJavaString(String s) {
		String str = String.valueOf(s);
		StringBuilder sb = new StringBuilder(str.length());
		for (char c : str.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\r': sb.append("\\r"); break;
			case '\n': sb.append("\\n"); break;
			default: sb.append(c);
			}
		}
		// Inside a JSP scripting element %\> stands for a literal %>, so a field name holding %>
		// cannot end the scriptlet early.
		return sb.toString().replace("%>", "%\\>");
	}

	@Override
	public CatalogMetadata getCatalogMetadata(int id) {
		return (CatalogMetadata) catalogMetadataManager.get(id);
	}

	public void setActionlogManager(ILogManager actionlogManager) {
		this.actionlogManager = actionlogManager;
	}
}
