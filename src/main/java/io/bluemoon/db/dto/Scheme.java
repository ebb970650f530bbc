package io.bluemoon.db.dto;

/**
 * Limits the schemes to HTTP and HTTPS.
 */
public enum Scheme {
    HTTP,
    HTTPS;

    /**
     * Matches without regard to case by upper-casing the input, so "https" gives HTTPS. Null or
     * any other text, such as "ftp", gives null.
     */
    public static Scheme fromString(String strScheme) {
        Scheme scheme = null;
        if (strScheme != null) {
            String strUpperCase = strScheme.toUpperCase();

            for (Scheme eachScheme : Scheme.values()) {
                if (strUpperCase.equals(eachScheme.name())) {
                    scheme = eachScheme;
                }
            }
        }
        return scheme;
    }
}
