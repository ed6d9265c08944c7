/* Stand-in for the maker's dev4 library interface IEntity: an object with an int id, written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

public interface IEntity {
	int getId();
}
