/*
 * Holds a group chat message with the same fields as GroupChatsData, plus a local file path, a
 * send-state string and a numeric id. The fields are public and also have getters and setters, so
 * values can be changed either way. A constructor leaves everything unset, fills the message
 * fields only, or also fills the send state and the file path.
 */
package com.milevel.camu.mycamuapp.models;

public class GroupChatsMsg {
    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }
    /**
     * Null unless it is passed to the fourteen-argument constructor or set later.
     */
    public String localFilePath = null;


    /**
     * No constructor assigns id, so it is 0 until setId is called.
     */
    public long id ;

    public GroupChatsMsg() {

    }

    /**
     * This constructor leaves SentToServer at its initial "Y" and localFilePath at null; for
     * example, a message built this way returns "Y" from getSentToServer() and 0 from getId().
     */
    public GroupChatsMsg(String date, String _id, String msg, String crBy, String sndTyp, String crAt, String sntBy, String sntImId, String sntTm, String sndID, String grpID, Attach attch) {
        this.date = date;
        this._id = _id;
        Msg = msg;
        CrBy = crBy;
        SndTyp = sndTyp;
        CrAt = crAt;
        SntBy = sntBy;
        SntImId = sntImId;
        SntTm = sntTm;
        SndID = sndID;
        GrpID = grpID;
        Attch = attch;

    }
    public GroupChatsMsg(String date, String _id, String msg, String crBy, String sndTyp, String crAt, String sntBy, String sntImId, String sntTm, String sndID, String grpID , Attach attch , String SentToServer, String localFilePath) {
        this.date = date;
        this._id = _id;
        Msg = msg;
        CrBy = crBy;
        SndTyp = sndTyp;
        CrAt = crAt;
        SntBy = sntBy;
        SntImId = sntImId;
        SntTm = sntTm;
        SndID = sndID;
        GrpID = grpID;
        this.Attch = attch;

        // The parameter has the same name as the field, so this. is needed here. Field
        // initializers run before this body, so the value passed in replaces the default "Y".
        this.SentToServer = SentToServer;
        this.localFilePath = localFilePath;
    }


    public String date;
    public String _id;
    public String Msg;
    public String CrBy;
    public String SndTyp;
    public String CrAt;
    public String SntBy;
    public String SntImId;
    public String SntTm;
    public String SndID;
    public String GrpID;

    public Attach Attch;

    public String getSentToServer() {
        return SentToServer;
    }

    /**
     * Starts as "Y" for every constructor that does not pass a value; being a plain string, it can
     * hold any other text as well.
     */
    public String SentToServer = "Y";

    public void setSentToServer(String sentToServer) {
        SentToServer = sentToServer;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public String getCrBy() {
        return CrBy;
    }

    public void setCrBy(String crBy) {
        CrBy = crBy;
    }

    public String getSndTyp() {
        return SndTyp;
    }

    public void setSndTyp(String sndTyp) {
        SndTyp = sndTyp;
    }

    public String getCrAt() {
        return CrAt;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public String getSntBy() {
        return SntBy;
    }

    public void setSntBy(String sntBy) {
        SntBy = sntBy;
    }

    public String getSntImId() {
        return SntImId;
    }

    public void setSntImId(String sntImId) {
        SntImId = sntImId;
    }

    public String getSntTm() {
        return SntTm;
    }

    public void setSntTm(String sntTm) {
        SntTm = sntTm;
    }

    public String getSndID() {
        return SndID;
    }

    public void setSndID(String sndID) {
        SndID = sndID;
    }

    public String getGrpID() {
        return GrpID;
    }

    public void setGrpID(String grpID) {
        GrpID = grpID;
    }

    public Attach getAttch() {
        return Attch;
    }

    public void setAttch(Attach attch) {
        Attch = attch;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
