package com.calbedor.mam.view.form;

/**
 * 通用表单命令对象: 包装一个要新建或编辑的对象, 页面以 element.属性名 绑定它.
 */
public class GenericForm<T> {
	private final T element;
	private final boolean newForm;

	/**
	 * @param element 表单编辑的对象
	 * @param isNew true 为新建, false 为编辑
	 */
	public GenericForm(T element, boolean isNew) {
		this.element = element;
		this.newForm = isNew;
	}

	public T getElement() {
		return element;
	}

	public boolean isNewForm() {
		return newForm;
	}
}
