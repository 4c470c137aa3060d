/*
 * Control screen for ProxyService. It shows either the start or the stop button depending on
 * whether the service appears among running services. It fills the port field from a private
 * preference file, with a default value. The tether, restart, start and stop buttons go to
 * ActionClickListener with codes 0 to 3, and the hotspot button goes to HotspotClickListener.
 * getLocalIpAddress returns the first non-loopback IPv4 address string, and openHotspotSettings
 * launches a fixed settings activity in another package.
 */
package zalrania.net.vpn.myhotspot;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.panda912.muddy.ObfuscatedString;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import zalrania.net.vpn.R;

import unnamed.ActionClickListener;
import unnamed.HotspotClickListener;

public class MainActivityWifi extends AppCompatActivity {

	public Button startButton, stopButton, hotspotButton, restartButton;
	public TextView statusText, urlText;
	public EditText portInput;
	public SharedPreferences prefs;
	public static final int DEFAULT_FLAG = 0;
	public ImageView tetherButton;

	/**
	 * Walks every interface and every address on it. Any exception, such as a SocketException, is
	 * swallowed and the constant fallback string is returned instead.
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections
					.list (NetworkInterface.getNetworkInterfaces ()))
				for (InetAddress inetAddress : Collections
						.list (networkInterface.getInetAddresses ()))
					if (!inetAddress.isLoopbackAddress ()) {
						String ipAddress = inetAddress.getHostAddress ();
						if (ipAddress.indexOf (':') < 0) {
							return ipAddress;
						}
					}
		} catch (Exception ignored) {
		}
		return new ObfuscatedString(new long[] {8256494281724956506L }).toString();
	}

	/**
	 * Matches on the full class name of ProxyService. On Android 8 and later, getRunningServices
	 * reports only the caller's own services, which still covers this one.
	 */
	public final boolean isProxyServiceRunning() {
		ActivityManager manager = (ActivityManager) this.getSystemService(new ObfuscatedString(new long[] {7786355875198874867L, -6022199653889098158L }).toString());
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices (Integer.MAX_VALUE)) {
			if (ProxyService.class.getName ()
					.equals (service.service.getClassName ())) {
				return true;
			}
		}
		return false;
	}

	public final void openHotspotSettings() {
		Intent intent = new Intent ();
		// Uses an explicit component in another package; where it is absent, the button does nothing.
		intent.setClassName (new ObfuscatedString(new long[] {-6712623756667011735L, -2511308480432457973L, -5684834463276814513L, -3757820835894772782L }).toString(), new ObfuscatedString(new long[] {-2574280004884425473L, -7268270763181319541L, 1181091879761068729L, -1626905055023233463L, 1260877395860895193L, 1065194486232430132L }).toString());
		try {
			startActivity (intent);
		} catch (ActivityNotFoundException ignored) {
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		
		// UNSPECIFIED leaves the orientation to the system.
		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView (R.layout.activity_wifi);
		Toolbar toolbar = findViewById (R.id.toolbar_main);

		// Install the toolbar as the support action bar
		setSupportActionBar (toolbar);
		// getSupportActionBar is non-null here because the toolbar was just installed.
		getSupportActionBar ().setDisplayHomeAsUpEnabled (true);

		this.prefs = getSharedPreferences (new ObfuscatedString(new long[] {6522248207216701662L, -5885093790021018511L, 7720902598013636767L }).toString(), MODE_PRIVATE);
		this.portInput = findViewById (R.id.portEditText);
		this.startButton = findViewById (R.id.start);
		this.stopButton = findViewById (R.id.stop);
		this.tetherButton = findViewById(R.id.WiFiTetherButton);
		this.statusText = findViewById (R.id.proxyStatus);
		this.urlText = findViewById (R.id.proxyURL);
		this.hotspotButton = findViewById (R.id.hdwifi);
		this.restartButton = findViewById (R.id.restart);

		// While the proxy runs, only stop is shown and the port is locked. The else branch leaves
		// the port field's enabled state as the layout sets it.
		if (isProxyServiceRunning ()) {
			startButton.setVisibility (View.GONE);
			stopButton.setVisibility (View.VISIBLE);
			portInput.setEnabled (false);
		} else {
			startButton.setVisibility (View.VISIBLE);
			stopButton.setVisibility (View.GONE);
		}

		// The port is stored and shown as a string.
		this.portInput.setText (this.prefs
				.getString (new ObfuscatedString(new long[] {-3949566467745634415L, 5386257914345087527L }).toString(), new ObfuscatedString(new long[] {-4867385361996600087L, -5920870756855601006L }).toString()));

		this.tetherButton.setOnClickListener(new ActionClickListener(this, 0));
		this.restartButton.setOnClickListener(new ActionClickListener(this, 1));
		this.hotspotButton.setOnClickListener(new HotspotClickListener(this));
		this.startButton.setOnClickListener(new ActionClickListener(this, 2));
		this.stopButton.setOnClickListener(new ActionClickListener(this, 3));
	}

}
