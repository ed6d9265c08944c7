/*
 * Listener callbacks for an event's before, finish and exception phases, plus a setter that
 * supplies a ServiceFinder.
 */
package com.calbedor.mam.model.ext;

import com.calbedor.mam.exception.MAMExtException;

public interface IEventListener {
	void onBefore(EventContext ctx) throws MAMExtException ;
	void onFinish(EventContext ctx) throws MAMExtException ;
	void onException(EventContext ctx, Throwable ex) throws MAMExtException ;
	void setServiceFinder(ServiceFinder finder);
}
