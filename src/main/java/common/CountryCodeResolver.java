package common;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The country the device is in, as an upper-case ISO 3166 code.
 */
public class CountryCodeResolver {
    private final Context context;

    private final boolean fromNetwork;

    /**
     * @param fromNetwork ask the mobile network first, then the locale
     */
    public CountryCodeResolver(Context context, boolean fromNetwork) {
        this.context = context;
        this.fromNetwork = fromNetwork;
    }

    /**
     * The country code, "UNKNOWN" when none is known; never null.
     */
    public String getCountryCode() {
        String country = null;
        if (fromNetwork) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            country = telephony != null ? telephony.getNetworkCountryIso() : null;
        }
        if (TextUtils.isEmpty(country)) {
            country = Locale.getDefault().getCountry();
        }
        return TextUtils.isEmpty(country) ? "UNKNOWN" : country.toUpperCase(Locale.ENGLISH);
    }
}
