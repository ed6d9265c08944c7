package com.calbedor.mam;

import com.calbedor.dev4.jdk16.model.setup.EnvReader;

/**
 * EnvReader for MAS; the package-private constructor keeps creation inside com.calbedor.mam.
 */
public class MASEnvReader extends EnvReader {
    MASEnvReader(String nodeKey, String installHomeDir, String webInfDir) {
        super(nodeKey, installHomeDir, webInfDir);
    }
}
