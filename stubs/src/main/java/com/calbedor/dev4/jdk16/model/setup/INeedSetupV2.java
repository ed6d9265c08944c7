/* Stand-in for the maker's dev4 library interface INeedSetupV2: a configurable module that must be set up once before it runs, written from the project's callers. */
package com.calbedor.dev4.jdk16.model.setup;

import com.calbedor.dev4.jdk16.model.Configuration;
import com.calbedor.dev4.jdk16.model.IConfigurable;

import java.util.Map;

public interface INeedSetupV2 extends IConfigurable {
	/** Throws WebSetupException while the module still needs setup. */
	void assertSetupped() throws WebSetupException;

	/** Registers the keys the setup page must ask for (IConfigurationManager.addSetupKey). */
	void prepareSetupKeys(EnvReader envReader);

	/** Applies the submitted keys of this module (plain key to Configuration). */
	void setup(Map<String, Configuration> configs);
}
