/*
 * Wraps a response made of a status code, a message and a list of SiZhuDateModel entries. msg and
 * obj start empty rather than null.
 */
package tai.mengzhu.circle.entity;

import java.util.ArrayList;

public final class SiZhuDateResp {
    private int code;
    private String msg = "";
    /**
     * Starts as an empty list, so callers can iterate it before setObj is called.
     */
    private ArrayList<SiZhuDateModel> obj = new ArrayList<>();

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final ArrayList<SiZhuDateModel> getObj() {
        return obj;
    }

    public final void setCode(int code) {
        this.code = code;
    }

    public final void setMsg(String msg) {
        this.msg = msg;
    }

    public final void setObj(ArrayList<SiZhuDateModel> obj) {
        this.obj = obj;
    }
}
