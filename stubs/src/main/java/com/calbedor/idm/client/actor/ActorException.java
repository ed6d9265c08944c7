/* Stand-in for the maker's SSO client library class ActorException: the error an SSO application callback may raise (unchecked: MASActor throws it from methods without a throws clause). */
package com.calbedor.idm.client.actor;

public class ActorException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
