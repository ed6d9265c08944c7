/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.calbedor.mam.service.impl;

public class BaseService {
}
