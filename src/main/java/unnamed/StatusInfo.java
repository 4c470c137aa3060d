package unnamed;

/** Connection level passed with a state; LEVEL_CONNECTED must stay first (ordinal 0). */
public enum StatusInfo {
    LEVEL_CONNECTED,
    LEVEL_NOTCONNECTED
}
