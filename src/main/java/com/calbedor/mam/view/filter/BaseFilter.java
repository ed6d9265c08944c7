/*
 * Moves the subclass's setup from the container's init to the first doFilter. A volatile flag with
 * double-checked locking lets concurrent first requests run initInternal only once, and each
 * request then goes to doFilterInternal.
 */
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
 * initInternal 在第一个请求到达时才调用 (成功后只调用一次), 因为子类要从 Spring 取 bean,
 * 而首次运行时数据库配置完成之前 Spring 尚未启动.
 */
public abstract class BaseFilter implements Filter {

	/**
	 * Only stored here; the subclass receives it when the first request arrives.
	 */
	private FilterConfig config;

	/**
	 * Volatile, so a thread that reads true also sees everything initInternal set up.
	 */
	private volatile boolean inited;

	@Override
	public final void init(FilterConfig config) throws ServletException {
		this.config = config;
	}

	@Override
	public final void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		if (!inited) {
			synchronized (this) {
				if (!inited) {
					initInternal(config);
					// Set only after initInternal returns. If initInternal throws, the flag stays
					// false and the next request tries again.
					inited = true;
				}
			}
		}
		doFilterInternal(request, response, chain);
	}

	@Override
	public final void destroy() {
		destroyInternal();
	}

	/**
	 * 第一个请求到达时调用, 成功后不再调用.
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
