/*
 * Holds the app's fixed string codes and builds each server endpoint address by joining a relative
 * path onto the base that MyCamuApplication.getUrlServer() returns. The public static constants
 * can be used without an instance. The path fields are private instance fields that only the
 * getters can reach, so a caller must create a Constants to get any URL. Each URL getter reads the
 * base through the stored application reference when it is called and concatenates its own fixed
 * path, so no full URL is cached. The getters share only that reference and need no particular
 * call order.
 */
package com.milevel.camu.mycamuapp;

import com.milevel.camu.mycamuapp.core.MyCamuApplication;

public class Constants {

    /**
     * The body is empty, but the field initializer for myCamuApp still runs during construction,
     * so each new instance fetches the application object at that moment.
     */
    public Constants() {

    }

    /**
     * Captures whatever MyCamuApplication.getInstance() returns when this Constants is built. All
     * URL getters go through this one reference, so an instance keeps what it saw at construction
     * even if getInstance would later return something else.
     */
    private MyCamuApplication myCamuApp = MyCamuApplication.getInstance();

    /**
     * Hands out the same application reference the URL getters use, so callers can reach the
     * base-address source without calling getInstance again.
     */
    public MyCamuApplication getMyCamuApp() {
        return myCamuApp;
    }

    /**
     * These are plain codes returned exactly as written. Any equals comparison against them is
     * case-sensitive, so "Parent" would not match LOGIN_TYPE_PARENT.
     */
    public static final String LOGIN_TYPE_PARENT = "parent";
    public static final String TYPE_STUDENT_SERVICE = "SRVC";

    /**
     * The NOTIFY_* values form one group of names. NOTIFY_DEFAULT holds "MainActivity" rather than
     * a feature word like the others, and matching any of them depends on keeping the exact
     * capitalisation, such as "GroupChat".
     */
    public static final String NOTIFY_DEFAULT = "MainActivity";
    public static final String NOTIFY_MSG = "Message";
    public static final String NOTIFY_ASSIGNMENT = "Assignment";
    public static final String NOTIFY_NOTIFICATION = "Notifications";
    public static final String NOTIFY_SERVICE = "Service";
    public static final String NOTIFY_GROUPCHAT = "GroupChat";

    /**
     * These are single-letter message-type codes. "S" is also the value of SERVICE_PAID, so a bare
     * value cannot be interpreted until the reader knows which group it belongs to.
     */
    public static final String PARENT_TYP_MSG = "P";
    public static final String STUDENT_TYP_MSG = "S";

    /**
     * This is the code value "N". No matching enable value is defined in this class.
     */
    public static final String ONLINE_BILL_ITEM_DISABLE = "N";

    /**
     * These lowercase names and Force_Update are returned as-is, with no server base prefixed,
     * unlike the URL paths further down.
     */
    public static final String CURNT_USER = "current_user";
    public static final String CURNT_PROG = "current_progressions";
    public static final String GOOGLE_TOKEN = "google_token";
    public static final String INST_NAME = "mycamu_inst_name";
    public static final String INST_LOGO_NAME = "mycamu_inst_logo";

    public static final String Force_Update = "force_update";

    /**
     * HEADER_TOKEN_KEY holds the literal "token". Like the other public constants, both fields
     * here are used exactly as written, with nothing prepended.
     */
    public static final String HEADER_TOKEN_KEY = "token";
    public static final String HEADER_TOKEN = "YOUR_HEADER_TOKEN";

    /**
     * These are service status codes. SERVICE_COMPLECTED is "C" and SERVICE_CLOSE_INVALID is "CI",
     * so matching must use exact equality rather than a prefix test, or "CI" would also match "C".
     * SERVICE_PAID "S" and SERVICE_NOT_PAID "U" live in the same block but describe payment.
     */
    public static final String SERVICE_COMPLECTED = "C";
    public static final String SERVICE_IN_PROGRESS = "IP";
    public static final String SERVICE_NEED_MORE_INFO = "NMI";
    public static final String SERVICE_CLOSE_INVALID = "CI";
    public static final String SERVICE_PAID = "S";
    public static final String SERVICE_NOT_PAID = "U";


    /**
     * These pay-mode codes mix case exactly as written, such as "onCond" with a capital C and "NA"
     * in upper case. An equals test against "oncond" or "na" would fail.
     */
    public static final String SERVICE_PAY_MODE_NA = "NA";
    public static final String SERVICE_PAY_MODE_ONCOND = "onCond";
    public static final String SERVICE_PAY_MODE_PRE = "pre";
    public static final String SERVICE_PAY_MODE_POST = "post";


    /************** URL ***************************************************/

    private final String LOGIN_URL="/login/validate";


    /**
     * Every path here starts with "/", so a base from getUrlServer() that ended in "/" would give
     * a double slash, for example "base//api/ExamSchdl/getExamSchdl/". This path also ends in "/",
     * so anything appended to the returned string becomes the next path segment.
     */
    private final String POST_GET_EXAM_SCHDL_URL="/api/ExamSchdl/getExamSchdl/";
    /**
     * These two paths sit under "/login" rather than "/api", and their getters join them to the
     * base in the same way as the rest.
     */
    private final String POST_REGISTRATION_URL="/login/create";
    private final String POST_ADD_STUDENT_URL="/login/AddStudent";
    /**
     * This path ends in a slash like the exam-schedule path above. The getter returns it with the
     * slash intact, so the caller appends a bare segment with no leading "/".
     */
    private final String GET_ATTACHMENT_URL="/Attachment/get/";

    private final String POST_STUDENT_PROGRESSION_URL="/api/studentprog/getStudProg";
    private final String POST_GETASSIGNMENTS_URL="/api/Assignment/getAssignment";
    private final String POST_GET_ATTENDANCE="/api/Attendance/getDtaForStupage";
    private final String POST_ABSENCE_LOG_URL="/api/getAttendanceByAttTypAndSubj";
    private final String POST_EXAM_DETAILS_URL="/api/ExamSchdl/getExamSchdlDetailsByID";
    private final String POST_HOLIDAY_EVENTS_URL="/api/HolidayDefinition/getUpcomingEvents";
    /**
     * This path ends in a slash, as do the student-pin, transport-config, cancel-leave,
     * attachment, audio, image and sub-chapter paths below. Each is returned ready for a trailing
     * segment.
     */
    private final String GET_BILLS_STUDENT_URL="/api/billingSchedule/getSchedByStudID/";
    private final String POST_TIMETABLE_GET_URL="/api/Timetable/get";
    private final String POST_GET_STUDENT_TIMETABLE_URL="/api/getStudentTimetable";
    private final String POST_UPDATE_LOGIN_URL="/api/login/update";
    private final String GET_STUNDET_PIN_SERACH_PIN="/api/StudentPin/searchpin/";
    private final String POST_CCE_REPORT_BY_SCHDL="/api/ccereport/getByExamSchdl";
    /**
     * This path is read by getPOST_Notification_URL, whose name does not follow the field name, so
     * a search by field name will not find the getter.
     */
    private final String POST_NOTIFICATION_URL="/api/Announcement/getbyDayerangeandInId";
    /**
     * This path is read by getPOST_CHANGE_PWD_URL rather than by a getter spelled after this
     * field.
     */
    private final String POST_CHANGE_PASSWORD_URL="/login/changepasswordrequest";
    private final String POST_MOBILE_USER_REGISTRATION_URL="/mobusr";
    private final String POST_MOBILE_USER_REGISTRATION_REMOVE_URL="/mobusr/remove";
    private final String POST_GET_TRANSPORT_ROUTES_URL="/transport/gettransportroutes";
    /**
     * This path is read by get_GET_TRANSPORT_CONFIG, which drops the _URL suffix and adds a
     * leading underscore.
     */
    private final String GET_TRANSPORT_CONFIG_URL="/transport/config/";
    /**
     * POST_INITIALIZE_PAYMENT and URL_BILL_PAYMENT_INITIALIZE further down are separate paths with
     * separate getters. Swapping one for the other changes which endpoint a caller reaches.
     */
    private final String POST_INITIALIZE_PAYMENT="/api/onlinpay/initializePayment";
    private final String POST_ON_PAYMENT_RESPONSE="/on_razorpay_response";
    private final String POST_GET_MESSAGE_URL="/api/message/getMyMessage";
    private final String POST_REPLY_MESSAGE_URL="/api/message/CreateMessage";
    private final String POST_UPDATE_READSTATUS="/api/message/updateReadStatus";
    private final String POST_STUDENT_UPDATE="/api/studentprofileupdate";
    private final String POST_STUDENT_UPDATE_INPROGRESS="/api/checkPendingProfileUpdate";
    private final String POST_BLOODGROUP_URL="/api/rdomain/getDomainExByCode";
    private final String POST_ATTACHMENT_UPLOAD_URL="/api/Attachment/user";
    private final String GET_ANNOUNCEMENT_ATTACHMENT_URL="/AnnounceAttachment/get/";
    private final String POST_GET_EXAM_RESULT="/api/ExamResult/getResultsPerExam";
    private final String POST_GET_GALLERY_IMAGE="/api/get_gallery";
    /**
     * This path is read by getPOST_INSTITUTE, despite the GET prefix on the field.
     */
    private final String GET_INSTITUTE_DETAILS_URL="/institute/getinstituteInfoDtls";
    private final String POST_GET_VIEW_STATUS="/api/setViewStatus";
    private final String POST_GET_BILLING_DETAILS="/api/billingSchedule/getByStudID";
    /**
     * This path is read by getPOST_LEAVE_MANAGEMENT, despite the GET prefix on the field.
     */
    private final String GET_LEAVE_MANAGEMENT_URL="/api/Leave/getAllleave";
    private final String POST_APPLY_LEAVE_URL="/api/Leave/crtLv";
    private final String POST_CANCEL_LEAVE_URL="/api/Leave/changeStus/";
    private final String URL_BILL_PAYMENT_INITIALIZE="/onlinepay";
    private final String GET_NETWORK_STATUS="/diag/queuewait";
    private final String GET_MY_APPOINTMENTS="/api/getAppntByLgnId";

    /**
     * The staff, appointment-day, slot, booking, appointment-list and cancel paths in this block
     * each have a getter of the same name that prefixes the base.
     */
    private final String POST_GET_STFF_BYINID="/api/Staff/getStaffsByInId";
    private final String POST_GET_STFF_N_SUBJ_BYINID="/api/Staff/getStaffsWithSubjByInId";
    private final String POST_GET_VISCON_DATA="/api/getVisConData";
    private final String POST_GET_DAYS_OF_APPNT="/api/getDays";
    private final String POST_GET_SLOTS_OF_DAY="/api/getSlots";
    private final String POST_BOOK_APNT="/api/bookApnt";
    private final String POST_GET_APPNT_LIST="/api/getApntList";
    private final String POST_CANCEL_APPNT="/api/cancelAppnt";
    private final String GET_MESSAGE_ADUIO="/msgaudioattachment/get/";
    private final String POST_TEACHING_CONTENT = "/api/TeachContent/getTeachContentForMobile";
    private final String POST_TEACHING_SUBJECT_DETAILS = "/api/TeachContent/getChapterNamesByEnterpriseNames";
    private final String POST_CHECK_APP_VERSION = "/appversion/validateversion";
    /**
     * This path is read by getPOST_GET_GET_UNREAD_COUNT, which repeats GET in its name.
     */
    private final String POST_GET_UNREAD_COUNT = "/api/viewstatus/get_unread_count";
    private final String URL_POST_GET_AWSCONFIGURATION = "/api/centralreportstore/get_config";
    private final String URL_INITIALIZE_FILE_UPLOAD = "/api/centralreportstore/initialize_file_upload";
    private final String URL_GET_GROUPCHAT_LIST_BY_STUID = "/grpchat/getGrpLstByStuID";
    private final String URL_POST_GROUP_CHAT_SENT_MSG = "/grpchat/sendMsg";
    private final String URL_GET_CHATS_BY_GROUPID = "/grpchat/getChatsByGrpID";
    private final String URL_GET_CHAT_INFO = "/grpchat/getGroupInfo";
    private final String URL_GET_PROFILE_INFO = "/grpchat/getProfileById";
    private final String URL_GET_CAMU_ATTACHMENT = "/camu_attachment/get/";
    private final String URL_GET_BUSATTENDANCE = "/busAttendance/getBusAttendance";
    private final String URL_GET_IMAGE_ATTACHMENT = "/image_attachment/get/";
    private final String URL_GET_LOG_OUT = "/api/logout";
    private final String POST_IMAGE_ATTACHMENT_UPLOAD_URL = "/image_attachment/upload";
    private final String URL_GET_GOOGLE_AUTH_CONFIG = "/external/auth/get_external_auth_config";
    /**
     * The enrolment request, cancel, slot-capacity and conflict paths use the segment
     * "studentenrolment" or no enrolment segment at all. Each is appended exactly as written.
     */
    private final String URL_POST_ENROLL_SUBJECT_REQ = "/api/studentenrolment/enrolSubj";
    private final String URL_POST_CANCEL_REQUEST_ENROLL_WITHDRAW = "/api/cancelPendingReq";
    private final String URL_POST_GET_SLOT_CAPACITY = "/api/getEnrldStuCnt";
    private final String URL_POST_CHECK_PREREQ_CONFLICT = "/api/studentenrolment/checkConflict";
    /**
     * These two paths use "studentenrollment", spelled differently from "studentenrolment" above.
     * Each getter sends its own spelling unchanged, so the segments are not interchangeable.
     */
    private final String POST_GET_ALL_ENROLLED_SUBJECTS = "/api/studentenrollment/get-enrollable-sem-with-enrolledList";
    private final String POST_GET_CURRENT_ENROLLMENT_DTLS = "/api/studentenrollment/fetch-offerd-and-enrol-subjs-for-android";

    /**
     * These are the student-service paths. The create, re-submit and details-by-ids paths further
     * down share the "/api/service/" prefix with them.
     */
    private final String URL_GET_STUDENT_SERVICE = "/api/service/get-srvce-recrd";
    private final String URL_GET_STUDENT_SERVC_CAT = "/api/service/get-service-definition";

    private final String URL_GET_UPLOAD_CAMU_ATTACHMENT = "/api/camu_attachment";
    private final String URL_CREATE_STUDENT_SERVICE = "/api/service/create-service";
    private final String URL_RE_SUBMIT_STUD_SERVICE = "/api/service/re-submit-service";
    private final String URL_CHECK_STUD_OVERDUE_AMOUNT = "/api/billingSchedule/check-stud-overdue-amount";
    private final String URL_GET_STUDENT_SERVICE_DETAILS_BY_SERVICE_ID = "/api/service/get-service-details-by-ids";

    /**
     * This path ends in a slash, so the ids are expected to be appended by the caller as the final
     * segment.
     */
    private final String URL_GET_SUB_CHAPTER_DETAILS = "/api/TeachContent/getChapterContentByIds/";

    private final String URL_POST_RECORD_ATTENDANCE = "/api/Attendance/record-online-attendance";

    /**
     * The assignment submit and attachment-update paths share the "/api/AssignmentStatus" prefix.
     * The update path is the submit path plus "/updateAttachment".
     */
    private final String URL_POST_ASSIGNMENT_SUBMIT = "/api/AssignmentStatus";
    private final String URL_POST_ASSIGNMENT_ATTACHMENTS_UPDATE = "/api/AssignmentStatus/updateAttachment";
    private final String URL_GET_ASSIGNMENT_SUBJECTS = "/api/subject/get-student-subject";


    /**
     * Each URL getter returns getUrlServer() + path. For example, if getUrlServer() returned "B",
     * this returns "B/msgaudioattachment/get/", and an identifier the caller appends lands after
     * that last slash.
     */
    public String getGET_MESSAGE_ADUIO() {
        return myCamuApp.getUrlServer()+GET_MESSAGE_ADUIO;
    }

    public String getPOST_IMAGE_ATTACHMENT_UPLOAD_URL() {
        return myCamuApp.getUrlServer()+POST_IMAGE_ATTACHMENT_UPLOAD_URL;
    }

    public String getURL_GET_IMAGE_ATTACHMENT() {
        return myCamuApp.getUrlServer()+URL_GET_IMAGE_ATTACHMENT;
    }

    public String getURL_GET_BUSATTENDANCE() {
        return myCamuApp.getUrlServer()+URL_GET_BUSATTENDANCE;
    }

    public String getURL_GET_PROFILE_INFO() {
        return myCamuApp.getUrlServer()+ URL_GET_PROFILE_INFO;
    }

    public String getURL_GET_CHAT_INFO() {
        return myCamuApp.getUrlServer()+ URL_GET_CHAT_INFO;
    }

    public String getURL_POST_GROUP_CHAT_SENT_MSG() {
        return myCamuApp.getUrlServer()+URL_POST_GROUP_CHAT_SENT_MSG;
    }

    public String getURL_GET_CHATS_BY_GROUPID() {
        return myCamuApp.getUrlServer()+URL_GET_CHATS_BY_GROUPID;
    }

    public String getURL_GET_GROUPCHAT_LIST_BY_STUID() {
        return myCamuApp.getUrlServer()+URL_GET_GROUPCHAT_LIST_BY_STUID;
    }

    /**
     * The file-upload initialization and storage-config getters both build on the
     * "/api/centralreportstore/" prefix, and each appends its own path to the base.
     */
    public String getURL_INITIALIZE_FILE_UPLOAD() {
        return myCamuApp.getUrlServer()+URL_INITIALIZE_FILE_UPLOAD;
    }

    public String getURL_POST_GET_AWSCONFIGURATION() {
        return myCamuApp.getUrlServer()+URL_POST_GET_AWSCONFIGURATION;
    }

    public String getPOST_CHECK_APP_VERSION() {
        return myCamuApp.getUrlServer()+POST_CHECK_APP_VERSION;
    }

    public String getPOST_TEACHING_CONTENT() {
        return myCamuApp.getUrlServer()+POST_TEACHING_CONTENT;
    }

    public String getPOST_TEACHING_SUBJECT_DETAILS() {
        return myCamuApp.getUrlServer()+POST_TEACHING_SUBJECT_DETAILS;
    }

    public String getPOST_GET_STFF_N_SUBJ_BYINID() {
        return myCamuApp.getUrlServer()+POST_GET_STFF_N_SUBJ_BYINID;
    }

    public String getPOST_CANCEL_APPNT() {
        return myCamuApp.getUrlServer()+POST_CANCEL_APPNT;
    }

    public String getPOST_GET_APPNT_LIST() {
        return myCamuApp.getUrlServer()+POST_GET_APPNT_LIST;
    }

    public String getPOST_BOOK_APNT() {
        return myCamuApp.getUrlServer()+POST_BOOK_APNT;
    }

    public String getPOST_GET_SLOTS_OF_DAY() {
        return myCamuApp.getUrlServer()+POST_GET_SLOTS_OF_DAY;
    }

    public String getPOST_GET_DAYS_OF_APPNT() {
        return myCamuApp.getUrlServer()+POST_GET_DAYS_OF_APPNT;
    }

    public String getPOST_GET_VISCON_DATA() {
        return myCamuApp.getUrlServer()+POST_GET_VISCON_DATA;
    }

    public String getPOST_GET_STFF_BYINID() {
        return myCamuApp.getUrlServer()+POST_GET_STFF_BYINID;
    }

    public String getPOST_CANCEL_LEAVE_URL() {
        return myCamuApp.getUrlServer()+POST_CANCEL_LEAVE_URL;
    }

    public String getPOST_APPLY_LEAVE_URL() {
        return myCamuApp.getUrlServer()+POST_APPLY_LEAVE_URL;
    }

    /**
     * This getter returns the GET_LEAVE_MANAGEMENT_URL path, giving the base plus
     * "/api/Leave/getAllleave".
     */
    public String getPOST_LEAVE_MANAGEMENT() {
        return myCamuApp.getUrlServer()+GET_LEAVE_MANAGEMENT_URL;
    }

    public String getGET_MY_APPOINTMENTS() {
        return myCamuApp.getUrlServer()+GET_MY_APPOINTMENTS;
    }

    public String getPOST_GET_BILLING_DETAILS() {
        return myCamuApp.getUrlServer()+POST_GET_BILLING_DETAILS;
    }

    public String getPOST_GET_VIEW_STATUS() {
        return myCamuApp.getUrlServer()+POST_GET_VIEW_STATUS;
    }

    /**
     * This getter returns the GET_INSTITUTE_DETAILS_URL path, giving the base plus
     * "/institute/getinstituteInfoDtls".
     */
    public String getPOST_INSTITUTE() {
        return myCamuApp.getUrlServer()+GET_INSTITUTE_DETAILS_URL;
    }

    public String getPOST_GET_GALLERY_IMAGE() {
        return myCamuApp.getUrlServer()+POST_GET_GALLERY_IMAGE;
    }

    public String getPOST_GET_EXAM_RESULT() {
        return myCamuApp.getUrlServer()+POST_GET_EXAM_RESULT;
    }

    public String getPOST_UPDATE_READSTATUS() {
        return myCamuApp.getUrlServer()+POST_UPDATE_READSTATUS;
    }

    public String getPOST_GET_MESSAGE_URL() {
        return myCamuApp.getUrlServer()+POST_GET_MESSAGE_URL;
    }

    public String getPOST_REPLY_MESSAGE_URL() {
        return myCamuApp.getUrlServer()+POST_REPLY_MESSAGE_URL;
    }

    public String getPOST_ATTACHMENT_UPLOAD_URL() {
        return myCamuApp.getUrlServer()+POST_ATTACHMENT_UPLOAD_URL;
    }

    public String getPOST_STUDENT_UPDATE_INPROGRESS() {
        return myCamuApp.getUrlServer()+POST_STUDENT_UPDATE_INPROGRESS;
    }

    public String getPOST_STUDENT_UPDATE() {
        return myCamuApp.getUrlServer()+POST_STUDENT_UPDATE;
    }

    public String getPOST_BLOODGROUP_URL() {
        // The spaces around + here and in later getters do not change the result, which is still
        // the base followed directly by the path.
        return myCamuApp.getUrlServer() + POST_BLOODGROUP_URL;
    }

    /**
     * This getter returns the base plus "/transport/config/", with the trailing slash kept for an
     * appended segment.
     */
    public String get_GET_TRANSPORT_CONFIG() {
        return myCamuApp.getUrlServer()+GET_TRANSPORT_CONFIG_URL;
    }

    public String getPOST_GET_TRANSPORT_ROUTES() {
        return myCamuApp.getUrlServer()+POST_GET_TRANSPORT_ROUTES_URL;
    }

    public String getPOST_MOBILE_USER_REGISTRATION_URL() {
        return myCamuApp.getUrlServer()+POST_MOBILE_USER_REGISTRATION_URL;
    }

    public String getPOST_MOBILE_USER_REGISTRATION_REMOVE_URL() {
        return myCamuApp.getUrlServer()+POST_MOBILE_USER_REGISTRATION_REMOVE_URL;
    }

    public String getPOST_CCE_REPORT_BY_SCHDL() {
        return myCamuApp.getUrlServer() + POST_CCE_REPORT_BY_SCHDL;
    }

    public String getGET_STUNDET_PIN_SERACH_PIN() {
        return myCamuApp.getUrlServer() + GET_STUNDET_PIN_SERACH_PIN;
    }

    public String getPOST_UPDATE_LOGIN_URL() {
        return myCamuApp.getUrlServer() + POST_UPDATE_LOGIN_URL;
    }

    public String getPOST_GET_STUDENT_TIMETABLE_URL() {
        return myCamuApp.getUrlServer() + POST_GET_STUDENT_TIMETABLE_URL;
    }

    public String getPOST_TIMETABLE_GET_URL() {
        return myCamuApp.getUrlServer() + POST_TIMETABLE_GET_URL;
    }

    public String getGET_BILLS_STUDENT_URL() {
        return myCamuApp.getUrlServer() + GET_BILLS_STUDENT_URL;
    }

    public String getPOST_HOLIDAY_EVENTS_URL() {
        return myCamuApp.getUrlServer() + POST_HOLIDAY_EVENTS_URL;
    }

    public String getPOST_EXAM_DETAILS_URL() {
        return myCamuApp.getUrlServer() + POST_EXAM_DETAILS_URL;
    }

    public String getPOST_ABSENCE_LOG_URL() {
        return myCamuApp.getUrlServer() + POST_ABSENCE_LOG_URL;
    }

    public String getPOST_GET_ATTENDANCE() {
        return myCamuApp.getUrlServer() + POST_GET_ATTENDANCE;
    }

    /**
     * This getter builds the login address the same way. The base is fetched on every call, so
     * whatever getUrlServer returns at that moment is used without creating a new Constants.
     */
    public String getLOGIN_URL() {
        return myCamuApp.getUrlServer() + LOGIN_URL;
    }

    public String getPOST_GET_EXAM_SCHDL_URL() {
        return myCamuApp.getUrlServer() + POST_GET_EXAM_SCHDL_URL;
    }

    public String getPOST_REGISTRATION_URL() {
        return myCamuApp.getUrlServer() + POST_REGISTRATION_URL;
    }

    public String getPOST_ADD_STUDENT_URL() {
        return myCamuApp.getUrlServer() + POST_ADD_STUDENT_URL;
    }

    public String getGET_ATTACHMENT_URL() {
        return myCamuApp.getUrlServer() + GET_ATTACHMENT_URL;
    }

    public String getPOST_STUDENT_PROGRESSION_URL() {
        return myCamuApp.getUrlServer() + POST_STUDENT_PROGRESSION_URL;
    }

    public String getPOST_GETASSIGNMENTS_URL() {
        return myCamuApp.getUrlServer() + POST_GETASSIGNMENTS_URL;
    }

    /**
     * This getter returns the POST_NOTIFICATION_URL path joined to the base.
     */
    public String getPOST_Notification_URL() {
        return myCamuApp.getUrlServer() + POST_NOTIFICATION_URL;
    }

    /**
     * This getter returns the POST_CHANGE_PASSWORD_URL path joined to the base.
     */
    public String getPOST_CHANGE_PWD_URL() {
        return myCamuApp.getUrlServer()+POST_CHANGE_PASSWORD_URL;
    }

    public String getPOST_INITIALIZE_PAYMENT() {
        return myCamuApp.getUrlServer()+POST_INITIALIZE_PAYMENT;
    }

    public String getGET_ANNOUNCEMENT_ATTACHMENT_URL() {
        return myCamuApp.getUrlServer()+GET_ANNOUNCEMENT_ATTACHMENT_URL;
    }

    /**
     * This returns the base plus "/onlinepay". It is distinct from getPOST_INITIALIZE_PAYMENT,
     * which returns the base plus "/api/onlinpay/initializePayment".
     */
    public String getURL_BILL_PAYMENT_INITIALIZE() {
        return myCamuApp.getUrlServer()+URL_BILL_PAYMENT_INITIALIZE;
    }

    public String getGET_NETWORK_STATUS() {
        return myCamuApp.getUrlServer()+GET_NETWORK_STATUS;
    }

    public String getURL_GET_CAMU_ATTACHMENT() {
        return myCamuApp.getUrlServer()+URL_GET_CAMU_ATTACHMENT;
    }

    public String getPOST_ON_PAYMENT_RESPONSE() {
        return myCamuApp.getUrlServer()+POST_ON_PAYMENT_RESPONSE;
    }

    public String getURL_GET_LOG_OUT() {
        return myCamuApp.getUrlServer()+URL_GET_LOG_OUT;
    }

    public String getURL_GET_GOOGLE_AUTH_CONFIG() {
        return myCamuApp.getUrlServer()+URL_GET_GOOGLE_AUTH_CONFIG;
    }

    /**
     * This getter returns the POST_GET_UNREAD_COUNT path joined to the base.
     */
    public String getPOST_GET_GET_UNREAD_COUNT() {
        return myCamuApp.getUrlServer()+POST_GET_UNREAD_COUNT;
    }

    public String getPOST_GET_ALL_ENROLLED_SUBJECTS() {
        return myCamuApp.getUrlServer()+POST_GET_ALL_ENROLLED_SUBJECTS;
    }

    public String getPOST_GET_CURRENT_ENROLLMENT_DTLS() {
        return myCamuApp.getUrlServer()+POST_GET_CURRENT_ENROLLMENT_DTLS;
    }

    /**
     * The enrolment getters here each join one path to the base. None of them combines or checks
     * another's result.
     */
    public String getURL_POST_ENROLL_SUBJECT_REQ(){
        return myCamuApp.getUrlServer()+URL_POST_ENROLL_SUBJECT_REQ;
    }
    public String getURL_POST_CANCEL_REQUEST_ENROLL_WITHDRAW(){
        return myCamuApp.getUrlServer()+URL_POST_CANCEL_REQUEST_ENROLL_WITHDRAW;
    }
    public String getURL_POST_GET_SLOT_CAPACITY(){
        return myCamuApp.getUrlServer()+URL_POST_GET_SLOT_CAPACITY;
    }

    public String getURL_POST_CHECK_PREREQ_CONFLICT(){
        return myCamuApp.getUrlServer()+URL_POST_CHECK_PREREQ_CONFLICT;
    }

    public String getURL_GET_STUDENT_SERVICE(){
        return myCamuApp.getUrlServer()+URL_GET_STUDENT_SERVICE;
    }

    public String getURL_GET_STUDENT_SERVC_CAT(){
        return myCamuApp.getUrlServer()+URL_GET_STUDENT_SERVC_CAT;
    }

    public String getURL_GET_UPLOAD_CAMU_ATTACHMENT(){
        return myCamuApp.getUrlServer()+URL_GET_UPLOAD_CAMU_ATTACHMENT;
    }

    public String getURL_CREATE_STUDENT_SERVICE(){
        return myCamuApp.getUrlServer()+URL_CREATE_STUDENT_SERVICE;
    }

    public String getURL_RE_SUBMIT_STUD_SERVICE(){
        return myCamuApp.getUrlServer()+URL_RE_SUBMIT_STUD_SERVICE;
    }

    public String getURL_CHECK_STUD_OVERDUE_AMOUNT(){
        return myCamuApp.getUrlServer()+URL_CHECK_STUD_OVERDUE_AMOUNT;
    }
    /**
     * The result ends in "/", so the chapter ids the caller adds become the last path segment.
     */
    public String getURL_GET_SUB_CHAPTER_DETAILS(){
        return myCamuApp.getUrlServer()+URL_GET_SUB_CHAPTER_DETAILS;
    }

    public String getURL_GET_STUDENT_SERVICE_DETAILS_BY_SERVICE_ID(){
        return myCamuApp.getUrlServer()+URL_GET_STUDENT_SERVICE_DETAILS_BY_SERVICE_ID;
    }

    public String getURL_POST_RECORD_ATTENDANCE(){
        return myCamuApp.getUrlServer()+URL_POST_RECORD_ATTENDANCE;
    }

    /**
     * This returns the base plus "/api/AssignmentStatus". The attachment-update getter below
     * returns the same string with "/updateAttachment" added.
     */
    public String getURL_POST_ASSIGNMENT_SUBMIT(){
        return myCamuApp.getUrlServer()+URL_POST_ASSIGNMENT_SUBMIT;
    }

    public String getURL_POST_ASSIGNMENT_ATTACHMENTS_UPDATE(){
        return myCamuApp.getUrlServer()+URL_POST_ASSIGNMENT_ATTACHMENTS_UPDATE;
    }
    /**
     * This getter is the last one in the class. It joins the student-subject path to the base like
     * every other URL getter.
     */
    public String getURL_GET_ASSIGNMENT_SUBJECTS(){
        return myCamuApp.getUrlServer()+URL_GET_ASSIGNMENT_SUBJECTS;
    }
}
