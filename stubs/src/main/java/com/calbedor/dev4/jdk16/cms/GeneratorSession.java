/* Stand-in for the maker's dev4 CMS class GeneratorSession: renders the template a page link names for one request (syntax: see core.TagAnalyser); written from its callers. */
package com.calbedor.dev4.jdk16.cms;

import java.beans.PropertyDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.beans.TypeMismatchException;

import com.calbedor.dev4.jdk16.cms.bo.PageLink;
import com.calbedor.dev4.jdk16.cms.bo.PublishObject;
import com.calbedor.dev4.jdk16.cms.bo.RequestWrapper;
import com.calbedor.dev4.jdk16.cms.bo.Site;
import com.calbedor.dev4.jdk16.cms.bo.TagContext;
import com.calbedor.dev4.jdk16.cms.bo.Template;
import com.calbedor.dev4.jdk16.cms.core.TagAnalyser;
import com.calbedor.dev4.jdk16.cms.enu.InterpreterType;
import com.calbedor.dev4.jdk16.cms.exp.RequestParameterNotFoundException;
import com.calbedor.dev4.jdk16.cms.exp.TemplateException;
import com.calbedor.dev4.jdk16.dao.PagedList;
import com.calbedor.dev4.jdk16.dao.SearchFilter;

public class GeneratorSession {
	private static final Pattern EXPR = Pattern.compile("\\$\\{([^}]*)\\}");
	private static final int MAX_DEPTH = 10;

	private final GeneratorSessionFactory factory;
	private Site site;
	private PageLink pageLink;
	private RequestWrapper requestWrapper;
	private PrintWriter printWriter;
	private boolean neetNotCompress;
	private CacheProvider assignedCacheProvider;
	private InterpreterType assignedContentGeneratorType;
	private String assignedParsedContent;

	GeneratorSession(GeneratorSessionFactory factory) {
		this.factory = factory;
	}

	public void bind(Site site, PageLink pageLink, RequestWrapper requestWrapper, PrintWriter printWriter) {
		this.site = site;
		this.pageLink = pageLink;
		this.requestWrapper = requestWrapper;
		this.printWriter = printWriter;
	}

	/** Renders the bound page and writes it to the bound writer. */
	public void responseGeneratedHTML() {
		printWriter.write(generate());
		printWriter.flush();
	}

	/** Renders the assigned content, or else the site's template the page link names (a page of its own may have no site). */
	public String generate() {
		if (pageLink == null || requestWrapper == null)
			throw new TemplateException("generator session is not bound to a page link and request");
		String content = assignedParsedContent != null ? assignedParsedContent : loadTemplate(pageLink.getTemplateName()).getContent();
		StringBuilder out = new StringBuilder();
		render(content, null, out, 0);
		// Unless told not to, blank lines are dropped from the page.
		return neetNotCompress ? out.toString() : out.toString().replaceAll("(?m)^[ \\t]*\\r?\\n", "");
	}

	/** Ends the session: the thread gets a fresh one next time. */
	public void clear() {
		site = null;
		pageLink = null;
		requestWrapper = null;
		printWriter = null;
		neetNotCompress = false;
		assignedCacheProvider = null;
		assignedContentGeneratorType = null;
		assignedParsedContent = null;
		factory.release(this);
	}

	/** Replaces the ${...} expressions of a tag attribute; a missing request parameter is an error here. */
	public String evaluate(String value, TagContext scope) {
		return replace(value, scope, true);
	}

	private Template loadTemplate(String name) {
		Template template = factory.getTemplateManager().getTemplate(name, pageLink);
		if (template == null)
			throw new TemplateException("template [" + name + "] not found in site [" + (site == null ? "" : site.getName()) + "]");
		return template;
	}

	private void render(String content, TagContext scope, StringBuilder out, int depth) {
		if (depth > MAX_DEPTH)
			throw new TemplateException("pagelets nested more than " + MAX_DEPTH + " levels deep");
		renderChildren(new TagAnalyser().parse(content, null), scope, out, depth);
	}

	private void renderChildren(TagAnalyser.Node node, TagContext scope, StringBuilder out, int depth) {
		for (Object child : node.getChildren()) {
			if (child instanceof String) {
				out.append(replace((String) child, scope, false));
				continue;
			}
			TagAnalyser.Node tag = (TagAnalyser.Node) child;
			TagContext context = new TagContext(this, tag.getAttributes(), null, scope);
			TagParser parser = getSettings().getTagParser(tag.getName());
			TagAware<?> aware = getSettings().getTagAware(tag.getName());
			if (TagAnalyser.PAGELET.equals(tag.getName()))
				renderPagelet(context, out, depth);
			else if (parser != null)
				out.append(StringUtils.defaultString(parser.parse(context)));
			else if (aware != null)
				renderObjects(aware, tag, scope, out, depth);
			else
				throw new TemplateException("unknown tag <" + tag.getName() + ">");
		}
	}

	private void renderPagelet(TagContext context, StringBuilder out, int depth) {
		String name = context.getStringValue("templateName");
		String loginedName = context.getStringValue("loginedTemplateName");
		CurrentUsernameExtractor users = getSettings().getCurrentUsernameExtractor();
		if (StringUtils.isNotEmpty(loginedName) && users != null && users.isLogin(requestWrapper.getRequest()))
			name = loginedName;
		if (StringUtils.isEmpty(name))
			throw new TemplateException("<" + TagAnalyser.PAGELET + "> needs a templateName attribute");
		Template template = loadTemplate(name);
		if (getInterpreterType() != InterpreterType.PageletFrame) {
			render(template.getContent(), context.getParent(), out, depth + 1);
			return;
		}
		// Editing preview: the pagelet is framed and links to its template form.
		out.append("<div class=\"pageletFrame\" style=\"border:1px dashed #c00\" title=\"").append(name).append("\">")
				.append("<a href=\"").append(requestWrapper.getContextUrl()).append("console/contentGen/templateForm.do?id=")
				.append(template.getId()).append("&amp;objectId=").append(template.getObjectId())
				.append("&amp;view=pageletFrame\" target=\"_blank\">").append(name).append("</a>");
		render(template.getContent(), context.getParent(), out, depth + 1);
		out.append("</div>");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void renderObjects(TagAware aware, TagAnalyser.Node tag, TagContext scope, StringBuilder out, int depth) {
		Map<String, String> attrs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, String> e : tag.getAttributes().entrySet())
			attrs.put(e.getKey(), replace(e.getValue(), scope, true));
		String key = tag.getName() + attrs;
		CacheProvider cache = assignedCacheProvider != null ? assignedCacheProvider : factory.getCacheProvider();
		Object found = cache.get(key);
		if (found == null) {
			String id = attrs.remove("id");
			String num = attrs.remove("num");
			String page = attrs.remove("page");
			String orderBy = attrs.remove("orderBy");
			if (id != null) {
				found = aware.getPublishObjectById(toInt("id", id));
			} else {
				SearchFilter sf = SearchFilter.getDefault();
				for (Map.Entry<String, String> e : attrs.entrySet())
					sf.addEqCondition(e.getKey(), convert(aware.getTagClass(), e.getKey(), e.getValue()));
				if (StringUtils.isNotBlank(orderBy))
					sf.setOrderBy(orderBy);
				if (num != null) {
					int size = toInt("num", num);
					int pageNo = page == null ? 1 : Math.max(1, toInt("page", page));
					sf.setMaxResults(size);
					sf.setStartPos((pageNo - 1) * size);
					PagedList<?> list = aware.pagePublishObjects(sf);
					found = new ArrayList<Object>(list.getPageItems());
				} else {
					found = aware.getPublishObject(sf);
				}
			}
			cache.put(key, found, aware.objectCachedTime());
		}
		List<?> items = found instanceof List ? (List<?>) found : found == null ? Collections.emptyList() : Collections.singletonList(found);
		for (Object item : items)
			renderChildren(tag, new TagContext(this, tag.getAttributes(), new PublishObject(item, aware), scope), out, depth);
	}

	private static int toInt(String name, String value) {
		if (!NumberUtils.isDigits(StringUtils.trim(value)))
			throw new TemplateException("attribute " + name + "=\"" + value + "\" is not a number");
		return Integer.parseInt(value.trim());
	}

	/** Converts a condition value to the type of the property it is compared with. */
	private static Object convert(Class<?> type, String property, String value) {
		PropertyDescriptor pd = BeanUtils.getPropertyDescriptor(type, property);
		if (pd == null)
			throw new TemplateException("attribute " + property + " is not a property of " + type.getSimpleName());
		try {
			return new SimpleTypeConverter().convertIfNecessary(value, pd.getPropertyType());
		} catch (TypeMismatchException e) {
			throw new TemplateException("attribute " + property + "=\"" + value + "\" does not fit " + type.getSimpleName(), e);
		}
	}

	/** Replaces ${...}; expressions that name nothing are left as written. Text output is HTML-escaped except the TagAwares' special attributes and URLs. */
	private String replace(String text, TagContext scope, boolean attribute) {
		if (text.indexOf("${") < 0)
			return text;
		Matcher m = EXPR.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String value = lookup(m.group(1).trim(), scope, attribute);
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private String lookup(String expr, TagContext scope, boolean attribute) {
		if (expr.startsWith("param.")) {
			String name = expr.substring(6);
			String value = requestWrapper.getParameter(name);
			if (value == null && attribute)
				throw new RequestParameterNotFoundException(name);
			return text(value, attribute);
		}
		if (expr.startsWith("site.") && site != null && new BeanWrapperImpl(site).isReadableProperty(expr.substring(5)))
			return text(new BeanWrapperImpl(site).getPropertyValue(expr.substring(5)), attribute);
		if (expr.equals("contextUrl"))
			return requestWrapper.getContextUrl();
		if (expr.equals("baseUrl") && getSettings().getBaseurlExtractor() != null)
			return getSettings().getBaseurlExtractor().getApplcationBaseUrl();
		if (expr.equals("userName") && getSettings().getCurrentUsernameExtractor() != null)
			return text(getSettings().getCurrentUsernameExtractor().getCurrentUsername(requestWrapper.getRequest()), attribute);
		for (TagContext c = scope; c != null; c = c.getParent()) {
			PublishObject entity = c.getOwnEntity();
			if (entity == null || !entity.hasProperty(expr))
				continue;
			Object value = entity.getProperty(expr, c);
			return entity.isSpecial(expr) ? StringUtils.defaultString(value == null ? null : String.valueOf(value)) : text(value, attribute);
		}
		return null;
	}

	private static String text(Object value, boolean attribute) {
		String s = value == null ? "" : String.valueOf(value);
		return attribute ? s : StringUtils.replaceEach(s, new String[] { "&", "<", ">", "\"" }, new String[] { "&amp;", "&lt;", "&gt;", "&quot;" });
	}

	private InterpreterType getInterpreterType() {
		if (assignedContentGeneratorType != null)
			return assignedContentGeneratorType;
		return pageLink.getInterpreterType() != null ? pageLink.getInterpreterType() : InterpreterType.COMMON;
	}

	public GeneratorSettings getSettings() {
		return factory.getSettings();
	}

	public RequestWrapper getRequestWrapper() {
		return requestWrapper;
	}

	public void setNeetNotCompress(boolean neetNotCompress) {
		this.neetNotCompress = neetNotCompress;
	}

	public void setAssignedCacheProvider(CacheProvider assignedCacheProvider) {
		this.assignedCacheProvider = assignedCacheProvider;
	}

	public void setAssignedContentGeneratorType(InterpreterType assignedContentGeneratorType) {
		this.assignedContentGeneratorType = assignedContentGeneratorType;
	}

	public void setAssignedParsedContent(String assignedParsedContent) {
		this.assignedParsedContent = assignedParsedContent;
	}
}
