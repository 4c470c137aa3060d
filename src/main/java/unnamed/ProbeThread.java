package unnamed;

/** VPNService creates one and interrupts it right away; it is never started. */
public class ProbeThread extends Thread {
}
