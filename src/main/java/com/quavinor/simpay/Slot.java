/*
 * Holds a pair of long bounds, lower and upper, both starting at zero.
 */
package com.quavinor.simpay;

class Slot {
	long	lower;
	long	upper;
	
	public Slot () {
		lower = 0;
		upper = 0;
	}
}
