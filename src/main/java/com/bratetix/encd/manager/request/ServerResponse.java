package com.bratetix.encd.manager.request;

/**
 * Outcome of a server request: the parsed data on success, or an error code (the HTTP status as
 * text) and message on failure.
 */
public class ServerResponse {

    private Object data;
    private String errorMsg;
    private String errorCode;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Never returns null: an unset message is "".
     */
    public String getErrorMsg() {
        return errorMsg == null ? "" : errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public ServerResponse setErrorCode(String errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    @Override
    public String toString() {
        return "ServerResponse{errorCode=" + errorCode + ", errorMsg=" + errorMsg + ", data=" + data + "}";
    }
}
