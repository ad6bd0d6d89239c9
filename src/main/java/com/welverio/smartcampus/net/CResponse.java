package com.welverio.smartcampus.net;

/**
 * Body of every NetInterface reply: {"responseCode":200,"responseMessage":"...","data":...}.
 * Only code 200 is OK; any other code still arrives as NetworkResponse.Success with this body.
 * Plain Java getters let Kotlin callers read isOK both as a property and as a call.
 */
public final class CResponse<T> {

    private int responseCode;

    private String responseMessage = "";

    private T data;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public T getData() {
        return data;
    }

    public boolean isOK() {
        return responseCode == 200;
    }
}
