/*
 * A servlet filter that admits or refuses each request by checking the CAS user's role-based
 * action permissions stored in a database. init reads the JDBC settings from the properties file
 * named by the context parameter "dbparams", along with the filter's list of exempt paths, and
 * stores them in fields that later requests read. doFilter first lets exempt paths through, then
 * lets through the menu page, paths without ".action", and the user "admin". Any other request
 * goes to isHasPermission, which opens a pooled connection and matches the path against the
 * actions granted to the user's roles. A refused request is redirected to the no-permission page.
 */
package com.alnedex.filter;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jasig.cas.client.authentication.AttributePrincipal;

/**
 * 拦截cas登陆的路径,判断用户权限
 * 当当前访问路径为不需要地址数组内的路径时,直接放行,为其他路径时判断cas服务器中获取到的
 * 当前用户名的所有角色id对应的actin,如果当前访问路径中包含角色id对应的action(即模糊匹配)
 * 认为具有此action权限,首页即showMenu.action始终放行
 *
 *
 */
public class PermissionControlFilter implements Filter {

	private String encoding;
	//不是过滤的地址信息
	private String[] noCheckUrl;
	private String driverName;
	private String dataUrl;
	private String dataUser;
	private String dataPass;
	private String maxconn;
	//报错信息记录器
	private Logger log=Logger.getLogger(PermissionControlFilter.class);

	/**
	 * 初始化方法,初始化登录参数等
	 */
	@Override
	public void init(FilterConfig config) throws ServletException {
		log.info("+++++++++++++++++++++++++++++++++++++++进入权限过滤器filter中init方法");
		//连接池数据库参数文件
		String	dbparamsFile=config.getServletContext().getInitParameter("dbparams");
		//获取工程根目录绝对路径
		String rootPath=this.getClass().getResource("/").getFile();
		// The properties file is resolved against the classpath root, so the "dbparams" value must
		// be a path relative to that directory.
		PropertyUtils pu=new PropertyUtils(rootPath+dbparamsFile);
		//获取连接池基本参数
		this.driverName=pu.getProperty("jdbc.driverClassName");
		this.dataUrl=pu.getProperty("jdbc.url");
		this.dataUser=pu.getProperty("jdbc.username");
		this.dataPass=pu.getProperty("jdbc.password");
		this.maxconn=pu.getProperty("jdbc.maxconn");

		this.encoding = config.getInitParameter("encoding");
		if(this.encoding == null){
			this.encoding = "UTF-8";//不设置编码类型，则使用utf-8类型
		}
		String urls = config.getInitParameter("noCheckUrl");
		if (urls != null && !"".equals(urls)) {
			// Line breaks and tabs are removed so the list can span several lines in the
			// configuration; "/login.jsp,\n\t/css/" becomes "/login.jsp,/css/" and then splits
			// into two entries.
			urls = urls.replaceAll("\\n", "").replaceAll("\\r", "");
			urls = urls.replaceAll("\\t","");
			this.noCheckUrl = urls.split(",");
		}
		// When the parameter is missing or empty, noCheckUrl stays null and isNoCheckUrl treats no
		// path as exempt.
		if (this.noCheckUrl != null) {
			for (int i = 0; i < this.noCheckUrl.length; i++) {
				this.noCheckUrl[i] = this.noCheckUrl[i].trim();
			}
		}

	}

	/**
	 * 过滤器destroy方法,不做处理
	 */
	@Override
	public void destroy() {

	}
	/**
	 * 过滤器的doFilter方法,拦截action请求时如果权限不足返回提示,有足够权限则放行
	 */
	@Override
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain chain)
					throws IOException, ServletException {
		log.info("+++++++++++++++++++++++++++++++++++++++进入权限过滤器filter中doFilter方法");

		//		包含格式为/案例:mpsystem/showMenu.action	
		HttpServletRequest req = (HttpServletRequest) servletRequest;
		HttpServletResponse resp = (HttpServletResponse) servletResponse;
		//		获取项目名称路径,用于重新转发
		String headPath=req.getScheme()+"://"+req.getServerName()+":"+req.getServerPort()+req.getContextPath();
		//拦截的具体action路径
		String visitPath=req.getServletPath();
		log.info("+++++++++++++++++++++++++++++++++++++++当前访问口路径是："+visitPath);
		//判断是否存在访问路径
		if(visitPath==null||"".equals(visitPath)){
			// An empty path ends the request here without calling the chain and without writing
			// any response.
			req.setAttribute("actionError", "访问路径为空");
			return;
		}else{
			//判断是否为无需拦截的路径,为无需拦截路径为true,否则为false
			if (this.isNoCheckUrl(visitPath)) {//为无需拦截路径直接放行
				chain.doFilter(req, resp);
				return;
			}else{//不是无需拦截路径需要判断action路径是否合法或用户是否具有相应权限
				//判断当前访问路径的正规性
				if(visitPath.contains("/.action")){
					req.setAttribute("actionError", "访问action路径异常");
					return;
				}else{
					//获取当前拦截请求的用户Principal
					AttributePrincipal principal = (AttributePrincipal) req.getUserPrincipal();
					//获取当前拦截请求的用户名
					String userName=principal.getName();
					log.info("+++++++++++++++++++++++++++++++++++++++权限过滤器filter从cas获取到的当前用户名是："+userName);
					//获取当前拦截请求的用户attributesMap
					Map<String,Object> map= principal.getAttributes();
					//获取当前拦截请求的用户id
					String userId=(String) map.get("userId");
					// These requests skip the database lookup. Any path containing "showMenu"
					// passes, as does a static resource such as "/css/a.css" because it has no
					// ".action", and so does the exact user name "admin".
					if(visitPath.indexOf("showMenu")!=-1||visitPath.indexOf(".action")==-1||"admin".equals(userName)){
						//放行本次请求
						chain.doFilter(req, resp);
						return;
					}else{
						//判断用户权限,足够直接放行
						//记录本次访问路径
						req.setAttribute("visitPath", visitPath);
						boolean isHasPermission=this.isHasPermission(userId,visitPath);
						if(!isHasPermission){
							log.info("+++++++++++++++++++++++++++++++++++++++当前用户没有此权限");
							req.setAttribute("noPermission", "此请求操作没有分配action权限");
							this.loginNotify(resp, headPath);
							return;
						}else{
							log.info("+++++++++++++++++++++++++++++++++++++++++++++当前用户拥有此权限");
							//放行本次请求
							chain.doFilter(req, resp);
							return;
						}
					}
				}
			}
		}


	}

	/**
	 * 判断是否拦截指定路径方法
	 *
	 * @param url 访问的请求路径
	 * @return 为无需拦截路径返回true,否则返回false
	 */
	private boolean isNoCheckUrl(String url) {
		if (url == null || "".equals(url) || this.noCheckUrl == null) {
			return false;
		}
		for (int i = 0; i < this.noCheckUrl.length; i++) {
			// Because of startsWith, the entry "/common" exempts "/common/a.jsp" and also
			// "/commonX.action". equalsIgnoreCase adds exact matches that differ only in case.
			if (url.equalsIgnoreCase(this.noCheckUrl[i]) || url.startsWith(this.noCheckUrl[i])) {
				return true;
			}
		}
		return false;
	}
	/**
	 *提示用户没有足够权限并重定向防止拦截本次请求,本次请求不被放行
	 */
	private void loginNotify(HttpServletResponse resp, String headPath) throws IOException {
		try {
			resp.sendRedirect(headPath+"/common/jsp/noPermission.jsp");
		} catch (IOException e) {
			// The IOException is only printed, so doFilter still returns normally after a failed
			// redirect.
			e.printStackTrace();
		}
	}
	/**
	 * 根据用户userid判断权限(Action),有权限返回true，无权限返回false
	 *
	 * @param userId
	 * @param visitPath
	 * @return
	 */
	private boolean isHasPermission(String userId,String visitPath){
		DBConnectionManager flyDataBaseConn=DBConnectionManager.getInstance(driverName, dataUrl, dataUser, dataPass, maxconn);
		try {
			flyDataBaseConn.getConnection("jdbc", 60000);
			//查询此用户拥有的所有权限角色,用户id须为数字
			String sqlRoleId="select role_id from t_userrole where user_id="+Long.parseLong(userId);
			//储存角色id的String
			StringBuilder sb=new StringBuilder(10);
			ResultSet rs1=flyDataBaseConn.findBySql(sqlRoleId);
			while (rs1.next()) {
				int roleId=rs1.getInt("role_id");
				sb.append(roleId).append(",");
			}
			//去掉末尾的逗号
			String whereRoleIdIn=sb.substring(0, sb.length()-1);

			log.info("+++++++++++++++++++++++++++++++++++++++当前用户拥有的所有角色id是："+whereRoleIdIn);
			//根据角色id查询此用户拥有的所有action权限
			String sqlActions="select action from t_permission where permission_id in (select permission_id from t_rolepermission where role_id in("+whereRoleIdIn+"))";

			List<String> actionList=new ArrayList<String>();
			ResultSet rs2=flyDataBaseConn.findBySql(sqlActions);
			while (rs2.next()) {
				String action=rs2.getString("action");
				//录入actionList
				actionList.add(action);
			}
			boolean noPermission=true;
			loop:for (String action : actionList) {
				if(action!=null&&!"".equals(action)){
					// One action column may hold several comma-separated fragments. A fragment
					// grants any path that contains it, so "user" grants both "/user/list.action"
					// and "/userRole/del.action".
					String[] actions=action.split(",");
					for (String actStr : actions) {
						if(visitPath.indexOf(actStr)!=-1){
							noPermission=false;
							break loop;
						}
					}
				}else{
					continue;
				}
			}
			if(!noPermission){
				return true;
			}
			return false;
		} catch (Exception e) {
			System.out.println("判断权限时查询权限数据失败");
			e.printStackTrace();
			return false;
		}finally{
			// The connection goes back to the "jdbc" pool on every path, including the false
			// return after an exception.
			flyDataBaseConn.freeConnection("jdbc", flyDataBaseConn.conn);
		}
	}

}
