/*
 * Thumb contract adding an id lookup and a boolean check of whether a thumb can be deleted.
 */
package com.calbedor.mam.manager;

import com.calbedor.dev4.jdk16.model.IBaseManager;
import com.calbedor.mam.bo.Thumb;

public interface IThumbManager extends IBaseManager<Thumb>
{
	public abstract Thumb getById(int thumbId);

	public abstract boolean canDelete(Thumb thumb);
}
