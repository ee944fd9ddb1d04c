/*
 * Holds a session's title, code and detail text, plus a counter that starts at 0 and only grows
 * through incrementCount.
 */
package app.catalog;

public class SessionInfo {
	
	private int count=0;
	private String title;
	private String code;
	private String detail;
	
	
	
	public void incrementCount(){
		
		count++;
	}
	
	public String getCode(){
		
		return code;
	}


	public int getCount() {
		
		return count;
	}


	public String getTitle() {
		return title;
	}
	
	public void setDetail(String detail){
		
		this.detail=detail;
		
	}
	
	public void setCode(String code){
		
		this.code=code;
		
	}
	
	public void setTitle(String title){
		
		this.title=title;
	}

}
