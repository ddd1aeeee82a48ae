/*
 * Stand-in for the school's web server (test code): sign-in and registration, profile, attendance,
 * assignments, exams, timetable and online attendance, leave, messages, announcements, group chat,
 * files and read marks. State lives in the server's copy of resources/schoolserver/seed.json and
 * changes with what the app sends. Replies follow inventory/api-A.md.
 *
 * Shapes this file fixes for callers that are not in the app's first commit:
 *   POST /api/Leave/crtLv            {"StuID","start","end","LvTy","Mer","Rson"} -> the new Leave
 *   POST /api/message/CreateMessage  {"ParentID"|"MsgID"|"_id","Body"|"Msg","LginId"?} -> the message
 *                                    with the reply appended to "Reply"
 *   POST /api/message/updateReadStatus {"_id"|"MsgID" (message or ToIds entry),"ToId"|"LginId"?,
 *                                    "Read"?} -> the message; that recipient's Read becomes "Y"
 *   POST /grpchat/getGrpLstByStuID   {"StuID"|"StudID","InId"?} -> [ChatGroupName]
 *   POST /grpchat/getChatsByGrpID    {"GrpID"|"GrpId","StuID"|"StudID"?} -> [GroupChatsMsg], oldest
 *                                    first; marks the group read for that student
 *   POST /grpchat/sendMsg            SendMessageRequest {"GrpID","Msg","CrBy" (StuID),"SndTyp",
 *                                    "MsgID"?,"AttUrl","AttTyp","AttDur"?...} -> the stored GroupChatsMsg
 *   POST /grpchat/getGroupInfo       {"GrpID"|"_id"} -> GrupInfoData
 *   POST /api/ExamSchdl/getExamSchdlDetailsByID {"CmSchdlID","StuID",...} -> [ExamList]
 *   POST /api/viewstatus/get_unread_count {"LginId","StuID","code"?} -> {"<menu code>":n,...,"count":n}
 *   POST /mobusr, /mobusr/remove, /api/logout -> {} (recorded)
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static schoolserver.SchoolServer.iso;
import static schoolserver.SchoolServer.parseDate;
import static schoolserver.SchoolServer.str;

class ApiA {
    private final SchoolServer s;
    private final JsonObject db;

    private ApiA(SchoolServer s) {
        this.s = s;
        this.db = s.seed("seed.json");
    }

    static void register(SchoolServer s) {
        new ApiA(s).routes();
    }

    private void routes() {
        loadFiles();
        expandAttendance();
        for (JsonObject v : list("viewed")) s.markViewed(str(v, "Type"), str(v, "StuID"), str(v, "RefId"));

        for (String p : new String[]{"/camu_attachment/get/*", "/image_attachment/get/*", "/AnnounceAttachment/get/*",
                "/Attachment/get/*", "/msgaudioattachment/get/*"}) {
            s.route("GET", p, c -> s.fileReply(c.tail));
        }
        s.route("POST", "/image_attachment/upload", this::upload);
        s.route("POST", "/api/camu_attachment", this::upload);

        s.route("POST", "/login/validate", this::login);
        s.route("POST", "/external/auth/get_external_auth_config", c -> {
            JsonObject google = new JsonObject();
            google.addProperty("id", str(db, "googleClientId"));
            JsonObject config = new JsonObject();
            config.add("google", google);
            JsonObject whole = new JsonObject();
            whole.add("config", config);
            return SchoolServer.Reply.json(whole);
        });
        s.route("POST", "/login/create", this::register);
        s.route("POST", "/login/changepasswordrequest", this::passwordReset);
        s.route("POST", "/appversion/validateversion", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("isForceUpdate", forceUpdate(first(c.json(), "v", "V")));
            return d;
        });
        s.route("POST", "/mobusr", c -> record("mobileUsers", c.json()));
        s.route("POST", "/mobusr/remove", c -> record("mobileUsersRemoved", c.json()));
        s.route("POST", "/api/logout", c -> record("logouts", c.json()));

        s.route("POST", "/api/rdomain/getDomainExByCode", this::domainCodes);
        s.route("POST", "/api/checkPendingProfileUpdate", this::pendingProfile);
        s.route("POST", "/api/studentprofileupdate", this::profileUpdate);

        s.route("POST", "/api/Attendance/getDtaForStupage", this::attendanceSummary);
        s.route("POST", "/api/getAttendanceByAttTypAndSubj", this::absences);

        s.route("POST", "/api/subject/get-student-subject", this::studentSubjects);
        s.route("POST", "/api/Assignment/getAssignment", this::assignments);
        s.route("POST", "/api/AssignmentStatus", this::submitAssignment);
        s.route("POST", "/api/AssignmentStatus/updateAttachment", this::updateAssignmentAttachments);
        s.route("POST", "/api/setViewStatus", c -> {
            JsonObject b = c.json();
            s.markViewed(str(b, "Type"), str(b, "StuID"), str(b, "RefId"));
            return new JsonObject();
        });
        s.route("POST", "/api/viewstatus/get_unread_count", this::unreadCount);
        s.unreadCounters.put("Assgnmnt", (lgn, stu) -> (int) assignmentsOf(stu).stream()
                .filter(a -> !s.isViewed("1", stu, str(a, "CmAssID"))).count());
        s.unreadCounters.put("Notification", (lgn, stu) -> (int) announcementsFor(stu, LocalDate.now()).stream()
                .filter(a -> !s.isViewed("2", stu, str(a, "CmAnID"))).count());
        s.unreadCounters.put("Message", (lgn, stu) -> (int) messagesFor(lgn, stu).stream()
                .filter(m -> !"Y".equals(readFlag(m, lgn))).count());

        s.route("POST", "/api/ExamSchdl/getExamSchdl/", this::examSchedules);
        s.route("POST", "/api/ExamSchdl/getExamSchdlDetailsByID", this::examDetails);
        s.route("POST", "/api/ccereport/getByExamSchdl", this::cceReport);

        s.route("POST", "/api/Timetable/get", this::timetable);
        s.route("POST", "/api/Attendance/record-online-attendance", this::recordOnlineAttendance);

        s.route("POST", "/api/Leave/getAllleave", this::leaves);
        s.route("*", "/api/Leave/changeStus/*", this::cancelLeave);
        s.route("POST", "/api/Leave/crtLv", this::applyLeave);

        s.route("POST", "/api/message/getMyMessage", this::myMessages);
        s.route("POST", "/api/message/CreateMessage", this::replyMessage);
        s.route("POST", "/api/message/updateReadStatus", this::messageRead);
        s.route("POST", "/api/Announcement/getbyDayerangeandInId", this::announcements);

        s.route("POST", "/grpchat/getGrpLstByStuID", this::groupList);
        s.route("POST", "/grpchat/getChatsByGrpID", this::groupChats);
        s.route("POST", "/grpchat/sendMsg", this::sendGroupMessage);
        s.route("POST", "/grpchat/getGroupInfo", this::groupInfo);
        s.route("POST", "/grpchat/getProfileById", this::chatProfile);
    }

    // ---- helpers ----

    private List<JsonObject> list(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return SchoolServer.objects(db.getAsJsonArray(key));
    }

    private JsonArray array(String key) {
        if (!db.has(key)) db.add(key, new JsonArray());
        return db.getAsJsonArray(key);
    }

    /** First of these keys with a usable string value ("null" counts as absent). */
    static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            JsonElement e = o == null ? null : o.get(k);
            if (e != null && e.isJsonPrimitive() && !"null".equals(e.getAsString())) return e.getAsString();
        }
        return null;
    }

    static int intOf(String v, int dflt) {
        try {
            return v == null ? dflt : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** An app version below the seed's minAppVersion must update; an unsent version is let through. */
    private boolean forceUpdate(String v) {
        return intOf(v, Integer.MAX_VALUE) < db.get("minAppVersion").getAsInt();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() && e.getAsBoolean();
    }

    static LocalDate day(String date) {
        LocalDateTime t = parseDate(date);
        return t == null ? null : t.toLocalDate();
    }

    private static SchoolServer.Reply bad(int code) {
        return SchoolServer.Reply.status(code);
    }

    private JsonObject find(String listKey, String idKey, String id) {
        for (JsonObject o : list(listKey)) if (id != null && id.equals(str(o, idKey))) return o;
        return null;
    }

    private JsonObject progressionOf(String stuId) {
        JsonArray a = s.progressionsOf(stuId);
        return a.size() == 0 ? null : a.get(0).getAsJsonObject();
    }

    private String sectionOf(JsonObject req) {
        String sec = first(req, "SecID");
        if (sec == null) sec = str(progressionOf(first(req, "StuID", "StudID", "stuId")), "SecID");
        return sec;
    }

    private JsonObject record(String key, JsonObject body) {
        body.addProperty("at", iso(LocalDateTime.now()));
        array(key).add(body);
        return new JsonObject();
    }

    private static double percent(int part, int all) {
        return all == 0 ? 0.0 : Math.round(part * 10000.0 / all) / 100.0;
    }

    // ---- files ----

    private void loadFiles() {
        for (JsonObject f : list("files")) {
            String color = str(f, "color");
            byte[] bytes = color != null ? SchoolServer.png(color)
                    : String.valueOf(str(f, "text")).getBytes(StandardCharsets.UTF_8);
            s.putFile(str(f, "_id"), str(f, "name"), color != null ? "image/png" : str(f, "type"), bytes);
        }
    }

    private Object upload(SchoolServer.Call c) {
        byte[] bytes = c.multipartBytes();
        if (bytes == null) return bad(400);
        String name = c.multipartFile();
        String type = c.multipartType();
        if (type == null) type = name.toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
        JsonObject d = new JsonObject();
        d.addProperty("_id", s.putFile(name, type, bytes));
        return d;
    }

    // ---- sign-in, registration, password ----

    private Object login(SchoolServer.Call c) {
        JsonObject b = c.json();
        String email = first(b, "email", "Email", "uid", "username");
        String pwd = first(b, "pwd", "password", "Pwd");
        String googleToken = first(b, "t");
        JsonObject u = s.user(email);
        boolean ok = u != null && (googleToken != null && !googleToken.isEmpty() || pwd != null && pwd.equals(str(u, "pwd")));
        JsonObject d = new JsonObject();
        if (!ok) return d;
        JsonObject details = u.deepCopy();
        details.remove("pwd");
        details.addProperty("type", str(u, "Type"));
        details.addProperty("name", str(u, "Name"));
        JsonArray students = new JsonArray();
        JsonArray progressions = new JsonArray();
        for (JsonElement e : u.getAsJsonArray("student")) {
            String stuId = str(e.getAsJsonObject(), "StuID");
            JsonObject st = s.student(stuId).deepCopy();
            st.remove("CamuPin");
            students.add(st);
            progressions.addAll(s.progressionsOf(stuId).deepCopy());
        }
        details.add("student", students);
        details.add("Student", students);
        d.add("logindetails", details);
        d.add("progressionData", progressions);
        d.addProperty("isForceUpdate", forceUpdate(first(b, "v", "V")));
        return d;
    }

    private Object register(SchoolServer.Call c) {
        JsonObject b = c.json();
        String pin = first(b, "CamuPin");
        String email = first(b, "Email");
        String type = first(b, "Type");
        JsonObject student = null;
        for (JsonElement e : s.students()) {
            if (pin != null && pin.equalsIgnoreCase(str(e.getAsJsonObject(), "CamuPin"))) student = e.getAsJsonObject();
        }
        String state;
        if (student == null) {
            state = "2";
        } else if (email == null || s.user(email) != null) {
            state = "0";
        } else {
            int sameType = 0;
            for (JsonElement e : s.users()) {
                JsonObject u = e.getAsJsonObject();
                boolean linked = false;
                for (JsonElement st : u.getAsJsonArray("student")) {
                    linked |= str(student, "StuID").equals(str(st.getAsJsonObject(), "StuID"));
                }
                if (linked && type != null && type.equalsIgnoreCase(str(u, "Type"))) sameType++;
            }
            if ("student".equalsIgnoreCase(type) && sameType >= 1) {
                state = "3";
            } else if (!"student".equalsIgnoreCase(type) && sameType >= 2) {
                state = "4";
            } else {
                JsonObject u = new JsonObject();
                u.addProperty("_id", s.newId("U"));
                u.addProperty("email", email);
                u.addProperty("pwd", first(b, "pwd"));
                u.addProperty("Type", "student".equalsIgnoreCase(type) ? "student" : "parent");
                u.addProperty("InId", str(student, "InId"));
                u.addProperty("Name", first(b, "Name"));
                JsonArray sts = new JsonArray();
                JsonObject ref = new JsonObject();
                ref.addProperty("StuID", str(student, "StuID"));
                sts.add(ref);
                u.add("student", sts);
                s.users().add(u);
                state = "1";
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("state", state);
        return d;
    }

    private Object passwordReset(SchoolServer.Call c) {
        String email = first(c.json(), "Email", "email");
        JsonObject u = s.user(email);
        if (u == null) {
            JsonObject whole = new JsonObject();
            whole.add("output", new JsonObject());
            return SchoolServer.Reply.json(whole);
        }
        JsonObject req = new JsonObject();
        req.addProperty("email", str(u, "email"));
        record("passwordResets", req);
        JsonObject details = new JsonObject();
        details.addProperty("email", str(u, "email"));
        JsonObject d = new JsonObject();
        d.add("OutputDetails", details);
        return d;
    }

    // ---- profile ----

    private Object domainCodes(SchoolServer.Call c) {
        JsonArray codes = new JsonArray();
        if ("BLOOD_GROUP".equals(first(c.json(), "code", "Code"))) {
            for (JsonObject g : list("bloodGroups")) {
                JsonObject o = g.deepCopy();
                o.addProperty("Code", str(g, "code"));
                o.addProperty("Text", str(g, "text"));
                codes.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("Ccodes", codes);
        d.add("ccodes", codes);
        return d;
    }

    private JsonObject editRules(String stuId) {
        JsonObject r = find("profileEdit", "StuID", stuId);
        if (r == null) {
            r = new JsonObject();
            r.addProperty("EditSt", "N");
        }
        return r;
    }

    /** "Y" when the student may edit: the school allows it and no update waits for approval. */
    private String editSt(String stuId) {
        JsonObject pending = find("profileUpdates", "CmStudID", stuId);
        return pending != null && "P".equals(str(pending, "aprSt")) ? "N" : str(editRules(stuId), "EditSt");
    }

    private Object pendingProfile(SchoolServer.Call c) {
        String stuId = first(c.json(), "_id", "StuID");
        if (s.student(stuId) == null) return bad(404);
        JsonObject rules = editRules(stuId);
        JsonObject d = new JsonObject();
        JsonObject pending = find("profileUpdates", "CmStudID", stuId);
        if (pending != null) {
            for (String k : pending.keySet()) d.add(k, pending.get(k));
        } else {
            d.addProperty("CmStudID", stuId);
            d.addProperty("aprSt", "N");
        }
        d.addProperty("EditSt", editSt(stuId));
        if (rules.has("isEditable")) d.add("isEditable", rules.get("isEditable"));
        d.add("ComntyCtgryGrup", array("communities"));
        return d;
    }

    private Object profileUpdate(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "CmStudID");
        if (s.student(stuId) == null) return bad(404);
        if (!"Y".equals(editSt(stuId))) return bad(403);
        JsonObject pending = find("profileUpdates", "CmStudID", stuId);
        if (pending == null) {
            pending = new JsonObject();
            array("profileUpdates").add(pending);
        }
        // the fields this update does not send keep the student's current values
        JsonObject prog = progressionOf(stuId);
        for (String k : new String[]{"FNa", "DOB", "BloGp", "CnAdMob", "CnAdTel", "CnEmail", "CnAdL1", "CnAdL2", "CnAdL3"}) {
            pending.addProperty(k, str(prog, k));
        }
        pending.addProperty("Cmnty", str(prog, "ComntyCtgry"));
        pending.addProperty("PhotoImgID", str(s.student(stuId), "PhotoImgID"));
        for (String k : b.keySet()) if (!b.get(k).isJsonNull()) pending.add(k, b.get(k));
        pending.addProperty("aprSt", "P");
        pending.addProperty("CrAt", iso(LocalDateTime.now()));
        return new JsonObject();
    }

    // ---- attendance ----

    private void expandAttendance() {
        JsonArray records = array("attendance");
        LocalDate today = LocalDate.now();
        for (JsonObject p : list("attendancePlan")) {
            List<Integer> absent = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("absentDays")) absent.add(e.getAsInt());
            for (int off = -p.get("days").getAsInt(); off <= -1; off++) {
                JsonObject r = new JsonObject();
                r.addProperty("StuID", str(p, "StuID"));
                r.addProperty("AttType", str(p, "AttType"));
                r.addProperty("SubID", str(p, "SubID"));
                r.addProperty("FrTime", str(p, "FrTime"));
                r.addProperty("ForDate", iso(today.plusDays(off).atStartOfDay()));
                r.addProperty("present", !absent.contains(off));
                records.add(r);
            }
        }
    }

    private List<String> attTypes(String secId) {
        List<String> t = new ArrayList<>();
        JsonObject sec = find("sections", "SecID", secId);
        if (sec != null) for (JsonElement e : sec.getAsJsonArray("attTypes")) t.add(e.getAsString());
        return t;
    }

    private List<JsonObject> recordsOf(String stuId, JsonObject req) {
        LocalDate from = day(first(req, "AcyrFrDt")), to = day(first(req, "AcyrToDt"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : list("attendance")) {
            LocalDate d = day(str(r, "ForDate"));
            if (stuId != null && stuId.equals(str(r, "StuID")) && (from == null || !d.isBefore(from)) && (to == null || !d.isAfter(to))) {
                l.add(r);
            }
        }
        return l;
    }

    private JsonObject subject(String id) {
        return find("subjects", "_id", id);
    }

    private Object attendanceSummary(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID", "StudID");
        if (s.student(stuId) == null) return bad(404);
        List<String> types = attTypes(sectionOf(b));
        boolean perPeriod = types.contains("PerAtt");
        List<JsonObject> records = recordsOf(stuId, b);
        String main = perPeriod ? "PerAtt" : types.isEmpty() ? "DayAtt" : types.get(0);
        int all = 0, pnt = 0, monthAll = 0, monthPnt = 0;
        LocalDate today = LocalDate.now();
        for (JsonObject r : records) {
            if (!main.equals(str(r, "AttType"))) continue;
            boolean present = bool(r, "present");
            all++;
            if (present) pnt++;
            LocalDate d = day(str(r, "ForDate"));
            if (d.getYear() == today.getYear() && d.getMonth() == today.getMonth()) {
                monthAll++;
                if (present) monthPnt++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("StuID", stuId);
        d.addProperty("isPerAttPrst", perPeriod);
        d.addProperty("OvrAllPrcntg", percent(pnt, all));
        d.addProperty("CurMnthPrcntg", percent(monthPnt, monthAll));
        JsonArray attenTy = new JsonArray();
        for (String t : types) {
            if ("PerAtt".equals(t)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("Code", t);
            attenTy.add(o);
        }
        d.add("AttenTy", attenTy);
        JsonArray subjects = new JsonArray();
        if (perPeriod) {
            for (JsonObject sub : list("subjects")) {
                if (!str(sub, "SecID").equals(sectionOf(b))) continue;
                int sAll = 0, sPnt = 0;
                for (JsonObject r : records) {
                    if ("PerAtt".equals(str(r, "AttType")) && str(sub, "_id").equals(str(r, "SubID"))) {
                        sAll++;
                        if (bool(r, "present")) sPnt++;
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("SubjCd", str(sub, "SubId"));
                o.addProperty("SubjId", str(sub, "_id"));
                o.addProperty("SubjNm", str(sub, "SubNa"));
                o.addProperty("all", sAll);
                o.addProperty("pnt", sPnt);
                o.addProperty("OvrAllPrcntg", percent(sPnt, sAll));
                subjects.add(o);
            }
        }
        d.add("subjectList", subjects);
        return d;
    }

    private Object absences(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID", "StudID");
        List<String> types = new ArrayList<>();
        JsonElement t = b.get("AttenTy");
        if (t != null && t.isJsonArray()) for (JsonElement e : t.getAsJsonArray()) types.add(e.getAsString());
        else if (t != null && t.isJsonPrimitive()) types.add(t.getAsString());
        String subId = first(b, "SubID");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recordsOf(stuId, b)) {
            if (bool(r, "present") || !types.contains(str(r, "AttType"))) continue;
            if (subId != null && !subId.equals(str(r, "SubID"))) continue;
            JsonObject o = r.deepCopy();
            o.addProperty("AttDate", str(r, "ForDate"));
            JsonObject sub = subject(str(r, "SubID"));
            if (sub != null) {
                o.addProperty("SubNm", str(sub, "SubNa"));
                o.addProperty("SubCd", str(sub, "SubId"));
            }
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "ForDate")).reversed());
        return out;
    }

    // ---- assignments ----

    private Object studentSubjects(SchoolServer.Call c) {
        String sec = sectionOf(c.json());
        JsonArray out = new JsonArray();
        for (JsonObject sub : list("subjects")) {
            if (!str(sub, "SecID").equals(sec)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(sub, "_id"));
            o.addProperty("SubId", str(sub, "SubId"));
            o.addProperty("SubNa", str(sub, "SubNa"));
            out.add(o);
        }
        return out;
    }

    private List<JsonObject> assignmentsOf(String stuId) {
        String sec = str(progressionOf(stuId), "SecID");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : list("assignments")) if (str(a, "SecID").equals(sec)) l.add(a);
        return l;
    }

    private JsonObject status(String assId, String stuId, boolean create) {
        for (JsonObject st : list("assignmentStatus")) {
            if (assId.equals(str(st, "CmAssID")) && stuId.equals(str(st, "StuID"))) return st;
        }
        if (!create) return null;
        JsonObject st = new JsonObject();
        st.addProperty("CmAssID", assId);
        st.addProperty("StuID", stuId);
        st.addProperty("Submitted", false);
        st.addProperty("Verified", false);
        st.add("CmpltdAttach", new JsonArray());
        array("assignmentStatus").add(st);
        return st;
    }

    private JsonObject assignmentView(JsonObject a, String stuId) {
        JsonObject o = a.deepCopy();
        JsonObject sub = subject(str(a, "SubID"));
        o.addProperty("SubNa", sub == null ? "" : str(sub, "SubNa"));
        o.addProperty("isView", s.viewFlag("1", stuId, str(a, "CmAssID")));
        o.addProperty("Submitted", false);
        o.addProperty("Verified", false);
        o.add("Rtng", JsonNull.INSTANCE);
        o.add("Ans", JsonNull.INSTANCE);
        o.add("Rmrk", JsonNull.INSTANCE);
        o.add("CmpltdAttach", new JsonArray());
        JsonObject st = status(str(a, "CmAssID"), stuId, false);
        if (st != null) for (String k : st.keySet()) if (!k.equals("StuID")) o.add(k, st.get(k));
        return o;
    }

    private Object assignments(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID");
        if (progressionOf(stuId) == null) return bad(404);
        boolean upcoming = "upcoming".equalsIgnoreCase(first(b, "getRange", "GetRange"));
        LocalDate from = day(first(b, "filterStDate", "FilterStDate"));
        LocalDate to = day(first(b, "filterEndDate", "FilterEndDate"));
        List<String> subjects = new ArrayList<>();
        JsonElement fs = b.has("filterSubj") ? b.get("filterSubj") : b.get("FilterSubj");
        if (fs != null && fs.isJsonArray()) for (JsonElement e : fs.getAsJsonArray()) subjects.add(e.getAsString());
        LocalDate today = LocalDate.now();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject a : assignmentsOf(stuId)) {
            LocalDate due = day(str(a, "AssgnDueDt"));
            if (upcoming && due.isBefore(today)) continue;
            if (from != null && to != null && (due.isBefore(from) || due.isAfter(to))) continue;
            if (!subjects.isEmpty() && !subjects.contains(str(a, "SubID"))) continue;
            hits.add(a);
        }
        hits.sort(Comparator.comparing((JsonObject a) -> str(a, "AssgndDt")).reversed());
        int per = Math.max(1, intOf(first(b, "docsPerPage", "DocsPerPage"), 20));
        int page = Math.max(1, intOf(first(b, "pageNo", "PageNo"), 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(hits.size(), page * per); i++) data.add(assignmentView(hits.get(i), stuId));
        JsonObject pageData = new JsonObject();
        pageData.addProperty("itemCount", hits.size());
        pageData.addProperty("pageCount", (hits.size() + per - 1) / per);
        JsonObject d = new JsonObject();
        d.add("data", data);
        d.add("pageData", pageData);
        return d;
    }

    private JsonObject assignmentFor(JsonObject b) {
        String assId = first(b, "CmAssID");
        String stuId = first(b, "StuID");
        JsonObject a = find("assignments", "CmAssID", assId);
        if (a == null || stuId == null || !str(a, "SecID").equals(str(progressionOf(stuId), "SecID"))) return null;
        return a;
    }

    private Object submitAssignment(SchoolServer.Call c) {
        JsonObject b = c.json();
        JsonObject a = assignmentFor(b);
        if (a == null) return bad(404);
        JsonObject st = status(str(a, "CmAssID"), first(b, "StuID"), true);
        if (bool(st, "Verified")) return bad(409);
        st.addProperty("Submitted", true);
        st.addProperty("Ans", first(b, "ans", "Ans"));
        st.addProperty("SubmittedAt", iso(LocalDateTime.now()));
        JsonArray files = new JsonArray();
        if (b.has("Attachments")) for (JsonElement e : b.getAsJsonArray("Attachments")) files.add(withType(e.getAsJsonObject()));
        st.add("CmpltdAttach", files);
        return assignmentView(a, first(b, "StuID"));
    }

    private Object updateAssignmentAttachments(SchoolServer.Call c) {
        JsonObject b = c.json();
        JsonObject a = assignmentFor(b);
        if (a == null) return bad(404);
        JsonObject st = status(str(a, "CmAssID"), first(b, "StuID"), false);
        if (st == null || !bool(st, "Submitted")) return bad(409);
        if (bool(st, "Verified")) return bad(409);
        JsonArray have = st.getAsJsonArray("CmpltdAttach");
        if (b.has("Attachments")) {
            for (JsonElement e : b.getAsJsonArray("Attachments")) {
                JsonObject in = e.getAsJsonObject();
                JsonObject same = null;
                for (JsonElement h : have) {
                    String id = str(h.getAsJsonObject(), "AttchID");
                    if (id != null && id.equals(str(in, "AttchID"))) same = h.getAsJsonObject();
                }
                if (same == null) have.add(withType(in));
                else for (String k : in.keySet()) same.add(k, in.get(k));
            }
        }
        return assignmentView(a, first(b, "StuID"));
    }

    /** The attachment with AttchType (its file extension) filled in when the app left it out. */
    private static JsonObject withType(JsonObject att) {
        String name = str(att, "AttchName");
        if (str(att, "AttchType") == null && name != null && name.contains(".")) {
            att.addProperty("AttchType", name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT));
        }
        return att;
    }

    private Object unreadCount(SchoolServer.Call c) {
        JsonObject b = c.json();
        String lgn = first(b, "LginId", "lginId");
        String stu = first(b, "StuID", "StudID");
        String code = first(b, "code", "Code", "type", "Type", "menu");
        JsonObject d = new JsonObject();
        for (String k : s.unreadCounters.keySet()) {
            int n = s.unreadCounters.get(k).apply(lgn, stu);
            d.addProperty(k, n);
            if (k.equals(code)) d.addProperty("count", n);
        }
        return d;
    }

    // ---- exams ----

    private JsonArray examsWithMarks(JsonObject sched, String stuId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : sched.getAsJsonArray("Exams")) {
            JsonObject ex = e.getAsJsonObject().deepCopy();
            ex.addProperty("SchdlId", str(sched, "_id"));
            for (JsonObject m : list("examMarks")) {
                if (str(sched, "_id").equals(str(m, "SchdlId")) && stuId != null && stuId.equals(str(m, "StuID"))
                        && str(ex, "ExCode").equals(str(m, "ExCode"))) {
                    for (String k : m.keySet()) if (!k.equals("StuID")) ex.add(k, m.get(k));
                    ex.addProperty("isAbs", bool(m, "IsAbs"));
                    ex.addProperty("colour", str(m, "Colour"));
                }
            }
            out.add(ex);
        }
        return out;
    }

    private Object examSchedules(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID");
        String sec = sectionOf(b);
        boolean upcoming = "upcoming".equalsIgnoreCase(first(b, "getRange"));
        LocalDate today = LocalDate.now();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sc : list("examSchedules")) {
            if (!str(sc, "SecID").equals(sec)) continue;
            if (upcoming && day(str(sc, "EdDate")).isBefore(today)) continue;
            JsonObject o = sc.deepCopy();
            o.addProperty("cceRptIsView", str(sc, "cceRepCrdID") == null ? "Y" : s.viewFlag("10", stuId, str(sc, "CmSchdlID")));
            o.add("Exams", examsWithMarks(sc, stuId));
            out.add(o);
        }
        out.sort(Comparator.comparing((JsonObject o) -> str(o, "StDate")).reversed());
        return out;
    }

    private Object examDetails(SchoolServer.Call c) {
        JsonObject b = c.json();
        JsonObject sc = find("examSchedules", "CmSchdlID", first(b, "CmSchdlID"));
        if (sc == null) return bad(404);
        String stuId = first(b, "StuID");
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(sc, "_id"));
        o.addProperty("SchdlId", str(sc, "_id"));
        o.addProperty("ExTypeNm", str(sc, "ExTypeNa"));
        o.addProperty("ReCrDt", str(sc, "RepPublishedDt"));
        o.addProperty("MrkType", bool(sc, "isGrade") ? "G" : "M");
        o.addProperty("StFl", "A");
        JsonArray exams = examsWithMarks(sc, stuId);
        for (JsonElement e : exams) {
            JsonObject ex = e.getAsJsonObject();
            ex.addProperty("ExTypeNm", str(sc, "ExTypeNa"));
            ex.addProperty("Grd", str(ex, "Grade"));
            ex.addProperty("IsAbs", bool(ex, "isAbs"));
        }
        o.add("Exams", exams);
        JsonArray d = new JsonArray();
        d.add(o);
        return d;
    }

    private Object cceReport(SchoolServer.Call c) {
        JsonObject b = c.json();
        JsonObject sc = find("examSchedules", "_id", first(b, "SchdlId"));
        if (sc == null) sc = find("examSchedules", "CmSchdlID", first(b, "CmSchdlID"));
        if (sc == null || str(sc, "cceRepCrdID") == null) return null;
        String stuId = first(b, "StuID");
        JsonObject d = new JsonObject();
        d.addProperty("isGrade", bool(sc, "isGrade"));
        d.add("Exams", examsWithMarks(sc, stuId));
        String remarks = null;
        for (JsonObject r : list("cceRemarks")) {
            if (str(sc, "_id").equals(str(r, "SchdlId")) && stuId != null && stuId.equals(str(r, "StuID"))) remarks = str(r, "Remarks");
        }
        d.addProperty("Remarks", remarks);
        return d;
    }

    // ---- timetable and online attendance ----

    private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMdd");

    private Object timetable(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID", "StudID");
        String sec = sectionOf(b);
        String inId = first(b, "InId");
        LocalDate from = day(first(b, "start")), to = day(first(b, "end"));
        if (from == null) return bad(400);
        if (to == null || to.isBefore(from)) to = from;
        if (to.isAfter(from.plusDays(62))) to = from.plusDays(62);
        JsonArray out = new JsonArray();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            JsonArray periods = new JsonArray();
            JsonArray holidays = new JsonArray();
            for (JsonObject h : list("holidays")) {
                if (day(str(h, "date")).equals(d) && (inId == null || inId.equals(str(h, "InId")))) holidays.add(h.deepCopy());
            }
            if (holidays.size() == 0) {
                List<JsonObject> ps = new ArrayList<>();
                for (JsonObject p : list("timetable")) {
                    if (!str(p, "SecID").equals(sec)) continue;
                    if (onDay(p, d)) ps.add(period(p, d, stuId));
                }
                ps.sort(Comparator.comparing(p -> str(p, "start")));
                for (JsonObject p : ps) periods.add(p);
            }
            JsonObject day = new JsonObject();
            day.add("Periods", periods);
            day.add("Holiday", holidays);
            out.add(day);
        }
        return out;
    }

    private static boolean onDay(JsonObject period, LocalDate d) {
        for (JsonElement w : period.getAsJsonArray("weekdays")) if (w.getAsInt() == d.getDayOfWeek().getValue()) return true;
        return false;
    }

    private JsonObject period(JsonObject p, LocalDate d, String stuId) {
        JsonObject prog = progressionOf(stuId);
        JsonObject o = new JsonObject();
        o.addProperty("start", iso(d.atTime(LocalTime.parse(str(p, "start")))));
        o.addProperty("end", iso(d.atTime(LocalTime.parse(str(p, "end")))));
        o.addProperty("pStart", str(p, "start"));
        JsonObject sub = subject(str(p, "SubID"));
        o.addProperty("SubID", str(p, "SubID"));
        o.addProperty("SubNa", sub == null ? null : str(sub, "SubNa"));
        for (String k : new String[]{"StaffNm", "Location", "LocID", "FacID", "SecID"}) o.addProperty(k, str(p, k));
        for (String k : new String[]{"InId", "DeptID", "SemID", "PrID", "CrID"}) o.addProperty(k, str(prog, k));
        o.add("AddLoc", new JsonArray());
        o.addProperty("isQRCodeEnabled", bool(p, "isQRCodeEnabled"));
        if (p.has("meeting")) {
            JsonObject m = p.getAsJsonObject("meeting").deepCopy();
            m.remove("started");
            o.add("meeting", m);
            String attId = "ATT-" + str(p, "PeriodID") + "-" + d.format(COMPACT);
            o.addProperty("attendanceId", attId);
            o.addProperty("isAttendanceSaved", onlineRecord(attId, stuId) != null);
        } else {
            o.addProperty("isAttendanceSaved", false);
        }
        return o;
    }

    private JsonObject onlineRecord(String attId, String stuId) {
        for (JsonObject r : list("onlineAttendance")) {
            if (str(r, "attendanceId").equals(attId) && str(r, "StuID").equals(stuId)) return r;
        }
        return null;
    }

    private Object recordOnlineAttendance(SchoolServer.Call c) {
        JsonObject b = c.json();
        String attId = first(b, "attendanceId");
        String stuId = first(b, "StuID");
        JsonObject d = new JsonObject();
        // attendanceId = "ATT-<PeriodID>-<yyyyMMdd>", as period() builds it
        int cut = attId == null ? -1 : attId.lastIndexOf('-');
        JsonObject p = cut > 4 && attId.startsWith("ATT-") ? find("timetable", "PeriodID", attId.substring(4, cut)) : null;
        JsonObject prog = progressionOf(stuId);
        LocalDate date = null;
        try {
            date = p == null ? null : LocalDate.parse(attId.substring(cut + 1), COMPACT);
        } catch (RuntimeException ignored) {
        }
        if (p == null || date == null || !p.has("meeting") || !onDay(p, date) || prog == null || !str(p, "SecID").equals(str(prog, "SecID"))) {
            // a code of no period is refused as by a started meeting, not as a class not yet begun
            d.addProperty("code", "INVALID");
            d.addProperty("isMeetingStarted", true);
            return d;
        }
        boolean started = !date.isAfter(LocalDate.now()) && bool(p.getAsJsonObject("meeting"), "started");
        d.addProperty("isMeetingStarted", started);
        if (!started) {
            d.addProperty("code", "NOT_STARTED");
        } else if (!date.equals(LocalDate.now())) {
            d.addProperty("code", "CLOSED");
        } else if (onlineRecord(attId, stuId) != null) {
            d.addProperty("code", "ALREADY_RECORDED");
        } else {
            JsonObject r = new JsonObject();
            r.addProperty("attendanceId", attId);
            r.addProperty("StuID", stuId);
            r.addProperty("meetingId", first(b, "meetingId"));
            r.addProperty("at", iso(LocalDateTime.now()));
            array("onlineAttendance").add(r);
            if (attTypes(str(prog, "SecID")).contains("PerAtt")) {
                JsonObject rec = new JsonObject();
                rec.addProperty("StuID", stuId);
                rec.addProperty("AttType", "PerAtt");
                rec.addProperty("SubID", str(p, "SubID"));
                rec.addProperty("FrTime", str(p, "start"));
                rec.addProperty("ForDate", iso(date.atStartOfDay()));
                rec.addProperty("present", true);
                array("attendance").add(rec);
            }
            d.addProperty("code", "SUCCESS");
        }
        return d;
    }

    // ---- leave ----

    private Object leaves(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID");
        LocalDate from = day(first(b, "startDt")), to = day(first(b, "endDt"));
        String stus = first(b, "Stus");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : list("leaves")) {
            if (stuId == null || !stuId.equals(str(l, "StuID"))) continue;
            if (from != null && day(str(l, "end")).isBefore(from)) continue;
            if (to != null && day(str(l, "start")).isAfter(to)) continue;
            if (stus != null && !"All".equalsIgnoreCase(stus) && !stus.equalsIgnoreCase(str(l, "Stus"))) continue;
            out.add(l.deepCopy());
        }
        out.sort(Comparator.comparing((JsonObject l) -> str(l, "start")).reversed());
        return out;
    }

    private Object cancelLeave(SchoolServer.Call c) {
        JsonObject l = find("leaves", "_id", c.tail);
        if (l == null) return bad(404);
        if (!bool(l, "CancelBool")) return bad(409);
        l.addProperty("Stus", "Cancelled");
        l.addProperty("CancelBool", false);
        return l;
    }

    private Object applyLeave(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID");
        LocalDateTime start = parseDate(first(b, "start", "startDt", "FrDt"));
        LocalDateTime end = parseDate(first(b, "end", "endDt", "ToDt"));
        if (s.student(stuId) == null || start == null) return bad(400);
        if (end == null) end = start;
        if (end.isBefore(start)) return bad(400);
        JsonObject l = new JsonObject();
        l.addProperty("_id", s.newId("L"));
        l.addProperty("StuID", stuId);
        l.addProperty("start", iso(start));
        l.addProperty("end", iso(end));
        l.addProperty("Stus", "Submitted");
        l.addProperty("LvTy", first(b, "LvTy"));
        l.addProperty("Mer", first(b, "Mer"));
        l.addProperty("Rson", first(b, "Rson"));
        l.addProperty("CancelBool", true);
        array("leaves").add(l);
        return l;
    }

    // ---- messages and announcements ----

    private static String readFlag(JsonObject m, String lginId) {
        for (JsonElement e : m.getAsJsonArray("ToIds")) {
            JsonObject t = e.getAsJsonObject();
            if (lginId != null && lginId.equals(str(t, "ToId"))) return str(t, "Read");
        }
        return null;
    }

    private List<JsonObject> messagesFor(String lginId, String stuId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list("messages")) {
            if (readFlag(m, lginId) == null) continue;
            if (stuId != null && str(m, "StuID") != null && !stuId.equals(str(m, "StuID"))) continue;
            l.add(m);
        }
        l.sort(Comparator.comparing((JsonObject m) -> str(m, "CrAt")).reversed());
        return l;
    }

    private static String dateLabel(LocalDate d) {
        LocalDate today = LocalDate.now();
        if (d.equals(today)) return "Today";
        if (d.equals(today.minusDays(1))) return "Yesterday";
        return d.format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
    }

    private Object myMessages(SchoolServer.Call c) {
        JsonObject b = c.json();
        String lginId = first(b, "LginId");
        String readSts = first(b, "readSts");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : messagesFor(lginId, first(b, "StuID"))) {
            boolean read = "Y".equals(readFlag(m, lginId));
            if ("R".equals(readSts) && !read || "UR".equals(readSts) && read) continue;
            all.add(m);
        }
        int skip = Math.max(0, intOf(first(b, "skip"), 0));
        int limit = Math.max(1, intOf(first(b, "limit"), 20));
        boolean labels = intOf(first(b, "isgroup_by_date"), 0) == 1;
        JsonArray out = new JsonArray();
        String last = null;
        for (int i = skip; i < Math.min(all.size(), skip + limit); i++) {
            JsonObject m = all.get(i).deepCopy();
            m.addProperty("isView", "Y".equals(readFlag(m, lginId)) ? "Y" : "N");
            String label = dateLabel(day(str(m, "CrAt")));
            if (labels && !label.equals(last)) {
                JsonObject l = new JsonObject();
                l.addProperty("dateLable", label);
                out.add(l);
            }
            last = label;
            out.add(m);
        }
        return out;
    }

    private JsonObject message(String... ids) {
        for (JsonObject m : list("messages")) {
            for (String id : ids) if (id != null && (id.equals(str(m, "_id")) || id.equals(str(m, "CmId")))) return m;
        }
        return null;
    }

    private Object replyMessage(SchoolServer.Call c) {
        JsonObject b = c.json();
        JsonObject m = message(first(b, "ParentID"), first(b, "MsgID"), first(b, "_id"), first(b, "CmId"));
        String text = first(b, "Body", "Msg", "msg", "body");
        if (m == null) return bad(404);
        if (text == null || text.trim().isEmpty()) return bad(400);
        JsonObject r = new JsonObject();
        r.addProperty("CrAt", iso(LocalDateTime.now()));
        r.addProperty("Body", text);
        String by = first(b, "LginId", "lgnID", "CrBy");
        if (by != null) r.addProperty("CrBy", by);
        m.getAsJsonArray("Reply").add(r);
        return m;
    }

    private Object messageRead(SchoolServer.Call c) {
        JsonObject b = c.json();
        String who = first(b, "ToId", "LginId", "lgnID");
        String read = first(b, "Read", "read");
        List<String> ids = new ArrayList<>();
        for (String k : new String[]{"_id", "MsgID", "CmId", "msgId"}) if (first(b, k) != null) ids.add(first(b, k));
        for (JsonObject m : list("messages")) {
            boolean msgHit = ids.contains(str(m, "_id")) || ids.contains(str(m, "CmId"));
            boolean changed = false;
            for (JsonElement e : m.getAsJsonArray("ToIds")) {
                JsonObject t = e.getAsJsonObject();
                if (ids.contains(str(t, "_id")) || msgHit && (who == null || who.equals(str(t, "ToId")))) {
                    t.addProperty("Read", read == null ? "Y" : read);
                    changed = true;
                }
            }
            if (changed) return m;
        }
        return bad(404);
    }

    private List<JsonObject> announcementsFor(String stuId, LocalDate date) {
        JsonObject prog = progressionOf(stuId);
        List<String> inIds = new ArrayList<>();
        if (prog != null) inIds.add(str(prog, "InId"));
        return announcements(inIds, date);
    }

    private List<JsonObject> announcements(List<String> inIds, LocalDate date) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : list("announcements")) {
            if (!inIds.contains(str(a, "InId"))) continue;
            if (day(str(a, "FromDt")).isAfter(date) || day(str(a, "ToDt")).isBefore(date.minusDays(30))) continue;
            l.add(a);
        }
        l.sort(Comparator.comparing((JsonObject a) -> str(a, "FromDt")).reversed());
        return l;
    }

    private Object announcements(SchoolServer.Call c) {
        JsonObject b = c.json();
        String stuId = first(b, "StuID");
        List<String> inIds = new ArrayList<>();
        JsonElement ins = b.get("InIds");
        if (ins != null && ins.isJsonArray()) for (JsonElement e : ins.getAsJsonArray()) inIds.add(e.getAsString());
        LocalDate date = day(first(b, "date"));
        JsonArray out = new JsonArray();
        for (JsonObject a : announcements(inIds, date == null ? LocalDate.now() : date)) {
            JsonObject o = a.deepCopy();
            o.addProperty("isView", s.viewFlag("2", stuId, str(a, "CmAnID")));
            out.add(o);
        }
        return out;
    }

    // ---- group chat ----

    private JsonObject member(JsonObject group, String stuId) {
        for (JsonElement e : group.getAsJsonArray("StuIDs")) {
            if (stuId != null && stuId.equals(str(e.getAsJsonObject(), "StudID"))) return e.getAsJsonObject();
        }
        return null;
    }

    private List<JsonObject> chats(String grpId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : list("groupMessages")) if (grpId.equals(str(m, "GrpID"))) l.add(m);
        l.sort(Comparator.comparing(m -> str(m, "CrAt")));
        return l;
    }

    private static JsonObject chatView(JsonObject m) {
        JsonObject o = m.deepCopy();
        LocalDateTime t = parseDate(str(m, "CrAt"));
        o.addProperty("SntTm", t.format(DateTimeFormatter.ofPattern("HH:mm")));
        return o;
    }

    private JsonObject seenMark(String grpId, String stuId) {
        for (JsonObject r : list("groupSeen")) {
            if (grpId.equals(str(r, "GrpID")) && stuId.equals(str(r, "StuID"))) return r;
        }
        JsonObject r = new JsonObject();
        r.addProperty("GrpID", grpId);
        r.addProperty("StuID", stuId);
        r.addProperty("seen", 0);
        array("groupSeen").add(r);
        return r;
    }

    private Object groupList(SchoolServer.Call c) {
        String stuId = first(c.json(), "StuID", "StudID");
        JsonArray out = new JsonArray();
        for (JsonObject g : list("groups")) {
            JsonObject mem = member(g, stuId);
            if (mem == null) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"_id", "InId", "GrpNm", "AcYr", "SecID", "SemID", "DeptID", "CrId", "PrId", "GpImId", "SubjID"}) {
                o.addProperty(k, str(g, k));
            }
            List<JsonObject> msgs = chats(str(g, "_id"));
            if (!msgs.isEmpty()) {
                JsonObject last = chatView(msgs.get(msgs.size() - 1));
                o.addProperty("lMsg", str(last, "Msg"));
                o.addProperty("lMsgTm", str(last, "CrAt"));
                o.addProperty("lMsgFr", str(last, "SntBy"));
            }
            o.addProperty("unRead", Math.max(0, msgs.size() - seenMark(str(g, "_id"), stuId).get("seen").getAsInt()));
            o.addProperty("DelAt", str(mem, "DelAt"));
            o.addProperty("left", str(mem, "DelAt") != null);
            out.add(o);
        }
        return out;
    }

    private Object groupChats(SchoolServer.Call c) {
        JsonObject b = c.json();
        String grpId = first(b, "GrpID", "GrpId", "_id");
        if (find("groups", "_id", grpId) == null) return bad(404);
        List<JsonObject> msgs = chats(grpId);
        String stuId = first(b, "StuID", "StudID");
        if (stuId != null) seenMark(grpId, stuId).addProperty("seen", msgs.size());
        JsonArray out = new JsonArray();
        for (JsonObject m : msgs) out.add(chatView(m));
        return out;
    }

    private Object sendGroupMessage(SchoolServer.Call c) {
        JsonObject b = c.json();
        String grpId = first(b, "GrpID", "GrpId");
        JsonObject g = find("groups", "_id", grpId);
        if (g == null) return bad(404);
        String sender = first(b, "CrBy", "SndID", "StuID", "StudID");
        JsonObject mem = member(g, sender);
        if (mem == null || str(mem, "DelAt") != null) return bad(403);
        String text = first(b, "Msg");
        boolean hasAttachment = first(b, "AttUrl", "AttID") != null;
        if ((text == null || text.isEmpty()) && !hasAttachment) return bad(400);
        JsonObject m = new JsonObject();
        m.addProperty("_id", s.newId("GM"));
        m.addProperty("GrpID", grpId);
        m.addProperty("Msg", text);
        m.addProperty("SndTyp", first(b, "SndTyp") == null ? "S" : first(b, "SndTyp"));
        m.addProperty("SndID", sender);
        m.addProperty("SntBy", str(mem, "StuNm"));
        m.addProperty("SntImId", str(mem, "PhotoImgID"));
        m.addProperty("CrBy", sender);
        m.addProperty("CrAt", iso(LocalDateTime.now()));
        if (hasAttachment) {
            JsonObject att = new JsonObject();
            att.addProperty("AttUrl", first(b, "AttUrl", "AttID"));
            att.addProperty("AttTyp", first(b, "AttTyp"));
            att.addProperty("AttDur", first(b, "AttDur"));
            att.addProperty("AttNm", first(b, "AttNm"));
            m.add("Attch", att);
        }
        array("groupMessages").add(m);
        seenMark(grpId, sender).addProperty("seen", chats(grpId).size());
        JsonObject o = chatView(m);
        if (first(b, "MsgID") != null) o.addProperty("MsgID", first(b, "MsgID"));
        return o;
    }

    private Object groupInfo(SchoolServer.Call c) {
        JsonObject g = find("groups", "_id", first(c.json(), "GrpID", "GrpId", "_id"));
        if (g == null) return bad(404);
        JsonObject o = new JsonObject();
        o.addProperty("_id", str(g, "_id"));
        o.addProperty("GrpNm", str(g, "GrpNm"));
        o.add("StuIDs", g.get("StuIDs"));
        o.add("AdmnID", g.get("AdmnID"));
        return o;
    }

    private Object chatProfile(SchoolServer.Call c) {
        JsonObject b = c.json();
        String staffId = first(b, "StaffID");
        String stuId = first(b, "StudID");
        String grpId = first(b, "GrpId", "GrpID");
        JsonObject o = new JsonObject();
        String who;
        if (staffId != null) {
            JsonObject st = find("staff", "StaffID", staffId);
            if (st == null) return bad(404);
            who = staffId;
            o.addProperty("Typ", "SF");
            for (String k : new String[]{"FNa", "LNa", "PhotoImgID", "Dept"}) o.addProperty(k, str(st, k));
        } else {
            JsonObject st = s.student(stuId);
            if (st == null) return bad(404);
            JsonObject prog = progressionOf(stuId);
            who = stuId;
            o.addProperty("Typ", "ST");
            o.addProperty("FNa", str(st, "FNa"));
            o.addProperty("LNa", str(st, "LNa"));
            o.addProperty("PhotoImgID", str(st, "PhotoImgID"));
            o.addProperty("FatNa", str(prog, "FatNa"));
            o.addProperty("MotNa", str(prog, "MotNa"));
            o.addProperty("Dept", str(prog, "DepName"));
        }
        JsonArray msgs = new JsonArray();
        if (grpId != null) {
            for (JsonObject m : chats(grpId)) if (who.equals(str(m, "SndID"))) msgs.add(chatView(m));
        }
        o.add("msgs", msgs);
        return o;
    }
}
