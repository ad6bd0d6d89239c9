package com.wellarel.code.model.model;

/**
 * Body of every reply on the RxJava APIs: {"responseCode":200,"responseMessage":"...","data":...}.
 * The subscribers read the code and message; a few callers build or patch one by hand, hence the
 * setters. Plain Java getters let Kotlin callers read isOk and data both as properties and as
 * calls.
 */
public class ResultModel<T> {

    private int responseCode;

    private String responseMessage = "";

    private T data;

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return responseCode == 200;
    }
}
