/*
 * Receives state updates; the account-info callback is optional and does nothing by default.
 */
package unnamed;

public interface VpnStateListener {
    void updateState(String state, StatusInfo level, int duration);

    default void onAccountInfoRequested() {
    }
}
