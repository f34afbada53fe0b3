/*
 * Builds a comparison over several keys by chaining calls: start from EQUAL, then call asc or desc
 * for each key. The first key that differs fixes the result, because any receiver other than EQUAL
 * is returned unchanged. OK means the pair is already in the wanted order, and REVERSE means it
 * must be swapped.
 */
package com.garvitix.watchapm.common.scouterCommon.util;

public enum Order {
		REVERSE, EQUAL, OK;

	/**
	 * Example: EQUAL.asc(1, 2) gives OK, and OK.desc(5, 9) stays OK because an earlier key already
	 * decided the order.
	 */
	public Order asc(Comparable a, Comparable b) {
		if (this != EQUAL)
			return this;
		int cmp = a.compareTo(b);
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.OK : Order.REVERSE;
	}
	public Order asc(int a, int b) {
		if (this != EQUAL)
			return this;
		int cmp = Integer.compare(a, b);
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.OK : Order.REVERSE;
	}
	public Order asc(long a, long b) {
		if (this != EQUAL)
			return this;
		long cmp = Long.compare(a, b);
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.OK : Order.REVERSE;
	}
	public Order asc(double a, double b) {
		if (this != EQUAL)
			return this;
		// The sign of the plain difference decides the result: 2.5 - 4.0 is -1.5, which is below
		// zero, so the result is OK.
		double cmp = a - b;
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.OK : Order.REVERSE;
	}
	public Order asc(float a, float b) {
		if (this != EQUAL)
			return this;
		float cmp = a - b;
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.OK : Order.REVERSE;
	}
	public Order desc(Comparable a, Comparable b) {
		if (this != EQUAL)
			return this;
		int cmp = a.compareTo(b);
		if (cmp == 0)
			return EQUAL;
		// The mapping is inverted here: a smaller first value gives REVERSE, so larger values sort
		// first.
		return cmp < 0 ? Order.REVERSE : Order.OK;
	}
	public Order desc(int a, int b) {
		if (this != EQUAL)
			return this;
		int cmp = Integer.compare(a, b);
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.REVERSE : Order.OK;
	}
	public Order desc(long a, long b) {
		if (this != EQUAL)
			return this;
		long cmp = Long.compare(a, b);
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.REVERSE : Order.OK;
	}
	public Order desc(double a, double b) {
		if (this != EQUAL)
			return this;
		double cmp = a - b;
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.REVERSE : Order.OK;
	}
	public Order desc(float a, float b) {
		if (this != EQUAL)
			return this;
		float cmp = a - b;
		if (cmp == 0)
			return EQUAL;
		return cmp < 0 ? Order.REVERSE : Order.OK;
	}
}
