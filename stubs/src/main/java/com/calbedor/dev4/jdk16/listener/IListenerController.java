/* Stand-in for the maker's dev4 library interface IListenerController: registry that listeners join, written from its callers. */
package com.calbedor.dev4.jdk16.listener;

public interface IListenerController {
	void registerListener(IListener listener);
}
