/*
 * Callback interface whose single method, onAdClosed, implementers handle.
 */
package listeners;

public interface AdClosedListener {
    void onAdClosed();
}
