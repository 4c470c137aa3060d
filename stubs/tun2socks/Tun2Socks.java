// Stand-in for the native tun2socks packet engine (a JNI library that no package registry serves). It moves no
// packets: it takes the values such an engine is started with and ignores them, and run() only blocks until stop()
// is called, so the project's TunnelThread can start, run and be torn down.
package tun2socks;

public class Tun2Socks {
    private boolean stopped;

    public Tun2Socks(int tunFd, int mtu, String gateway, String interfaceOption, String socksServer, String dnsTcp,
                     String dnsForwarder, boolean dnsFlag) {
    }

    public synchronized void run() throws InterruptedException {
        while (!stopped) {
            wait();
        }
    }

    public synchronized void stop() {
        stopped = true;
        notifyAll();
    }
}
