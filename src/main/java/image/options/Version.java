/*
 * Value type for a major.minor.patch triple, equal only to another Version of the same runtime
 * class with all three parts equal.
 */
package image.options;

/**
 *
 * ImageSave Version
 *
 */

public class Version {
    private int major;
    private int minor;
    private int patch;

    public Version(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Version version = (Version) o;

        if (major != version.major)
            return false;
        if (minor != version.minor)
            return false;
        return patch == version.patch;
    }

    @Override
    public int hashCode() {
        // Base-31 polynomial hash, consistent with equals: for 1.2.3, (1*31+2)*31+3 = 1026.
        int result = major;
        result = 31 * result + minor;
        result = 31 * result + patch;
        return result;
    }
}
