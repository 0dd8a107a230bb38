/*
 * A Struts2 interceptor that accepts each form token only once: the "alnedexToken" parameter is
 * looked up in memcached under the "alnedexToken-" prefix and then deleted.
 */
package com.alnedex.filter;

import com.alnedex.util.MemCachedUtil;
import com.alnedex.util.StringUtil;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.MethodFilterInterceptor;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts2.ServletActionContext;

public class TokenInterceptor extends MethodFilterInterceptor {
	private static final long serialVersionUID = 1L;

	@Override
	protected String doIntercept(ActionInvocation actioninvocation) throws Exception {
		HttpServletRequest request = ServletActionContext.getRequest();
		//从请求中取得表单的标识符
		String requestToken = request.getParameter("alnedexToken");
		//从缓存中取出表单的标识符
		String cachedToken = (String)MemCachedUtil.getMemCache("alnedexToken-"+requestToken);
		//清除缓存中的表单标识,只有删除成功的那次提交被放行
		boolean removed = MemCachedUtil.delete("alnedexToken-"+requestToken);
		// The action runs only if this request's delete succeeded and the cached value equals the
		// parameter. Otherwise tokenError is set and a null result is returned.
		if (removed && StringUtil.isNotEmpty(cachedToken) && cachedToken.equals(requestToken)) {
			return actioninvocation.invoke();
		}
		request.setAttribute("tokenError", 1);
		return null;
	}

}
