/*
 * Tells the CMS engine who is making a request by reading the User stored in the HTTP session
 * under "currentUser". A request with no such user is treated as a guest and as not logged in.
 */
package com.calbedor.mam.view.cms;

import com.calbedor.dev4.jdk16.cms.CurrentUsernameExtractor;
import com.calbedor.mam.bo.User;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

public class MasCurrentUsernameExtractor implements CurrentUsernameExtractor {

	public String getCurrentUsername(ServletRequest _servletRequest) {
		// The cast assumes an HTTP request; any other ServletRequest causes a ClassCastException.
		HttpServletRequest httpServletRequest = (HttpServletRequest) _servletRequest;
		// getSession() with no argument creates a session if none exists, so a guest request also
		// gets one.
		User user = (User)httpServletRequest.getSession().getAttribute("currentUser");
		if(user == null){
			// "guest" is the name returned whenever no user is in the session.
			return "guest";
		}
		return user.getUserName();
	}

	public boolean isLogin(ServletRequest _servletRequest) {
		HttpServletRequest httpServletRequest = (HttpServletRequest) _servletRequest;
		User user = (User)httpServletRequest.getSession().getAttribute("currentUser");
		if(user != null ){
			return true;
		}else{
			return false;
		}
	}

}
