package grs;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * The country whose servers the user chose through MLApplication.setUserRegion.
 */
public final class ServerRegion {
    private ServerRegion() {
    }

    /**
     * The country of the user's region, null when no region is chosen.
     */
    public static String getCountryCode() {
        return countryOf(MLApplication.getInstance().getUserRegion());
    }

    /**
     * CN, SG, DE or RU for the regions 1002 to 1007, else null.
     */
    public static String countryOf(int region) {
        switch (region) {
            case 1002:
                return "CN";
            case 1003:
            case 1007:
                return "SG";
            case 1004:
            case 1006:
                return "DE";
            case 1005:
                return "RU";
            default:
                return null;
        }
    }
}
