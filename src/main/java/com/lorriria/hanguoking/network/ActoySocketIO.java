/*
 * Keeps one static Socket.IO connection to the host from CommandDefine.getServer() on SOCKET_PORT,
 * and turns each onEvent_ call into one emitted event whose JSON object is built from alternating
 * key and value arguments. onConnection must run before any onEvent_ call. Until it sets m_Socket,
 * and again after onDisconnect clears it, onEmit only logs the event name. Every incoming event,
 * plus a code 1000 on connect, goes to ActoySocketIOCallback, which posts it to the main looper.
 * Replies are not matched to requests here: the event name alone identifies them.
 */
package com.lorriria.hanguoking.network;

import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.transports.WebSocket;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

/**
 * The Socket.IO client. Each onEvent_ call emits one event with a JSON object; the replies come
 * back through ActoySocketIOCallback.
 */
public class ActoySocketIO {

    static final String TAG = "==> ActoySocketIO";

    /**
     * Shared by all callers. It is null before onConnection, after onDisconnect, and if the URI
     * fails to parse on the first connect, so getSocket can return null.
     */
    private static Socket m_Socket = null;

    public static Socket getSocket() {
        return m_Socket;
    }

    public static void onConnection() {
        try {
            IO.Options options = new IO.Options();
            // forceNew builds a new Manager instead of reusing one cached for the same host, so
            // connecting again after onDisconnect starts a fresh connection.
            options.forceNew = true;
            // Only WebSocket is offered, so there is no HTTP long-polling fallback.
            options.transports = new String[] { WebSocket.NAME };

            m_Socket = IO.socket("http://" + CommandDefine.getServer() + ":" + CommandDefine.SOCKET_PORT, options);
            m_Socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Code 1000 with no payload tells the screen in front that the connection is
                    // up, taking the same main-looper path as server replies.
                    ActoySocketIOCallback.onSendMessage(1000, null);
                }
            });
            // The catch-all listener gets the event name as args[0], and the callback parses it as
            // an integer reply code, so event names sent by the server must be numeric strings.
            m_Socket.onAnyIncoming(new ActoySocketIOCallback());
            // connect() returns at once. The connect event arrives later on the client's own
            // thread.
            m_Socket.connect();
        } catch (URISyntaxException e) {
            // On a bad URI, m_Socket keeps its previous value and no connection is attempted.
            e.printStackTrace();
        }
    }

    public static void onDisconnect() {
        if (m_Socket != null) {
            // Every listener, including the EVENT_CONNECT one, is removed before the socket
            // closes, so nothing from the closing socket reaches the callback.
            m_Socket.off();
            m_Socket.offAnyIncoming();
            m_Socket.disconnect();
            // With the field null, later onEvent_ calls log instead of emitting.
            m_Socket = null;
        }
    }

    /** Emits the event with the given key and value pairs. Without a socket nothing is sent. */
    private static void onEmit(String event, Object... keyValues) {
        if (m_Socket == null) {
            Log.d(TAG, "no connection for " + event);
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            // Keys sit at even indices with their values after them. With an odd count the last
            // key has no value and is dropped: 3 arguments give one pair. A non-String key fails
            // the cast with a ClassCastException that is not caught here.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                jsonObject.put((String) keyValues[i], keyValues[i + 1]);
            }
            // Events without pairs, such as dutyfree_list, still send an empty JSON object.
            m_Socket.emit(event, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void onEvent_Login(String strID, String strPW, String strDevice) {
        onEmit("login", "email", strID, "password", strPW, "device", strDevice);
    }

    public static void onEvent_Login_SNS(String strPlatform, String strSNS_ID, String strDevice) {
        onEmit("login_sns", "platform", strPlatform, "sns_id", strSNS_ID, "device", strDevice);
    }

    public static void onEvent_Join(String strID, String strPW) {
        onEmit("join", "email", strID, "password", strPW);
    }

    public static void onEvent_Cashback_Info(String strID) {
        onEmit("cashback_info", "email", strID);
    }

    public static void onEvent_Bank_Account_Modify(String strID, String strPW, String strAccount_type, String strBankCountry,
            String strBankname, String strAccount_name, String strAccount_number) {
        onEmit("bank_account_modify", "email", strID, "password", strPW, "account_type", strAccount_type,
                "bankcountry", strBankCountry, "bankname", strBankname, "account_name", strAccount_name,
                "account_number", strAccount_number);
    }

    public static void onEvent_Immigration_Info_Modify(String strID, String strPW, String strPassport_name,
            String strPassport_number, String strEntry_date, String strEntry_place, String strEntry_air_no,
            String strDeparture_date, String strDeparture_place, String strDeparture_air_no, String strRecommend_id) {
        onEmit("immigration_info_modify", "email", strID, "password", strPW, "passport_name", strPassport_name,
                "passport_number", strPassport_number, "entry_date", strEntry_date, "entry_place", strEntry_place,
                "entry_air_no", strEntry_air_no, "departure_date", strDeparture_date, "departure_place", strDeparture_place,
                "departure_air_no", strDeparture_air_no, "recommend_id", strRecommend_id);
    }

    public static void onEvent_Mobile_Foreground(String strID, boolean bForeground) {
        // The flag goes out as a JSON boolean, not as a string.
        onEmit("mobile_foreground", "email", strID, "foreground", bForeground);
    }

    public static void onEvent_Mobile_Language(String strID, String strLanguage) {
        onEmit("mobile_language", "email", strID, "language", strLanguage);
    }

    public static void onEvent_Dutyfree_List() {
        onEmit("dutyfree_list");
    }

    public static void onEvent_Chat_List() {
        onEmit("chat_list");
    }

    public static void onEvent_Noticeboard_List() {
        onEmit("noticeboard_list");
    }

    public static void onEvent_Notice_Message_Modify(String strPrimary_id, String strNoticetype, String strMessage) {
        onEmit("notice_message_modify", "primary_id", strPrimary_id, "noticetype", strNoticetype, "message", strMessage);
    }

    public static void onEvent_Notice_Message_Delete_Request(String strPrimary_id, String strNoticetype) {
        onEmit("notice_message_delete_request", "primary_id", strPrimary_id, "noticetype", strNoticetype);
    }
}
