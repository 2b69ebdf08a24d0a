package com.peldevia.android.communication.response.parse;

/**
 * Envelope of every response: resCode and resMsg; subclasses hold resData.
 */
public class Response {

    private String resCode;

    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

}
