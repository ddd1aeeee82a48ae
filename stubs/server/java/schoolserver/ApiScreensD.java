/*
 * Stand-in for the school's web server (test code, not part of the app): the holidays and events
 * of the "Holdys" tab, from seed-d.json, with the gallery albums of seed-b.json they link to.
 *   POST /api/HolidayDefinition/getUpcomingEvents {InId, getRange "upcoming"|"all", ...}
 *        -> [{HlTyp "Holiday"|"Event", Name, Desc, HldDtFrom, HldDtTo, isOneDay, daysMore,
 *        isGallery "true"|"false", galleryDtls:[{id,name}]}] of the institution in date order;
 *        "upcoming" (the default) leaves out the ones that ended before today. daysMore says when
 *        it starts ("Today", "Tomorrow", "In 5 days") or "Ongoing".
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static schoolserver.ApiB.*;

class ApiScreensD {

    static void register(SchoolServer s) {
        s.route("POST", "/api/HolidayDefinition/getUpcomingEvents", c -> events(s, c.json()));
    }

    private static JsonArray events(SchoolServer s, JsonObject q) {
        LocalDate today = LocalDate.now();
        boolean all = "all".equals(str(q, "getRange"));
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject e : list(s.seed("seed-d.json"), "holidayEvents")) {
            if (has(str(q, "InId")) && !str(q, "InId").equals(str(e, "InId"))) continue;
            if (!all && day(str(e, "to")).isBefore(today)) continue;
            hit.add(e);
        }
        hit.sort(Comparator.comparing((JsonObject e) -> str(e, "from")));
        JsonArray out = new JsonArray();
        for (JsonObject e : hit) {
            LocalDate from = day(str(e, "from")), to = day(str(e, "to"));
            long days = ChronoUnit.DAYS.between(today, from);
            String more = days == 0 ? "Today" : days == 1 ? "Tomorrow" : days > 1 ? "In " + days + " days"
                    : to.isBefore(today) ? "Over" : "Ongoing";
            JsonArray galleries = new JsonArray();
            for (JsonElement id : e.getAsJsonArray("galleryIds")) {
                JsonObject g = find(s.seed("seed-b.json"), "galleries", "_id", id.getAsString());
                if (g != null) galleries.add(obj("id", str(g, "_id"), "name", str(g, "Nm")));
            }
            out.add(obj("HlTyp", str(e, "HlTyp"), "Name", str(e, "Name"), "Desc", str(e, "Desc"), "HldDtFrom", str(e, "from"),
                    "HldDtTo", str(e, "to"), "isOneDay", from.equals(to), "daysMore", more,
                    "isGallery", galleries.size() > 0 ? "true" : "false", "galleryDtls", galleries));
        }
        return out;
    }
}
