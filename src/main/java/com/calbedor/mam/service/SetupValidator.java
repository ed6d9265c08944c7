/*
 * Validates a whole set of setup configurations by passing the map to the media asset server and
 * returning the errors it reports. The single-field check and the name both return null.
 * setMamServer must be called before validate.
 */
package com.calbedor.mam.service;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.ValidationError;
import com.calbedor.dev4.jdk16.model.ValidationErrors;
import com.calbedor.mam.IMediaAssetServer;

import java.util.Map;

public class SetupValidator implements IValidator {
	private IMediaAssetServer mamServer;


	@Override
	public ValidationErrors validate(Object object) {
		// The caller must pass a Map keyed by String. A non-Map object throws ClassCastException
		// here.
		Map<String, Configuration> configs = (Map<String, Configuration>)object;
		ValidationErrors validationErrors = mamServer.validateAllSetupConfigs(configs);
		return validationErrors;
	}

	@Override
	public ValidationError validate(String name, String value) {
		return null;
	}

	@Override
	public String getName() {
		return null;
	}

	public void setMamServer(IMediaAssetServer mamServer) {
		this.mamServer = mamServer;
	}

}
