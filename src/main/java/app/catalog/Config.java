/*
 * Holds one fixed encoded key string as a shared static field.
 */
package app.catalog;

public class Config {

	public static String encryptedKey = "YA10rwbT9o03j0SSnXHfRK9sXY9LRJV8nr7Qcn4MTgFeFxUQQLWVudnZpPBifYFHYmM7tzWeJUTDrvM3USw7vg==";

}
