package co.ralvenor.mobile.rest.c5.models;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every C5 REST answer: {"response":{"mimosa_content":..,"mimosa_status":{"message":..}}}.
 * A successful command has a status message containing "Command succeeded".
 */
public class BasicResponseWrapper<T> {

    @SerializedName("response")
    private Response<T> response;

    public BasicResponseWrapper() {
    }

    public Response<T> getResponse() {
        return response;
    }

    public void setResponse(Response<T> response) {
        this.response = response;
    }

    /**
     * The content and the status of one REST command.
     */
    public static class Response<T> {

        @SerializedName("mimosa_content")
        private T mimosaContent;

        @SerializedName("mimosa_status")
        private MimosaStatus mimosaStatus;

        public Response() {
        }

        public T getMimosaContent() {
            return mimosaContent;
        }

        public void setMimosaContent(T mimosaContent) {
            this.mimosaContent = mimosaContent;
        }

        public MimosaStatus getMimosaStatus() {
            return mimosaStatus;
        }

        public void setMimosaStatus(MimosaStatus mimosaStatus) {
            this.mimosaStatus = mimosaStatus;
        }
    }

    /**
     * The device's verdict on a REST command, e.g. "Command succeeded" or "U_LOGIN: Login failed".
     */
    public static class MimosaStatus {

        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
