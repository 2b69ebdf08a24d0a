package com.peldevia.android.communication.response.parse;

import java.util.List;

/**
 * Response envelope whose resData holds a list of objects of type T.
 */
public class ResponseListObj<T> extends Response {

    private List<T> resData;

    public List<T> getResData() {
        return resData;
    }

    public void setResData(List<T> resData) {
        this.resData = resData;
    }

}
