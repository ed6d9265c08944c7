/* Stand-in for the maker's dev4 library interface IProgressListener: told how a file copy or transfer advances, written from its callers. */
package com.calbedor.dev4.jdk16.file;

public interface IProgressListener {
	/**
	 * @param totalBytesTransferred bytes of the current file transferred so far
	 * @param bytesTransferred bytes transferred by the last step
	 * @param streamSize the size of the current file, -1 when unknown
	 */
	void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize);
}
