package unnamed;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import tun2socks.Tun2Socks;

/**
 * Runs the packet engine on the VPN interface: packets from the interface go to the SOCKS endpoint, DNS goes over
 * TCP or to the local DNS forwarder when those addresses are given. interrupt() stops the engine; an end the
 * service did not ask for is reported to the callback.
 */
public class TunnelThread extends Thread {

    public ServiceCallback callback;
    public final Tun2Socks engine;
    public volatile boolean stopping;

    public TunnelThread(VpnService service, ParcelFileDescriptor tun, int mtu, String gateway, String interfaceOption,
                        String socksServer, String dnsTcp, String dnsForwarder, boolean dnsFlag) {
        engine = new Tun2Socks(tun.getFd(), mtu, gateway, interfaceOption, socksServer, dnsTcp, dnsForwarder, dnsFlag);
    }

    @Override
    public void run() {
        Exception error = null;
        try {
            engine.run();
        } catch (Exception e) {
            error = e;
        }
        if (!stopping) {
            callback.onThreadEnded(error);
        }
    }

    @Override
    public void interrupt() {
        stopping = true;
        engine.stop();
        super.interrupt();
    }
}
