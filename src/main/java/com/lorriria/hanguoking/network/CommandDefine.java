package com.lorriria.hanguoking.network;

/**
 * Values shared by every screen and the socket client.
 */
public class CommandDefine {

    /**
     * Cleared by MyReceiver when the home key sends the app to the background. The next screen
     * that resumes sets it again and reports the return to the server.
     */
    public static boolean IS_FOREGROUND = true;

    /** Simple class name of the screen that resumed last. */
    public static String SELECT_ACTIVITY_NAME = "";

    /** Port of the socket server. Images are served on port 9192 of the same host. */
    public static final int SOCKET_PORT = 9191;

    /** Host of the servers: the system property hanguoking.server. */
    public static String getServer() {
        return System.getProperty("hanguoking.server", "203.0.113.10");
    }
}
