package it.velnerex.laspesasemplicefull.manage;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {
	
    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "LaSpesaSemplice";

    public static final String DISPLAY_MESSAGE_ACTION = "it.velnerex.laspesasemplicefull.DISPLAY_MESSAGE";

    public static final String EXTRA_MESSAGE = "message";
    

    /**
     * Set to true when a push notification arrives. Nothing in this class resets it.
     */
    public static boolean notifica = false;

    /**
     * Notifies UI to display a message.
     * @param context
     *            application's context.
     * @param message
     *            message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        // Receivers must register for DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE.
        // This is a system-wide broadcast, not a local one.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
