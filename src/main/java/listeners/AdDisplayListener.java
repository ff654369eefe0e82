/*
 * Callback interface whose single method, onAdDisplayed, implementers handle.
 */
package listeners;

public interface AdDisplayListener {
    void onAdDisplayed();
}
