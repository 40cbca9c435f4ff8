/*
 * Abstracts reading subscriber and Android identifiers and a background-running flag.
 */
package app.identifier.info;

public interface DeviceInfoSource {
    String getSubscriberId();
    String getAndroidId();
    boolean isBackgroundRunning();
}
