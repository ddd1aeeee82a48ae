/*
 * Holds one sub-chapter record: a number, name, duration, several descriptive text fields,
 * references, an id, and two lists of attachments and questions. Every value is a string or a
 * list, passed through getters and setters unchanged, with no validation.
 */
package com.milevel.camu.mycamuapp.models;

import java.util.List;

public class SubChapData {
    private String ScNo;
    private String Name;
    private String Dur;
    private String Obj;
    private String LeAct;
    private String TeAct;
    private String AsMet;
    private String TeAid;
    private String ConSum;
    private String ConAbs;
    private String webRef;
    private String txtBk;
    private String _id;
    /**
     * Both lists stay null until set; setAttachments and setPosQus store the caller's list itself,
     * so later edits to that list are visible through the getters.
     */
    private List<Attachment> Attachments;
    private List<PossibleQuestions> posQus;

    /**
     * The underscore in _id carries into the accessor names, giving a JavaBeans property also
     * named _id.
     */
    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * ScNo is text, so sorting sub-chapters by it compares characters and places 10 before 2.
     */
    public String getScNo() { return ScNo; }
    public void setScNo(String scNo) {
        ScNo = scNo;
    }

    /**
     * Dur is kept as an unparsed string; any unit or numeric meaning is left to the caller.
     */
    public String getDur() {
        return Dur;
    }

    public void setDur(String dur) {
        Dur = dur;
    }

    public String getObj() {
        return Obj;
    }

    public void setObj(String obj) {
        Obj = obj;
    }

    public String getLeAct() {
        return LeAct;
    }

    public void setLeAct(String leAct) {
        LeAct = leAct;
    }

    public String getTeAct() {
        return TeAct;
    }

    public void setTeAct(String teAct) {
        TeAct = teAct;
    }

    public String getAsMet() {
        return AsMet;
    }

    public void setAsMet(String asMet) {
        AsMet = asMet;
    }

    public String getTeAid() {
        return TeAid;
    }

    public void setTeAid(String teAid) {
        TeAid = teAid;
    }

    public String getConSum() {
        return ConSum;
    }

    public void setConSum(String conSum) {
        ConSum = conSum;
    }

    public String getConAbs() {
        return ConAbs;
    }

    public void setConAbs(String conAbs) {
        ConAbs = conAbs;
    }

    public String getWebRef() {
        return webRef;
    }

    public void setWebRef(String webRef) {
        this.webRef = webRef;
    }

    public String getTxtBk() {
        return txtBk;
    }

    public void setTxtBk(String txtBk) {
        this.txtBk = txtBk;
    }

    public List<Attachment> getAttachments() {
        return Attachments;
    }

    public void setAttachments(List<Attachment> attachment) {
        this.Attachments = attachment;
    }

    public List<PossibleQuestions> getPosQus() {
        return posQus;
    }

    public void setPosQus(List<PossibleQuestions> posQus) {
        this.posQus = posQus;
    }
}
