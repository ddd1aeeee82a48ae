package com.milevel.camu.mycamuapp.events;

/**
 * Posted when a file upload completes: the stored file key, the audio duration (audio messages
 * only), the local path of the uploaded file and its name.
 */
public class FileUploadSuccessEvent {
    private String fileKey;
    private String attDur;
    private String localFileKey;
    private String fileNm;

    public FileUploadSuccessEvent(String fileKey, String attDur, String localFileKey, String fileNm) {
        this.fileKey = fileKey;
        this.attDur = attDur;
        this.localFileKey = localFileKey;
        this.fileNm = fileNm;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getAttDur() {
        return attDur;
    }

    public String getLocalFileKey() {
        return localFileKey;
    }

    public String getFileNm() {
        return fileNm;
    }
}
