/*
 * Splits the licence text into lines once, in the constructor, and fills a map from field names to
 * the text that follows each line's three-letter code. getFields then returns that same map. The
 * header line is first cut down to the part after the directory entry, so its first element is
 * matched like any other line.
 */
package app.catalog;

import java.util.HashMap;

/**
 * Reads the data elements of a driver licence's PDF417 text (AAMVA layout): one element per
 * line, a three-letter code followed by its value. The first line also carries the "ANSI"
 * header and the subfile directory before the first element.
 */
public class LicenseParser {
    /**
     * Code-to-field pairs: DAC and DCT both feed FirstName, and DCS and DAB both feed LastName.
     */
    private static final String[][] ELEMENTS = {
            {"DBB", "DOB"}, {"DAQ", "DriverLicenseNumber"}, {"DAC", "FirstName"}, {"DCT", "FirstName"},
            {"DCS", "LastName"}, {"DAB", "LastName"}, {"DAA", "Name"}};

    private final HashMap<String, String> fields = new HashMap<>();

    public LicenseParser(String licenseText) {
        for (String line : licenseText.split("[\\r\\n]+")) {
            int header = line.indexOf("ANSI ");
            if (header >= 0) {
                // the directory entry is "DL" plus a 4-digit offset and length; the subfile
                // repeats "DL" before its first element
                int entry = line.indexOf("DL", header + 5);
                if (entry < 0) {
                    continue;
                }
                // Searching from 10 past the entry skips the entry's own DL and its eight digits.
                // In "…DL00410278DLDAQX1" the second DL is found, and the line becomes "DAQX1".
                int subfile = line.indexOf("DL", entry + 10);
                // Without a second DL, the line is cut just past the eight digits, or emptied when
                // it is shorter than that. The length check below then drops what is too short.
                line = subfile < 0 ? line.substring(Math.min(entry + 10, line.length())) : line.substring(subfile + 2);
            }
            if (line.length() < 3) {
                continue;
            }
            for (String[] element : ELEMENTS) {
                // the first line wins when a licence carries both the older and the newer code
                if (line.startsWith(element[0]) && !fields.containsKey(element[1])) {
                    fields.put(element[1], line.substring(3));
                }
            }
        }
    }

    /**
     * Returns the live map the constructor filled; names absent from the licence have no key.
     */
    public HashMap<String, String> getFields() {
        return fields;
    }
}
