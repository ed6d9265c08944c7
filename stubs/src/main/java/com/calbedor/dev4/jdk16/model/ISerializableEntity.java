/* Stand-in for the maker's dev4 library interface ISerializableEntity: a serializable IEntity (every BaseEntity), written from the project's callers. */
package com.calbedor.dev4.jdk16.model;

import java.io.Serializable;

public interface ISerializableEntity extends IEntity, Serializable {
}
