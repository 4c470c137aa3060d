/*
 * Foreground service that runs a ProxyThread on a port taken from the start intent, using 8080
 * when the extra or the intent is missing. Each start builds an ongoing notification that reopens
 * MainActivityWifi, creating a channel whose id is the package name on API 26 and later. It
 * promotes itself to foreground with notification id 1 and replaces any earlier ProxyThread with a
 * new daemon thread. onDestroy interrupts the current thread. Binding is not supported, since
 * onBind returns null.
 */
package zalrania.net.vpn.myhotspot;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.panda912.muddy.ObfuscatedString;

import zalrania.net.vpn.R;

import unnamed.NotificationChannels;
import androidx.core.app.NotificationCompat;
import unnamed.OreoSupport;
import unnamed.ProxyThread;

public class ProxyService extends Service {

	/**
	 * Holds the port of the most recent start.
	 */
	public int proxyPort;
	/**
	 * The only reference to the running proxy; each start replaces it.
	 */
	public ProxyThread proxyThread;

	public ProxyService() {
		new ObfuscatedString(new long[] {359777519926098317L, 4983556581229892801L }).toString();
	}

	@Override
	public final IBinder onBind(Intent intent) {
		new ObfuscatedString(new long[] {-4601886649553320863L, -7610716208307801013L }).toString();
		new ObfuscatedString(new long[] {1405892489609485723L, 8936996759090883815L }).toString();
		return null;
	}

	@Override
	public final void onCreate() {
		super.onCreate ();
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {

		// A restarted sticky service receives a null intent
		this.proxyPort = intent != null
				? intent.getIntExtra (new ObfuscatedString(new long[] {3649592199911576712L, 6022632960125334310L }).toString(), 8080)
				: 8080;

		Intent notificationIntent = new Intent (this,
				MainActivityWifi.class);
		// FLAG_IMMUTABLE is required from Android 12 (S), which rejects PendingIntents with no
		// mutability flag.
		PendingIntent pendingIntent = PendingIntent.getActivity (
				this,
				0,
				notificationIntent,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
						? PendingIntent.FLAG_IMMUTABLE : 0);

		// Build the notification
		if (Build.VERSION.SDK_INT >= 26) {
			OreoSupport.init ();
			// The channel id is the package name, matching the builder's channel id below; from
			// API 26 a notification on an unknown channel is not shown.
			NotificationChannel channel = NotificationChannels
					.create (getPackageName (),
							new ObfuscatedString(new long[] {5442141784873467875L, -6264282994771030143L, 2607069166005556009L }).toString());
			NotificationChannels.applyDefaults (channel);
			NotificationChannels.applySettings (channel);

			NotificationManager notificationManager = (NotificationManager) getSystemService (new ObfuscatedString(new long[] {7216159090935949708L, -9159986136629731294L, 1533680348639092671L }).toString());
			notificationManager.createNotificationChannel (channel);
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder (this, getPackageName ());
		builder.setOngoing (true);
		builder.setSmallIcon (R.drawable.ic_launcher);
		builder.setContentTitle (new ObfuscatedString(new long[] {9123390012989869942L, 8566214011423471915L }).toString());
		builder.setContentText (new ObfuscatedString(new long[] {8402463055079838809L, 1238944265856719094L, -2827149614292029111L, 6118374481103509111L, -400227412764706994L }).toString());
		builder.setContentIntent (pendingIntent);

		// Promotes the service to the foreground before the proxy thread starts.
		startForeground (1, builder.build ());

		// A repeated start replaces the running proxy, which lets go of its port first.
		if (this.proxyThread != null)
			this.proxyThread.interrupt ();
		this.proxyThread = new ProxyThread (this.proxyPort);
		// As a daemon, the thread does not keep the runtime alive on its own.
		proxyThread.setDaemon (true);
		proxyThread.start ();
		// The default Service implementation returns START_STICKY, which is why a restart can
		// deliver the null intent handled above.
		return super.onStartCommand (intent, flags, startId);
	}


	@Override
	public final void onDestroy() {
		// Interrupting the thread is the only stop signal this service sends to the proxy.
		this.proxyThread.interrupt ();

		super.onDestroy ();

		new ObfuscatedString(new long[] {-8716712709356358207L, -7534498039715666516L }).toString();
		new ObfuscatedString(new long[] {5004246217873210377L, 5073639200486890805L, -6409708955975274244L }).toString();
		
	}
}
