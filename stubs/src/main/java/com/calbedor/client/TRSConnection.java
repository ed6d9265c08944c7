/* Stand-in for the maker's full-text client library class TRSConnection: a connection to the search server, here the in-process
 * FullTextStore. */
package com.calbedor.client;

public class TRSConnection {

	private FullTextStore store;

	public void connect(String host, String port, String user, String password) throws TRSException {
		try {
			store = FullTextStore.connect(host, port, user, password);
		} catch (IllegalArgumentException e) {
			throw new TRSException(TRSException.ERR_CONNECT, e.getMessage());
		}
	}

	/** "full": product text with version and port; anything else: the version number. */
	public String getVersion(String kind) throws TRSException {
		FullTextStore s = store();
		return "full".equals(kind) ? "in-process full-text store " + FullTextStore.VERSION + " on port " + s.getPort()
				+ ", " + s.countDatabases() + " database(s)" : FullTextStore.VERSION;
	}

	public void close() {
		store = null;
	}

	FullTextStore store() throws TRSException {
		if (store == null) {
			throw new TRSException(TRSException.ERR_NOT_CONNECTED, "not connected");
		}
		return store;
	}
}
