/*
 * Bare holder of key, value and def strings in public fields without accessors.
 */
package com.garvitix.watchapm.web.confMng.vo;

public class ConfObject {

	public String key;
	public String value;
	public String def;
}
