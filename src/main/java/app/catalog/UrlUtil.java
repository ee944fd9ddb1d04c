/*
 * Builds slash-separated paths from a version, a command and an entity, and makes timestamp
 * strings from the current time in milliseconds.
 */
package app.catalog;

public class UrlUtil {

	public static String apiVersion="0";
	
	public static String timestamp(){
		
		long timestamp=System.currentTimeMillis();
		
		return Long.toString(timestamp);
	}
	
	public static String buildPath(String entity, String command){
		
		// The command comes before the entity; with apiVersion "0", buildPath("user","get") gives
		// "/0/get/user".
		String path="/"+apiVersion+"/"+command+"/"+entity;
		
		return path;
		
	}
	
}
