/*
 * Wraps the text of a driver licence: LicenseParser turns it into a field map once in the
 * constructor, and each getter answers from that map. A missing or empty field gives "" for names
 * and the number, and null for the birth date. When separate first and last name fields are
 * absent, names fall back to splitting the combined "Name" field.
 */
package app.catalog;

import java.util.Calendar;
import java.util.HashMap;

public class DriverLicense {
    private String licenseText;
    private HashMap<String, String> fields;
    private LicenseParser parser;

    public DriverLicense(String licenseText) {
        this.licenseText = licenseText;
        parser = new LicenseParser(licenseText);
        fields = parser.getFields();
    }

    public Calendar getDateOfBirth() {
        String dobString = fields.get("DOB");

        // Null when DOB is absent or empty. Otherwise parseDate, which throws
        // NumberFormatException or StringIndexOutOfBoundsException on short or non-numeric values.
        return (dobString == null || dobString.isEmpty()) ? null : parseDate(dobString);
    }

    public String getLicenseNumber() {
        String licenseNumberString = fields.get("DriverLicenseNumber");
        if (licenseNumberString == null || licenseNumberString.isEmpty()) {
            return "";
        }
        // Trims and removes every dot: " A12.345 " becomes "A12345".
        licenseNumberString = licenseNumberString.trim().replaceAll("[.]", "");

        return licenseNumberString;
    }

    public String getFirstName() {
        String firstNameString = fields.get("FirstName");
        if (firstNameString == null || firstNameString.isEmpty()) {
            String fullName = fields.get("Name");
            if (fullName == null || fullName.isEmpty()) {
                return "";
            }
            // With more than three space-separated parts, all parts but the last form the first
            // name, so "W X Y Z" gives "W X Y". With three or fewer, only the first part is used,
            // so "W X Y" gives "W".
            String[] nameParts = fullName.split(" ");
            if (nameParts.length > 3) {
                firstNameString = "";
                for (int j = 0; j < nameParts.length - 1; j++) {
                    firstNameString += nameParts[j].trim();
                    if (j < (nameParts.length - 2)) {
                        firstNameString += " ";
                    }
                }
            } else {
                firstNameString = nameParts[0].trim();
            }
        } else {
            firstNameString = firstNameString.trim();
        }

        return firstNameString;
    }

    public String getLastName() {
        String lastNameString = "";
        String lastNameField = fields.get("LastName");
        if (lastNameField == null || lastNameField.isEmpty()) {
            String fullName = fields.get("Name");
            if (fullName == null || fullName.isEmpty()) {
                return "";
            }
            // The last space-separated part is the last name; a one-word Name yields "".
            String[] nameParts = fullName.split(" ");
            if (nameParts.length == 1) {
                return lastNameString;
            }
            lastNameString = nameParts[nameParts.length - 1].trim();
        } else {
            lastNameString = lastNameField.trim();
        }

        return lastNameString;
    }

    protected Calendar parseDate(String dateString) {
        int year, month, day;
        String format = "ISO";
        // a leading value above 1300 is read as a year (YYYYMMDD), otherwise MMDDYYYY
        if (Integer.parseInt(dateString.substring(0, 4)) > 1300)
            format = "Other";
        Calendar cal = Calendar.getInstance();
        if (format.equals("ISO")) {
            year = Integer.parseInt(dateString.substring(4, 8));
            month = Integer.parseInt(dateString.substring(0, 2));
            day = Integer.parseInt(dateString.substring(2, 4));
        } else {
            year = Integer.parseInt(dateString.substring(0, 4));
            month = Integer.parseInt(dateString.substring(4, 6));
            day = Integer.parseInt(dateString.substring(6, 8));
        }

        // Calendar months start at zero, so month 3 is stored as 2, and hours, minutes and seconds
        // are cleared. Example: "19850314" starts with 1985, which is above 1300, so it is read
        // year-first. "03141985" starts with 314, so it is read as month 03, day 14, year 1985.
        cal.set(year, month - 1, day, 0, 0, 0);

        return cal;
    }
}
