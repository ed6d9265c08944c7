package com.calbedor.mam.dao.hb3;

import org.apache.log4j.Logger;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class MAMSpringHibernateSessionFactoryBean extends
		AnnotationSessionFactoryBean
{
	/**
	 * Logs to the shared "com.calbedor.DB" category, not a logger named after this class.
	 */
	private static final Logger LOG = Logger.getLogger("com.calbedor.DB"); 
	
	@Override
	public void afterPropertiesSet() throws Exception
	{
		LOG.info("======== 开始创建Hibernate SessionFactory ========");
		super.afterPropertiesSet();
		LOG.info("======== 创建Hibernate SessionFactory完毕 ========");
	}
	
}
