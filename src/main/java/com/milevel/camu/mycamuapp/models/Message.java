/*
 * Holds one message: Subj, Body, FrNm, PhotoImgID, CrAt, the ToIds status list, the Reply list,
 * the audio list and several id strings. It can be built empty, leaving every field null. The
 * twelve-argument constructor fills every field except actionButton and audio, which then need
 * their setters. Lists are stored and returned by reference, with no copying.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class Message {
    private String Subj;
    private String Body;
    private String FrNm;
    private String PhotoImgID;
    private String CrAt;
    private String actionButton;
    private List<MessageStatus> ToIds;
    private String dateLable;
    private List<MessageAudioModel> audio;
    private String ParentID;
    private List<ReplyMessage> Reply;
    /**
     * isView is a String, not a boolean, so the setter keeps whatever text it receives.
     */
    private String _id, isView, CmId;

    /**
     * Leaves every field null, including ToIds, Reply and audio.
     */
    public Message() {
    }



    public List<MessageAudioModel> getAudio() {
        return audio;
    }

    public void setAudio(List<MessageAudioModel> audio) {
        this.audio = audio;
    }

    public String getCmId() {
        return CmId;
    }

    public void setCmId(String cmId) {
        CmId = cmId;
    }

    public String getIsView() {
        return isView;
    }

    public void setIsView(String isView) {
        this.isView = isView;
    }

    /**
     * Arguments map in order; id goes to _id, and the last two set isView and CmId. A null toIds
     * or reply is stored as null, not as an empty list.
     */
    public Message(String subj, String body, String frNm, String photoImgID, String crAt, List<MessageStatus> toIds, String dateLable, String parentID, List<ReplyMessage> reply, String id, String isView, String CmId) {
        Subj = subj;
        Body = body;
        FrNm = frNm;
        PhotoImgID = photoImgID;
        CrAt = crAt;
        ToIds = toIds;
        this.dateLable = dateLable;
        ParentID = parentID;
        Reply = reply;
        _id = id;
        this.isView = isView;
        this.CmId = CmId;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }



    public String getDateLable() {
        return dateLable;
    }

    public void setDateLable(String dateLable) {
        this.dateLable = dateLable;
    }

    /**
     * Reads no field and always returns false, so every Message reports itself as not a section.
     */
    public boolean isSection() {
        return false;
    }

    public List<MessageStatus> getToIds() {
        return ToIds;
    }

    public void setToIds(List<MessageStatus> toIds) {
        ToIds = toIds;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public List<ReplyMessage> getReply() {
        return Reply;
    }

    public void setReply(List<ReplyMessage> reply) {
        Reply = reply;
    }

    public void setFrNm(String frNm) {
        FrNm = frNm;
    }

    public void setCrAt(String crAt) {
        CrAt = crAt;
    }

    public String getCrAt() {
        return CrAt;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public String getFrNm() {
        return FrNm;
    }


    public String getSubj() {
        return Subj;
    }

    public void setSubj(String subj) {
        Subj = subj;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        Body = body;
    }


    public String getActionButton() {
        return actionButton;
    }

    public void setActionButton(String actionButton) {
        this.actionButton = actionButton;
    }

}
