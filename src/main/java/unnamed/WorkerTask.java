/*
 * Runs one of several service jobs, chosen by the id given at construction, on whatever thread
 * executes it. The ids share closeConnection and restart. restart does nothing unless
 * VPNService.running is set. Otherwise it closes the sockets and stops the session, then starts a
 * fresh thread from service.tunnelRunnable. The final clean-up cancels the notification,
 * unregisters the service from AppUtils' state and byte-count listener lists and stops the
 * service.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import zalrania.net.vpn.service.VPNService;

/** VPNService's workers: 0 teardown, 1 (re)start, 2 drop the connection, 3 reconnect, 4 final clean-up. */
public class WorkerTask implements Runnable {
    public final VPNService service;
    public final int id;

    public WorkerTask(VPNService service, int id) {
        this.service = service;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 0:
                closeConnection(service);
                break;
            case 1:
                restart(service);
                break;
            case 2:
                closeConnection(service);
                AppRuntime.getInstance().getSession().stop();
                break;
            case 3:
                // Reconnect applies only while running; the SSH and UDP helper services are
                // switched off before the restart.
                if (VPNService.running) {
                    service.controlSshService(false);
                    service.controlUdpService(false);
                    restart(service);
                }
                break;
            case 4:
                if (service.notificationBuilder != null) {
                    service.notificationManager.cancel(123);
                }
                // Both removals happen under one lock on AppUtils.class.
                synchronized (AppUtils.class) {
                    AppUtils.stateListeners.remove(service);
                    AppUtils.byteCountListeners.remove(service);
                }
                service.stopSelf();
                break;
            default:
                break;
        }
    }

    /** Closes the connection's sockets; a running connection thread ends with them. */
    public static void closeConnection(VPNService service) {
        // Each close swallows IOException, so one failing socket does not keep the rest open.
        close(service.clientSocket);
        close(VPNService.tunnelSocket);
        close(VPNService.sslSocket);
        close(service.serverSocket);
        if (VPNService.httpsConnection != null) {
            VPNService.httpsConnection.disconnect();
        }
    }

    /** Starts the connection thread anew while the service runs. */
    public static void restart(VPNService service) {
        if (!VPNService.running) {
            return;
        }
        closeConnection(service);
        AppRuntime.getInstance().getSession().stop();
        service.vpnThread = new Thread(service.tunnelRunnable);
        service.vpnThread.start();
    }

    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
