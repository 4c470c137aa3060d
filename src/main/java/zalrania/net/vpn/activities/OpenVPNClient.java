/*
 * Runs the main screen of a VPN client. onCreate builds the UI and loads a server and payload
 * configuration, from a saved file or the bundled asset on first run, from an imported file, or
 * fetched over the network. The connect button starts the tunnel service once the system VPN
 * permission is granted. The services report state and byte counts through updateState and
 * updateByteCount, which post their UI work to the main thread, while a handler-driven refresh
 * runnable and a shared chart controller redraw traffic. Ads, consent and subscriptions run
 * alongside them, and a stored ad-free flag written by handlePurchase gates every ad path.
 * onDestroy tears down the refresh callbacks, the ad scheduler, the service bindings and the
 * billing connector that onCreate set up.
 */
package zalrania.net.vpn.activities;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.RemoteException;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.tunnel.v2ray.service.V2RayVpnService;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.limurse.iap.DataWrappers;
import com.limurse.iap.IapConnector;
import com.panda912.muddy.ObfuscatedString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import net.openvpn.openvpn.PasswordUtil;
import net.openvpn.openvpn.PrefUtil;

import zalrania.net.vpn.MyApplication;
import zalrania.net.vpn.R;
import zalrania.net.vpn.logger.VPNLogs;
import zalrania.net.vpn.myhotspot.MainActivityWifi;
import zalrania.net.vpn.service.OpenVPNService;
import zalrania.net.vpn.service.VPNService;
import zalrania.net.vpn.view.CircleProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AddTimeClickListener;
import unnamed.AdDelayRunnable;
import unnamed.AppRuntime;
import unnamed.AppUtils;
import unnamed.BannerAdListener;
import unnamed.ByteCountListener;
import unnamed.ByteFormatter;
import unnamed.ChartController;
import unnamed.CloseClickListener;
import unnamed.ConfigFetchTask;
import unnamed.ConfigLoaderCallback;
import unnamed.ConsentCallback;
import unnamed.CryptoUtil;
import unnamed.DialogClickListener;
import unnamed.DismissListener;
import unnamed.ExitClickListener;
import unnamed.IapSubscriptionListener;
import unnamed.InterstitialLoadCallback;
import unnamed.LayoutAnimator;
import unnamed.LogStore;
import unnamed.NetworkChecker;
import unnamed.PlainRadioListener;
import unnamed.ProfileConfig;
import unnamed.ProfileSpinnerAdapter;
import unnamed.RefreshRunnable;
import unnamed.RewardedLoadCallback;
import unnamed.RouteTable;
import unnamed.ServerEntry;
import unnamed.ServerRepository;
import unnamed.ServiceHolder;
import unnamed.Settings;
import unnamed.SpinnerItemListener;
import unnamed.StatusInfo;
import unnamed.StatusRunnable;
import unnamed.SwitchChangeListener;
import unnamed.TextWatcherAdapter;
import unnamed.TrafficCounter;
import unnamed.TrafficRunnable;
import unnamed.TunnelRadioListener;
import unnamed.UdpSaveListener;
import unnamed.VpnStateListener;
import unnamed.XmlConfigParser;

public class OpenVPNClient extends BaseActivity implements VpnStateListener, NavigationView.OnNavigationItemSelectedListener, ByteCountListener, View.OnClickListener {
    /**
     * Assigned in onCreate from the same view as the local group there. From then on it owns the
     * tunnel-type listener and maps the stored tunnel index to a button.
     */
    public RadioGroup tunnelRadioGroup;
    public Spinner profileSpinner;
    public Spinner networksSpinner;
    /**
     * Static, so it is shared by every instance and outlives a recreated activity. updateState
     * sets it to true on the connected state, and updateUi and updateTraffic read it to pick
     * colours and to decide whether to refresh the chart.
     */
    public static boolean connected;
    public TextView durationText;
    public TextView bytesInText;
    public TextView bytesOutText;
    public TextView statusText;
    public TextView accountXpText;
    public TextView configVersionText;
    /**
     * Static running byte totals. Only the TrafficStats branch of updateTraffic adds to them, and
     * resetStatus sets both back to zero.
     */
    public static long bytesIn, bytesOut;
    /**
     * Static display strings that are built once when the class loads. They do not depend on any
     * instance state.
     */
    public static String monthlyPrice = new ObfuscatedString(new long[]{4713732585715433039L}).toString();
    public static String sixMonthlyPrice = new ObfuscatedString(new long[]{1531360342814878310L}).toString();
    public static String annualPrice = new ObfuscatedString(new long[]{1695684577172857890L}).toString();
    public Button connectButton;
    public TextView timerText;
    public CircularProgressIndicator loadingIndicator;
    public CircleProgressBar progressBar;
    public Button addTimeButton;
    /**
     * Built when the field is initialised, so it is tied to the thread that creates the activity.
     * It schedules refreshRunnable after a connect and on resume, and onClick and onDestroy remove
     * it again.
     */
    public final Handler handler = new Handler();
    /**
     * Only assigned in onCreate. updateState posts through it, so a state callback that arrives
     * before onCreate has run would hit a null handler.
     */
    public Handler uiHandler;
    public EditText usernameEdit, passwordEdit;
    public InterstitialAd interstitialAd = null;
    /**
     * Both values are in milliseconds. onResume adds the saved amount to remainingTime once and
     * copies the sum into totalTime, and updateRemainingTime formats remainingTime.
     */
    public long totalTime, remainingTime;
    /**
     * Static, so a newer activity's setupIap replaces the connector and onDestroy destroys
     * whichever connector is current.
     */
    public static IapConnector iapConnector;
    /**
     * Guards onResume so that the saved time is added to remainingTime only on the first resume of
     * this instance, not on every return to the screen.
     */
    public boolean timeLoaded;
    public boolean purchased = false;
    public PrefUtil prefUtil;
    /**
     * True only while countDownTimer is counting. resetStatus and the connect branch of onClick
     * cancel the timer only when this is set, so countDownTimer may stay null while it is false.
     */
    public boolean timerRunning;
    public long sessionStart;
    public DrawerLayout drawerLayout;
    public AdRequest adRequest;
    public RewardedAd rewardedAd;
    public AdView bannerAd;
    public ChartController chartController;
    public Settings vpnConfigStore;
    public LineChart trafficChart;
    /**
     * Created empty in onCreate so that showMessageDialog can always call isShowing on it. Each
     * message dialog then replaces it.
     */
    public AlertDialog loadingDialog;
    public SwitchCompat customDnsSwitch;
    public SwitchCompat udpSwitch;
    public CountDownTimer countDownTimer;
    public MaterialAlertDialogBuilder dialogBuilder;
    public AlertDialog infoDialog;
    public Button dialogOkButton;
    public Button dialogCancelButton;
    public boolean adShown;
    public ConsentInformation consentInfo;
    /**
     * Set to true by both fetch methods when a fetch starts. Nothing in this class sets it back to
     * false.
     */
    public boolean loading = false;

    /**
     * Returns false by default, so ads stay on until a purchase writes true. The flag lives in a
     * private preference file named after the app_name string, not in the default preferences, so
     * the other prefs code in this class never touches it.
     */
    public static boolean isAdFree(Activity activity) {
        Context context = activity;
        String prefsName = context.getString(R.string.app_name);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String key = new ObfuscatedString(new long[]{3327447726401895943L, 1801395163643667702L,
                -7563409613385560986L}).toString();
        return prefs.getBoolean(key, false);
    }

    /**
     * Sets purchased before any other check, so even a null purchaseInfo marks the activity as
     * purchased and changes nothing else. A non-null purchase is sorted by SKU: the three listed
     * subscription SKUs switch ads off, and any other SKU switches them back on.
     */
    public static void handlePurchase(OpenVPNClient activity, DataWrappers.PurchaseInfo purchaseInfo, boolean showToast) {
        activity.purchased = true;
        if (purchaseInfo != null) {
            String sku = purchaseInfo.getSku();
            SharedPreferences prefs = activity.getSharedPreferences(activity.getString(R.string.app_name), Context.MODE_PRIVATE);
            if (sku.equals(new ObfuscatedString(new long[]{-3041383033171006919L, 2262392331873585039L,
                    -8573158843660674963L}).toString()) ||
                    sku.equals(new ObfuscatedString(new long[]{435526966878457540L, 7466452135858404115L,
                            -3403373616806874601L, -265972422770635913L}).toString()) ||
                    sku.equals(new ObfuscatedString(new long[]{-6167797742383531889L, 3598601490047699566L,
                            -1279721991642899288L}).toString())) {
                // Writes the flag with apply, which is asynchronous. isAdFree still sees the new
                // value at once because SharedPreferences updates its in-memory copy before the
                // disk write finishes.
                prefs.edit().putBoolean(new ObfuscatedString(new long[]{5480748471355671217L, 7945124217556909903L,
                        7101153900482479221L}).toString(), true).apply();
                // Hides the yg view and, if it exists, the banner, so ads disappear at once
                // without a restart. The optional toast confirms the purchase only when the caller
                // asks for it.
                activity.findViewById(R.id.yg).setVisibility(View.GONE);
                if (activity.bannerAd != null) activity.bannerAd.setVisibility(View.GONE);
                if (showToast) {
                    Toast.makeText(activity, new ObfuscatedString(new long[]{8184037220264822568L,
                            1061853180966390138L, -9184972982173179823L}).toString(), Toast.LENGTH_LONG).show();
                }
            } else {
                // For a SKU that is not one of the three, the flag is cleared and the yg view and
                // banner are shown again.
                prefs.edit().putBoolean(new ObfuscatedString(new long[]{833966911544271141L, -5419668351709007260L,
                        8937877612016239186L}).toString(), false).apply();
                activity.findViewById(R.id.yg).setVisibility(View.VISIBLE);
                View banner = activity.bannerAd;
                if (banner != null) banner.setVisibility(View.VISIBLE);
                else {
                    // A null banner means loadBannerAd has not yet created the ad view, so ads are
                    // set up from scratch here. The call must come before the interstitial load
                    // because it is what assigns activity.adRequest.
                    activity.loadBannerAd();
                    if (!isAdFree(activity)) {
                        InterstitialAd.load(activity, activity.getString(R.string.admob_interstitial), activity.adRequest,
                                new InterstitialLoadCallback(activity));
                    }
                    activity.loadRewardedAd();
                }
            }
        }
    }

    /**
     * Any visible dialog is dismissed before the field is replaced, so the old window is not left
     * showing with no reference to it. loadingDialog must already be non-null, which onCreate
     * guarantees.
     */
    public static void showMessageDialog(OpenVPNClient activity, String title, String message) {
        if (activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
        }
        activity.loadingDialog = new MaterialAlertDialogBuilder(activity).create();
        activity.loadingDialog.setTitle(title);
        activity.loadingDialog.setMessage(message);
        activity.loadingDialog.setIcon(R.drawable.ic_launcher);
        AlertDialog dialog = activity.loadingDialog;
        String closeText = activity.getString(R.string.kapat_btn);
        // The positive button uses the kapat_btn string and a CloseClickListener, so the dialog
        // offers a single action.
        dialog.setButton(
                Dialog.BUTTON_POSITIVE, closeText, new CloseClickListener());
        activity.loadingDialog.show();
    }

    /**
     * getAndSet(true) lets the body run at most once per activity, even though onCreate can call
     * this twice and handlePurchase once more. The banner starts out GONE and is only requested
     * when the device is online. When it is offline, the flag stays set and later calls do not
     * retry the request.
     */
    public final void loadBannerAd() {
        if (!isAdFree(this) && !this.adsInitialized.getAndSet(true)) {
            MobileAds.initialize(this);
            this.bannerAd = findViewById(R.id.adBannerMainView);
            this.adRequest = new AdRequest.Builder().build();
            bannerAd.setVisibility(View.GONE);
            if (NetworkChecker.isOnline(this)) {
                bannerAd.loadAd(adRequest);
                bannerAd.setAdListener(new BannerAdListener(this, 1));
            }
        }
    }

    /**
     * The null check stops a second request while an ad is still held. RewardedLoadCallback
     * receives the result, and ad-free users never trigger a load.
     */
    public final void loadRewardedAd() {
        if (!isAdFree(this) && rewardedAd == null) {
            AdRequest request = new AdRequest.Builder().build();
            RewardedAd.load(this, getString(R.string.admob_odullu), request, new RewardedLoadCallback(this));
        }
    }

    /**
     * Guards the one-time ad setup in loadBannerAd. An AtomicBoolean makes the check and the set a
     * single step.
     */
    public final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    /**
     * The same instance is posted, removed and posted again on handler. removeCallbacks before
     * every postDelayed keeps at most one copy pending.
     */
    public final RefreshRunnable refreshRunnable = new RefreshRunnable(this, 16);
    /**
     * Created in onCreate with a single thread for the periodic ad task. onDestroy shuts it down
     * with shutdownNow.
     */
    public ScheduledExecutorService adScheduler;

    /**
     * Manual refresh, started from the drawer and from kaldag3. The Settings object carries the
     * URL, a RouteTable callback and its own progress dialog. The dialog is shown only if it is
     * not already up, so a second tap does not stack another show call.
     */
    public final void fetchConfig() {
        loading = true;
        String url = new ObfuscatedString(new long[]{6349721520457420019L, -7739604640648230653L, 7800239507042926595L,
                1728289699582245862L, -7922132215176201875L, 472112663663637216L, 3554704406155855974L}).toString();
        RouteTable routeTable = new RouteTable(this, 15);
        Settings progress = new Settings(this, url, routeTable);
        Dialog progressDialog = progress.progressDialog;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The task takes no arguments, so an empty Void array is passed. The fetched result is
        // handled by the callback stored in the Settings object.
        new ConfigFetchTask(progress).execute(new Void[0]);
    }

    /**
     * Does nothing unless the VPN is connected. It then picks a byte source by tunnel type: a
     * server entry, the shared traffic counter, or device-wide TrafficStats deltas. It passes the
     * totals to AppUtils.updateTrafficStats and then refreshes the chart.
     */
    public final void updateTraffic() {
        if (AppUtils.isVpnConnected()) {
            if (settingsHelper.getTunnelType().equals(new ObfuscatedString(new long[]{-2338230714627967765L,
                    -8404711131365438351L, 6593527543340686946L}).toString())) {
                // Any exception from getServerEntry or its fields is swallowed, so a missing entry
                // just skips this update and leaves the old totals on screen.
                try {
                    ServerEntry entry = getServerEntry();
                    AppUtils.updateTrafficStats(entry.bytesIn, entry.bytesOut);
                } catch (Exception ignored) {
                }
            } else if (settingsHelper.getTunnelType().equals(new ObfuscatedString(new long[]{3439404196329286333L,
                    -4588642179151000053L, -8537178035149655114L}).toString()) ||
                    settingsHelper.getTunnelType().equals(new ObfuscatedString(new long[]{2984332905028854242L,
                            -6613140483122218189L, 8088444426415611188L}).toString())) {
                TrafficCounter counter = this.trafficCounter;
                long receivedBytes;
                // The received count is read under the counter's own lock, the same lock startVpn
                // holds while it resets the counter, so a half-written value is never seen.
                synchronized (counter) {
                    receivedBytes = counter.receivedBytes;
                }
                AppUtils.updateTrafficStats(receivedBytes, this.trafficCounter.getSentBytes());
            } else if (settingsHelper.getTunnelType().equals(new ObfuscatedString(new long[]{-145423508837006413L,
                    3858592992796631910L, 4842232657792094402L, 6121578392567809320L, 4924648811737387730L}).toString())) {
                // A zero baseline means no earlier sample, so the first call takes the current
                // device totals as the baseline and produces a delta of zero. Without this step,
                // everything received since boot would land in bytesIn at once.
                if (CryptoUtil.lastRxBytes == 0) {
                    CryptoUtil.lastRxBytes = TrafficStats.getTotalRxBytes();
                }
                if (CryptoUtil.lastTxBytes == 0) {
                    CryptoUtil.lastTxBytes = TrafficStats.getTotalTxBytes();
                }

                // Example: with a baseline of 1,000 and a current value of 1,500, rxDelta is 500
                // and the baseline moves to 1,500 for the next call. TrafficStats totals cover the
                // whole device, not only the tunnel.
                long currentRxBytes = TrafficStats.getTotalRxBytes();
                long rxDelta = currentRxBytes - CryptoUtil.lastRxBytes;

                long currentTxBytes = TrafficStats.getTotalTxBytes();
                long txDelta = currentTxBytes - CryptoUtil.lastTxBytes;

                CryptoUtil.lastRxBytes = currentRxBytes;
                CryptoUtil.lastTxBytes = currentTxBytes;

                // The deltas add up in the static totals, so the counts keep growing across calls
                // until resetStatus sets them to zero.
                bytesOut += txDelta;
                bytesIn += rxDelta;

                AppUtils.updateTrafficStats(bytesIn, bytesOut);
            }
            // Cancels any pending chart refresh, redraws now and schedules the next redraw 2
            // seconds later, so at most one refresher is queued on the shared chart handler.
            if (connected) {
                ChartController controller = chartController;
                Handler chartHandler = ChartController.handler;
                RefreshRunnable refresher = controller.refresher;
                chartHandler.removeCallbacks(refresher);
                controller.refresh();
                ChartController.handler.postDelayed(refresher, 2000L);
            }
        }
    }

    /**
     * Asks for VPN permission first, and on a later call with permission granted starts
     * VPNService. onActivityResult calls it again with request code 1 once the user has accepted.
     */
    public final void startVpn() {
        // When this stored setting holds the value compared here, the app relaunches its launch
        // activity as a new task and ends the process.
        if (settingsHelper.getValue(new ObfuscatedString(new long[]{-4252390910594226997L, 820410699869226680L}).toString())
                .equals(new ObfuscatedString(new long[]{164116225966576778L, 6498646422258830307L}).toString())) {
            Intent i = Intent.makeRestartActivityTask(this.getPackageManager().getLaunchIntentForPackage(this.getPackageName()).getComponent());
            this.startActivity(i);
            System.exit(0);
            SoftReference serviceRef = ServiceHolder.serviceRef;
            if (serviceRef != null) {
                ((V2RayVpnService) serviceRef.get()).stopV2Ray(true);
            }
            resetStatus();
        }
        // VpnService.prepare returns an intent only while the user still has to grant VPN consent.
        // A null result means consent already exists, and the code goes straight to the else
        // branch.
        Intent intentPrepare = VpnService.prepare(OpenVPNClient.this);
        if (intentPrepare != null) {
            try {
                // Request code 1 routes the consent result to the branch at the bottom of
                // onActivityResult, which calls startVpn again on RESULT_OK. If no activity can
                // handle the intent, the exception is swallowed and nothing starts.
                startActivityForResult(intentPrepare, 1);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            // Old log entries are cleared and the UI refresher is scheduled 1 second out before
            // the service starts, so the first refresh sees a fresh log.
            LogStore.entries.clear();
            Handler refreshHandler = handler;
            RefreshRunnable refresher = refreshRunnable;
            refreshHandler.removeCallbacks(refresher);
            refreshHandler.postDelayed(refresher, 1000L);
            TrafficCounter counter = AppRuntime.getInstance().getTrafficCounter();
            // running and startTime are set together under the counter's lock, so readers never
            // see the counter marked as running with a stale start time.
            synchronized (counter) {
                counter.running = true;
                counter.startTime = SystemClock.elapsedRealtime();
            }
            startService(new Intent(this, VPNService.class).setAction(new ObfuscatedString(new long[]{9109920793415144532L,
                    -149306249747436982L, -56705531628277853L, 9151905284942259728L, -5147030110614544044L}).toString()));
        }
    }

    /**
     * Undoes the registrations and bindings that onCreate and onResume made. It is called from
     * onDestroy.
     */
    public final void unbindServices() {
        // The listener list is shared across components, so its contains-and-remove runs under the
        // AppUtils class lock and another thread cannot change the list in between.
        synchronized (AppUtils.class) {
            Vector listeners = AppUtils.stateListeners;
            if (listeners.contains(this)) {
                listeners.remove(this);
            }
        }
        AppUtils.unregisterActivity(this);
        new ObfuscatedString(new long[]{8297561531997954822L, -6928965552573311073L, 7826008172737572487L,
                -5701427428460535813L}).toString();
        new ObfuscatedString(new long[]{1785255500119085855L, 7449136732233655221L, -4818264953114419465L,
                941690445952738231L}).toString();
        // Each connection is unbound only while its service reference is set, and the reference is
        // then cleared. Unbinding a connection that is not bound makes Android throw
        // IllegalArgumentException.
        if (openVpnService != null) {
            unbindService(openVpnConnection);
            openVpnService = null;
        }
        if (vpnService != null) {
            unbindService(vpnConnection);
            vpnService = null;
        }
    }

    /**
     * Returns the screen to its disconnected look: it stops any running countdown, zeroes the
     * static byte totals, animates progress to 0, turns the ring and the status text red and
     * clears the traffic display.
     */
    public final void resetStatus() {
        if (timerRunning) {
            countDownTimer.cancel();
            this.timerRunning = false;
        }
        bytesOut = 0L;
        bytesIn = 0L;
        progressBar.setProgressWithAnimation(0.0F);
        progressBar.setColor(Color.RED);
        connectButton.setBackgroundResource(R.drawable.card_button);
        statusText.setTextColor(Color.RED);
        clearTraffic();
    }

    /**
     * Splits remainingTime into whole days, hours, minutes and seconds by subtracting each larger
     * unit before converting the rest. Example: 90,061,000 ms gives 1 day, then 3,661,000 ms is
     * left, which gives 1 hour, 1 minute and 1 second.
     */
    public final void updateRemainingTime() {
        TimeUnit unit = TimeUnit.MILLISECONDS;
        long days = unit.toDays(remainingTime);
        long daysMillis = TimeUnit.DAYS.toMillis(days);
        long hours = unit.toHours(remainingTime - daysMillis);
        long hoursMillis = TimeUnit.HOURS.toMillis(hours);
        long minutes = unit.toMinutes(remainingTime - daysMillis - hoursMillis);
        long seconds = unit.toSeconds(remainingTime - daysMillis - hoursMillis - TimeUnit.MINUTES.toMillis(minutes));
        String time;
        // The pattern depends on whether at least one whole day remains. Both patterns get all
        // four values in the same order, so each one decides which fields to show.
        if (days > 0L) {
            time = String.format(Locale.getDefault(),
                    new ObfuscatedString(new long[]{-5830867078899405648L, -3099047289654783264L,
                            -1254509237298223152L, 5734884023041733516L}).toString(),
                    days,
                    hours,
                    minutes,
                    seconds);
        } else {
            time = String.format(Locale.getDefault(),
                    new ObfuscatedString(new long[]{-8823302216659694292L, 8194920241550735898L,
                            3949672930593436338L, 4874844106692029262L}).toString(),
                    days,
                    hours,
                    minutes,
                    seconds);
        }
        // Only the text changes here. Counting down and saving remainingTime happen elsewhere.
        timerText.setText(time);
    }

    @Override
    public final void updateState(String state, StatusInfo info, int duration) {
        uiHandler.post(new StatusRunnable(this, state, duration));
        switch (state.hashCode()) {
            case 115735883:
                state.equals(new ObfuscatedString(new long[]{7703509828879222624L, -735175772504635707L,
                        1691601579734478734L}).toString());
                break;
            case 1424757481:
                if (state.equals(new ObfuscatedString(new long[]{7102996056488006306L, 5858749626048958789L,
                        -1000590702845028444L}).toString())) {
                    // On the connected state the static flag turns on. If ads are allowed and the
                    // banner exists, it gets the connected-mode listener and an AdDelayRunnable
                    // posted 5 seconds later.
                    connected = true;
                    if (!isAdFree(this) && this.bannerAd != null) {
                        this.bannerAd.setAdListener(new BannerAdListener(this, 0));
                        this.bannerAd.postDelayed(new AdDelayRunnable(this, 1), 5000L);
                    }
                    SharedPreferences prefs = primaryPrefs;
                    int adCount = prefs.getInt(new ObfuscatedString(new long[]{246687230417236529L,
                            7826913679175677285L}).toString(), 0);
                    // A stored count of 0 means the interstitial has not been shown yet. The count
                    // is set to 1 before the ad is shown, and the ad is shown only if one has
                    // loaded and the device is online.
                    if (adCount == 0) {
                        editor.putInt(new ObfuscatedString(new long[]{-2743205568943950934L,
                                3224423532749275848L}).toString(), 1).apply();
                        if (!isAdFree(this) && NetworkChecker.isOnline(this)) {
                            if (this.interstitialAd != null) {
                                this.interstitialAd.show(this);
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public final void updateByteCount(long in, long out, long diffIn, long diffOut) {
        Resources resources = getResources();
        String bpsIn = ByteFormatter.format(in, false, resources);
        String bpsOut = ByteFormatter.format(out, false, resources);
        runOnUiThread(new TrafficRunnable(this, 3, bpsIn, bpsOut));
    }

    @Override
    public final void onAccountInfoRequested() {
        ConsentCallback callback = new ConsentCallback(this);
        new Handler();
        String account = settingsHelper.getStoredValues().isEmpty() ? null
                : new ObfuscatedString(new long[]{9034889361961861571L, 7546892421608982304L, -2495693496467980963L,
                -7323168564024706107L}).toString();
        callback.show(account);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 1) {
            if (requestCode != 2) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // A cancelled or failed pick, meaning any result other than RESULT_OK, recreates the
            // activity instead of importing.
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                StringBuilder builder = new StringBuilder();
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));
                    new ObfuscatedString(new long[]{-3018425512420292083L}).toString();
                    String line;
                    // Reads the picked file one line at a time and appends a fixed separator after
                    // each line, because readLine strips line endings. A read error is printed and
                    // the text read so far is still used.
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                        builder.append(new ObfuscatedString(new long[]{-3703238159400967561L,
                                2918540589771949133L}).toString());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // CryptoUtil.transform turns the raw file text into the JSON text parsed below.
                // Any failure from here on, such as bad JSON, a missing key or a transform error,
                // is caught and its message shown as a toast.
                String configJson = CryptoUtil.transform(builder.toString());
                try {
                    JSONArray serverArray = new JSONArray();
                    JSONObject json = new JSONObject(configJson);
                    // Imports only if the file's version is greater than the stored version. The
                    // stored string falls back to a default and is parsed as a Double. Example: a
                    // file at 2.0 against a stored 1.5 is imported, while 1.5 against 1.5 is
                    // rejected with a toast.
                    if (json.getDouble(new ObfuscatedString(new long[]{-7638531512445511295L,
                            -673328570601352785L}).toString())
                            <= Double.valueOf(primaryPrefs.getString(new ObfuscatedString(new long[]{1839172592497238472L,
                            44514548171220094L, 1877105924615653658L, 4327933883917613991L}).toString(),
                            new ObfuscatedString(new long[]{-5537584281314665614L, -1072508402844605007L}).toString()))) {
                        Toast.makeText(getApplicationContext(),
                                new ObfuscatedString(new long[]{-2561616164825750281L, -3337360379734841431L,
                                        3536910303825088491L, 207195044062140754L, 7327024103351396941L}).toString(),
                                Toast.LENGTH_LONG).show();
                    } else {
                        // Copies every object from the arrays named by the two keys into one
                        // combined serverArray, in that order. The length checks skip arrays that
                        // are empty.
                        if (json.getJSONArray(new ObfuscatedString(new long[]{-2205595351154200395L,
                                -4444207758283030897L, 4776547141634866392L}).toString()).length() != 0) {
                            for (int i = 0; i < json.getJSONArray(new ObfuscatedString(new long[]{-343553177799843624L,
                                    5816796505051682553L, 5712887765786778089L}).toString()).length(); i++) {
                                serverArray.put(json.getJSONArray(new ObfuscatedString(new long[]{-6737097803264480833L,
                                        -2330506307299236552L, 4294185081941218143L}).toString()).getJSONObject(i));
                            }
                        }
                        if (json.getJSONArray(new ObfuscatedString(new long[]{-7915395154277222308L,
                                -6163668490077076220L, 705266472532161454L}).toString()).length() != 0) {
                            for (int i = 0; i < json.getJSONArray(new ObfuscatedString(new long[]{3442095544624883601L,
                                    850456526338774316L, -3452957398910518066L}).toString()).length(); i++) {
                                serverArray.put(json.getJSONArray(new ObfuscatedString(new long[]{7667792400401778138L,
                                        -7580196344851430322L, 4012692267179260401L}).toString()).getJSONObject(i));
                            }
                        }
                        // The server list is saved as the raw JSON array text, and the payload
                        // store gets a fixed prefix followed by the combined array.
                        serverRepo.store(new ObfuscatedString(new long[]{-7119709916134420458L, 8683231930595224345L}).toString(),
                                json.getJSONArray(new ObfuscatedString(new long[]{8613126885902901673L,
                                        9121631190917206174L}).toString()).toString());
                        payloadRepo.store(new ObfuscatedString(new long[]{-2363903026546368882L, -4753216677287172778L}).toString(),
                                new ObfuscatedString(new long[]{-2259389652169638697L}).toString() + serverArray);
                        // Both spinners go back to position 0 and the stored indices are set to 0,
                        // so neither one points past the end of a shorter new list.
                        profileSpinner.setSelection(0);
                        networksSpinner.setSelection(0);
                        editor.putInt(new ObfuscatedString(new long[]{8214263824639575282L, 8316703536304425106L,
                                8433273099723196457L, -3319413722586965606L}).toString(), 0).apply();
                        editor.putInt(new ObfuscatedString(new long[]{3244245803625498158L, 3282307469187901851L,
                                -6377702159381391004L, -84491620435145875L}).toString(), 0).apply();
                        editor.putString(new ObfuscatedString(new long[]{1142030633130620965L, -8285488094359875583L,
                                6578143545426824938L, -9098234705999138118L}).toString(),
                                json.getString(new ObfuscatedString(new long[]{-6830513117096037339L,
                                        3487980328542092632L}).toString())).apply();
                        editor.putString(new ObfuscatedString(new long[]{39646777165733059L, 2100051466814991920L,
                                7670810847635307861L, 5577654114697996646L}).toString(),
                                json.getString(new ObfuscatedString(new long[]{-6413263688953865962L,
                                        4660810038847990315L, -3287526611031594407L}).toString())).apply();
                        editor.putString(new ObfuscatedString(new long[]{-8576478718242509654L, -5615029602069656582L,
                                -854351042176875717L, -3447140520905259183L}).toString(),
                                json.getString(new ObfuscatedString(new long[]{-758090486614077893L,
                                        -4484054742711284421L, 4196691368351797971L}).toString())).apply();
                        editor.putString(new ObfuscatedString(new long[]{-3861582055276569675L, 1460718698464297001L,
                                -1687992150138278290L}).toString(),
                                json.getString(new ObfuscatedString(new long[]{-2706089529296811714L,
                                        -6171404829334630410L, -5955636836144020L}).toString())).apply();
                        // Clears the whole Settings store before the new config is loaded, so no
                        // values from the old config survive.
                        Settings.settingsEditor.clear().apply();
                        editor.putBoolean(new ObfuscatedString(new long[]{-91398179482963083L,
                                -3476775795650859968L}).toString(), false).apply();
                        // loadConfig reads what was just stored. The spinner adapters are then
                        // rebuilt, and a null adapter leaves the old one in place.
                        loadConfig();
                        ProfileSpinnerAdapter serverAdapter = buildServerAdapter();
                        if (serverAdapter != null) {
                            profileSpinner.setAdapter(serverAdapter);
                        }
                        ProfileSpinnerAdapter payloadAdapter = buildPayloadAdapter();
                        if (payloadAdapter != null) {
                            networksSpinner.setAdapter(payloadAdapter);
                        }
                        resetStatus();
                        configVersionText.setText(primaryPrefs.getString(new ObfuscatedString(new long[]{6420644943714213136L,
                                -424336822403552712L, 3249430317814935125L, 1177533344302866906L}).toString(),
                                new ObfuscatedString(new long[]{-719666809738155631L, 3646220794953532467L}).toString()));
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs whether the import succeeded, was rejected as too old or failed, so the
                // screen always ends in the disconnected state.
                resetStatus();
                return;
            }
            recreate();
            return;
        }
        // The VPN consent result. Only RESULT_OK retries startVpn. A denial does nothing further.
        if (resultCode == RESULT_OK) {
            startVpn();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(refreshRunnable);
        adScheduler.shutdownNow();
        unbindServices();
        IapConnector connector = iapConnector;
        if (connector != null) connector.destroy();
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_3:
                Intent intent2 = new Intent(this, VPNLogs.class);
                // Request code 0 is not one of the codes onActivityResult handles, so the logs
                // screen's result goes to the superclass.
                startActivityForResult(intent2, 0);
                break;
            case R.id.item_6:
                // Exit confirmation dialog: the positive button uses ExitClickListener mode 0, the
                // neutral button mode 1, and tapping outside cancels it.
                MaterialAlertDialogBuilder cikiss = new MaterialAlertDialogBuilder(this);
                cikiss.setCancelable(true);
                cikiss.setMessage(R.string.kapatmak_istiyormusunuz);
                cikiss.setPositiveButton(R.string.kapat_btn, new ExitClickListener(this, 0));
                cikiss.setNeutralButton(R.string.minimize, new ExitClickListener(this, 1));
                cikiss.show();
                break;
            case R.id.item_1:
                fetchConfig();
                break;
            case R.id.item_udp:
                // The UDP settings can only be edited while disconnected. Otherwise the user is
                // told to disconnect first.
                if (!AppUtils.isVpnConnected()){
                    AlertDialog dialog;
                    View v;
                    EditText resolverInput;
                    Button saveButton;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    v = this.getLayoutInflater().inflate(R.layout.fragment_udp, null);
                    builder.setView(v);
                    dialog = builder.create();
                    dialog.getWindow().getAttributes().windowAnimations = R.style.SHANDevz;
                    // The dialog is shown before its views are looked up, because an AlertDialog
                    // only installs its content view once it is shown. Before that, findViewById
                    // returns null.
                    dialog.show();
                    resolverInput = dialog.findViewById(R.id.custom_udpresolver);
                    // Fills the dialog from vpnConfigStore. Switch changes go to
                    // SwitchChangeListener mode 0, and Save passes the resolver field and the
                    // dialog to UdpSaveListener.
                    resolverInput.setText(vpnConfigStore.getUdpResolver());
                    udpSwitch = dialog.findViewById(R.id.drawer_switch);
                    saveButton = dialog.findViewById(R.id.custok_server_save);
                    boolean isVpnConnected = AppUtils.isVpnConnected();
                    udpSwitch.setEnabled(!isVpnConnected);
                    boolean udpEnabled = vpnConfigStore.isUdpEnabled();
                    udpSwitch.setChecked(udpEnabled);
                    udpSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 0));
                    saveButton.setOnClickListener(new UdpSaveListener(this, resolverInput, dialog));
                    dialog.show();
                }else {
                    Toast.makeText(this,getString(R.string.please_disconnect_first),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.item_dns:
                // Same pattern as the UDP dialog, but for the primary and secondary DNS fields,
                // with SwitchChangeListener mode 1 and DialogClickListener mode 0 on Save.
                if (!AppUtils.isVpnConnected()){
                    AlertDialog dialog;
                    View v;
                    EditText primaryDnsInput;
                    EditText secondaryDnsInput;
                    TextView saveButton;
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
                    // inflate the layout
                    v = this.getLayoutInflater().inflate(R.layout.fragment_custom_dns,null);
                    builder.setView(v);
                    dialog = builder.create();
                    dialog.getWindow().getAttributes().windowAnimations = R.style.SHANDevz;
                    dialog.show();
                    primaryDnsInput = dialog.findViewById(R.id.custom_dns_primary);
                    secondaryDnsInput = dialog.findViewById(R.id.custom_dns_secondary);
                    primaryDnsInput.setText(this.vpnConfigStore.getPrimaryDns());
                    secondaryDnsInput.setText(this.vpnConfigStore.getSecondaryDns());

                    customDnsSwitch = dialog.findViewById(R.id.drawer_switch);
                    saveButton = dialog.findViewById(R.id.custok_server_save);
                    boolean isVpnConnected = AppUtils.isVpnConnected();
                    customDnsSwitch.setEnabled(!isVpnConnected);

                    boolean customDnsEnabled = vpnConfigStore.isCustomDnsEnabled();
                    customDnsSwitch.setChecked(customDnsEnabled);

                    customDnsSwitch.setOnCheckedChangeListener(new SwitchChangeListener(this, 1));
                    saveButton.setOnClickListener(new DialogClickListener(this, primaryDnsInput, secondaryDnsInput, dialog, 0));
                    dialog.show();
                }else {
                    Toast.makeText(this,getString(R.string.please_disconnect_first),Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.item_4:
                startActivity(new Intent(this, MainActivityWifi.class));
                break;
            case R.id.item_5:
                // An info dialog built from the notif2 layout. Tapping outside does not close it.
                // Its action button uses DialogClickListener mode 1 with the message view, and its
                // close button uses DismissListener mode 1.
                LayoutInflater inflater = LayoutInflater.from(this);
                final View alertLayout = inflater.inflate(R.layout.notif2, null) ;
                MaterialAlertDialogBuilder uyari=  new MaterialAlertDialogBuilder(this);
                uyari.setView(alertLayout);
                TextView baslik = alertLayout.findViewById(R.id.notiftext1);
                TextView mesaj = alertLayout.findViewById(R.id.confimsg);
                TextView ulke = alertLayout.findViewById(R.id.appButton1);
                TextView kapat = alertLayout.findViewById(R.id.appButton2);
                baslik.setText(R.string.gtm_ip_hunter);
                mesaj.setText(R.string.gtm_iphunter_aciklama);
                ulke.setText(R.string.check_now);
                kapat.setText(R.string.kapat_btn);
                AlertDialog dialog = uyari.create();
                dialog.setCanceledOnTouchOutside(false);
                Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.CENTER);
                dialog.show();
                DialogClickListener dcl2 = new DialogClickListener(this, mesaj, ulke, alertLayout, 1);
                ulke.setOnClickListener(dcl2);
                DismissListener spl = new DismissListener(dialog, 1);
                kapat.setOnClickListener(spl);
                dialog.show();
                break;
        }
        drawerLayout.closeDrawers();
        return true;
    }
    @Override
    public final void onResume() {
        super.onResume();
        AppUtils.attachActivity(this);
        AppUtils.registerActivity(this);
        // Restarts the refresher only when a VPN is up, with the same remove-then-post step as
        // startVpn so that only one copy is pending.
        if (AppUtils.isVpnConnected()) {
            Handler refreshHandler = handler;
            RefreshRunnable refresher = refreshRunnable;
            refreshHandler.removeCallbacks(refresher);
            refreshHandler.postDelayed(refresher, 1000L);
        }
        configVersionText.setText(primaryPrefs.getString(new ObfuscatedString(new long[]{1213364352682702454L,
                4082218776884206025L, -7565848741136126403L, 1209925920530719695L}).toString(),
                new ObfuscatedString(new long[]{-216788878133120440L, 1774705652549333770L}).toString()));
        accountXpText.setText(getString(R.string.account_xp_message));
        // updateUi syncs the controls with the current connection state. A background config fetch
        // also starts on every resume, not only the first.
        updateUi();
        fetchConfigAsync();
        if (!this.timeLoaded) {
            SharedPreferences prefs = getSharedPreferences(new ObfuscatedString(new long[]{628546877294650706L,
                    -7099174219398400830L}).toString(), MODE_PRIVATE);
            long savedTime = prefs.getLong(new ObfuscatedString(new long[]{-6012453193004584452L, -902683114841766378L,
                    -1093848530904529203L}).toString(), 0L);
            // Adds the saved time once per instance and copies the sum into totalTime. Example:
            // remainingTime 0 and a saved 600,000 ms give both values 600,000, which displays as
            // 10 minutes.
            this.remainingTime += savedTime;
            totalTime = remainingTime;
            updateRemainingTime();
            timeLoaded = true;
        }
        // The account area is hidden or shown on each resume from the setting, so a config change
        // made while the activity was away takes effect here.
        View frame = findViewById(R.id.ac_ly);
        frame.setVisibility((settingsHelper.isAccountHidden() ? View.GONE : View.VISIBLE));
    }


    /**
     * The adapter is created around the empty list and the list is filled afterwards. The adapter
     * holds the same list, so it sees the items. An empty JSON array still gives a non-null
     * adapter with no entries.
     */
    public final ProfileSpinnerAdapter buildServerAdapter() {
        ArrayList arrayList = new ArrayList();
        ProfileSpinnerAdapter adapter = new ProfileSpinnerAdapter(this, R.layout.server_spinner, arrayList, 1);
        new ObfuscatedString(new long[]{-5017960089431046310L, -7738737342401711087L}).toString();
        try {
            JSONArray jsonArray = getServerArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getJSONObject(i));
            }
            return adapter;
        } catch (Exception exception) {
            new ObfuscatedString(new long[]{5738530894656209129L, 8101999425843268784L, -2164919641103408439L,
                    -1755629533245315447L, 1953519755420697421L}).toString();
            exception.getMessage();
            return null;
        }
    }

    /**
     * Same as buildServerAdapter, but for the payload list with the payload_spinner layout and
     * adapter mode 0. It returns null on any failure.
     */
    public final ProfileSpinnerAdapter buildPayloadAdapter() {
        ArrayList arrayList = new ArrayList();
        ProfileSpinnerAdapter adapter = new ProfileSpinnerAdapter(this, R.layout.payload_spinner, arrayList, 0);
        new ObfuscatedString(new long[]{8667680816669981650L, 2184089820966748661L}).toString();
        try {
            JSONArray jsonArray = getPayloadArray();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.getJSONObject(i));
            }
            return adapter;
        } catch (Exception exception) {
            new ObfuscatedString(new long[]{-7802119052621333211L, 6949248152697704892L, 6376149664079827355L,
                    1787891946827341990L, -5246916619447895508L}).toString();
            exception.getMessage();
            return null;
        }
    }

    /**
     * The silent version of fetchConfig: it shows no progress dialog and passes the result to a
     * ConfigLoaderCallback. onResume calls it on every return to the screen.
     */
    public final void fetchConfigAsync() {
        loading = true;
        String configUrl = new ObfuscatedString(new long[]{4803805132069861286L, 545628351281157267L,
                2042619527678837559L, -1539920591621213345L, 5919734486383916070L, 4654204071876789287L,
                1972604636739720254L}).toString();

        Settings params = new Settings(this, configUrl, new ConfigLoaderCallback(this));

        new ConfigFetchTask(params).execute(new Void[0]);
    }



    /**
     * The input fields and the chart follow AppUtils.isVpnConnected(), while the button text and
     * the colours follow the static connected flag. Both must be current for the screen to look
     * consistent.
     */
    public final void updateUi() {
        boolean vpnConnected = AppUtils.isVpnConnected();

        profileSpinner.setEnabled(!vpnConnected);
        networksSpinner.setEnabled(!vpnConnected);
        trafficChart.setVisibility(vpnConnected ? View.VISIBLE : View.GONE);
        usernameEdit.setEnabled(!vpnConnected);
        passwordEdit.setEnabled(!vpnConnected);

        View accountContainer = findViewById(R.id.ac_ly);
        accountContainer.setVisibility(settingsHelper.isAccountHidden() ? View.GONE : View.VISIBLE);

        RelativeLayout mainLayout = findViewById(R.id.mu);
        // The layout background is animated between the kirmizi and yesil colours: from kirmizi to
        // yesil when connected and the reverse when not. LayoutAnimator applies each frame over
        // 300 ms.
        int startColor = connected ? ContextCompat.getColor(this, R.color.kirmizi)
                : ContextCompat.getColor(this, R.color.yesil);
        int endColor = connected ? ContextCompat.getColor(this, R.color.yesil)
                : ContextCompat.getColor(this, R.color.kirmizi);

        if (!connected) {
            connectButton.setText(R.string.btn_connect);
            connectButton.setBackgroundResource(R.drawable.card_button);
            progressBar.setColor(Color.RED);
            statusText.setTextColor(Color.RED);
        } else {
            connectButton.setText(R.string.btn_disconnect);
            connectButton.setBackgroundResource(R.drawable.card_button);
            progressBar.setColor(Color.GREEN);
            statusText.setTextColor(Color.GREEN);
        }

        ValueAnimator anim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, endColor);
        anim.setDuration(300).addUpdateListener(new LayoutAnimator(mainLayout, 3));
        anim.start();
    }


    /**
     * Sets up billing with the same empty list for the first two product arguments and three
     * subscription IDs, plus a long string argument and false. It replaces the static connector,
     * and purchase results reach IapSubscriptionListener, which can call handlePurchase.
     */
    public final void setupIap() {
        ArrayList<String> products = new ArrayList<>();
        ArrayList<String> subscriptions = new ArrayList<>();
        subscriptions.add(new ObfuscatedString(new long[]{-6561578356644143597L, -5898094808325144229L,
                -8258964065223095013L}).toString());
        subscriptions.add(new ObfuscatedString(new long[]{-5823793252443785016L, 940468611984240700L,
                -2791686587796759898L, -8805234294644930537L}).toString());
        subscriptions.add(new ObfuscatedString(new long[]{-8254667196778979734L, -4308811835263763898L,
                -7058135024899627869L}).toString());
        iapConnector = new IapConnector(this, products, products, subscriptions,
                new ObfuscatedString(new long[]{2630624471043461618L, -2019636813852209857L, -2424561048311523920L,
                        7933992484759900806L, 9014261888356488251L, 7297880192795389735L, 842765957989966105L,
                        1641566401303051113L, -6997354066674706586L, 2891134418220449872L, -3294410014094939105L,
                        1806208729099274394L, 2299537086837411696L, -941653677881755711L, 3510538320598745023L,
                        -5971917183436573503L, -2611894331176963933L, 5626979718364641738L, -1404857140586643440L,
                        -968476278640292213L, 6863220704036442504L, 7306787974367451589L, 4866247524744661781L,
                        5510792714715714922L, -3430937307107050743L, 4685200182055133828L, -1433139157382188923L,
                        -4599004047706041993L, -6058775808624426886L, 6162738894515114316L, -215587432538655547L,
                        1769422467191586893L, 6814510136171510647L, 4558373493320353030L, -4903843903777126445L,
                        -3718424584466711107L, -1190882351585290572L, -6299793974432191189L, 6900835932562985550L,
                        8049598620018145570L, -3813912566304726902L, 1647152919520782561L, -6812636178520587261L,
                        -7894632217082565724L, 6710741774763773067L, -7385687028062221942L, -8319838606320593385L,
                        101221040072336900L, -7824850392328183362L, -3244222013170596776L}).toString(), false);

        iapConnector.addSubscriptionListener(new IapSubscriptionListener(this));
    }
    /**
     * Does no UI setup. All views, services and state are initialised in onCreate.
     */
    public OpenVPNClient() {
        new ObfuscatedString(new long[]{8670076731108611616L, -9008559583154399972L, 4859040280969509691L}).toString();
    }
    /**
     * Layout click handler. It opens the fixed URL through a chooser with the open_with title, and
     * the intent is started as a new task.
     */
    public void digeruygulamalar(View v) {
        String url = new ObfuscatedString(new long[]{3634458716186286490L, 6002880703575647725L, 4662561708465380546L,
                -5044728011324209283L, -226481354941531603L, 5984069310406309215L}).toString();
        Intent i = new Intent(new ObfuscatedString(new long[]{-4906900303428614457L, 1427904066049749072L,
                -8362345550364036138L, 2347273551512420759L, -4593889803695442518L}).toString(), Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(i, getText(R.string.open_with)));
    }
    /**
     * Layout click handler that runs the same manual config refresh as the drawer item.
     */
    public void kaldag3(View v) {
        fetchConfig();
    }
    /**
     * Layout click handler that opens the logs screen with request code 0, just like the drawer
     * item.
     */
    public void kaldag4(View v) {
        Intent intent2 = new Intent(this, VPNLogs.class);
        startActivityForResult(intent2, 0);
    }
    /**
     * Layout click handler that works like digeruygulamalar but with a different fixed URL.
     */
    public void kaldag5(View v) {
        String url = new ObfuscatedString(new long[]{-1887368817975985342L, 6016510883570939282L, 7057757700340355147L,
                6439331250113768792L}).toString();
        Intent i = new Intent(new ObfuscatedString(new long[]{-4372546847416759689L, -1634286547110632384L,
                2889374572237917712L, -7229921612608750511L, -7294591187582263378L}).toString(), Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(i, getText(R.string.open_with)));
    }
    /**
     * Asks before clearing data. Only OK acts, through ExitClickListener mode 2, and the close
     * button just dismisses the dialog.
     */
    public void kaldag6(View v) {
        MaterialAlertDialogBuilder mDialog = new MaterialAlertDialogBuilder(this);
        mDialog.setTitle(R.string.veri_temizle);
        mDialog.setMessage(R.string.clear_data);
        mDialog.setPositiveButton(R.string.ok, new ExitClickListener(this, 2)).setNegativeButton(R.string.kapat_btn, null).show();
    }
    /**
     * Opens a picker with a fixed action and MIME type. The chosen file comes back to
     * onActivityResult with request code 2, where it is decoded and imported.
     */
    public void mImport(View view) {
        Intent intent = new Intent(new ObfuscatedString(new long[]{-5490744590684174319L, -2642683357788951600L,
                6451151555263465770L, -5975121013843805000L, 4194098978287685339L, -448063718737179706L}).toString());
        intent.setType(new ObfuscatedString(new long[]{2888304048003290601L, 3118499781380532997L}).toString());
        startActivityForResult(intent, 2);
    }
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(new ObfuscatedString(new long[]{-6568414603045680064L, 3639592353886285303L,
                5157265621722580350L, -4517892919909730512L, 8393095764979357393L}).toString());
        intent.addCategory(new ObfuscatedString(new long[]{-1776104408330084311L, 209938955400087572L,
                -4094611272703775017L, 6493817019802857903L, 2763124098384793569L}).toString());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // On API 35 and above, the status and navigation bars are hidden through the window's
        // insets controller.
        if (Build.VERSION.SDK_INT >= 35) {
            getWindow().getInsetsController().hide(WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars());
        }
        boolean isAdFree =isAdFree(this);
        RadioGroup tunel = findViewById(R.id.tunnel_radio);
        RadioButton ovpn = findViewById(R.id.type_ovpn);
        RadioButton ssh = findViewById(R.id.type_ssh);
        RadioButton udp = findViewById(R.id.type_udp);
        RadioButton dnstunel = findViewById(R.id.type_dns);
        RadioButton v2r = findViewById(R.id.type_v2ray);
        ovpn.setVisibility(View.VISIBLE);
        ssh.setVisibility(View.VISIBLE);
        udp.setVisibility(View.VISIBLE);
        dnstunel.setVisibility(View.VISIBLE);
        v2r.setVisibility(View.VISIBLE);
        RadioGroup.OnCheckedChangeListener listener;
        // Without ad-free access, four of the five tunnel buttons are disabled and the group gets
        // a TunnelRadioListener tied to the v2r button. This listener stays in place until it is
        // replaced further down, so it also receives the check() call that restores the saved
        // tunnel.
        if(!isAdFree) {
            ovpn.setEnabled(false);
            ssh.setEnabled(false);
            udp.setEnabled(false);
            dnstunel.setEnabled(false);
            listener  = new TunnelRadioListener(v2r,0);
        } else {
            listener = new PlainRadioListener();
        }
        tunel.setOnCheckedChangeListener(listener);
        // Consent is requested with debug settings that name a test device and set the EEA debug
        // geography, which apply to that test device. The same ConsentCallback type handles both
        // success and failure.
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(this)
                .addTestDeviceHashedId(new ObfuscatedString(new long[]{8158658957487068573L, -7691430741781956699L,
                        8184373696066100341L, 618984678701693273L, -1680065479896011583L}).toString())
                .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInfo = UserMessagingPlatform.getConsentInformation(this);
        consentInfo.requestConsentInfoUpdate(this, params,
                new ConsentCallback(this),
                new ConsentCallback(this));

        // canRequestAds reflects consent stored from an earlier session, so ads can load now. The
        // unconditional call near the end of onCreate is a no-op if this one already ran.
        if (consentInfo.canRequestAds()) {
            loadBannerAd();
        }
        new NetworkChecker(this);
        vpnConfigStore = Settings.getInstance(this);
        uiHandler = new Handler();

        prefUtil = new PrefUtil(PreferenceManager.getDefaultSharedPreferences(this));
        new PasswordUtil(PreferenceManager.getDefaultSharedPreferences(this));

        // SharedPreferences ve temel repolar
        primaryPrefs = MyApplication.primaryPrefs;
        // The editor is kept in a field and reused for every later write in this class, and each
        // write is committed with apply.
        editor = primaryPrefs.edit();

        // Two repositories with different names hold the server list and the payload list. The
        // adapter builders and the import path read and write them.
        serverRepo = new ServerRepository(this,
                new ObfuscatedString(new long[]{-3538824459281987593L, 2314836547130649604L,
                        -4979060869734044674L}).toString());
        payloadRepo = new ServerRepository(this,
                new ObfuscatedString(new long[]{8483527281210256710L, 6248059389896666764L,
                        -3994052977733211779L}).toString());
        initPrefs(prefUtil);
        // First-run import, on by default. It is turned off only after the whole block succeeds,
        // so a failure leaves the flag on and the import is tried again on the next launch.
        if (primaryPrefs.getBoolean(
                new ObfuscatedString(new long[]{5213563229318540597L, -5409844687458683253L, 778958505901853710L,
                        -6037712392287828501L}).toString(), true)) {

            String configJson = null;
            try {
                File cf = new File(this.getFilesDir(), new ObfuscatedString(new long[]{2630343186251893529L,
                        3973287294837571783L, 4615697363294682820L}).toString());
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[1024];
                int ch;
                Reader reader;
                // A config already saved in the app's files directory takes precedence over the
                // bundled asset.
                if (cf.exists()) {
                    reader = new BufferedReader(new InputStreamReader(new FileInputStream(cf)));
                } else {
                    reader = new BufferedReader(new InputStreamReader(getAssets().open(new ObfuscatedString(new long[]{
                            -8369977708577084231L, 1629511516085192727L, 987136569842277659L}).toString())));
                }
                // Reads up to 1024 characters per call. read returns -1 at end of stream, which
                // ends the loop, and only the count actually read is appended.
                while ((ch = reader.read(buffer, 0, 1024)) > 0) {
                    sb.append(buffer, 0, ch);
                }
                reader.close();
                configJson = CryptoUtil.transform(sb.toString());
            } catch (Exception e) {
                Toast.makeText(this, new ObfuscatedString(new long[]{-5689150980698099799L, -1726448403728968993L,
                        -7542089220979383144L, 8942896056066618048L}).toString() + e.getMessage(), Toast.LENGTH_LONG).show();
            }

            try {
                JSONObject json = new JSONObject(configJson);
                JSONArray serverArray = new JSONArray();
                if (json.getJSONArray(new ObfuscatedString(new long[]{3297976538304187948L, -4549636640244135368L,
                        -2287057630833581765L}).toString()).length() != 0) {
                    for (int i = 0; i < json.getJSONArray(new ObfuscatedString(new long[]{-5003712330037162865L,
                            6316095883497554886L, -750599298887273030L}).toString()).length(); i++) {
                        serverArray.put(json.getJSONArray(new ObfuscatedString(new long[]{-659042314234258112L,
                                4566132948176802977L, 7616844922183278416L}).toString()).getJSONObject(i));
                    }
                }
                if (json.getJSONArray(new ObfuscatedString(new long[]{279306059683475627L, -8512669314396893350L,
                        -8868935183254387684L}).toString()).length() != 0) {
                    for (int i = 0; i < json.getJSONArray(new ObfuscatedString(new long[]{181129588638220768L,
                            491683107503159007L, 3879655641181631299L}).toString()).length(); i++) {
                        serverArray.put(json.getJSONArray(new ObfuscatedString(new long[]{-7490800255801615752L,
                                -8178274323120463753L, -5456613492092122959L}).toString()).getJSONObject(i));
                    }
                }

                // Fills the payload repository with a prefix alone when the combined array is
                // empty, and with a prefix followed by the array otherwise.
                if (serverArray.length() == 0) {
                    payloadRepo.put(new ObfuscatedString(new long[]{-2622064782673965275L, 778350113594594773L}).toString());
                } else if (serverArray.length() != 0) {
                    payloadRepo.put(new ObfuscatedString(new long[]{-3891095348431783029L}).toString() + serverArray);
                }

                // Diğer prefs ayarlarını kaydet
                serverRepo.put(json.getJSONArray(new ObfuscatedString(new long[]{-5811121065290834180L,
                        1514936890907850601L}).toString()).toString());
                payloadRepo.put(new ObfuscatedString(new long[]{3454335518643827240L}).toString() + serverArray);

                // Copies four string values from the config into the preferences. getString throws
                // if a key is missing, which aborts the rest of the import into the catch.
                editor.putString(new ObfuscatedString(new long[]{-2755310647935497703L, 6316475175343278100L,
                        8635585405542631772L, -3258015921216184905L}).toString(),
                        json.getString(new ObfuscatedString(new long[]{-6825777103218248600L,
                                4373964238768024153L}).toString())).apply();
                editor.putString(new ObfuscatedString(new long[]{4388048137427571913L, 7104297315559509083L,
                        8031414666608478445L, 1264218801627396806L}).toString(),
                        json.getString(new ObfuscatedString(new long[]{2995273390256214867L, 6853176487054855776L,
                                2260972168194368563L}).toString())).apply();
                editor.putString(new ObfuscatedString(new long[]{6488419589779613791L, -8489409291151246597L,
                        7007855322717906225L, -1996270023113534303L}).toString(),
                        json.getString(new ObfuscatedString(new long[]{2243600221482389558L, -606428461957052093L,
                                -1736572308948282089L}).toString())).apply();
                editor.putString(new ObfuscatedString(new long[]{7850303805454174460L, -3966235037934367426L,
                        -4157823533666214669L}).toString(),
                        json.getString(new ObfuscatedString(new long[]{-6564117411439647584L, 3186585100730682354L,
                                -4713353866591018343L}).toString())).apply();

                loadConfig();
                // Requests the permission only if it is not already granted. The result is not
                // handled in this class.
                if (ContextCompat.checkSelfPermission(this, new ObfuscatedString(new long[]{-8535442995870206992L,
                        3223843830574545375L, 5096035236575985042L, -567428131827659828L, 5882851817333803328L,
                        7433667352247029850L}).toString()) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            new ObfuscatedString(new long[]{3499115985537597048L, 5724068651848129270L,
                                    5756750333396638601L, -5102123156407086626L, -5152436635048892419L,
                                    -9100538522067587167L}).toString()}, 0x4d2);
                }
                // Marks the first-run import as done. It runs only when every step above
                // succeeded.
                editor.putBoolean(new ObfuscatedString(new long[]{8919808541559793470L, 4667779771430199880L,
                        -993277021971822314L, 6356996499744002024L}).toString(), false).apply();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // OpenVPN entegrasyonu; the service is only started when the profile was written
        profileSetup:
        {
            try {
                String profileName = new ObfuscatedString(new long[]{-6273957292802331008L, -3612372264521260788L,
                        -3693568057855530999L}).toString();
                // The profile file name is a format pattern filled with the URL-encoded profile
                // name, so characters that are unsafe in a file name are escaped.
                String configFileName = String.format(new ObfuscatedString(new long[]{1422685219052270512L,
                        1643199598430042430L}).toString(), URLEncoder.encode(profileName,
                        new ObfuscatedString(new long[]{5716668690509629511L, 8932228401309424317L}).toString()));

                String xmlContent = CryptoUtil.readConfigXml(this);

                XmlConfigParser parser = new XmlConfigParser();
                parser.setInput(new StringReader(xmlContent));
                ProfileConfig profile = parser.readProfile();
                profile.name = profileName;

                // A parse error from readProfile is turned into an exception carrying the error's
                // message string, so it reaches the same catch, toast and skip of the service
                // start as an I/O failure.
                if (profile.getErrorId() != R.string.no_error_found) {
                    throw new RemoteException(getString(profile.getErrorId()));
                }

                getPackageName();
                new ObfuscatedString(new long[]{-1352687453599444012L, 4493352250466662684L, 4906036388107655190L}).toString();
                new ObfuscatedString(new long[]{-7719682605976591583L, 5602126259007838969L, 1638881679089483293L}).toString();

                profile.includeExtras = true;
                // Renders the profile with includeExtras on and writes it to the app's files
                // directory, replacing any earlier file with the same name.
                String rendered = profile.render(this);
                File configFile = new File(getFilesDir(), configFileName);
                OutputStream os =new FileOutputStream(configFile);
                os.write(rendered.getBytes());
                os.flush();
                os.close();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                break profileSetup;
            }
            startService(new Intent(this, OpenVPNService.class).setAction(new ObfuscatedString(new long[]{
                    -735944322463194677L, -7352182128313911202L, 293520486592991903L, -5858306676287693476L,
                    728825237417831779L}).toString()));
        }
        connectButton = findViewById(R.id.btn_connect);
        progressBar = findViewById(R.id.circle_progress);
        durationText = findViewById(R.id.duration);
        bytesInText = findViewById(R.id.bytes_in);
        bytesOutText = findViewById(R.id.bytes_out);
        statusText = findViewById(R.id.status);
        configVersionText = findViewById(R.id.config_version);
        profileSpinner = findViewById(R.id.profile);
        networksSpinner = findViewById(R.id.networks);
        trafficChart = findViewById(R.id.chart);
        // shared chart controller, created on first use
        ChartController controller;
        // Creates the shared chart controller and its handler only once, under the class lock, so
        // all activities share one instance. Each new activity then points the controller at its
        // own context, colours and chart view, replacing the previous ones.
        synchronized (ChartController.class) {
            if (ChartController.instance == null) {
                ChartController created = new ChartController();
                new ObfuscatedString(new long[]{-3331561154390087700L, -1047067967061564794L,
                        7437020162229599150L}).toString();
                created.refresher = new RefreshRunnable(created, 12);
                ChartController.instance = created;
            }
            if (ChartController.handler == null) {
                ChartController.handler = new Handler();
            }
            controller = ChartController.instance;
        }
        controller.context = this;
        Settings.getInstance(this);
        controller.primaryColor = Color.GREEN;
        controller.secondaryColor = Color.RED;
        AppRuntime.getInstance().getTrafficCounter();
        getResources().getColor(R.color.colorPrimary);
        ChartController.instance.chart = trafficChart;
        chartController = ChartController.instance;
        // An empty dialog, so that showMessageDialog's isShowing check never hits null, even
        // before the first message.
        loadingDialog = new MaterialAlertDialogBuilder(this).create();
        usernameEdit = findViewById(R.id.x_username);
        passwordEdit = findViewById(R.id.x_password);
        accountXpText = findViewById(R.id.ac_xp);
        NavigationView navView = findViewById(R.id.navigation_view);
        navView.setNavigationItemSelectedListener(this);
        drawerLayout = findViewById(R.id.drawer);
        ((NavigationView) findViewById(R.id.navigation_view)).setNavigationItemSelectedListener(this);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        // enable the drawer indicator
        toggle.setDrawerIndicatorEnabled(true);
        // sync the indicator with the drawer state
        toggle.syncState();
        accountXpText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0F);
        // Restores the saved credentials, falling back to a default string, before attaching the
        // watchers, so filling the fields does not trigger a save. TextWatcherAdapter mode 0
        // handles the username and mode 1 the password.
        String username = primaryPrefs.getString(new ObfuscatedString(new long[]{-8113480687823365889L,
                4026606611436182695L, -323784973946750141L, 3708975382195189484L}).toString(),
                new ObfuscatedString(new long[]{5183264264159890152L}).toString());
        usernameEdit.setText(username);
        usernameEdit.addTextChangedListener(new TextWatcherAdapter(this, 0));
        String password = primaryPrefs.getString(new ObfuscatedString(new long[]{-6101354600309579165L,
                85458686207789011L, 6282256232206540016L, -5783807874670835996L}).toString(),
                new ObfuscatedString(new long[]{-8004595330412488230L}).toString());
        passwordEdit.setText(password);
        passwordEdit.addTextChangedListener(new TextWatcherAdapter(this, 1));
        // Both services are bound with BIND_AUTO_CREATE, so binding starts them if needed.
        // unbindServices releases the bindings in onDestroy.
        bindService(new Intent(this, OpenVPNService.class)
                .setAction(new ObfuscatedString(new long[]{7511600729743741425L, -1186599931499808510L,
                        -3335722006114539167L, 5182632258372951275L}).toString()), openVpnConnection, Context.BIND_AUTO_CREATE);
        bindService(new Intent(this, VPNService.class), vpnConnection, Context.BIND_AUTO_CREATE);
        timerText = findViewById(R.id.timerTextView);
        addTimeButton = findViewById(R.id.btnAddTime);
        addTimeButton.setBackgroundResource(R.drawable.button2);
        addTimeButton.setOnClickListener(new AddTimeClickListener(this, 2));
        tunnelRadioGroup = findViewById(R.id.tunnel_radio);
        // Maps the stored tunnel index to a button: 0 is OpenVPN, 1 UDP, 2 SSH, 3 DNS and 4 V2Ray.
        // A stored value outside 0 to 4 would throw ArrayIndexOutOfBoundsException at the check
        // call.
        int[] radioIds = {
                R.id.type_ovpn, R.id.type_udp, R.id.type_ssh, R.id.type_dns,R.id.type_v2ray
        };
        ProfileSpinnerAdapter sunucuAdapter = buildServerAdapter();
        if (sunucuAdapter != null) {
            profileSpinner.setAdapter(sunucuAdapter);
        }
        ProfileSpinnerAdapter ipAdapter = buildPayloadAdapter();
        if (ipAdapter != null) {
            networksSpinner.setAdapter(ipAdapter);
        }
        int tunnelTypeKey = primaryPrefs.getInt(new ObfuscatedString(new long[]{-6984141888810769616L,
                1014407598444086111L, -3225314896468640468L, -7153859656623374066L}).toString(), 0);
        // The saved tunnel is checked before the group's listener is replaced with
        // TunnelRadioListener mode 1, so this restore reaches the earlier listener set near the
        // top of onCreate.
        tunnelRadioGroup.check(radioIds[tunnelTypeKey]);
        tunnelRadioGroup.setOnCheckedChangeListener(new TunnelRadioListener(this, 1));
        int selectedSpinnerIndex = primaryPrefs.getInt(new ObfuscatedString(new long[]{70551473360308753L,
                -1749976741992767841L, 1703594787637914245L, -6627765638694090276L}).toString(), 0);
        // Restores the saved spinner positions and then attaches the selection listeners, mode 0
        // for servers and mode 1 for payloads. An index past the end of the adapter is not checked
        // here.
        profileSpinner.setSelection(selectedSpinnerIndex);
        profileSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, 0));
        int selectedNetworkIndex = primaryPrefs.getInt(new ObfuscatedString(new long[]{-6991889249257323638L,
                -665283436959534161L, 3572110251144162915L, -5569325583015531800L}).toString(), 0);
        networksSpinner.setSelection(selectedNetworkIndex);
        networksSpinner.setOnItemSelectedListener(new SpinnerItemListener(this, 1));
        loadBannerAd();
        connectButton.setOnClickListener(this);
        adScheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs AdDelayRunnable mode 2 at once and then 120 seconds after each run ends, on the
        // single scheduler thread, until onDestroy shuts the scheduler down.
        adScheduler.scheduleWithFixedDelay(new AdDelayRunnable(this, 2), 0L, 120L, TimeUnit.SECONDS);
        setupIap();
    }
    /**
     * Layout click handler that opens SubscriptionActivity.
     */
    public void openSubscriptionPage(View view) {
        Intent intent = new Intent(this, SubscriptionActivity.class);
        startActivity(intent);
    }
    /**
     * Layout click handler that opens the navigation drawer from the start edge.
     */
    public void settings(View view) {
        drawerLayout.openDrawer(GravityCompat.START);
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_connect) {
            if (AppUtils.isVpnConnected()) {
                ExitClickListener.stopVpn(this);
                resetStatus();
                handler.removeCallbacks(refreshRunnable);
            } else {
                // Any running countdown is stopped before a new connect attempt, and a stored
                // counter is reset to 0.
                if (timerRunning) {
                    countDownTimer.cancel();

                    timerRunning = false;
                }
                editor.putInt(new ObfuscatedString(new long[]{-6177134610077996893L,
                        -5615456383249491991L}).toString(), 0).apply();
                Toast toast;
                // loadConfig returning false means the selected configuration cannot be used, so
                // only the error toast is shown.
                if (!loadConfig()) {
                    toast = Toast.makeText(this.getApplicationContext(),
                            R.string.error_config_load_error,
                            Toast.LENGTH_LONG);
                } else {
                    if (NetworkChecker.isOnline(this)) {
                        String serviceName = new ObfuscatedString(new long[]{-6955141149845584489L,
                                -2482131739105298071L, 139681958222339007L}).toString();
                        // Even with internet access, the connect is refused if the active network
                        // already carries the VPN transport. The reason is passed to AppUtils
                        // unless it contains the marker checked here, and progress and traffic are
                        // cleared.
                        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(serviceName);
                        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
                        if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                            String message = getString(R.string.another_vpn_active);
                            if (!message.contains(new ObfuscatedString(new long[]{4352425480159265233L,
                                    -4124912707043726028L}).toString())) {
                                AppUtils.notifyMessage(message);
                            }

                            Toast.makeText(
                                    this.getApplicationContext(),
                                    R.string.another_running_vpn_application,
                                    Toast.LENGTH_LONG).show();

                            progressBar.setProgressWithAnimation(0.0F);
                            this.clearTraffic();
                            return;
                        }
                        Toast emptyToast;
                        // The stored flag decides which pair of stored values must both be
                        // non-empty. If either value of the pair is empty, the account-empty toast
                        // is shown and nothing starts.
                        if (this.primaryPrefs.getBoolean(new ObfuscatedString(new long[]{-7709228805077883570L,
                                -6095710759416875540L, -1681191687493792587L}).toString(), false)) {
                            if (settingsHelper.getValue(new ObfuscatedString(new long[]{1273493914782371027L,
                                    984653042933797397L}).toString()).isEmpty()
                                    || settingsHelper.getValue(new ObfuscatedString(new long[]{807230232086258042L,
                                    -1411843451710095984L}).toString()).isEmpty()) {
                                emptyToast = Toast.makeText(this.getApplicationContext(),
                                        R.string.server_account_is_empty,
                                        Toast.LENGTH_LONG);
                                emptyToast.show();
                                return;
                            }
                        } else if (settingsHelper.getValue(new ObfuscatedString(new long[]{3757511242026008049L,
                                6406607171878353104L}).toString()).isEmpty()
                                || settingsHelper.getValue(new ObfuscatedString(new long[]{-4994173409029038024L,
                                3685525505001616920L}).toString()).isEmpty()) {
                            emptyToast = Toast.makeText(this.getApplicationContext(),
                                    this.getString(R.string.server_account_is_empty),
                                    Toast.LENGTH_LONG);
                            emptyToast.show();
                            return;
                        }

                        // startVpn may first open the system consent screen. The interstitial is
                        // shown right after it, and only if one has loaded, ads are allowed and
                        // the device is still online.
                        this.startVpn();
                        if (!isAdFree(this) && NetworkChecker.isOnline(this)
                                && this.interstitialAd != null) {
                            this.interstitialAd.show(this);
                        }
                        return;
                    }
                    // Offline: only the please-connect toast is built here, and it is shown below
                    // together with the config-error toast.
                    toast = Toast.makeText(this.getApplicationContext(),
                            this.getString(R.string.please_connect_to_the_internet),
                            Toast.LENGTH_LONG);
                }
                toast.show();
            }
        }
    }
}
