/*
 * Classifies the current device as TV or mobile from the context's resource configuration.
 */
package helper;

import android.content.Context;
import android.content.res.Configuration;

import constants.AppConstants;

public class DeviceHelper {
    private final Context context;

    public DeviceHelper(Context context) {
        this.context = context;
    }

    /**
     * AppConstants.DEVICE_TYPE_TV when the configuration's UI mode is television, else
     * AppConstants.DEVICE_TYPE_MOBILE.
     */
    public String getDeviceType() {
        // uiMode also carries night-mode bits; the mask keeps only the type bits, so night mode
        // cannot change the comparison.
        int modeType = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return modeType == Configuration.UI_MODE_TYPE_TELEVISION ? AppConstants.DEVICE_TYPE_TV : AppConstants.DEVICE_TYPE_MOBILE;
    }
}
