/*
 * Runs an Android service that sets up a tunnel session and relays local client connections to
 * remote servers. A start action registers state and byte-count listeners, builds an ongoing
 * notification, watches non-VPN networks, logs network and address details, takes a partial wake
 * lock and starts the tunnel worker on a new thread. For each local client, runProxyProtocol reads
 * the request header block and picks a route by the configured proxy type. connectTunnel opens the
 * outbound socket, connectHttps can add an HTTPS hop through the local proxy, and sendPayload
 * writes a template built by parseConfig and expandTokens. Static fields (utils, localProxy,
 * tunnelSocket, sslSocket, connected, running) carry state between these steps, so utils must be
 * set before anything logs or parses.
 */
package zalrania.net.vpn.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.StrictMode;
import android.util.ArrayMap;

import androidx.core.app.NotificationCompat;

import app.tunnel.v2ray.service.V2RayVpnService;

import com.panda912.muddy.ObfuscatedString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import zalrania.net.vpn.MyApplication;
import zalrania.net.vpn.R;

import unnamed.ByteCountListener;
import unnamed.NetworkMonitor;
import unnamed.NetworkCallbackImpl;
import unnamed.WorkerTask;
import unnamed.EventSink;
import unnamed.VpnStateListener;
import unnamed.AppUtils;
import unnamed.StatusListener;
import unnamed.TunnelController;
import unnamed.LogStore;
import unnamed.VpnServiceRef;
import unnamed.ProbeThread;
import unnamed.Settings;
import unnamed.AppRuntime;
import unnamed.ChannelHelper;
import unnamed.LocalProxy;
import unnamed.RefreshRunnable;
import unnamed.StatusInfo;
import unnamed.SslSocketFactory;
import unnamed.VpnBinder;
import unnamed.ServiceHolder;

/**
 * Handler.Callback routes message codes to worker threads, and the two listener interfaces let
 * AppUtils push state and traffic changes into the notification.
 */
public class VPNService extends Service implements Handler.Callback, VpnStateListener, ByteCountListener {

    /**
     * Holds the connection opened by the most recent connectHttps call; each call replaces it.
     */
    public static HttpsURLConnection httpsConnection;
    /**
     * Set true by a start action and false by onDestroy; it also decides whether onDestroy logs a
     * disconnect line.
     */
    public static boolean running;
    /**
     * True only while the last updateState call reported LEVEL_CONNECTED; it gates byte-count
     * notifications and the prefix added to the notification text.
     */
    public static boolean connected;
    /**
     * Its server socket's local address becomes the HTTP proxy in connectHttps, so it must be
     * listening before proxy types 4, 5 or 6 are handled.
     */
    public static LocalProxy localProxy;
    /**
     * Target socket for payloads in proxy types 5 and 6, in place of tunnelSocket.
     */
    public static SSLSocket sslSocket;
    /**
     * Replaced by every connectTunnel call, so it always refers to the most recently opened
     * outbound socket.
     */
    public static Socket tunnelSocket;

    public boolean active = false;
    /**
     * Shared settings helper, assigned in onCreate and again on the start and reconnect actions;
     * logMessage, parseConfig and connectHttps all read it and fail with a NullPointerException
     * while it is null.
     */
    public static Settings utils;
    /**
     * Stays null until a start action runs on API 24 or later; updateNotification does nothing
     * while it is null.
     */
    public NotificationCompat.Builder notificationBuilder = null;
    public boolean stopped = false;
    /**
     * Counted down at the end of onDestroy's teardown so that a caller blocked on it can continue.
     */
    public CountDownLatch stopLatch;
    /**
     * Created in onCreate with this service as its callback, so every message it handles reaches
     * handleMessage.
     */
    public Handler handler;
    public NotificationManager notificationManager;
    /**
     * Position for round-robin payload selection in sendPayload; it persists across calls and is
     * reset to 0 by onDestroy.
     */
    public int serverIndex = 0;
    public PowerManager.WakeLock wakeLock;
    public Thread vpnThread;
    /**
     * Local client connection; runProxyProtocol reads its request and writeOk answers on its
     * output stream.
     */
    public Socket clientSocket;
    public ServerSocket serverSocket;
    public StatusListener statusListener;
    public SharedPreferences sharedPrefs;
    public EventSink eventSink;
    /**
     * 跟踪网络变化.
     */
    public NetworkMonitor networkMonitor = null;
    public int lastStatus = -1;
    /**
     * Runs on a fresh vpnThread for each start action; the number is passed to RefreshRunnable
     * unchanged.
     */
    public final RefreshRunnable tunnelRunnable = new RefreshRunnable(this, 22);
    /**
     * Used by message code 3 to reconnect in place when the tunnel type matches a fixed name.
     */
    public TunnelController tunnelController;

    static {
        new ObfuscatedString(new long[] { 8973734686126309262L, 3723436115544456656L, -4725305382700968675L, -1285142249581020510L, -7553699221020102231L }).toString();
        new ObfuscatedString(new long[] { -7586031438129736507L, 1203587762281034452L, 7032624331580893385L, -3056619781686150159L, 1894255847604663163L }).toString();
        new ObfuscatedString(new long[] { -9123351744849552107L, 5899368645809654713L, 588207595621585607L, 336681375915491673L, -4550957385248221099L }).toString();
        new ObfuscatedString(new long[] { -2717832707610424023L, -7077779035941745465L, 8962633090627458479L }).toString();
        new ObfuscatedString(new long[] { -7519547625995927301L, -6247700631838748000L, 109306242421427926L, -6105207720337331348L }).toString();
        // Both flags start false, so a new process reports neither running nor connected until a
        // start action and a state update change them.
        running = false;
        connected = false;
        new ObfuscatedString(new long[] { 4561820418806165312L }).toString();
    }

    /**
     * Compares the tunnel type to a fixed name and calls protect on a new OpenVPNService when they
     * match, otherwise on a new SSHTunnelService.
     */
    public static void protectSocket(Socket tunnelSocket) {
        (Settings.getTunnelType().equals(new ObfuscatedString(new long[] { 6490011743451806936L, -781769527023619322L, 3539849644540645640L }).toString())
                ? new OpenVPNService()
                : new SSHTunnelService()).protect(tunnelSocket);
    }

    /**
     * Opens an HTTPS connection through the local proxy and stores it in httpsConnection. If the
     * configured target already starts with a fixed prefix, it is used whole; otherwise the prefix
     * is put in front of it. The connection uses the default hostname verifier and an
     * SslSocketFactory built on this service. Any failure propagates to the caller.
     */
    public final void connectHttps() throws IOException, KeyManagementException, NoSuchAlgorithmException {
        logMessage(new ObfuscatedString(new long[] { -6830638586550947932L, 9122280800223576047L, -6005526961060477167L, -5808118895540028589L }).toString());
        SslSocketFactory sslFactory = new SslSocketFactory(this);
        String target = utils.getValue(new ObfuscatedString(new long[] { 2478740905453674028L, 468672842305256161L, -8796898260238175180L }).toString()).startsWith(new ObfuscatedString(new long[] { 4000109966404520453L, 8966784922021968260L }).toString())
                ? utils.getValue(new ObfuscatedString(new long[] { 3426598866264165078L, 4364524339164006972L, -4153643691042342988L }).toString())
                : new ObfuscatedString(new long[] { -8368648174406457979L, -2955656048762903039L }).toString() + utils.getValue(new ObfuscatedString(new long[] { 8772828440575706572L, 4610809576625384171L, -4416552585793788346L }).toString());
        URL url = new URL(target);
        url.getHost();
        if (url.getPort() > 0) {
            new ObfuscatedString(new long[] { -8774383707698508483L, 230466069071797641L }).toString();
            url.getPort();
        }
        if (!url.getPath().equals(new ObfuscatedString(new long[] { -7062085012429182152L, 699951791912169218L }).toString())) {
            url.getPath();
        }
        // localProxy and its server socket must already exist; in runProxyProtocol a
        // NullPointerException here lands in the catch block and triggers reconnect.
        httpsConnection = (HttpsURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, localProxy.serverSocket.getLocalSocketAddress()));
        httpsConnection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        httpsConnection.setSSLSocketFactory(sslFactory);
        httpsConnection.connect();
    }

    /**
     * 处理代理协议（来自客户端）并连接到所需服务器以建立隧道
     *
     * @return true如果可以建立隧道，否则为false
     */
    public final boolean runProxyProtocol() {
        // Holds the raw payload template read from settings before parseConfig fills it in.
        String payload;
        try {
            // Lines are read until an empty line or end of stream, and each is appended with a
            // fixed separator, so request grows into the header block received so far.
            BufferedReader clientIn = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            StringBuffer request = new StringBuffer();

            while (true) {
                String line;
                String payload2;
                String host_port;
                String[] host_port2;

                while ((line = clientIn.readLine()) != null && line.length() > 0) {
                    request.append(line);
                    request.append(new ObfuscatedString(new long[] { -2319585561185825168L, -8299197606577125510L }).toString());

                    // If the accumulated text equals a fixed value, the request is logged and
                    // refused before any outbound socket is opened.
                    if (request.toString().equals(new ObfuscatedString(new long[] { -5904700019360134600L }).toString())) {
                        logFormatted(new ObfuscatedString(new long[] { 8133206174381760083L, -4146369286357662237L, 7000314392000192993L }).toString(), new ObfuscatedString(new long[] { -6394513184026046237L, -3805284152045098058L, 7410981664277736451L, 6026620382173146133L, -6001104867453930791L, -5308638215747687565L, 7477781447121986774L }).toString());
                        return false;
                    }

                    // The proxy type is read on each line, and every known type returns, so in
                    // practice only the first request line is parsed. An unknown type falls to
                    // continue and reads the next line.
                    int proxy = Settings.getProxyType();

                    // Type 1 takes host and port from the first request line, as the second field
                    // of its first segment split into two parts. It then opens a plain tunnel and
                    // answers the client with the fixed OK reply.
                    if (proxy == 1) {
                        host_port = request.toString().split(new ObfuscatedString(new long[] { 7050311134051504402L, -449944003210580860L }).toString())[0].split(new ObfuscatedString(new long[] { -3607753325780095655L, 1051475371989331300L }).toString())[1];
                        host_port2 = host_port.split(new ObfuscatedString(new long[] { 467221453593246333L, 2567338616723407697L }).toString());
                        // A non-numeric port throws NumberFormatException, and a missing field
                        // throws ArrayIndexOutOfBoundsException; both reach the catch block, which
                        // schedules a reconnect.
                        connectTunnel(host_port2[0], Integer.parseInt(host_port.split(new ObfuscatedString(new long[] { 461818163348448863L, 1983805375841462405L }).toString())[1]), false);
                        writeOk(clientSocket.getOutputStream());
                        return true;
                    }
                    else if (proxy == 2) {
                        payload = utils.getValue(new ObfuscatedString(new long[] { 5497378788925224473L, -7213283150016048511L, 8124707904089393897L }).toString());

                        payload2 = parseConfig(request.toString(), payload);
                        if (payload2 == null) {
                            return false;
                        }

                        host_port = request.toString().split(new ObfuscatedString(new long[] { -3233544634254154439L, -4062008953484052319L }).toString())[0].split(new ObfuscatedString(new long[] { 6651610274854741526L, -9214567293169005069L }).toString())[1];
                        host_port2 = host_port.split(new ObfuscatedString(new long[] { 6579203655677485713L, 8920027849535542129L }).toString());
                        connectTunnel(host_port2[0], Integer.parseInt(host_port.split(new ObfuscatedString(new long[] { -6327821924906032705L, 888280955442507988L }).toString())[1]), false);

                        if (!payload2.equals(new ObfuscatedString(new long[] { -422713868050626395L }).toString())) {
                            this.sendPayload(payload2, tunnelSocket);
                        }

                        writeOk(clientSocket.getOutputStream());
                        return true;
                    }
                    else if (proxy == 8) {
                        host_port = request.toString().split(new ObfuscatedString(new long[] { -7175038938859863801L, 2551121159255053666L }).toString())[0].split(new ObfuscatedString(new long[] { 3876904827218550136L, -290224389199297629L }).toString())[1];
                        host_port2 = host_port.split(new ObfuscatedString(new long[] { -4479541985995997724L, 8654870399452676254L }).toString());
                        connectTunnel(host_port2[0], Integer.parseInt(host_port.split(new ObfuscatedString(new long[] { 3179308251660720384L, 8114650513663453038L }).toString())[1]), false);
                        writeOk(clientSocket.getOutputStream());
                        return true;
                    }
                    else if (proxy == 3) {
                        payload = utils.getValue(new ObfuscatedString(new long[] { -5279186627750982099L, 1003223361928672411L, 4752546306599505697L }).toString());

                        payload2 = parseConfig(request.toString(), payload);
                        if (payload2 == null) {
                            return false;
                        }

                        // A non-numeric port setting throws here, which ends in the catch block
                        // and a reconnect.
                        connectTunnel(utils.getValue(new ObfuscatedString(new long[] { 3955157613297767683L, -6929951241106923095L, -132785411035979828L }).toString()), Integer.parseInt(utils.getValue(new ObfuscatedString(new long[] { 2583176027805628403L, -8418245396521304684L, -5366440186101445166L, -9149108992908055482L }).toString())), false);

                        if (!payload2.equals(new ObfuscatedString(new long[] { -5178059729740643505L }).toString())) {
                            sendPayload(payload2, tunnelSocket);
                        }
                        return true;
                    }
                    else if (proxy == 4) {
                        host_port = request.toString().split(new ObfuscatedString(new long[] { -8299773850593224043L, -8414542523697504685L }).toString())[0].split(new ObfuscatedString(new long[] { 8017042892632189751L, -8598987060768991718L }).toString())[1];
                        host_port2 = host_port.split(new ObfuscatedString(new long[] { 8677915216575839517L, 3908977358506897948L }).toString());
                        connectTunnel(host_port2[0], Integer.parseInt(host_port.split(new ObfuscatedString(new long[] { -8511232389027132464L, -165843505937269429L }).toString())[1]), true);

                        connectHttps();
                        writeOk(clientSocket.getOutputStream());
                        return true;
                    }
                    else if (proxy == 5) {
                        payload = utils.getValue(new ObfuscatedString(new long[] { -2787181333140467800L, 936564734731740508L, -3767202609761713451L }).toString());

                        payload2 = parseConfig(request.toString(), payload);
                        if (payload2 == null) {
                            return false;
                        }

                        host_port = request.toString().split(new ObfuscatedString(new long[] { 8131650497110382142L, 383419521820639274L }).toString())[0].split(new ObfuscatedString(new long[] { -5197559123840355932L, -7100846762354202622L }).toString())[1];
                        host_port2 = host_port.split(new ObfuscatedString(new long[] { 1047723937361350365L, -2542152509252540717L }).toString());
                        connectTunnel(host_port2[0], Integer.parseInt(host_port.split(new ObfuscatedString(new long[] { 518514587752363722L, 6893869569125712707L }).toString())[1]), true);

                        connectHttps();

                        if (!payload2.equals(new ObfuscatedString(new long[] { 314801439249239184L }).toString())) {
                            sendPayload(payload2, sslSocket);
                        }
                        return true;
                    }
                    else if (proxy == 6) {
                        payload = utils.getValue(new ObfuscatedString(new long[] { -8699449437988165689L, -7263595162601686942L, 2609027196748175468L }).toString());

                        payload2 = parseConfig(request.toString(), payload);
                        if (payload2 == null) {
                            return false;
                        }

                        connectTunnel(utils.getValue(new ObfuscatedString(new long[] { -8973893364277248100L, 9040570758821246708L, 3281260106235968087L }).toString()), Integer.parseInt(utils.getValue(new ObfuscatedString(new long[] { -6081208965410399826L, 8751251836410256460L, -6601816806586277871L, 2597254578488767150L }).toString())), true);

                        connectHttps();

                        if (!payload2.equals(new ObfuscatedString(new long[] { -2846299542222242307L }).toString())) {
                            sendPayload(payload2, sslSocket);
                        }
                        return true;
                    }
                    else {
                        continue;
                    }
                }
                // Reached when the client sends an empty line or closes the stream before a known
                // proxy type handled the request; the outer loop therefore runs only once.
                return false;
            }
        }
        catch (Exception e) {
            reconnect();
            return false;
        }
    }

    /**
     * The new socket is stored in the static tunnelSocket before it connects, so the field already
     * refers to it if connect throws.
     */
    public static void connectTunnel(String host_name, int port, boolean bind_local) throws IOException {
        Socket socket = tunnelSocket = new Socket();

        if (bind_local) {
            // Port 0 on the wildcard address lets the system pick a free local port before the
            // connection is made.
            socket.bind(new InetSocketAddress(0));
        }

        // No connect timeout is given, so this blocks until the connection succeeds or the system
        // gives up.
        tunnelSocket.connect(new InetSocketAddress(host_name, port));

        // The socket is passed to protectSocket only after it has connected.
        protectSocket(tunnelSocket);
    }

    /**
     * Writes a fixed reply to the client using the platform default charset and flushes it so the
     * client sees it at once.
     */
    public static void writeOk(OutputStream clientOut) throws IOException {
        clientOut.write((new ObfuscatedString(new long[] { -6838518239343061177L, 6022920958385680579L, 1060961548767682296L, -2578421131736159497L, -1845899150426168664L, -3670951925201713444L }).toString()).getBytes());
        clientOut.flush();
    }

    /**
     * Returns true to mean that nothing was written and the caller should send data itself. If
     * data contains a fixed marker, it is split on a literal separator and each piece is written
     * and flushed separately, then false is returned. For example, with two pieces the client
     * stream gets two write-and-flush calls instead of one.
     */
    public static boolean writeSegments(String data, OutputStream clientOut) throws IOException {
        if (data.contains(new ObfuscatedString(new long[] { 4021419857106766561L, 8255637076515705422L }).toString())) {
            // Pattern.quote makes the separator match literally, even if it contains regex
            // characters.
            String[] vhosts = data.split(Pattern.quote(new ObfuscatedString(new long[] { 6895236308946734375L, -6746220095822963443L }).toString()));

            for (String vhost : vhosts) {
                clientOut.write(vhost.getBytes());
                clientOut.flush();
            }
            return false;
        }
        return true;
    }

    // 日志中含有特定配置值时不输出
    public static void logMessage(String message) {
        // Both values come from utils, so this method needs the settings helper to be set first.
        String configValue = utils.getValue(new ObfuscatedString(new long[] { -2340747576566856298L, 5659432958175772627L, 3761808163755755260L }).toString());
        String otherConfigValue = utils.getValue(new ObfuscatedString(new long[] { -2745845539327979644L, 9156385871744911678L, 8443271110489170541L }).toString());
        // A message is dropped only when it contains a fixed marker and both configured values; if
        // any of the three is missing, it is trimmed, has a fixed substring replaced and is sent
        // to AppUtils.log.
        if (!message.contains(new ObfuscatedString(new long[] { -2159979957832074728L, 2955481408094934139L, 5741883944414769954L }).toString()) || !message.contains(configValue) || !message.contains(otherConfigValue)) {
            AppUtils.log(message.trim().replace(new ObfuscatedString(new long[] { 8477479746992679728L, -5138726598315344826L, -4068594345481255527L, -2576616849353687896L }).toString(), new ObfuscatedString(new long[] { 3254542048876481420L }).toString()));
        }
    }

    public static void logFormatted(String tag, String message) {
        // Joins tag and message with a fixed format string, then sends the result through the same
        // filtering as logMessage.
        logMessage(String.format(new ObfuscatedString(new long[] { 2365856432248462006L, -5708222088982748643L }).toString(), tag, message));
    }

    @Override
    public final void updateState(String status, StatusInfo levelInfo, int timeSinceLastPing) {
        // The notification text is looked up from AppUtils.lastStatus through
        // AppUtils.getStatusResId.
        String message = getString(AppUtils.getStatusResId(AppUtils.lastStatus));

        // LEVEL_CONNECTED is compared with equals, and the result drives both the byte-count gate
        // and the notification prefix.
        connected = levelInfo.equals(StatusInfo.LEVEL_CONNECTED);

        updateNotification(message, levelInfo);
    }

    @Override
    public final void updateByteCount(long in, long out, long diffin, long diffout) {
        // Traffic figures replace the notification text only while connected, so they do not
        // overwrite state messages during connecting or disconnecting.
        if (connected) {
            // Totals are formatted with false and per-interval differences with true, and all four
            // values go into the statusline_bytecount resource.
            String message = String.format(getString(R.string.statusline_bytecount, Settings.formatBytes(in, false), Settings.formatBytes(diffin, true), Settings.formatBytes(out, false), Settings.formatBytes(diffout, true)));
            updateNotification(message, StatusInfo.LEVEL_CONNECTED);
        }
    }

    /**
     * Builds a payload by filling tokens in config from the request and from settings, returning
     * null on failure. The first segment of the request is split into fields: field 0, field 1 and
     * field 2. Field 1 is split again into host and port. If the first line has only two fields,
     * field 2 is missing and the exception path returns null.
     */
    public static String parseConfig(String requestString, String config) {
        try {
            if (requestString != null && !requestString.equals(new ObfuscatedString(new long[] { 6277067978865553459L }).toString())) {
                String baseLine = requestString.split(new ObfuscatedString(new long[] { -8954482757059393100L, -618966841624100992L }).toString())[0];
                String[] headLine = baseLine.split(new ObfuscatedString(new long[] { -4905044692476067437L, -2097653084027898328L }).toString());
                String[] hostport = headLine[1].split(new ObfuscatedString(new long[] { -855741915227875886L, -1108873061879271373L }).toString());
                String host = hostport[0];
                String port = hostport[1];

                // A value read from settings replaces its token first.
                String response = utils.getValue(new ObfuscatedString(new long[] { 8681479167389997600L, -9077819942562983017L, -7056014454136491537L }).toString());

                config = config.replace(new ObfuscatedString(new long[] { -7461608824870476078L, -7588730728737753266L }).toString(), response);

                String placeholder = new ObfuscatedString(new long[] { 1741900063934499693L, 1106112940801307802L }).toString();
                // If the system property is not set, a fixed fallback string is used instead of
                // null.
                String property = System.getProperty(new ObfuscatedString(new long[] { 3521893109355952273L, 6280015871774271828L, 1541591083595187506L }).toString());
                config = config.replace(placeholder, property == null ? new ObfuscatedString(new long[] { 3580595443443703982L, -8149352987209517574L, 6112298670119033273L, 7315651041730465381L, 4110618226512996412L, -5099669798558947020L, 8479429344589816646L, -7323419084318950397L, -4801993132787344102L, -7217676095501014531L, -3888602743549531099L, -3673977443364201029L, 5939644528730052673L, -7002134024059427478L, 1968534358911617194L }).toString() : property);

                // Replacements run in order on the growing string, so a token that appears inside
                // the inserted request text is also replaced by the later steps, for example by
                // the host or port value.
                config = config.replace(new ObfuscatedString(new long[] { 3556283240252431742L, 198186727101260232L, -5061037302627834600L }).toString(), requestString);
                config = config.replace(new ObfuscatedString(new long[] { -8517970480954264875L, -2082192006770104882L }).toString(), baseLine);
                config = config.replace(new ObfuscatedString(new long[] { -4758244286760981939L, 6268187491250613187L }).toString(), headLine[0]);
                config = config.replace(new ObfuscatedString(new long[] { 7301906620759762530L, -4213264470818022753L, 720784259089359741L }).toString(), headLine[1]);
                config = config.replace(new ObfuscatedString(new long[] { 7377254333915475107L, 6833783802432542484L }).toString(), host);
                config = config.replace(new ObfuscatedString(new long[] { 2493158793343308702L, -5300018727916794944L }).toString(), port);
                config = config.replace(new ObfuscatedString(new long[] { 38457271738787175L, -4392777468681047672L, 2966052595714608371L }).toString(), headLine[2]);

                // Six fixed token-to-text replacements run after all request-derived ones, then
                // repeat tokens are expanded.
                config = config.replace(new ObfuscatedString(new long[] { 8826900928433709573L, 2961121669874653764L }).toString(), new ObfuscatedString(new long[] { -6459466812304483875L, 5867892881051449496L }).toString());
                config = config.replace(new ObfuscatedString(new long[] { 3173003271488855259L, 6394830039940983464L }).toString(), new ObfuscatedString(new long[] { -2484680936560172079L, -4921793086518114683L }).toString());
                config = config.replace(new ObfuscatedString(new long[] { -4699731076880131859L, -4263006144549027250L }).toString(), new ObfuscatedString(new long[] { -3893473906425350578L, -6790045155797758118L }).toString());
                config = config.replace(new ObfuscatedString(new long[] { 5207765956416580573L, -6680053664924766857L }).toString(), new ObfuscatedString(new long[] { 6759442762205516899L, -7317947728676528395L }).toString());
                config = config.replace(new ObfuscatedString(new long[] { -2976490609824333635L, 3155873251304557190L }).toString(), new ObfuscatedString(new long[] { -1145726380475720817L, -3519864976576064944L }).toString());
                config = config.replace(new ObfuscatedString(new long[] { 3076974068016456987L, 1088583467402329457L }).toString(), new ObfuscatedString(new long[] { -7896774064942118262L, 2658538457097875200L }).toString());
                return expandTokens(config);
            }
        }
        catch (Exception e) {
            logFormatted(new ObfuscatedString(new long[] { 3180519710039226628L, -5448616932875114853L, 299739427918672234L }).toString(), e.toString());
        }
        logFormatted(new ObfuscatedString(new long[] { -427234272977915359L, 7333248013155034760L, -813467826574245116L }).toString(), new ObfuscatedString(new long[] { 7075238039173987698L, -665458002710459849L, -369615010065138901L, 4765625967053782294L }).toString());
        return null;
    }

    public final void reconnect() {
        // Hands reconnection to WorkerTask code 3 on a new thread and returns at once, so callers
        // on the handler or client path are not blocked.
        new Thread(new WorkerTask(this, 3)).start();
    }

    public final void updateNotification(String mSubText, StatusInfo info) {
        // LEVEL_CONNECTED is compared by reference; any other level shows the offline icon.
        int icon = info != StatusInfo.LEVEL_CONNECTED ? R.drawable.ic_cloud_off : R.drawable.ic_cloud_on;

        if (this.notificationBuilder != null) {
            // The ticker is set only when the text contains the localized connected string.
            if (mSubText.contains(getString(R.string.state_connected))) {
                this.notificationBuilder.setTicker(this.getString(R.string.state_connected));
            }

            this.notificationBuilder.setSmallIcon(icon);
            // The title is rebuilt on each update from the current server name and info, joined by
            // a fixed separator.
            this.notificationBuilder.setContentTitle(Settings.getServerName() + new ObfuscatedString(new long[] { -848995054714077823L, 1039638666869271703L }).toString() + Settings.getServerInfo());

            // While not connected, a fixed prefix is added to the text before it is shown.
            if (!connected) {
                mSubText = new ObfuscatedString(new long[] { -4343222116624019486L, -155446556732892229L }).toString() + mSubText;
            }

            this.notificationBuilder.setContentText(mSubText);
            // The id 123 matches the one used when the notification is first posted, so each
            // update replaces it instead of adding another.
            this.notificationManager.notify(123, this.notificationBuilder.build());
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Shared preferences come from the application object, and onDestroy reads a tunnel index
        // from them.
        this.sharedPrefs = MyApplication.primaryPrefs;
        sharedPrefs.edit();

        // 允许在主线程上进行网络操作（StrictMode 錯誤）
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
        StrictMode.setThreadPolicy(threadPolicy);
        // Messages sent to this handler are dispatched to handleMessage on the thread that created
        // it, which for onCreate is the main thread.
        this.handler = new Handler(this);

        // 实用程序助手类
        utils = Settings.getInstance(this);
        // The notification manager must exist before a start action posts or updates the
        // notification.
        this.notificationManager = ((NotificationManager) getSystemService(new ObfuscatedString(new long[] { 4226253020235247488L, -5815726083055221396L, 3174588084230044576L }).toString()));
    }

    /**
     * Sends payload over the given socket, possibly in timed pieces. Random selection runs before
     * round-robin selection, so a randomly chosen piece is then checked for the round-robin marker
     * too. InterruptedException can come from the pauses between pieces.
     */
    public final void sendPayload(String payload, Socket tunnelSocket) throws IOException, InterruptedException {
        OutputStream payloadOut = tunnelSocket.getOutputStream();

        // 随机选择一个payload
        if (payload.contains(new ObfuscatedString(new long[] { -219782626748320331L, -3621683761941119041L }).toString())) {
            Random rand = new Random();
            String[] vhosts = payload.split(Pattern.quote(new ObfuscatedString(new long[] { 8039614918045858506L, -4508672848062843110L }).toString()));
            // Any piece may be chosen, including an empty one if the separator sits at an edge.
            payload = vhosts[rand.nextInt(vhosts.length)];
        }
        // 轮流使用payload
        if (payload.contains(new ObfuscatedString(new long[] { -73585517551229596L, 8822054227186570772L }).toString())) {
            String[] vhosts = payload.split(Pattern.quote(new ObfuscatedString(new long[] { 6604769227446673934L, 1421143502628374393L }).toString()));
            // The index advances after each use and wraps once it passes the last piece: with
            // three pieces, calls use 0, 1, 2 and then 0 again.
            payload = vhosts[this.serverIndex];
            this.serverIndex++;

            if (this.serverIndex > vhosts.length - 1) {
                this.serverIndex = 0;
            }
        }

        // 日志中只显示掩码后的payload
        String maskedPayload = payload.replace(new ObfuscatedString(new long[] { 8548967917140893645L, -7411420556172758208L }).toString(), new ObfuscatedString(new long[] { -5807177812540893911L, 8228482854664901744L }).toString());
        // One fixed string is repeated for every character of the masked payload, so the log shows
        // the payload's length but not its content; a 40-character payload gives 40 repeats.
        String logPayload = "";

        for (int i = 0; i < maskedPayload.length(); i++) {
            logPayload += new ObfuscatedString(new long[] { -2736690604459713489L, -7003005121270404253L }).toString();
        }
        logMessage(String.format(new ObfuscatedString(new long[] { -2813197805884015275L, -3676045358238504476L, 7026361947426307651L }).toString(), logPayload));
        logMessage(new ObfuscatedString(new long[] { 4606472220449936167L, 1312027031858867348L, 6172191671735600073L }).toString());

        // 分段发送payload
        if (payload.contains(new ObfuscatedString(new long[] { -495542460821894783L, -429118120059203810L, -4178455806655101797L }).toString())) {
            String[] vhosts = payload.split(Pattern.quote(new ObfuscatedString(new long[] { -5712301584996750140L, 4867909158946042262L, -2879204068288106879L }).toString()));
            for (String host : vhosts) {
                // writeSegments may already have written this piece in sub-parts; the piece is
                // written whole only when it returns true.
                if (writeSegments(host, payloadOut)) {
                    payloadOut.write(host.getBytes());
                    payloadOut.flush();
                    // The pause follows only pieces written here, not those written inside
                    // writeSegments.
                    Thread.sleep(1500);
                }
            }
        }
        else if (payload.contains(new ObfuscatedString(new long[] { 1833474745661998617L, 9205096821481061326L, 8809011195897352317L }).toString())) {
            String[] vhosts = payload.split(Pattern.quote(new ObfuscatedString(new long[] { 5639995196026866507L, -7679653490902650576L, 4502632204087587114L }).toString()));
            for (String host : vhosts) {
                if (writeSegments(host, payloadOut)) {
                    payloadOut.write(host.getBytes());
                    payloadOut.flush();
                    Thread.sleep(0);
                }
            }
        }
        else if (payload.contains(new ObfuscatedString(new long[] { 8781855773965048789L, -5016085493143292763L, -6107739540564049187L }).toString())) {
            String[] vhosts = payload.split(Pattern.quote(new ObfuscatedString(new long[] { -8230620212752586703L, -5961930785022061443L, 939112271216009574L }).toString()));
            for (String host : vhosts) {
                if (writeSegments(host, payloadOut)) {
                    payloadOut.write(host.getBytes());
                    payloadOut.flush();
                    Thread.sleep(0);
                }
            }
        }
        else if (payload.contains(new ObfuscatedString(new long[] { -6457706289019223269L, -3120298377513010431L, 5700610090572540650L }).toString())) {
            String[] vhosts = payload.split(Pattern.quote(new ObfuscatedString(new long[] { -5622357167398784501L, 1337153108923264747L, 3742926243987972750L }).toString()));
            for (String host : vhosts) {
                if (writeSegments(host, payloadOut)) {
                    payloadOut.write(host.getBytes());
                    payloadOut.flush();
                    Thread.sleep(1500);
                }
            }
        }
        else {
            // Without any split marker, the whole payload is either written in sub-parts by
            // writeSegments or sent in one write and flush.
            if (writeSegments(payload, payloadOut)) {
                payloadOut.write(payload.getBytes());
                payloadOut.flush();
            }
        }
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Codes 1 and 2 start WorkerTask with the same code on a new thread, so the handler thread
        // never blocks on tunnel work.
        switch (msg.what) {
            case 1:
                new Thread(new WorkerTask(this, 1)).start();
                return true;
            case 2:
                new Thread(new WorkerTask(this, 2)).start();
                return true;
            case 3:
                // Code 3 reconnects in place through tunnelController when the tunnel type matches
                // a fixed name; for any other type it restarts through WorkerTask code 1.
                if (Settings.getTunnelType().equals(new ObfuscatedString(new long[] { 2585448774412289734L, -6004060741056200671L, 5745135774477084043L }).toString())) {
                    logMessage(new ObfuscatedString(new long[] { 3694824296324087171L, 2750581925426427528L, 4615229385012365921L, -5000424837441724923L, 5146615754681437463L }).toString());
                    this.tunnelController.reconnect();
                    return true;
                }
                logMessage(new ObfuscatedString(new long[] { -4694806708166240167L, 637525151783441090L, -1730358068037496570L, 5486251974252531393L, -6609546386070069457L }).toString());
                new Thread(new WorkerTask(this, 1)).start();
                return true;
            default:
                break;
        }
        // Every code, including unknown ones, is reported as handled, so the handler never passes
        // a message on.
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The tunnel index is read before teardown starts, with a default of 0, and decides below
        // whether the V2Ray service is stopped.
        int tunnelIndex = this.sharedPrefs.getInt(new ObfuscatedString(new long[] { -7493479800811620820L, -6541689943405902460L, 5185578806269730185L, -3646914093489009911L }).toString(), 0);

        if (running) {
            logMessage(new ObfuscatedString(new long[] { -1196283695398030670L, 9085879171431665120L }).toString() + getString(R.string.state_disconnected) + new ObfuscatedString(new long[] { 2914500860738449494L, 2808485811929600433L }).toString());
        }
        // Flags and the round-robin index are cleared before helpers are stopped, so a later start
        // begins from a clean state.
        running = false;
        this.active = false;
        this.stopped = true;
        this.serverIndex = 0;
        // Each helper gets a stop intent only if its own running flag is set.
        this.controlUdpService(false);
        this.controlSshService(false);
        new Thread(new WorkerTask(this, 0)).start();

        if (Settings.getTunnelType().equals(new ObfuscatedString(new long[] { -9159571489066639081L, 7897114420724172770L, 6242334480451580682L }).toString())) {
            // For the matching tunnel type, a start intent with a fixed action and a false boolean
            // extra is sent to OpenVPNService.
            startService(new Intent(this, OpenVPNService.class).setAction(new ObfuscatedString(new long[] { 2361079785831224684L, 3313821061734639810L, -6079359213654203153L, -8131689686229951203L, 5686568203940263788L }).toString()).putExtra(new ObfuscatedString(new long[] { 6451152770523013249L, -7113153285943191261L, -8004240298102582510L, -322025904525117404L }).toString(), false));
        }
        // Index 4 stops the V2Ray service through the soft reference in ServiceHolder, and only
        // when that reference has been set.
        if (tunnelIndex == 4) {
            SoftReference<VpnServiceRef> serviceRef = ServiceHolder.serviceRef;
            if (serviceRef != null) {
                ((V2RayVpnService) serviceRef.get()).stopV2Ray(true);
            }
        }

        AppRuntime.getInstance().getSession().stop();

        // The wake lock is released only if it is held, so a second teardown skips the release.
        if (wakeLock != null && wakeLock.isHeld()) {
            new ObfuscatedString(new long[] { -1545341566517200472L, -4515819604685843887L }).toString();
            new ObfuscatedString(new long[] { -5819593217232313569L, 679351882358627718L, 5527830230183308530L }).toString();
            wakeLock.release();
        }

        // The callback registered by the start action is removed and the monitor dropped, so
        // network changes no longer reach this service.
        if (this.networkMonitor != null) {
            this.networkMonitor.getConnectivityManager().unregisterNetworkCallback(networkMonitor.networkCallback);
            this.networkMonitor = null;
        }

        new ProbeThread().interrupt();

        // Only counted down when a stop caller supplied a latch.
        if (this.stopLatch != null) {
            // 允许停止方法继续
            this.stopLatch.countDown();
        }

        // The disconnected state is published after teardown so listeners see it last.
        AppUtils.setState(new ObfuscatedString(new long[] { 8642025620757741918L, 7340905410047078883L, -3906453312681937812L }).toString(), this.getString(R.string.state_disconnected));

        // WorkerTask code 4 runs last, on its own thread.
        new Thread(new WorkerTask(this, 4)).start();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // The action chooses one of three flows: start, stop or reconnect; an intent with no
        // action changes nothing.
        String action = intent.getAction();
        if (action != null) {
            // 启动服务
            if (action.equals(new ObfuscatedString(new long[] { -4211595453828702135L, 5355588605036723835L, 630065687131277903L, 6780454654096234795L, -3686403212699071261L }).toString())) {
                // Re-read on every start so settings changes since the last run are used.
                utils = Settings.getInstance(this);

                // Registering here makes AppUtils call updateState and updateByteCount with later
                // state and traffic changes.
                AppUtils.addStateListener(this);
                AppUtils.addByteCountListener(this);
                AppUtils.setState(new ObfuscatedString(new long[] { 4990568064778344100L, -7803625526828386702L, 7514011310503380856L }).toString(), getString(R.string.state_starting));

                int sdk = Build.VERSION.SDK_INT;
                // 仅在 API 24 及以上设置通知
                if (sdk >= 24) {
                    String channel = new ObfuscatedString(new long[] { -6606096102503013616L, -5353755785103800922L, 6301720717099423862L, -649106706754655510L }).toString();
                    this.notificationBuilder = new NotificationCompat.Builder(this, channel);

                    // On API 26 and later, a channel is created and assigned to the builder,
                    // because notifications there must belong to a channel.
                    if (sdk >= 26) {
                        ChannelHelper.prepare();
                        NotificationChannel backgroundChannel = ChannelHelper.createChannel(new ObfuscatedString(new long[] { -5214154823875280781L, -1820474009464306585L, 6358830676473958002L, 809018486252855233L }).toString(), getString(R.string.channel_name_background));
                        backgroundChannel.setDescription(getString(R.string.channel_description_background));
                        this.notificationManager.createNotificationChannel(backgroundChannel);

                        this.notificationBuilder.setChannelId(new ObfuscatedString(new long[] { -627279764005714058L, 1489582354607566209L, -7288174420945818178L, -1255346759538855034L }).toString());
                    }

                    // The initial notification shows the offline icon and the connecting text; it
                    // is ongoing and alerts only once, so later updates stay silent.
                    NotificationCompat.Builder mBuilder = this.notificationBuilder;
                    mBuilder.setContentIntent(Settings.getContentIntent(this));
                    mBuilder.setSmallIcon(R.drawable.ic_cloud_off);
                    mBuilder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher));
                    mBuilder.setContentTitle(Settings.getServerName() + new ObfuscatedString(new long[] { -1238677462343467902L, -6293771329019727707L }).toString() + Settings.getServerInfo());
                    mBuilder.setContentText(new ObfuscatedString(new long[] { 4678061360075533428L, 9019375075458622396L }).toString() + getString(R.string.state_connecting));
                    mBuilder.setOnlyAlertOnce(true);
                    mBuilder.setOngoing(true);
                    mBuilder.setWhen(new Date().getTime());
                    mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);

                    int intentFlags;
                    // API 31 and later require a mutability flag on every PendingIntent, so
                    // FLAG_IMMUTABLE is used there; older versions use FLAG_CANCEL_CURRENT.
                    if (sdk >= 31) {
                        intentFlags = PendingIntent.FLAG_IMMUTABLE;
                    }
                    else {
                        intentFlags = PendingIntent.FLAG_CANCEL_CURRENT;
                    }

                    Intent reconnectIntent = new Intent(this, VPNService.class).setAction(new ObfuscatedString(new long[] { 2404918201367287046L, 741646451221772020L, -8797417534650969617L, 6184046498662808485L, -3641890173911812380L }).toString());
                    // Both pending intents use request code 0 and the same component, but their
                    // actions differ, so the system keeps them as two distinct PendingIntents.
                    PendingIntent piReconnect = PendingIntent.getService(this, 0, reconnectIntent, intentFlags);

                    Intent disconnectIntent = new Intent(this, VPNService.class).setAction(new ObfuscatedString(new long[] { 1613922100688103497L, -292775533938891024L, -6083965831993974278L, 7743048398777580659L, -8105172578856633589L }).toString());
                    PendingIntent piDisconnect = PendingIntent.getService(this, 0, disconnectIntent, intentFlags);

                    String reconnectLabel = new ObfuscatedString(new long[] { 3095790045706796348L, -5672467892777007126L, -8004894558281320307L }).toString();
                    mBuilder.addAction(R.drawable.ic_recon, reconnectLabel, piReconnect);

                    String disconnectLabel = new ObfuscatedString(new long[] { 7233252205064260396L, -6141942873485348367L, -386726514969905078L }).toString();
                    mBuilder.addAction(R.drawable.ic_cloud_off, disconnectLabel, piDisconnect);

                    // 通过反射调用通知构建器的方法
                    try {
                        // Two builder setters are looked up by name at runtime and called with 2
                        // and true; any of the four reflection failures is logged and setup
                        // continues.
                        Method intSetter = this.notificationBuilder.getClass().getMethod(new ObfuscatedString(new long[] { -3688934552354001130L, -7450108310817494036L, 375550225240836905L }).toString(), new Class[] { Integer.TYPE });

                        intSetter.invoke(this.notificationBuilder, new Object[] { 2 });

                        Method booleanSetter = NotificationCompat.Builder.class.getMethod(new ObfuscatedString(new long[] { 1789189630339878418L, 8035697267410920562L, 5476505917446595346L, 2930261365555650822L }).toString(), new Class[] { Boolean.TYPE });

                        booleanSetter.invoke(this.notificationBuilder, new Object[] { Boolean.TRUE });
                    }
                    catch (NoSuchMethodException err) {
                        logMessage(err.getMessage());
                    }
                    catch (IllegalArgumentException err) {
                        logMessage(err.getMessage());
                    }
                    catch (InvocationTargetException err) {
                        logMessage(err.getMessage());
                    }
                    catch (IllegalAccessException err) {
                        logMessage(err.getMessage());
                    }

                    // The notification is put in a group as its summary, then posted with id 123,
                    // the id later updates reuse.
                    this.notificationBuilder.setGroup(new ObfuscatedString(new long[] { 1649240615466756208L, 2545127763569013893L }).toString());
                    this.notificationBuilder.setGroupSummary(true);
                    this.notificationManager.notify(123, this.notificationBuilder.build());
                }

                running = true;
                this.stopped = false;
                // Any earlier callback is unregistered first, so repeated start actions do not
                // stack network callbacks.
                if (this.networkMonitor != null) {
                    this.networkMonitor.getConnectivityManager().unregisterNetworkCallback(networkMonitor.networkCallback);
                }
                NetworkMonitor monitor = new NetworkMonitor();
                monitor.previousState = null;
                monitor.context = this;
                // The monitor records the current network state before its callback is registered,
                // as the baseline for later changes.
                monitor.networkState = monitor.readNetworkState();
                this.networkMonitor = monitor;

                IntentFilter ifilter = new IntentFilter();
                ifilter.addAction(new ObfuscatedString(new long[] { 6014540459070024866L, -4667703220757611022L, -1106269793183083005L, 3749379570108201114L, 1296691875968308398L, -7611203397319378677L }).toString());
                ifilter.addAction(new ObfuscatedString(new long[] { 4942864119986282874L, -6068019778342544289L, -4277456040606576820L, 5495585587057731023L, -7227772313750382310L }).toString());
                ifilter.addAction(new ObfuscatedString(new long[] { 2692867983268857221L, -3847790394655691650L, -7124608952824411704L, 6177697296011078577L, 674400610220760134L }).toString());

                // Only networks with NOT_VPN capability are watched, so changes in the underlying
                // network reach NetworkCallbackImpl, not the tunnel's own interface.
                monitor.getConnectivityManager().registerNetworkCallback(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build(), monitor.networkCallback = new NetworkCallbackImpl(monitor, 0));

                ConnectivityManager cm = (ConnectivityManager) utils.connectivityService;
                AppUtils.log(String.format(new ObfuscatedString(new long[] { 8370883639627914723L, -7756479271385184910L, -5155634420670613416L, 6928765619095041029L, 2207679142153480919L }).toString(), Settings.appContext.getString(R.string.app_name)));

                String msg;
                try {
                    // With no active network, a fixed message is logged. Otherwise type, detailed
                    // state, extra info and subtype are logged, with fixed fallbacks for the last
                    // two when null. Any exception's message is logged instead.
                    NetworkInfo ni = cm.getActiveNetworkInfo();
                    if (ni == null) {
                        msg = new ObfuscatedString(new long[] { -6058085119339071822L, -244783765220692471L, -8745101001700845005L }).toString();
                    }
                    else {
                        String caps = ni.getSubtypeName();
                        if (caps == null) {
                            caps = new ObfuscatedString(new long[] { 3337007994699791028L }).toString();
                        }
                        String exinfo = ni.getExtraInfo();
                        if (exinfo == null) {
                            exinfo = new ObfuscatedString(new long[] { -7252268274110413270L }).toString();
                        }
                        msg = String.format(new ObfuscatedString(new long[] { -8958726922682497654L, 6376458574290795507L, 345810452770381325L, -4657506828851730777L }).toString(), ni.getTypeName(), ni.getDetailedState(), exinfo, caps);
                    }
                }
                catch (Exception err) {
                    msg = err.getMessage();
                }

                AppUtils.log(msg);

                String ipFormat = new ObfuscatedString(new long[] { 1991842054273568269L, -7983021326830963295L, -3488972060999394018L }).toString();
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                String deviceIP;

                // An address is looked up only when the active network is connected or connecting;
                // otherwise a fixed text is logged.
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    ArrayMap entries = LogStore.entries;
                    deviceIP = null;
                    // 取第一个非回环的 IPv4 地址
                    try {
                        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                        // Interfaces are scanned in enumeration order; the inner break leaves the
                        // current interface and the outer condition stops once an address is
                        // found, so the first non-loopback IPv4 address wins.
                        while (deviceIP == null && networkInterfaces.hasMoreElements()) {
                            Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                            while (inetAddresses.hasMoreElements()) {
                                InetAddress address = inetAddresses.nextElement();
                                if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                                    deviceIP = address.getHostAddress();
                                    break;
                                }
                            }
                        }
                        // When no interface has such an address, a fixed text is logged, and a
                        // different fixed text is used when enumeration throws.
                        if (deviceIP == null) {
                            deviceIP = new ObfuscatedString(new long[] { -7546371319375429284L, -2669246757718178724L, -6511977401420163515L }).toString();
                        }
                    }
                    catch (SocketException err) {
                        deviceIP = new ObfuscatedString(new long[] { -6925427999069777710L, -392153129771804828L, 9207297793251064547L, 2370600886496460237L }).toString();
                    }
                }
                else {
                    deviceIP = new ObfuscatedString(new long[] { 889665871226472700L, -3209214254008285910L, 4585205114927023955L }).toString();
                }
                AppUtils.log(String.format(ipFormat, deviceIP));
                AppUtils.log(String.format(new ObfuscatedString(new long[] { -1650103097890103993L, 8497280819376524753L, 5919746778601065348L, 4300410703933633622L, -6998186169282284200L }).toString(), Settings.getConnectionInfo()));

                if (Settings.isDebugEnabled()) {
                    AppUtils.log(new ObfuscatedString(new long[] { -1136268558286200946L, -228260469720224387L, -305512467906504848L, -729964798682675564L }).toString());
                }

                try {
                    // Any lock left from an earlier start is released before a new one is taken,
                    // so repeated starts do not leave extra locks held.
                    if (wakeLock != null && wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    PowerManager pm = (PowerManager) getSystemService(new ObfuscatedString(new long[] { 5904934533722872932L, -5255241834649969087L }).toString());
                    this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, new ObfuscatedString(new long[] { 7434312423592047280L, -5127491928661049496L, -5527506024744831240L }).toString());
                    // A partial wake lock keeps the CPU running with the screen off; it has no
                    // timeout and stays held until onDestroy releases it.
                    this.wakeLock.acquire();
                }
                catch (Exception err) {
                    // Should not worry about it
                    new ObfuscatedString(new long[] { -2688054970020712964L, -2221047905275787987L }).toString();
                    err.getMessage();
                }

                AppUtils.setState(new ObfuscatedString(new long[] { 5607645695369471197L, 1472348256054470824L, 2322748241611066648L }).toString(), getString(R.string.state_connecting));

                // Interrupting only asks the old worker to stop; the new thread starts right away
                // without waiting, so both may run briefly.
                if (vpnThread != null) {
                    vpnThread.interrupt();
                }

                vpnThread = new Thread(this.tunnelRunnable);
                vpnThread.start();
            }
            // 要求关闭服务
            else if (action.equals(new ObfuscatedString(new long[] { -4420144518800441686L, 4421096862615379651L, 5208674437449025767L, -8156330226297168745L, 8880394431685598575L }).toString())) {
                // The stop action runs the same teardown steps as the lifecycle callback.
                this.onDestroy();
            }
            // 重新连接
            else if (action.equals(new ObfuscatedString(new long[] { 100072309814927729L, 2169566595345031262L, -1749507042301694692L, -854137505870697145L, 7792125589358301459L }).toString())) {
                utils = Settings.getInstance(this);
                // A reconnect is scheduled only while AppUtils reports the VPN as connected;
                // otherwise the request is ignored.
                if (AppUtils.isVpnConnected()) {
                    this.reconnect();
                }
            }
        }

        // START_NOT_STICKY means the system will not recreate this service on its own after
        // killing it; a new start intent is needed.
        return START_NOT_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Each bind gets a new VpnBinder wrapping this service.
        return new VpnBinder(this);
    }

    /**
     * Sends UDPTunnelService a start action when connect_udp is true. A stop action is sent only
     * when that service reports running, otherwise the method returns without sending an intent.
     * Failures are logged and not rethrown.
     */
    public final void controlUdpService(boolean connect_udp) {
        try {
            Intent udp_intent = new Intent(this, UDPTunnelService.class);
            String udpAction;
            if (connect_udp) {
                udpAction = new ObfuscatedString(new long[] { 42217345297307415L, -122802398881705864L, -2732732706563423854L, -4679362250706282555L, 4373547670447605425L, 6987758934703905866L }).toString();
            }
            else {
                if (!UDPTunnelService.running) {
                    return;
                }
                udpAction = new ObfuscatedString(new long[] { 8526646136368931149L, 8769643409142604515L, -3875800260687577704L, 5226178554216736935L, -3293947567181977000L, 8112534334989495164L }).toString();
            }
            startService(udp_intent.setAction(udpAction));
        }
        catch (Exception e) {
            logMessage(new ObfuscatedString(new long[] { -3205610063204743345L, -740926543399314284L, 58841727641119521L, 7091156559177467193L, 8004220551706084633L, -8993764938021847956L, -8052914601814448193L, 1054082549251489869L, 4770994572163035359L, 3298906214395716023L }).toString());
        }
    }

    /**
     * Works like controlUdpService but targets SSHTunnelService and checks its running flag before
     * stopping.
     */
    public final void controlSshService(boolean connect_ssh) {
        try {
            Intent ssh_intent = new Intent(this, SSHTunnelService.class);
            String sshAction;
            if (connect_ssh) {
                sshAction = new ObfuscatedString(new long[] { 4192001015330137166L, 8242382620871201279L, 2399860240824833696L, -3343190802302088628L, -8060209626704141177L, 6383753395109803650L }).toString();
            }
            else {
                if (!SSHTunnelService.running) {
                    return;
                }
                sshAction = new ObfuscatedString(new long[] { -7206218632844994411L, -5315431869404879418L, 3267465085380895884L, 5762153133902052394L, 8357681321357569131L, 3233078106492900613L }).toString();
            }
            startService(ssh_intent.setAction(sshAction));
        }
        catch (Exception e) {
            logMessage(new ObfuscatedString(new long[] { 1578350503020635490L, 9058721383152808913L, -7703422675578673031L, 8977835203221046080L, -7419582747224692793L, -2740799669840397301L, 6425812812264365350L, -3746820624305941572L, -3948419335931635658L, -1929278994690031576L }).toString());
        }
    }

    /**
     * Replaces part followed by a count and a fixed suffix with replacement repeated count times.
     * The regex is fixed and not built from part, so the count comes from the first match anywhere
     * in data. For a count of 3 with replacement R, the text becomes a fixed start string followed
     * by RRR.
     */
    public static String expandRepeats(String data, String part, String replacement) {
        String previous = null;
        // stops once a pass changes nothing, as when the token has no count that the pattern finds
        while(data.contains(part) && !data.equals(previous)) {
            previous = data;
            Matcher matcher = Pattern.compile(new ObfuscatedString(new long[] { -8347878200854292872L, -3763775738164370688L, -1169524499955651980L, 4636947509641480029L }).toString()).matcher(data);
            if (matcher.find()) {
                String content = matcher.group(1);
                Objects.requireNonNull(content);
                // A match that is not numeric throws NumberFormatException, which parseConfig
                // catches and turns into a null result; a negative count adds no copies.
                int count = Integer.parseInt(content);
                String multi_replacement = new ObfuscatedString(new long[] { 5333214699110421761L }).toString();
                for (int i = 0; i < count; i++) {
                    multi_replacement += replacement;
                }

                // Every occurrence of exactly part, count and suffix is replaced at once; if the
                // matched text has a different form, nothing changes and the loop stops on the
                // next check.
                data = data.replace(part + count + new ObfuscatedString(new long[] { -4741658001447330575L, -1439215436559578466L }).toString(), multi_replacement);
            }
        }
        return data;
    }

    /**
     * Four token kinds are expanded in a fixed order, each only when its marker is present, so
     * text produced by an earlier expansion can be expanded again by a later one.
     */
    public static String expandTokens(String data) {
        if (data.contains(new ObfuscatedString(new long[] { 6207699093337593987L, -2619744447537230004L }).toString())) {
            data = expandRepeats(data, new ObfuscatedString(new long[] { -3643103402546844753L, -1191798026022984421L }).toString(), new ObfuscatedString(new long[] { -2409396767506536784L, -5838694432334583706L }).toString());
        }
        if (data.contains(new ObfuscatedString(new long[] { 4523727809579129888L, 6703934582014691351L }).toString())) {
            data = expandRepeats(data, new ObfuscatedString(new long[] { 3906553605887284286L, 2733632924376797808L }).toString(), new ObfuscatedString(new long[] { -3192317596427180581L, -8778468574059443586L }).toString());
        }
        if (data.contains(new ObfuscatedString(new long[] { 7439952184171289839L, -6198221260712940810L }).toString())) {
            data = expandRepeats(data, new ObfuscatedString(new long[] { -319772949474791648L, -2296332569007476967L }).toString(), new ObfuscatedString(new long[] { -2081532597080283853L, -4389514613839235760L }).toString());
        }
        if (data.contains(new ObfuscatedString(new long[] { 2711825840336606855L, 8805054861876423145L }).toString())) {
            data = expandRepeats(data, new ObfuscatedString(new long[] { -5832807173162464677L, 1048107811687749706L }).toString(), new ObfuscatedString(new long[] { -3686452272478844524L, -4735733660600493148L }).toString());
        }

        return data;
    }
}
