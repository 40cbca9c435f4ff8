// Stands in for the 7moor customer-service chat SDK's com.moor.imkf.IMChatManager (not served): the chat is not
// available here, so user details are not sent and no unread count ever arrives.
package com.moor.imkf;

import org.json.JSONObject;

public class IMChatManager {

    private static final IMChatManager instance = new IMChatManager();

    public static IMChatManager getInstance() {
        return instance;
    }

    /** Receives the unread message count; never called here. */
    public interface HttpUnReadListen {
    }

    public void setUserOtherParams(String key, JSONObject params, boolean update, Object listener) {
    }

    public void getMsgUnReadCountFromService(String accessId, String userName, String userId, HttpUnReadListen listen) {
    }
}
