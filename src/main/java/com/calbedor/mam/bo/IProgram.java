/*
 * Contract for types that expose an integer id and a name.
 */
package com.calbedor.mam.bo;

public interface IProgram {
	int getId();
	String getName();
}
