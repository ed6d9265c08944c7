package com.calbedor.mam.view.cms;

/**
 * MAS版内容文件生成器
 */
public class MASContentGenerator {

	public MASContentGenerator() {
		super();
	}
}
