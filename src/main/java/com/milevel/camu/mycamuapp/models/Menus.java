/*
 * Records which of 24 named items are enabled, using private boolean flags that all start false.
 * Each flag has a public String constant whose text is exactly the flag's field name, e.g.
 * attendanceCode is "Attdn" and studentServiceCode is "StudSrvc". Only CceReport, RSLT_BTN and
 * StudSrvc have setters (StudSrvc through setService). From Java code, the other 21 flags can
 * change only by reflection and otherwise read false.
 */
package com.milevel.camu.mycamuapp.models;

public class Menus {



    /**
     * Each field name equals one constant's value below; renaming one without the other breaks
     * that one-to-one match.
     */
    private boolean Attdn = false;
    private boolean Assgnmnt = false;
    private boolean ExmSchdl = false;
    private boolean Assemnt = false;
    private boolean Holdys = false;
    private boolean ExmRslt = false;
    private boolean TimeTable = false;
    private boolean TeachCnt = false;
    private boolean Bill = false;
    private boolean Leave = false;
    private boolean Enrolmnt = false;
    private boolean Activity = false;
    private boolean Electives = false;
    private boolean Groups = false;
    private boolean Routes = false;
    private boolean Message = false;
    private boolean Profile = false;
    private boolean Notification = false;
    private boolean Gallery = false;
    private boolean Institute = false;
    private boolean BookAppnt = false;
    private boolean CceReport = false;
    private boolean RSLT_BTN = false;
    private boolean StudSrvc = false;

    /**
     * These static final String literals are compile-time constants and are inlined into
     * referencing code, so changing a value requires recompiling that code.
     */
    public static final String attendanceCode = "Attdn";

    public static final String assignmentCode = "Assgnmnt";

    public static final String examScheduleCode = "ExmSchdl";

    public static final String assessmentCode = "Assemnt";

    public static final String holidayCode = "Holdys";

    public static final String examResultCode = "ExmRslt";

    public static final String timeTableCode = "TimeTable";

    public static final String teachingContentCode = "TeachCnt";

    public static final String billCode = "Bill";

    public static final String leaveCode = "Leave";

    public static final String enrolmentCode = "Enrolmnt";

    public static final String activityCode = "Activity";

    public static final String electivesCode = "Electives";

    public static final String groupsCode = "Groups";

    public static final String routesCode = "Routes";

    public static final String messageCode = "Message";

    public static final String profileCode = "Profile";

    public static final String notificationCode = "Notification";

    public static final String galleryCode = "Gallery";

    public static final String instituteCode = "Institute";

    public static final String bookAppointmentcode = "BookAppnt";

    public static final String ccereportCode = "CceReport";

    public static final String examresultbtnCode = "RSLT_BTN";

    public static final String studentServiceCode = "StudSrvc";


    public boolean isAttdn() {
        return Attdn;
    }

    public boolean isAssgnmnt() {
        return Assgnmnt;
    }

    public boolean isCceReport() {
        return CceReport;
    }

    /**
     * One of only three flag setters; it overwrites CceReport and touches no other flag.
     */
    public void setCceReport(boolean cceReport) {
        CceReport = cceReport;
    }

    public boolean isExmSchdl() {
        return ExmSchdl;
    }

    public boolean isAssemnt() {
        return Assemnt;
    }

    public boolean isHoldys() {
        return Holdys;
    }

    public boolean isExmRslt() {
        return ExmRslt;
    }

    public boolean isTimeTable() {
        return TimeTable;
    }

    public boolean isTeachCnt() {
        return TeachCnt;
    }

    public boolean isBill() {
        return Bill;
    }

    public boolean isLeave() {
        return Leave;
    }

    public boolean isEnrolmnt() {
        return Enrolmnt;
    }

    public boolean isActivity() {
        return Activity;
    }

    public boolean isElectives() {
        return Electives;
    }

    public boolean isGroups() {
        return Groups;
    }

    public boolean isRoutes() {
        return Routes;
    }

    public boolean isMessage() {
        return Message;
    }

    public boolean isProfile() {
        return Profile;
    }

    public boolean isGallery() {
        return Gallery;
    }

    public boolean isInstitute() {
        return Institute;
    }

    public boolean isNotification() {
        return Notification;
    }

    public boolean isBookAppnt() {
        return BookAppnt;
    }

    /**
     * RSLT_BTN keeps its underscore spelling in both accessors; its constant is examresultbtnCode.
     */
    public boolean isRSLT_BTN() {
        return RSLT_BTN;
    }

    public void setRSLT_BTN(boolean RSLT_BTN) {
        this.RSLT_BTN = RSLT_BTN;
    }

    /**
     * These accessors are named Service but read and write StudSrvc, whose constant is
     * studentServiceCode; there is no isStudSrvc or setStudSrvc.
     */
    public boolean isService() {
        return StudSrvc;
    }

    public void setService(boolean service) {
        this.StudSrvc = service;
    }

    /**
     * Unlike every other code getter, this one is an instance method, so it needs a Menus object
     * even though it returns the static attendanceCode.
     */
    public String getAttendanceCode() {
        return attendanceCode;
    }

    /**
     * Each static getter returns its constant unchanged, so Menus.getAssignmentCode() equals
     * Menus.assignmentCode.
     */
    public static String getAssignmentCode() {
        return assignmentCode;
    }

    public static String getExamScheduleCode() {
        return examScheduleCode;
    }

    public static String getAssessmentCode() {
        return assessmentCode;
    }

    public static String getHolidayCode() {
        return holidayCode;
    }

    public static String getExamResultCode() {
        return examResultCode;
    }

    public static String getTimeTableCode() {
        return timeTableCode;
    }

    public static String getTeachingContentCode() {
        return teachingContentCode;
    }

    public static String getBillCode() {
        return billCode;
    }

    public static String getLeaveCode() {
        return leaveCode;
    }

    public static String getEnrolmentCode() {
        return enrolmentCode;
    }

    public static String getActivityCode() {
        return activityCode;
    }

    public static String getElectivesCode() {
        return electivesCode;
    }

    public static String getGroupsCode() {
        return groupsCode;
    }

    public static String getRoutesCode() {
        return routesCode;
    }

    public static String getMessageCode() {
        return messageCode;
    }

    public static String getProfileCode() {
        return profileCode;
    }

    public static String getNotificationCode() {
        return notificationCode;
    }

    public static String getGalleryCode() {
        return galleryCode;
    }

    public static String getInstituteCode() {
        return instituteCode;
    }

    public static String getBookAppointmentcode() {
        return bookAppointmentcode;
    }

    public static String getCcereportCode() {
        return ccereportCode;
    }

    public static String getExamresultbtnCode() {
        return examresultbtnCode;
    }

    public static String getStudentServiceCode() {
        return studentServiceCode;
    }
}
