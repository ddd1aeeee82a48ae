/*
 * Stand-in for the school's web server (test code, not part of the app): the endpoint of the exam
 * result screen that ApiA does not answer, on the exam schedules and marks of seed.json.
 *   POST /api/ExamResult/getResultsPerExam {"CmSchdlID","RepCrdID" (the result card),"StuID","isFE"}
 *        -> [ExamList]: the schedule with the exams that have a result for the student (mark,
 *        grade, absence); [] while the schedule has no result card or no result is entered.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static schoolserver.SchoolServer.str;

class ApiScreensA {

    static void register(SchoolServer s) {
        s.route("POST", "/api/ExamResult/getResultsPerExam", c -> results(s, c.json()));
    }

    private static Object results(SchoolServer s, JsonObject b) {
        JsonObject db = s.seed("seed.json");
        JsonObject sched = null;
        for (JsonElement e : db.getAsJsonArray("examSchedules")) {
            if (str(e.getAsJsonObject(), "CmSchdlID") != null && str(e.getAsJsonObject(), "CmSchdlID").equals(str(b, "CmSchdlID"))) {
                sched = e.getAsJsonObject();
            }
        }
        if (sched == null) return SchoolServer.Reply.status(404);
        JsonArray out = new JsonArray();
        String card = str(sched, "resultReportCrdID");
        if (card == null || (str(b, "RepCrdID") != null && !card.equals(str(b, "RepCrdID")))) return out;
        String stuId = str(b, "StuID");
        JsonArray exams = new JsonArray();
        for (JsonElement e : sched.getAsJsonArray("Exams")) {
            JsonObject ex = e.getAsJsonObject();
            JsonObject mark = null;
            if (db.has("examMarks")) {
                for (JsonElement m : db.getAsJsonArray("examMarks")) {
                    JsonObject mo = m.getAsJsonObject();
                    if (str(sched, "_id").equals(str(mo, "SchdlId")) && stuId != null && stuId.equals(str(mo, "StuID"))
                            && str(ex, "ExCode").equals(str(mo, "ExCode"))) mark = mo;
                }
            }
            if (mark == null) continue;
            JsonObject d = new JsonObject();
            d.addProperty("ExCode", str(ex, "ExCode"));
            d.addProperty("MExNm", str(ex, "MExNm"));
            d.addProperty("ExSubjNm", str(ex, "ExSubjNm"));
            d.addProperty("ExDate", str(ex, "ExDate"));
            d.addProperty("MaxMark", str(ex, "MaxMark"));
            d.addProperty("SchdlId", str(sched, "_id"));
            d.addProperty("ExTypeNm", str(sched, "ExTypeNa"));
            d.addProperty("Mark", str(mark, "Mark"));
            d.addProperty("Grade", str(mark, "Grade"));
            d.addProperty("Grd", str(mark, "Grade"));
            d.addProperty("IsAbs", mark.has("IsAbs") && mark.get("IsAbs").getAsBoolean());
            d.addProperty("Ineligible", mark.has("Ineligible") && mark.get("Ineligible").getAsBoolean());
            exams.add(d);
        }
        if (exams.size() == 0) return out;
        JsonObject list = new JsonObject();
        list.addProperty("_id", card);
        list.addProperty("SchdlId", str(sched, "_id"));
        list.addProperty("ExTypeNm", str(sched, "ExTypeNa"));
        list.addProperty("ReCrDt", str(sched, "resultReCrDt"));
        list.addProperty("MrkType", sched.has("isGrade") && sched.get("isGrade").getAsBoolean() ? "G" : "M");
        list.addProperty("StFl", "A");
        list.add("Exams", exams);
        out.add(list);
        return out;
    }
}
