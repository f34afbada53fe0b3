/*
 * Contract for stepping through a sequence of strings one at a time.
 */
package com.garvitix.watchapm.common.scouterCommon.util;

public interface StringEnumer {
	public boolean hasMoreElements();
	public String nextString();
}
