// Stands in for the ad layer's close event (the ad SDK is not used): posted when an ad has closed.
package app.core.base.common.ad;

public class AdCloseEvent {
}
