/*
 * Receives the result of the consent-info update. On success the banner loads only if ads may be
 * requested. A failure is only written to the app log. show puts non-null account text on screen
 * and ignores null.
 */
package unnamed;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import zalrania.net.vpn.activities.OpenVPNClient;

/** The consent request's answer (ads load when allowed), and the account text of onAccountInfoRequested. */
public class ConsentCallback implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener {

    public final OpenVPNClient activity;

    public ConsentCallback(OpenVPNClient activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        if (activity.consentInfo.canRequestAds()) {
            activity.loadBannerAd();
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError error) {
        AppUtils.log(error.getMessage());
    }

    public void show(String account) {
        if (account != null) {
            activity.accountXpText.setText(account);
        }
    }
}
