/*
 * Marker subtype of IFileable that adds no methods.
 */
package com.calbedor.mam.model;

public interface IHttpOnly extends IFileable {

}
