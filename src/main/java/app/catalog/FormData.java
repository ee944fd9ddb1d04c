package app.catalog;

public class FormData {

	private String key;
	private String value;
	

	
	/**
	 * A Boolean object, defaulting to false rather than null.
	 */
	private Boolean checked=false;//By default, no item in the list is checked.
	
	
	public void setKey(String key) {
		
		this.key=key;
	}

	public void setValue(String value) {
		this.value=value;
		
	}
	
}
