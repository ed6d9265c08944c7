package com.calbedor.mam.view.filter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * 过滤器模板: 子类实现 initInternal、doFilterInternal 和 destroyInternal.
 */
public abstract class BaseFilter implements Filter {

	@Override
	public final void init(FilterConfig config) throws ServletException {
		initInternal(config);
	}

	@Override
	public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		doFilterInternal(request, response, chain);
	}

	@Override
	public final void destroy() {
		destroyInternal();
	}

	/**
	 * 过滤器初始化时调用一次.
	 */
	protected abstract void initInternal(FilterConfig config) throws ServletException;

	/**
	 * 处理一个请求; 放行时须调用 chain.doFilter.
	 */
	protected abstract void doFilterInternal(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException;

	/**
	 * 过滤器销毁时调用一次.
	 */
	protected abstract void destroyInternal();
}
