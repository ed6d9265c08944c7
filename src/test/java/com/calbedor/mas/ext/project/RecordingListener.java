package com.calbedor.mas.ext.project;

import com.calbedor.mam.model.ext.EventContext;
import com.calbedor.mam.model.ext.IEventListener;
import com.calbedor.mam.model.ext.ServiceFinder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A plug-in listener of the tests (the package listeners must be in): it keeps which of its callbacks ran. */
public class RecordingListener implements IEventListener {
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	public void onBefore(EventContext ctx) {
		CALLS.add("before");
	}

	public void onFinish(EventContext ctx) {
		CALLS.add("finish");
	}

	public void onException(EventContext ctx, Throwable ex) {
		CALLS.add("exception");
	}

	public void setServiceFinder(ServiceFinder finder) {
	}
}
