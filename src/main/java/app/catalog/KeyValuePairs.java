/*
 * Stores a fixed number of string key and value pairs in two parallel arrays, filled from an
 * alternating list.
 */
package app.catalog;

import java.util.List;

public class KeyValuePairs {

	private String[] values= null;
	private String[] keys=null;
	private int size=0;
	
	public KeyValuePairs(int size){
		
		// With a size of zero or less, the arrays stay null and size stays 0.
		if(size>0){
			this.keys=new String[size];
			this.values=new String[size];
			this.size=size;
		}
	}

	// The list holds keys and values alternately: key, value, key, value, ...
	public void load(List<String> content){
		
		int keyIndex=0;
		int valueIndex=0;
		
		// Reads 2*size entries; for example, size 2 with [a,1,b,2] gives keys [a,b] and values
		// [1,2]. A shorter list throws IndexOutOfBoundsException.
		for(int i=0;i<size;i++){
			keys[keyIndex]=content.get(valueIndex);
			valueIndex++;
			values[keyIndex]=content.get(valueIndex);
			keyIndex++;
			valueIndex++;
			
		}
	}

	public String getKey(int index) {
		
		return keys[index];
	}

	public String getValue(int index) {
		
		return values[index];
	}
	
}
