/*
 * Stores the owner key from setOwner in one process-wide static field.
 */
package app.catalog;

/**
 * The owner key of the current session (the "keyOwner" setting).
 */
public class SessionHelper {
	private static String owner;

	public static void setOwner(String ident) {
		owner = ident;
	}
}
