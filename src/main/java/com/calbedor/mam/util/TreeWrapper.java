/*
 * Turns a flat list of nodes, each with an id and a parent id, into a tree, then renders it as
 * indented HTML option tags or a JSON array, or returns the original nodes in pre-order.
 * buildTreeElements copies each source node into a TreeElement and marks the ones listed as
 * disabled. buildTreeNode then takes parent id 0 as the roots and has recursionAddNode attach the
 * rest in repeated passes. Set the two lists through the chainable setters first; display and
 * getDLRList each rebuild the whole tree on every call.
 */
package com.calbedor.mam.util;

import com.calbedor.dev4.jdk16.utils.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T must be its own TreeNode type, so the id, name, parent id, level and dn getters used below are
 * available on every element.
 */
public class TreeWrapper<T extends TreeNode<T>> {
	/**
	 * Source nodes to arrange; the setter stores the given list reference itself, so later changes
	 * to that list show up in the next build.
	 */
	private List<T> elements;
	
	/**
	 * Only the ids of these nodes matter: any element with a matching id is rendered with enable
	 * set to false.
	 */
	private List<T> disableElements;
	
	public TreeWrapper(){
		this.elements = new ArrayList<T>();
		this.disableElements = new ArrayList<T>();
	}
	
	/**
	 * 实用于树的展示策略<br/>
	 * 展示策略可以分为：select模式，json模式
	 * @param displayPolicy 展示策略
	 * @return
	 */
	public String display(DisplayPolicy displayPolicy){
		List<TreeElement> treeElements = this.buildTreeElements();
		
		// Only root TreeElements come back here; every attached node is reachable through its
		// children.
		treeElements = this.buildTreeNode(treeElements);
		
		StringBuilder content = new StringBuilder();
		
		switch (displayPolicy) {
		case HTMLSELECT:
			// Roots are written with no indent, and each root starts a fresh indent builder for
			// its subtree.
			for(TreeElement element:treeElements){
				content.append("<option value=\"").append(element.getId()).append("\">");
				content.append(element.getName()).append("</option>");
				
				StringBuilder levelMark = new StringBuilder();
				this.recursionAddChildren(content, element, levelMark);
			}
			break;
		case JSONVIEW:
			content.append(JSONUtil.toJSONArray(treeElements, 
					new String[]{"id", "name", "parentId", "level", "children", "enable", "dn"}));
			break;
		default:
			break;
		}
		return content.toString();
	}
	
	/**
	 * 按先序遍历返回基于类型T的树的元素列表
	 * @return
	 */
	public List<T> getDLRList() {
		List<TreeElement> treeElements = this.buildTreeElements();
		
		treeElements = this.buildTreeNode(treeElements);
		
		// Maps ids back to the caller's own objects so the result holds T instances, not
		// TreeElements; if two elements share an id, the later one wins.
		Map<Integer, T> elementMap = new HashMap<Integer, T>();
		for(T element : this.elements) {
			elementMap.put(element.getId(), element);
		}
		
		List<T> elrList = new ArrayList<T>();
		for(TreeElement treeElement : treeElements) {
			// Only roots and their descendants are visited, so unattached nodes are left out: ids
			// 1 (parent 0), 2 (parent 1), 3 (parent 9) give [1, 2].
			elrList.add(elementMap.get(treeElement.getId()));
			
			if(treeElement.hasChild()) {
				this.recruAdd(elrList, elementMap, treeElement.getChildren());
			}
		}
		return elrList;
	}
	
	/**
	 * 递归子元素，将他们放入数列中
	 * @param elrList
	 * @param elementMap
	 * @param children
	 */
	private void recruAdd(List<T> elrList, Map<Integer, T> elementMap, List<TreeElement> children) {
		// Depth first, each node comes before its children and siblings keep their list order,
		// which gives the pre-order.
		for(TreeElement treeElement : children) {
			elrList.add(elementMap.get(treeElement.getId()));
			if(treeElement.hasChild()) {
				this.recruAdd(elrList, elementMap, treeElement.getChildren());
			}
		}
	}

	/**
	 * 递归增加children在select标签中
	 * @param content
	 * @param element
	 * @param levelMark
	 */
	private void recursionAddChildren(StringBuilder content,TreeElement element,StringBuilder levelMark){
		
		if(element.hasChild()){//有孩子
			// Each depth adds four non-breaking spaces to the shared builder; once all children
			// are done, the last group is cut off so this node's siblings keep the parent's
			// indent.
			levelMark.append("&nbsp;&nbsp;&nbsp;&nbsp;");
			for(TreeElement childElement : element.getChildren()){
				content.append("<option value=\"").append(childElement.getId()).append("\">");
				content.append(levelMark.toString()).append(childElement.getName()).append("</option>");
				
				this.recursionAddChildren(content, childElement, levelMark);
			}
			//回退返回至上一层
			levelMark.delete(levelMark.lastIndexOf("&nbsp;&nbsp;&nbsp;&nbsp;"), levelMark.length());
		}
	}
	
	/**
	 * 根据TreeElement的parentId构造树
	 * @param treeElements
	 */
	private List<TreeElement> buildTreeNode(List<TreeElement> treeElements) {
		//存放现已经构造好树的节点
		Map<Integer, TreeElement> elementMap = new HashMap<Integer, TreeElement>();
		//用来存放最初的根节点
		List<TreeElement> rootElements = new ArrayList<TreeElement>();
		//用来存放还未处理的节点
		List<TreeElement> unprocessedElements = new ArrayList<TreeElement>();
		
		//树的最上面节点
		for(TreeElement element : treeElements){
			// Parent id 0 marks a root; such nodes go into the map right away so their children
			// can find them.
			if(element.getParentId() == 0){
				elementMap.put(element.getId(), element);
				rootElements.add(element);
			} else {
				unprocessedElements.add(element);
			}
		}
		
		//递归增加节点
		recursionAddNode(elementMap, unprocessedElements);
		
		//返回根节点列表
		return rootElements;
	}

	/**
	 * 递归增加节点
	 * @param elementMap 现已经构造好树的节点
	 * @param unprocessedElements 未处理的节点
	 */
	private void recursionAddNode(Map<Integer, TreeElement> elementMap,List<TreeElement> unprocessedElements){
		//用来存放还是未加入树中的节点
		List<TreeElement> newLinkedElement = new ArrayList<TreeElement>();
		
		// Each pass attaches every node whose parent is already placed. It recurses on the rest
		// only if something attached, so orphans and cycles end it. Example: [C under B, B under
		// A, A root] attaches B in pass one and C in pass two.
		if(unprocessedElements.size() > 0){
			boolean haveAdd = false;
			for(TreeElement element : unprocessedElements){
				TreeElement parentElement = elementMap.get(element.getParentId());
				if(parentElement != null){
					parentElement.addChild(element);
					// Registering the node at once lets later nodes in the same pass attach
					// beneath it.
					elementMap.put(element.getId(), element);
					haveAdd = true;
				}else{
					//还未成功添加
					newLinkedElement.add(element);
				}
			}
			//本轮有新加入的节点时，再处理剩余节点
			if(haveAdd){
				recursionAddNode(elementMap, newLinkedElement);
			}
		}
	}
	
	/**
	 * 由于TreeWrapper里的泛型不好确定，采用静态函数来实例化，由clazz推断类型
	 * @param clazz
	 * @return
	 */
	public static <T extends TreeNode<T>> TreeWrapper<T> build(Class<T> clazz){
		TreeWrapper<T> wrapper = new TreeWrapper<T>();
		
		return wrapper;
	}

	public TreeWrapper<T> setElements(List<T> elements) {
		this.elements = elements;
		return this;
	}

	public TreeWrapper<T> setDisableElements(List<T> disableElements) {
		this.disableElements = disableElements;
		return this;
	}
	
	/**
	 * 将T的列表转化化TreeElement列表
	 * @return
	 */
	public List<TreeElement> buildTreeElements(){
		// Disabled status is matched by id, not object identity, so separately loaded copies still
		// match.
		Map<Integer, T> disableElementTree = new HashMap<Integer, T>();
		for(T disableElement:disableElements){
			disableElementTree.put(disableElement.getId(), disableElement);
		}
		
		List<TreeElement> treeElements = new ArrayList<TreeElement>();
		for(T item : elements){
			TreeElement treeElement = new TreeElement();
			treeElement.setId(item.getId());
			treeElement.setName(item.getName());
			treeElement.setParentId(item.getParentId());
			treeElement.setLevel(item.getLevel());
			treeElement.setDn(item.getDn());
			
			// Only the disabled case is set; other elements keep TreeElement's own default for
			// enable.
			if(disableElementTree.containsKey(item.getId())){
				treeElement.setEnable(false);
			}
			
			treeElements.add(treeElement);
		}
			
		return treeElements;
	}
	
	/**
	 * 显示策略的种类<br/>
	 * HTMLSELECT:生成html的<code>select</code>标签元素（动态）<br/>
	 * JSONVIEW:生成json数据（动态）<br/>
	 */
	public enum DisplayPolicy{
		/**
		 * 生成html的select标签元素（动态）
		 */
		HTMLSELECT,
		/**
		 * 生成json数据（动态）
		 */
		JSONVIEW;
	}

}
