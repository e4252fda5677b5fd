package grs;

import com.huawei.hms.mlsdk.common.MLApplication;

/**
 * The country whose servers the user chose through MLApplication.setUserRegion.
 */
public final class ServerRegion {
    private ServerRegion() {
    }

    /**
     * CN, SG, DE or RU for the regions 1002 to 1007, null when no region is chosen.
     */
    public static String getCountryCode() {
        switch (MLApplication.getInstance().getUserRegion()) {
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
