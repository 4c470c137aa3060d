package unnamed;

/** Type of VPNService.eventSink (never used there). */
public interface EventSink {
}
