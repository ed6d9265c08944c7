package com.calbedor.mam.sys.license;

/**
 * Nothing is parsed, so the status keeps its TRIAL default.
 */
public class EmptyLicense extends MASLicense {
}
