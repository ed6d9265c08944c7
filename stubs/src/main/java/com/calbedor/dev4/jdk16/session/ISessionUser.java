/* Stand-in for the maker's dev4 library interface ISessionUser: marks the entity that a login session belongs to (the project's User), written from the project's callers. */
package com.calbedor.dev4.jdk16.session;

public interface ISessionUser {
}
