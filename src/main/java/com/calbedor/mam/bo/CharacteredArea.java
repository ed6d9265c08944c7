package com.calbedor.mam.bo;

import com.calbedor.mam.util.JSONHelper;
import com.calbedor.mam.view.servlet.clip.IJsonable;

/**
 * 特征帧上标记的一个区域: 行、列和值. CharacteredFrame 以 "row,col,value" 的形式保存它.
 */
public class CharacteredArea implements IJsonable {
	/**
	 * 行号
	 */
	private Integer row;
	/**
	 * 列号
	 */
	private Integer col;
	/**
	 * 标记值
	 */
	private Integer value;

	public Integer getRow() {
		return row;
	}

	public void setRow(Integer row) {
		this.row = row;
	}

	public Integer getCol() {
		return col;
	}

	public void setCol(Integer col) {
		this.col = col;
	}

	public Integer getValue() {
		return value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}

	/**
	 * Reads row, col and value; a missing key reads as 0.
	 */
	@Override
	public Object fromJSON(String json) {
		JSONHelper helper = new JSONHelper(json);
		this.row = helper.getInt("row");
		this.col = helper.getInt("col");
		this.value = helper.getInt("value");
		return this;
	}

	/**
	 * Unset parts are written as 0.
	 */
	@Override
	public String toJSON() {
		JSONHelper helper = new JSONHelper();
		helper.addFiled("row", row == null ? 0 : row);
		helper.addFiled("col", col == null ? 0 : col);
		helper.addFiled("value", value == null ? 0 : value);
		return helper.toString();
	}
}
