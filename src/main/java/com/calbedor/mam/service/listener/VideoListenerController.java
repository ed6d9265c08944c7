/*
 * Extends MASListenerController, keeping its registration and listing but replacing the typed
 * dispatchEvent with its own body.
 */
package com.calbedor.mam.service.listener;

import com.calbedor.dev4.jdk16.listener.IListener;

public class VideoListenerController extends MASListenerController
{


	VideoListenerController(Class<? extends IListener> listenerClass)
	{
		super(listenerClass);
	}


	@Override
	public void dispatchEvent(String eventName, Class<?>[] type,
			Object[] value)
	{
	} 

}
