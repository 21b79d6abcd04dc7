/*
 * Stand-in for ShareSDK's platform (see ShareSDK): showUser answers from the account that the
 * system property "sharesdk.<name>" names.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private String m_strName;
    private PlatformActionListener m_Listener;
    private PlatformDb m_Db = new PlatformDb();

    Platform(String name) {
        m_strName = name;
    }

    public String getName() {
        return m_strName;
    }

    public boolean isValid() {
        return m_Db.getUserId() != null;
    }

    public PlatformDb getDb() {
        return m_Db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        m_Listener = listener;
    }

    /**
     * Does nothing here, while ShareSDK uses this flag to turn single sign-on through the
     * platform's own app off or on.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void showUser(String account) {
        String strUserId = System.getProperty("sharesdk." + m_strName);
        if (strUserId == null) {
            m_Listener.onError(this, ACTION_USER_INFOR, new Throwable("no signed-in account on " + m_strName));
            return;
        }

        m_Db.m_strUserId = strUserId;
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", strUserId);
        m_Listener.onComplete(this, ACTION_USER_INFOR, res);
    }
}
