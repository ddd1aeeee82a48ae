/*
 * Stand-in for the school's web server (test code, not part of the app): visitor appointments
 * (part of the api-B endpoints, see ApiB).
 *
 * The staff directory is seed.json's staff (FNa/LNa, subjects from seed.json's subjects) plus
 * seed-b.json's staffExtra; the visitor config names the general (non-teaching) staff and the
 * visiting hours (FrTm..ToTm in SlotDur-minute slots on WrkDays, 1 = Monday). A slot is taken by
 * an appointment in status P (pending) or A (approved); getDays lists the days of the month, from
 * today on, that still have a free slot (no such day: 404, as the app cannot show an empty month);
 * getSlots lists the free slots of a day as {"slot":"10:00 AM - 10:30 AM","FrTime":"10:00",
 * "ToTime":"10:30"}, and "slot" is the MeetTime that bookApnt expects. bookApnt stores the
 * appointment in status P and answers its id; cancelAppnt {_id} sets status C and frees the slot;
 * getAppntByLgnId {LgnId} and getApntList {InId/StuID/LgnId/VstngStfId} list appointments.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static schoolserver.ApiB.*;

class ApiBVisits {

    private static final DateTimeFormatter LABEL = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);

    static void register(SchoolServer s, JsonObject b) {
        s.route("*", "/api/getVisConData", c -> {
            JsonObject cfg = config(b, str(c.json(), "InId"));
            if (cfg == null) return error(404, "No visitor configuration");
            return obj("GstfId", str(cfg, "GstfId"), "GStfNm", str(cfg, "GStfNm"), "SlotDur", str(cfg, "SlotDur"),
                    "VisConId", str(cfg, "VisConId"), "VstData", cfg.get("VstData"));
        });
        s.route("*", "/api/Staff/getStaffsWithSubjByInId", c -> staffList(s, b, c.json(), true));
        s.route("*", "/api/Staff/getStaffsByInId", c -> staffList(s, b, c.json(), false));
        s.route("*", "/api/getDays", c -> {
            JsonObject q = c.json();
            JsonObject cfg = config(b, str(q, "InId"));
            JsonObject staff = byName(s, b, str(q, "name"));
            if (cfg == null || staff == null) return error(404, "Staff not found");
            LocalDate first;
            try {
                first = LocalDate.of(Integer.parseInt(str(q, "year")), Integer.parseInt(str(q, "month")), 1);
            } catch (RuntimeException e) {
                return error(400, "Bad month");
            }
            JsonArray days = new JsonArray();
            for (LocalDate d = first; d.getMonth() == first.getMonth(); d = d.plusDays(1)) {
                // noon UTC: the app reads these as instants, and noon is the same calendar day in every zone
                if (!freeSlots(b, cfg, str(staff, "StaffID"), d).isEmpty()) days.add(SchoolServer.iso(d.atTime(12, 0)));
            }
            if (days.size() == 0) return error(404, "No free day in this month");
            return days;
        });
        s.route("*", "/api/getSlots", c -> {
            JsonObject q = c.json();
            JsonObject cfg = config(b, str(q, "InId"));
            LocalDate d = day(str(q, "date"));
            if (cfg == null || byId(s, b, str(q, "StffId")) == null || d == null) return error(404, "Staff not found");
            JsonArray out = new JsonArray();
            for (LocalTime t : freeSlots(b, cfg, str(q, "StffId"), d)) {
                LocalTime end = t.plusMinutes(dur(cfg));
                out.add(obj("slot", label(t, end), "FrTime", t.toString(), "ToTime", end.toString()));
            }
            return out;
        });
        s.route("*", "/api/bookApnt", c -> {
            JsonObject q = c.json();
            JsonObject cfg = config(b, str(q, "InId"));
            JsonObject staff = byId(s, b, str(q, "VstngStfId"));
            LocalDate d = day(str(q, "ForDate"));
            if (cfg == null || staff == null || d == null) return error(400, "Staff or date missing");
            boolean free = false;
            for (LocalTime t : freeSlots(b, cfg, str(staff, "StaffID"), d)) free |= label(t, t.plusMinutes(dur(cfg))).equals(str(q, "MeetTime"));
            if (!free) return error(409, "This slot is not available");
            JsonObject apt = q.deepCopy();
            apt.addProperty("_id", s.newId("APT"));
            apt.addProperty("ForDate", SchoolServer.iso(d.atStartOfDay()));
            apt.addProperty("Status", "P");
            apt.addProperty("CrAt", now());
            b.getAsJsonArray("appointments").add(apt);
            return str(apt, "_id");
        });
        s.route("*", "/api/getAppntByLgnId", c -> appointments(s, b, c.json(), "LgnId"));
        s.route("*", "/api/getApntList", c -> appointments(s, b, c.json(), "InId", "StuID", "LgnId", "VstngStfId"));
        s.route("*", "/api/cancelAppnt", c -> {
            JsonObject q = c.json();
            String id = has(str(q, "_id")) ? str(q, "_id") : has(str(q, "ApntId")) ? str(q, "ApntId") : str(q, "appntId");
            JsonObject apt = find(b, "appointments", "_id", id);
            if (apt == null) return error(404, "Appointment not found");
            if ("C".equals(str(apt, "Status"))) return error(409, "Appointment already cancelled");
            apt.addProperty("Status", "C");
            apt.addProperty("MoAt", now());
            return view(s, b, apt);
        });
    }

    private static JsonObject config(JsonObject b, String inId) {
        List<JsonObject> all = list(b, "visitorConfig");
        JsonObject cfg = find(b, "visitorConfig", "InId", inId);
        return cfg != null || has(inId) || all.isEmpty() ? cfg : all.get(0);
    }

    private static int dur(JsonObject cfg) {
        return Integer.parseInt(str(cfg, "SlotDur"));
    }

    private static String label(LocalTime from, LocalTime to) {
        return from.format(LABEL) + " - " + to.format(LABEL);
    }

    /** Free slot start times of a staff member on a day (none on closed days and in the past). */
    private static List<LocalTime> freeSlots(JsonObject b, JsonObject cfg, String staffId, LocalDate d) {
        List<LocalTime> out = new ArrayList<>();
        boolean open = false;
        for (JsonElement w : cfg.getAsJsonArray("WrkDays")) open |= w.getAsInt() == d.getDayOfWeek().getValue();
        if (!open || d.isBefore(LocalDate.now())) return out;
        LocalTime end = LocalTime.parse(str(cfg, "ToTm"));
        for (LocalTime t = LocalTime.parse(str(cfg, "FrTm")); !t.plusMinutes(dur(cfg)).isAfter(end); t = t.plusMinutes(dur(cfg))) {
            if (d.equals(LocalDate.now()) && !t.isAfter(LocalTime.now())) continue;
            String lbl = label(t, t.plusMinutes(dur(cfg)));
            boolean taken = false;
            for (JsonObject apt : list(b, "appointments")) {
                String st = str(apt, "Status");
                taken |= staffId.equals(str(apt, "VstngStfId")) && d.equals(day(str(apt, "ForDate"))) && lbl.equals(str(apt, "MeetTime"))
                        && ("P".equals(st) || "A".equals(st));
            }
            if (!taken) out.add(t);
        }
        return out;
    }

    /** Every staff member: {StaffID, FoNa, SuNa, InId?, subjects:[{SubNa, SecID?}]}. */
    private static List<JsonObject> directory(SchoolServer s, JsonObject b) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject a = s.seed("seed.json");
        for (JsonObject st : list(a, "staff")) {
            String full = str(st, "FNa") + " " + str(st, "LNa");
            JsonArray subs = new JsonArray();
            for (JsonObject sub : list(a, "subjects")) {
                if (str(sub, "StaffNm") != null && str(sub, "StaffNm").endsWith(full)) subs.add(obj("SubNa", str(sub, "SubNa"), "SecID", str(sub, "SecID")));
            }
            out.add(obj("StaffID", str(st, "StaffID"), "FoNa", str(st, "FNa"), "SuNa", str(st, "LNa"), "subjects", subs));
        }
        for (JsonObject st : list(b, "staffExtra")) {
            JsonArray subs = new JsonArray();
            for (JsonElement n : st.getAsJsonArray("SubjNm")) subs.add(obj("SubNa", n.getAsString()));
            out.add(obj("StaffID", str(st, "StaffID"), "FoNa", str(st, "FoNa"), "SuNa", str(st, "SuNa"), "InId", str(st, "InId"), "subjects", subs));
        }
        return out;
    }

    private static String fullName(JsonObject st) {
        return (str(st, "FoNa") + " " + (str(st, "SuNa") == null ? "" : str(st, "SuNa"))).trim();
    }

    private static JsonObject byId(SchoolServer s, JsonObject b, String id) {
        for (JsonObject st : directory(s, b)) if (str(st, "StaffID").equals(id)) return st;
        return null;
    }

    /** The app names the staff by the text "FoNa SuNa" (or the general staff's GStfNm). */
    private static JsonObject byName(SchoolServer s, JsonObject b, String name) {
        String n = name == null ? "" : name.trim().replaceAll("\\s+", " ");
        for (JsonObject cfg : list(b, "visitorConfig")) if (n.equalsIgnoreCase(str(cfg, "GStfNm"))) return byId(s, b, str(cfg, "GstfId"));
        for (JsonObject st : directory(s, b)) if (n.equalsIgnoreCase(fullName(st))) return st;
        return null;
    }

    private static JsonArray staffList(SchoolServer s, JsonObject b, JsonObject q, boolean withSubjects) {
        String name = has(str(q, "name")) ? str(q, "name").trim().toLowerCase(Locale.ROOT) : "";
        String inId = str(q, "InId"), sec = str(q, "SecID");
        JsonArray out = new JsonArray();
        for (JsonObject st : directory(s, b)) {
            if (has(inId) && str(st, "InId") != null && !inId.equals(str(st, "InId"))) continue;
            if (!fullName(st).toLowerCase(Locale.ROOT).contains(name)) continue;
            JsonArray subjects = new JsonArray();
            for (JsonObject sub : list(st, "subjects")) {
                com.google.gson.JsonPrimitive nm = new com.google.gson.JsonPrimitive(str(sub, "SubNa"));
                if ((!has(sec) || str(sub, "SecID") == null || sec.equals(str(sub, "SecID"))) && !subjects.contains(nm)) subjects.add(nm);
            }
            if (withSubjects && st.getAsJsonArray("subjects").size() == 0) continue;
            out.add(obj("StaffID", str(st, "StaffID"), "FoNa", str(st, "FoNa"), "SuNa", str(st, "SuNa"), "SubjNm", subjects));
        }
        return out;
    }

    private static JsonArray appointments(SchoolServer s, JsonObject b, JsonObject q, String... keys) {
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject apt : list(b, "appointments")) {
            boolean ok = false, any = false;
            for (String k : keys) {
                if (!has(str(q, k))) continue;
                any = true;
                ok = str(q, k).equals(str(apt, k));
                if (!ok) break;
            }
            if (any && ok) hit.add(apt);
        }
        hit.sort(Comparator.comparing((JsonObject x) -> str(x, "ForDate")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject apt : hit) out.add(view(s, b, apt));
        return out;
    }

    private static JsonObject view(SchoolServer s, JsonObject b, JsonObject apt) {
        JsonObject v = apt.deepCopy();
        JsonObject st = byId(s, b, str(apt, "VstngStfId"));
        v.addProperty("StfNm", st == null ? null : fullName(st));
        String status = str(apt, "Status");
        v.addProperty("StsNm", "A".equals(status) ? "Approved" : "R".equals(status) ? "Rejected" : "C".equals(status) ? "Cancelled" : "Pending");
        return v;
    }
}
