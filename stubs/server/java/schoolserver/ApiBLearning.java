/*
 * Stand-in for the school's web server (test code, not part of the app): gallery, teaching content
 * and subject enrollment (part of the api-B endpoints, see ApiB).
 *
 * Gallery images and teaching material are files of the server's store (seed-b.json "files"),
 * fetched by the app from /camu_attachment/get/<id> and /image_attachment/get/<id>.
 * Teaching content: a plan per subject and section, chapters, sub-chapters with the day they are
 * taught (TargDt while pending, CompDt once done, neither when unplanned). The day's plan lists the
 * sub-chapters of that day; getChapterNamesByEnterpriseNames {SubjId|subjId|SubjectId, SecID|SecId}
 * lists a subject's whole plan; getChapterContentByIds/<plan id>/<ChapID>/<SubChapID> the material.
 * Enrollment: per student and semester an enrolment is E (enrolled), PA (enrol request awaiting
 * approval) or PC (withdrawal awaiting approval). Result codes (status) of enrolSubj {SubjId,
 * SemID, StudID|StuID, ApplsFr "A" enrol | "C" withdraw} and cancelPendingReq: "1" withdrawal
 * under process, "2" request cancelled, "3" withdrawn, "4" enrolled, "5" enrol request sent for
 * approval; errors (HTTP 400, output.errors {status,count,msg}): "6" credit limit, "7" no seat,
 * "8" already enrolled or requested, "9" subject not offered, "10" not enrolled, "11" mandatory
 * prerequisite missing, "12" enrolment or withdrawal period over. count = students enrolled.
 * checkConflict {SubjId, SemID, StudID|StuID} -> {conflicts:[Conflict], preReq:PreReqResData};
 * getEnrldStuCnt {SubjId, SemID} -> {Cpcty, count}.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static schoolserver.ApiB.*;

class ApiBLearning {

    static void register(SchoolServer s, JsonObject b) {
        s.route("*", "/api/get_gallery", c -> {
            JsonObject q = c.json();
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject g : list(b, "galleries")) {
                if ((!has(str(q, "InId")) || str(q, "InId").equals(str(g, "InId"))) && (!has(str(q, "_id")) || str(q, "_id").equals(str(g, "_id")))) hit.add(g);
            }
            hit.sort(Comparator.comparing((JsonObject g) -> str(g, "Dt")).reversed());
            JsonArray out = new JsonArray();
            for (JsonObject g : hit) out.add(g);
            return out;
        });
        registerTeaching(s, b);
        registerEnrollment(s, b);
    }

    // ---- teaching content ----

    private static void registerTeaching(SchoolServer s, JsonObject b) {
        s.route("*", "/api/TeachContent/getTeachContentForMobile", c -> {
            JsonObject q = c.json();
            LocalDate d = day(str(q, "date"));
            if (d == null) return error(400, "date missing");
            JsonArray out = new JsonArray();
            for (JsonObject plan : list(b, "teachPlans")) {
                if (!forClass(plan, q, "SecID")) continue;
                for (JsonObject row : rows(plan, str(q, "StudID"))) if (d.equals(day(str(row, "date")))) out.add(row);
            }
            return out;
        });
        s.route("*", "/api/TeachContent/getChapterNamesByEnterpriseNames", c -> {
            JsonObject q = c.json();
            String subj = has(str(q, "SubjId")) ? str(q, "SubjId") : has(str(q, "subjId")) ? str(q, "subjId") : str(q, "SubjectId");
            List<JsonObject> hit = new ArrayList<>();
            for (JsonObject plan : list(b, "teachPlans")) {
                if (str(plan, "subjId").equals(subj) && forClass(plan, q, has(str(q, "SecID")) ? "SecID" : "SecId")) hit.addAll(rows(plan, str(q, "StudID")));
            }
            hit.sort(Comparator.comparing((JsonObject r) -> str(r, "date")));
            JsonArray out = new JsonArray();
            for (JsonObject r : hit) out.add(r);
            return out;
        });
        s.route("GET", "/api/TeachContent/getChapterContentByIds/*", c -> {
            String[] ids = c.tail.split("/");
            JsonObject plan = find(b, "teachPlans", "id", ids[0]);
            if (plan == null) return error(404, "Teaching content not found");
            JsonObject data = obj("SubNa", str(plan, "subjNm"));
            List<JsonObject> chapters = list(plan, "chapters");
            for (int ci = 0; ci < chapters.size(); ci++) {
                if (ids.length < 2 || !str(chapters.get(ci), "ChapID").equals(ids[1])) continue;
                data.addProperty("ChapName", str(chapters.get(ci), "ChapNm"));
                List<JsonObject> subs = list(chapters.get(ci), "subs");
                for (int si = 0; si < subs.size(); si++) {
                    JsonObject sub = subs.get(si);
                    if (ids.length < 3 || !str(sub, "SubChapID").equals(ids[2])) continue;
                    JsonObject detail = obj("ScNo", (ci + 1) + "." + (si + 1), "Name", str(sub, "SubChapNm"), "_id", str(sub, "SubChapID"),
                            "Attachments", new JsonArray(), "posQus", new JsonArray());
                    JsonObject extra = sub.getAsJsonObject("detail");
                    if (extra != null) for (java.util.Map.Entry<String, JsonElement> e : extra.entrySet()) detail.add(e.getKey(), e.getValue());
                    data.add("SubChapter", detail);
                }
            }
            return data;
        });
    }

    /** The plan belongs to the asked class (a key the request leaves out matches any). */
    private static boolean forClass(JsonObject plan, JsonObject q, String secKey) {
        return (!has(str(q, secKey)) || str(q, secKey).equals(str(plan, "SecID"))) && (!has(str(q, "InId")) || str(q, "InId").equals(str(plan, "InId")));
    }

    private static List<JsonObject> rows(JsonObject plan, String stuId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ch : list(plan, "chapters")) {
            for (JsonObject sub : list(ch, "subs")) {
                String targ = str(sub, "TargDt"), comp = str(sub, "CompDt");
                out.add(obj("id", str(plan, "id"), "SubjCode", str(plan, "SubjCode"), "subjNm", str(plan, "subjNm"), "subjId", str(plan, "subjId"),
                        "ChapID", str(ch, "ChapID"), "ChapNm", str(ch, "ChapNm"), "SubChapID", str(sub, "SubChapID"), "SubChapNm", str(sub, "SubChapNm"),
                        "TargDt", comp == null ? targ : null, "CompDt", comp, "status", comp != null ? "C" : targ != null ? "P" : "U",
                        "date", str(sub, "date"), "StudID", stuId, "SemID", str(plan, "SemID"), "PrID", str(plan, "PrID"), "CrID", str(plan, "CrID"),
                        "SecID", str(plan, "SecID"), "InId", str(plan, "InId"), "DeptID", str(plan, "DeptID"), "isFE", false));
            }
        }
        return out;
    }

    // ---- subject enrollment ----

    private static void registerEnrollment(SchoolServer s, JsonObject b) {
        JsonObject en = b.getAsJsonObject("enrollment");
        s.route("*", "/api/studentenrollment/get-enrollable-sem-with-enrolledList", c -> {
            String stu = str(c.json(), "studId");
            JsonObject prog = progression(s, stu, null);
            JsonObject plan = prog == null ? null : plan(en, prog);
            JsonObject data = new JsonObject(), output = obj("data", data);
            JsonArray sems = new JsonArray(), enrolled = new JsonArray();
            if (plan != null) {
                for (JsonObject sem : list(en, "semesters")) {
                    if (!str(sem, "CrsPlan").equals(str(plan, "CrsPlan"))) continue;
                    if (!LocalDate.now().isAfter(day(str(sem, "EnDt")))) sems.add(sem);
                    boolean head = false;
                    for (JsonObject sub : offered(en, str(sem, "SemID"))) {
                        if (!enrolled(state(en, stu, sub))) continue;
                        if (!head) enrolled.add(obj("head", str(sem, "SemNm") + " (" + str(sem, "AcyrNm") + ")"));
                        head = true;
                        enrolled.add(subjectView(en, sub, sem, stu, prog));
                    }
                }
                data.addProperty("CrsPlan", str(plan, "CrsPlan"));
            }
            data.add("enrolledSubjectsWithHeads", enrolled);
            if (prog == null) {
                output.add("errors", obj("code", "CANT_GET_SEMCONFIG", "msg", "No class found for the student"));
            } else if (plan == null) {
                output.add("errors", obj("code", "CANT_GET_CRSOFFRING", "msg", "No course offering for your class"));
            } else if (sems.size() == 0) {
                output.add("errors", obj("code", "ENORLMET_DISABLED", "msg", "Enrollment is not open"));
            } else {
                data.add("enrollableSems", sems);
            }
            return SchoolServer.Reply.json(obj("output", output));
        });
        s.route("*", "/api/studentenrollment/fetch-offerd-and-enrol-subjs-for-android", c -> {
            JsonObject q = c.json();
            String stu = str(q, "StuID"), type = str(q, "type");
            JsonObject sem = find(en, "semesters", "SemID", str(q, "SemID"));
            JsonObject prog = progression(s, stu, str(q, "InId"));
            JsonObject plan = sem == null ? null : find(en, "plans", "CrsPlan", str(sem, "CrsPlan"));
            if (sem == null || prog == null || plan == null) {
                JsonArray errors = new JsonArray();
                errors.add(obj("msg", "No subjects offered for this semester"));
                return SchoolServer.Reply.json(obj("output", obj("errors", errors)));
            }
            JsonArray list = new JsonArray();
            for (JsonObject sub : offered(en, str(sem, "SemID"))) {
                boolean in = enrolled(state(en, stu, sub));
                if ("ENROLLED".equals(type) && !in || "NOTENROLLED".equals(type) && in) continue;
                list.add(subjectView(en, sub, sem, stu, prog));
            }
            int[] mine = credits(en, stu, str(sem, "SemID"));
            return obj("enrolList", list, "CnfltCk", "Y", "Mcps", plan.get("Mcps").getAsInt(), "minCr", plan.get("minCr").getAsInt(),
                    "stuCrdts", mine[0], "enrlSubjCnt", mine[1], "impact", false, "canEnrollInCycle", true);
        });
        s.route("*", "/api/getEnrldStuCnt", c -> {
            JsonObject sub = subject(en, c.json());
            if (sub == null) return error(404, "Subject not offered");
            return obj("Cpcty", sub.get("Cpcty").getAsInt(), "count", count(en, sub));
        });
        s.route("*", "/api/studentenrolment/checkConflict", c -> {
            JsonObject q = c.json();
            JsonObject sub = subject(en, q);
            String stu = student(q);
            if (sub == null) return error(404, "Subject not offered");
            JsonArray conflicts = new JsonArray();
            for (JsonObject other : offered(en, str(sub, "SemID"))) {
                String st = state(en, stu, other);
                if (other == sub || st == null) continue;
                for (JsonObject d1 : list(sub, "days")) for (JsonObject d2 : list(other, "days")) {
                    if (!str(d1, "Day").equals(str(d2, "Day"))) continue;
                    for (JsonObject h1 : list(d1, "Hrs")) for (JsonObject h2 : list(d2, "Hrs")) {
                        if (LocalTime.parse(str(h1, "FrTime")).isBefore(LocalTime.parse(str(h2, "ToTime")))
                                && LocalTime.parse(str(h2, "FrTime")).isBefore(LocalTime.parse(str(h1, "ToTime")))) {
                            conflicts.add(obj("SubjNm", str(other, "SubjNm"), "SecNm", str(other, "SecNm"), "FrTime", str(h2, "FrTime"),
                                    "ToTime", str(h2, "ToTime"), "Day", str(d2, "Day")));
                        }
                    }
                }
            }
            JsonArray missing = missingPrereq(en, stu, sub, false);
            StringBuilder warn = new StringBuilder();
            for (JsonObject p : SchoolServer.objects(missing)) warn.append(warn.length() == 0 ? "Prerequisite not completed: " : ", ").append(str(p, "SubjNm"));
            return obj("conflicts", conflicts, "preReq", obj("prereq", missing, "isCGPALess", false, "MinReq", "0",
                    "warnMsg", warn.length() == 0 ? null : warn.toString()));
        });
        s.route("*", "/api/studentenrolment/enrolSubj", c -> {
            JsonObject q = c.json();
            JsonObject sub = subject(en, q);
            String stu = student(q);
            if (sub == null || progression(s, stu, null) == null) return result(en, sub, "9", "Subject not offered");
            JsonObject sem = find(en, "semesters", "SemID", str(sub, "SemID"));
            if ("C".equals(str(q, "ApplsFr"))) return withdraw(en, sub, sem, stu);
            if (LocalDate.now().isAfter(day(str(sem, "EnrlLDt")))) return result(en, sub, "12", "The enrolment period is over");
            if (state(en, stu, sub) != null) return result(en, sub, "8", "Already enrolled or requested");
            JsonObject plan = find(en, "plans", "CrsPlan", str(sem, "CrsPlan"));
            if (credits(en, stu, str(sem, "SemID"))[0] + Integer.parseInt(str(sub, "Crdt")) > plan.get("Mcps").getAsInt()) {
                return result(en, sub, "6", "Credit limit exceeded");
            }
            if (count(en, sub) >= sub.get("Cpcty").getAsInt()) return result(en, sub, "7", "No seat left");
            if (missingPrereq(en, stu, sub, true).size() > 0) return result(en, sub, "11", "A mandatory prerequisite is missing");
            boolean approval = flag(sub, "ApprvlReq");
            en.getAsJsonArray("enrolments").add(obj("StuID", stu, "SemID", str(sub, "SemID"), "SubjId", str(sub, "SubjId"), "state", approval ? "PA" : "E"));
            return result(en, sub, approval ? "5" : "4", null);
        });
        s.route("*", "/api/cancelPendingReq", c -> {
            JsonObject q = c.json();
            JsonObject sub = subject(en, q);
            String stu = student(q);
            JsonObject rec = sub == null ? null : record(en, stu, sub);
            if (rec == null) return result(en, sub, "10", "No enrolment or request for this subject");
            String st = str(rec, "state");
            if ("PA".equals(st)) {
                en.getAsJsonArray("enrolments").remove(rec);
                return result(en, sub, "2", null);
            }
            if ("PC".equals(st)) {
                rec.addProperty("state", "E");
                return result(en, sub, "2", null);
            }
            return withdraw(en, sub, find(en, "semesters", "SemID", str(sub, "SemID")), stu);
        });
    }

    private static Object withdraw(JsonObject en, JsonObject sub, JsonObject sem, String stu) {
        JsonObject rec = record(en, stu, sub);
        if (rec == null || !"E".equals(str(rec, "state"))) return result(en, sub, "10", "Not enrolled in this subject");
        if (LocalDate.now().isAfter(day(str(sem, "EnrlCDt")))) return result(en, sub, "12", "The withdrawal period is over");
        if (flag(sub, "ApprvlReq")) {
            rec.addProperty("state", "PC");
            return result(en, sub, "1", null);
        }
        en.getAsJsonArray("enrolments").remove(rec);
        return result(en, sub, "3", null);
    }

    /** {status, count} as data, or with msg as errors (HTTP 400). */
    private static Object result(JsonObject en, JsonObject sub, String status, String errorMsg) {
        JsonObject r = obj("status", status, "count", String.valueOf(sub == null ? 0 : count(en, sub)));
        if (errorMsg == null) return r;
        r.addProperty("msg", errorMsg);
        return error(400, r);
    }

    private static String student(JsonObject q) {
        return has(str(q, "StudID")) ? str(q, "StudID") : str(q, "StuID");
    }

    private static JsonObject plan(JsonObject en, JsonObject prog) {
        for (JsonObject p : list(en, "plans")) {
            if (str(p, "InId").equals(str(prog, "InId")) && str(p, "PrID").equals(str(prog, "PrID")) && str(p, "CrID").equals(str(prog, "CrID"))) return p;
        }
        return null;
    }

    private static List<JsonObject> offered(JsonObject en, String semId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject sub : list(en, "subjects")) if (str(sub, "SemID").equals(semId)) out.add(sub);
        return out;
    }

    /** The offered subject a request names by SubjId (and SemID when it gives one). */
    private static JsonObject subject(JsonObject en, JsonObject q) {
        for (JsonObject sub : list(en, "subjects")) {
            if (str(sub, "SubjId").equals(str(q, "SubjId")) && (!has(str(q, "SemID")) || str(sub, "SemID").equals(str(q, "SemID")))) return sub;
        }
        return null;
    }

    private static JsonObject record(JsonObject en, String stu, JsonObject sub) {
        for (JsonObject r : list(en, "enrolments")) {
            if (str(r, "StuID").equals(stu) && str(r, "SemID").equals(str(sub, "SemID")) && str(r, "SubjId").equals(str(sub, "SubjId"))) return r;
        }
        return null;
    }

    private static String state(JsonObject en, String stu, JsonObject sub) {
        JsonObject r = record(en, stu, sub);
        return r == null ? null : str(r, "state");
    }

    private static boolean enrolled(String state) {
        return "E".equals(state) || "PC".equals(state);
    }

    /** Students enrolled in the subject: the seeded others plus this server's enrolments. */
    private static int count(JsonObject en, JsonObject sub) {
        int n = sub.get("others").getAsInt();
        for (JsonObject r : list(en, "enrolments")) {
            if (str(r, "SemID").equals(str(sub, "SemID")) && str(r, "SubjId").equals(str(sub, "SubjId")) && enrolled(str(r, "state"))) n++;
        }
        return n;
    }

    /** {credits, subjects} the student is enrolled in this semester. */
    private static int[] credits(JsonObject en, String stu, String semId) {
        int[] r = new int[2];
        for (JsonObject sub : offered(en, semId)) {
            if (!enrolled(state(en, stu, sub))) continue;
            r[0] += Integer.parseInt(str(sub, "Crdt"));
            r[1]++;
        }
        return r;
    }

    private static JsonArray missingPrereq(JsonObject en, String stu, JsonObject sub, boolean mandatoryOnly) {
        JsonArray out = new JsonArray();
        for (JsonObject p : list(sub, "Prereq")) {
            boolean done = false;
            for (JsonObject c : list(en, "completed")) done |= str(c, "StuID").equals(stu) && str(c, "SubjId").equals(str(p, "SubjId"));
            if (!done && (!mandatoryOnly || "Y".equals(str(p, "Mndary")))) out.add(p);
        }
        return out;
    }

    private static JsonObject subjectView(JsonObject en, JsonObject sub, JsonObject sem, String stu, JsonObject prog) {
        String st = state(en, stu, sub);
        boolean in = enrolled(st), pending = "PA".equals(st) || "PC".equals(st);
        String appld = "PC".equals(st) ? "C" : st != null ? "A" : null, apprd = pending ? "P" : st != null ? "A" : null;
        int count = count(en, sub);
        JsonArray subStaff = new JsonArray();
        subStaff.add(obj("StaffId", str(sub, "StaffId"), "StaffNm", str(sub, "StaffNm")));
        JsonArray schedls = new JsonArray();
        schedls.add(obj("PrID", str(prog, "PrID"), "CrID", str(prog, "CrID"), "AcYr", str(sem, "AcYr"), "DeptID", str(prog, "DeptID"),
                "SemID", str(sem, "SemID"), "SecID", str(sub, "SecID"), "SecNm", str(sub, "SecNm"), "StaffNm", str(sub, "StaffNm"), "DeptCd", "MS",
                "AppldFr", appld, "IsApprd", apprd, "count", count, "isSelctd", st != null, "isCncld", false,
                "enrlBillId", new JsonArray(), "cnclBillId", new JsonArray(), "SubStaff", subStaff));
        JsonArray timings = new JsonArray();
        timings.add(obj("DtRng", str(sem, "prStDT").substring(0, 10) + " - " + str(sem, "prEnDt").substring(0, 10), "daySchdl", sub.get("days")));
        timings.add(obj("DtRng", str(sem, "StDt").substring(0, 10) + " - " + str(sem, "EnDt").substring(0, 10), "daySchdl", sub.get("days")));
        JsonArray fees = new JsonArray();
        fees.add(obj("fee", str(sub, "fee"), "BillItemID", "BI-ENR-" + str(sub, "SubCd"), "code", str(sub, "SubCd"), "stuTyp", "REG"));
        return obj("_id", str(sub, "_id"), "SubjId", str(sub, "SubjId"), "SubjNm", str(sub, "SubjNm"), "SubCd", str(sub, "SubCd"),
                "subCode", str(sub, "SubCd"), "subNm", str(sub, "SubjNm"), "Crdt", str(sub, "Crdt"), "crdt", str(sub, "Crdt"),
                "AcYr", str(sem, "AcYr"), "SemID", str(sem, "SemID"), "semNm", str(sem, "SemNm"), "AcyrNm", str(sem, "AcyrNm"),
                "Status", "PC".equals(st) ? "Withdrawal requested" : "PA".equals(st) ? "Enrolment requested" : in ? "Enrolled" : "Not enrolled",
                "EnTyp", "FullReg", "CatID", str(sub, "CatID"), "CatNm", str(sub, "CatNm"), "SubCatID", str(sub, "SubCatID"), "SubCatNm", str(sub, "SubCatNm"),
                "SecID", str(sub, "SecID"), "CrID", str(prog, "CrID"), "PrID", str(prog, "PrID"), "DeptID", str(prog, "DeptID"), "DeptCd", "MS",
                "IsApprd", apprd, "NoAttmpt", "0", "SlfStdy", "N", "MinReq", 0, "isEnrld", in, "isCount", in, "Mandate", false,
                "isQualfd", missingPrereq(en, stu, sub, true).size() == 0, "isNoAr", false, "isTimetableFound", true, "isSpin", false,
                "disable", false, "NoArCls", false, "enrlBillId", new JsonArray(), "cnclBillId", new JsonArray(), "Schedls", schedls,
                "schdlTimings", timings, "Prereq", sub.has("Prereq") ? sub.get("Prereq") : new JsonArray(), "enrlFee", fees,
                "enrlFeeWithCmps", new JsonArray());
    }
}
