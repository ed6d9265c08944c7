/*
 * Typed data-access base that hands its entity class to GenericBaseDAO.
 */
package com.calbedor.mam.dao.hb3;

import com.calbedor.dev4.jdk16.dao.hb3.GenericBaseDAO;

public class BaseAccessor<T> extends GenericBaseDAO<T>
{

	public BaseAccessor(Class<T> classType)
	{
		super(classType);
	}

}
