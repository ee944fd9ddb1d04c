/*
 * Holds sixteen Slot objects, all created up front so none is null.
 */
package com.quavinor.simpay;

class SlotTable {
	public Slot[] slots= new Slot [16];
		
		public SlotTable (){
			for (int i=0; i < 16; i++) {
				slots[i]= new Slot ();
			}
		}
	}
