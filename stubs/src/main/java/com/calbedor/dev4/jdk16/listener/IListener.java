/* Stand-in for the maker's dev4 library interface IListener: marker of listener interfaces, written from its callers. */
package com.calbedor.dev4.jdk16.listener;

public interface IListener {
}
