/*
 * Runs one of three jobs chosen by id, casting the owner to the type that job expects. Both
 * teardowns run in the same order: clear the static running flag, stop and join the tunnel thread,
 * then the DNS thread, close and clear the tunnel descriptor, and stop the service.
 */
package unnamed;

import zalrania.net.vpn.activities.SubscriptionActivity;
import zalrania.net.vpn.service.SSHTunnelService;
import zalrania.net.vpn.service.UDPTunnelService;

/**
 * Case 17: SSHTunnelService teardown. Case 19: SubscriptionActivity's heart rain, once laid out.
 * Case 21: UDPTunnelService teardown. A teardown stops the tunnel thread and the DNS forwarder, closes the VPN
 * interface and stops the service.
 */
public class TaskRunnable implements Runnable {

    public final Object owner;
    public final int id;

    public TaskRunnable(Object owner, int id) {
        this.owner = owner;
        this.id = id;
    }

    @Override
    public void run() {
        switch (id) {
            case 17: {
                SSHTunnelService service = (SSHTunnelService) owner;
                // Cleared before the threads are stopped, so code that checks running sees the
                // teardown while those threads wind down.
                SSHTunnelService.running = false;
                stop(service.tunnelThread);
                service.tunnelThread = null;
                stop(service.dnsProxy);
                service.dnsProxy = null;
                // getAndSet(null) takes the descriptor out in one step, so a second teardown gets
                // null instead of the same descriptor.
                WorkerTask.close(service.tunnelDescriptor.getAndSet(null));
                service.stopSelf();
                break;
            }
            case 19:
                ((SubscriptionActivity) owner).startHeartRain();
                break;
            case 21: {
                UDPTunnelService service = (UDPTunnelService) owner;
                UDPTunnelService.running = false;
                stop(service.tunnel);
                service.tunnel = null;
                stop(service.forwarder);
                service.forwarder = null;
                WorkerTask.close(service.tunnelDescriptor.getAndSet(null));
                service.stopSelf();
                break;
            }
        }
    }

    /**
     * Interrupts the thread, then joins it until it ends; if the current thread is interrupted
     * while waiting, it restores its own interrupt flag and stops waiting. Null threads are
     * skipped.
     */
    private static void stop(Thread thread) {
        if (thread != null) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
