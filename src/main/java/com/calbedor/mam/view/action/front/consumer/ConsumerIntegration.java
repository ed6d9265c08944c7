/*
 * An empty action class whose behavior comes only from MultiActionBase.
 */
package com.calbedor.mam.view.action.front.consumer;

import com.calbedor.mam.view.action.MultiActionBase;

public class ConsumerIntegration extends MultiActionBase {
	
}
