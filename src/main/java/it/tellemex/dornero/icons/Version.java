/*
 * Holds a dotted numeric version string and orders versions part by part as integers, so "1.10"
 * sorts after "1.9".
 */
package it.tellemex.dornero.icons;

public class Version implements Comparable {

    private String version;

    @Override
    public int compareTo(Object o) {
        return this.compareVersions((Version)o);
    }

    public final String getVersion() {
        return this.version;
    }

    /**
     * Rejects null and anything other than digit groups joined by single dots: "1.2.3" passes,
     * while "1..2", "v1" or "" throw IllegalArgumentException.
     */
    public Version(String version) {
        if(version == null)
            throw new IllegalArgumentException("Version can not be null");
        if(!version.matches("[0-9]+(\\.[0-9]+)*"))
            throw new IllegalArgumentException("Invalid version format");
        this.version = version;
    }

    /**
     * Compares parts left to right and treats missing trailing parts as 0. For example, "1.2" vs
     * "1.2.0" gives 0, and "1.10" vs "1.9" gives 1 at the second part. The result is only ever -1,
     * 0 or 1, and a null argument counts as smaller, giving 1.
     */
    public int compareVersions(Version version) {
        int comparisonResult = 0;

        if (version != null) {

            String[] version1Array = this.getVersion().split("\\.");
            String[] version2Array = version.getVersion().split("\\.");
            int maxLength = Math.max(version1Array.length, version2Array.length);

            for (int i = 0; i < maxLength; i++) {
                int version1Part = i < version1Array.length ? Integer.parseInt(version1Array[i]) : 0;
                int version2Part = i < version2Array.length ? Integer.parseInt(version2Array[i]) : 0;
                if (version1Part < version2Part) {
                    comparisonResult = -1;
                    break;
                } else if (version1Part > version2Part) {
                    comparisonResult = 1;
                    break;
                }
            }
        } else {
            comparisonResult = 1;
        }
        return comparisonResult;
    }



    /**
     * Equality follows compareVersions, so "1.0" and "1" are equal even though their strings
     * differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        }

        final Version version = (Version) obj;
        return this.compareVersions(version) == 0;
    }

}
