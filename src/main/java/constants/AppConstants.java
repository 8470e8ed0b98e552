/*
 * String constants that DeviceHelper returns to name the device type.
 */
package constants;

public final class AppConstants {
    public static final String DEVICE_TYPE_TV = "tv";
    public static final String DEVICE_TYPE_MOBILE = "mobile";

    private AppConstants() {
    }
}
