// Stands in for the 7moor customer-service chat SDK's com.moor.imkf.requesturl.RequestUrl (not served): the server
// choice is ignored, as the chat is not available here.
package com.moor.imkf.requesturl;

public class RequestUrl {

    public static final int TENCENT_REQUEST = 1;

    public static void setRequestBasic(int basic) {
    }
}
