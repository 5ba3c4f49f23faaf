package com.pelneno.pushnotifications;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class providing methods and constants common to other classes in the
 * app.
 */
public final class CommonUtilities {
    
    /**
     * Google API project id registered to use GCM.
     */
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    
    /**
     * Tag used on log messages.
     */
    static final String TAG = "acme GCM";
    
    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.pelneno.pushnotification.DISPLAY_MESSAGE";
    
    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    
	/**
	 * Server URL for registering mobile devices with GCM.
	 */
    static final String SERVER_URL = "https://push-server.example/mobilepush/register.php";
    
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must filter on exactly this action string and read the text under
        // EXTRA_MESSAGE; a null message arrives as a null extra.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // The broadcast is asynchronous, so this returns before any receiver has updated the
        // screen.
        context.sendBroadcast(intent);
    }
}
