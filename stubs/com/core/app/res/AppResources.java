/* Replacement for the video-call SDK's resource table (com.core.app.res): the ids of the resources it names,
 * which the app's resources hold. */
package com.core.app.res;

public class AppResources {
    public static final class string {
        public static final int videotime_network_error = com.rtc.sdk.res.R.string.videotime_network_error;
    }

    public static final class ViewIds {
        public static final int group_local_surface_render = com.rtc.sdk.res.R.id.group_local_surface_render;
        public static final int group_forward_surface_render = com.rtc.sdk.res.R.id.group_forward_surface_render;
        public static final int group_mixed_surface_render = com.rtc.sdk.res.R.id.group_mixed_surface_render;
        public static final int group_screen_surface_render = com.rtc.sdk.res.R.id.group_screen_surface_render;
    }
}
