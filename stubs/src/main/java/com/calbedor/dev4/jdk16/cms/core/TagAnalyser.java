/* Stand-in for the maker's dev4 CMS class TagAnalyser: reads the tags of a template into a tree and reports what is wrong with them; written from its callers.
 *
 * Template syntax (derived from the project's own use; tags are matched ignoring case):
 *   <TRS_PAGELET templateName="header" loginedTemplateName="header2"/>  includes another template of the site
 *       (the second one when the visitor is logged in; PageLinkAction looks for "<TRS_PAGELET ").
 *   <TRS_xxx .../>  a tag rendered by the TagParser registered under that name (e.g. the player tag).
 *   <TRS_xxx id="${param.id}"> ... </TRS_xxx>  one object of the TagAware registered under that name;
 *   <TRS_xxx num="10" page="${param.page}" orderBy="id desc" categoryId="3"> ... </TRS_xxx>  a list of them;
 *       other attributes are equality conditions on the object's properties; the body repeats per object.
 *   ${name}  a property of the current object (bean path or the TagAware's special attribute; outer objects
 *       are searched too), ${param.x} a request parameter, ${site.x} the site, ${userName}, ${contextUrl}, ${baseUrl}.
 */
package com.calbedor.dev4.jdk16.cms.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

import com.calbedor.dev4.jdk16.cms.GeneratorSettings;

public class TagAnalyser {
	public static final String PAGELET = "TRS_PAGELET";
	private static final Pattern TAG = Pattern.compile(
			"<(/?)(TRS_[A-Za-z0-9_]+)((?:\\s+[\\w.:-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'))*)\\s*(/?)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTR = Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");
	private static final Pattern BROKEN = Pattern.compile("</?TRS_", Pattern.CASE_INSENSITIVE);

	/** A tag (name upper-cased) with its attributes and children (String text or Node); the root has name "". */
	public static class Node {
		private final String name;
		private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		private final List<Object> children = new ArrayList<Object>();
		private boolean closed;

		Node(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public Map<String, String> getAttributes() {
			return attributes;
		}

		public List<Object> getChildren() {
			return children;
		}
	}

	/** Parses the content; problems are added to errors when it is not null. */
	public Node parse(String content, List<String> errors) {
		Node root = new Node("");
		List<Node> stack = new ArrayList<Node>();
		stack.add(root);
		String text = StringUtils.defaultString(content);
		Matcher m = TAG.matcher(text);
		int pos = 0;
		while (m.find()) {
			addText(top(stack), text.substring(pos, m.start()), errors);
			pos = m.end();
			String name = m.group(2).toUpperCase();
			if (m.group(1).length() > 0) {
				int i = stack.size() - 1;
				while (i > 0 && !stack.get(i).name.equals(name))
					i--;
				if (i == 0) {
					if (errors != null)
						errors.add("</" + name + "> has no opening tag");
					continue;
				}
				while (stack.size() - 1 > i)
					unclosed(stack);
				stack.remove(i).closed = true;
			} else {
				Node node = new Node(name);
				Matcher a = ATTR.matcher(m.group(3));
				while (a.find())
					node.attributes.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3));
				top(stack).children.add(node);
				if (m.group(4).length() > 0)
					node.closed = true;
				else
					stack.add(node);
			}
		}
		addText(top(stack), text.substring(pos), errors);
		while (stack.size() > 1)
			unclosed(stack);
		return root;
	}

	/** Checks a template against the tags the settings know; returns the problems (empty when none). */
	public List<String> doValidate(GeneratorSettings settings, String content) {
		List<String> errors = new ArrayList<String>();
		check(parse(content, errors), settings, errors);
		return errors;
	}

	private void check(Node node, GeneratorSettings settings, List<String> errors) {
		for (Object child : node.children) {
			if (!(child instanceof Node))
				continue;
			Node tag = (Node) child;
			if (PAGELET.equals(tag.name)) {
				if (StringUtils.isBlank(tag.attributes.get("templateName")))
					errors.add("<" + PAGELET + "> needs a templateName attribute");
			} else if (settings != null && settings.getTagAware(tag.name) != null) {
				if (!tag.closed)
					errors.add("<" + tag.name + "> has no closing tag");
			} else if (settings == null || settings.getTagParser(tag.name) == null) {
				errors.add("unknown tag <" + tag.name + ">");
			}
			check(tag, settings, errors);
		}
	}

	private static Node top(List<Node> stack) {
		return stack.get(stack.size() - 1);
	}

	/** The top tag has no closing tag: what was read as its body goes back to its parent, after it. */
	private static void unclosed(List<Node> stack) {
		Node open = stack.remove(stack.size() - 1);
		top(stack).children.addAll(open.children);
		open.children.clear();
	}

	private static void addText(Node parent, String text, List<String> errors) {
		if (text.length() == 0)
			return;
		if (errors != null) {
			Matcher b = BROKEN.matcher(text);
			if (b.find())
				errors.add("malformed tag: " + StringUtils.abbreviate(text.substring(b.start()), 60));
		}
		parent.children.add(text);
	}
}
