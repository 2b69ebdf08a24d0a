/*
 * Carries a typed resData payload beside the code and message setters inherited from Response,
 * which the parsers fill in.
 */
package com.peldevia.android.communication.response.parse;

public class ResponseObj<T> extends Response {

    private T resData;

    public T getResData() {
        return resData;
    }

    public void setResData(T resData) {
        this.resData = resData;
    }

}
