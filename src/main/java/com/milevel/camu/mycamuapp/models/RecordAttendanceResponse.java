package com.milevel.camu.mycamuapp.models;

/**
 * Reply of the online attendance record request: {"output":{"data":{"code","isMeetingStarted"}}}.
 * code "SUCCESS" means the attendance was recorded.
 */
public class RecordAttendanceResponse {
    private Output output;

    public Output getOutput() {
        return output;
    }

    public static class Output {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String code;
        private boolean isMeetingStarted;

        public String getCode() {
            return code;
        }

        public boolean isMeetingStarted() {
            return isMeetingStarted;
        }
    }
}
