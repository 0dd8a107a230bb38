/*
 * Starts and stops shared web-app resources: at startup it stores the ServletContext in SysContext
 * and sets up the runnable pool, and at shutdown it cancels the shared timer.
 */
package com.alnedex.listener;

import com.alnedex.util.RunnablePoolUtil;
import com.alnedex.util.SysContext;

import java.util.Timer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

public class AlnedexUtilListener implements ServletContextListener{

    public static Timer NEWEST_TIMER=new Timer();
    
    private static Logger log = SysContext.getLogger();
    
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		// Once cancelled, a Timer accepts no new tasks.
		NEWEST_TIMER.cancel();
	}

	@Override
	public void contextInitialized(ServletContextEvent event) {
		log.warn("alnedexUtil 的监听器启动");
		
		SysContext.putServletContext(event.getServletContext());

		RunnablePoolUtil.initRunnaBlePool();
	}
}
