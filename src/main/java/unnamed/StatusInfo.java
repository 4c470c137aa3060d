package unnamed;

/** Connection level passed with a state. */
public enum StatusInfo {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
