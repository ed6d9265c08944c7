/*
 * Applies the inherited page link conversion only to request URIs under /mas/front/ or /mas/my/;
 * every other request goes straight down the chain.
 */
package com.calbedor.mam.view.filter;

import com.calbedor.dev4.jdk16.cms.filter.PageLinkFilter;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/** <p>pagelink转换filter，只处理前端和my的请求.
 * <p>非/mas/front/，/mas/my/的请求直接放行
 */
public class MASPageLinkFilter extends PageLinkFilter {

	@Override
	protected void doFilterInternal(ServletRequest sreq, ServletResponse sresp,
			FilterChain filterChain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest)sreq;
		String requestPath = request.getRequestURI();
		// "//" is collapsed first, so "/mas//front/a" still counts as a front request. The "/mas"
		// context path is written into both prefixes.
		if(!requestPath.replaceAll("//", "/").startsWith("/mas/front/") &&
		   !requestPath.replaceAll("//", "/").startsWith("/mas/my/")) {
			filterChain.doFilter(sreq, sresp);
			return ;
		}
		super.doFilterInternal(sreq, sresp, filterChain);
	}

}
