/*
 * Stand-in for the school's web server (test code, not part of the app): student services and the
 * attachment store config (part of the api-B endpoints, see ApiB).
 *
 * A stored service keeps its own fields plus subCat (the category _id) and billCmID (its bill, for
 * post-paid / on-condition fees); the category's names, SLA, payment mode and fee are added when
 * it is read. reqSts IP (in progress) / NMI (need more info) / C (completed) / CI (closed);
 * "Inprog" lists IP+NMI, "Comp" C+CI. create-service stores a new IP request; re-submit appends
 * the log, turns NMI back into IP and, with an offline payment receipt, marks a pre-paid fee
 * paid (paySts S). Payments (paySts IP while an order runs, S when settled) are in ApiB; a paid
 * request that needs more information (NMI) stays paySts IP until its re-submit, which makes it S.
 * Attachment store: get_config points the app at this server's /s3 (config.url = <server>/s3, so
 * an attachment's URL url/bucket/fileKey is <server>/s3/<bucket>/<fileKey>); fileKeys carry no "/".
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import static schoolserver.ApiB.*;

class ApiBServices {

    static final String BUCKET = "camu-attachments";

    static void register(SchoolServer s, JsonObject b) {
        s.route("*", "/api/service/get-srvce-recrd", c -> {
            JsonObject q = c.json();
            String stu = str(q, "StudId"), group = str(q, "studStus");
            JsonArray out = new JsonArray();
            for (JsonObject srv : list(b, "services")) {
                String st = str(srv, "reqSts");
                boolean open = "IP".equals(st) || "NMI".equals(st);
                if (str(srv, "prsnId").equals(stu) && ("Inprog".equals(group) ? open : !"Comp".equals(group) || !open)) out.add(view(s, b, srv));
            }
            return out;
        });
        s.route("*", "/api/service/get-service-definition", c -> {
            String inId = str(c.json(), "InId");
            JsonArray out = new JsonArray();
            for (JsonObject cat : list(b, "serviceCategories")) if (!has(inId) || inId.equals(str(cat, "InId"))) out.add(cat);
            return out;
        });
        s.route("*", "/api/service/create-service", c -> {
            JsonObject q = c.json();
            JsonObject cat = find(b, "serviceCategories", "_id", str(q, "subCat"));
            String stu = str(q, "stuId");
            if (cat == null) return error(400, "Unknown service type");
            if (!has(stu) || s.student(stu) == null) return error(400, "Unknown student");
            JsonArray services = b.getAsJsonArray("services");
            JsonObject srv = obj("_id", s.newId("SRV"), "servNo", String.format(Locale.US, "SR-%04d", services.size() + 1), "prsnId", stu,
                    "subCat", str(cat, "_id"), "desc", has(str(q, "desc")) ? str(q, "desc") : "",
                    "reqSts", has(str(q, "stuSts")) ? str(q, "stuSts") : "IP", "stfSts", has(str(q, "stfSts")) ? str(q, "stfSts") : "O",
                    "paySts", str(q, "paySts"), "pmtTyp", str(q, "pmtTyp"), "PerTy", str(q, "PerTy"),
                    "termsAndCondtn", q.has("termsAndCondtn") && q.get("termsAndCondtn").getAsBoolean(),
                    "rsdOn", now(), "MoAt", now(), "attach", new JsonArray(), "reqLog", new JsonArray());
            addLog(srv, q, stu);
            services.add(srv);
            JsonArray out = new JsonArray();
            out.add(obj("_id", str(srv, "_id"), "paySts", str(srv, "paySts")));
            return out;
        });
        s.route("*", "/api/service/get-service-details-by-ids", c -> {
            JsonObject q = c.json();
            JsonObject srv = find(b, "services", "_id", str(q, "srvcId"));
            JsonArray out = new JsonArray();
            if (srv != null && (!has(str(q, "StuId")) || str(q, "StuId").equals(str(srv, "prsnId")))) out.add(view(s, b, srv));
            return out;
        });
        s.route("*", "/api/service/re-submit-service", c -> {
            JsonObject q = c.json();
            JsonObject srv = find(b, "services", "_id", str(q, "srvcId"));
            if (srv == null || !str(srv, "prsnId").equals(str(q, "StuId"))) return error(404, "Service request not found");
            addLog(srv, q, str(q, "StuId"));
            if ("NMI".equals(str(srv, "reqSts"))) srv.addProperty("reqSts", "IP");
            if ("IP".equals(str(srv, "paySts")) && paid(b, str(srv, "_id"))) srv.addProperty("paySts", "S");
            JsonObject cat = find(b, "serviceCategories", "_id", str(srv, "subCat"));
            if (has(str(q, "payTyp")) && "U".equals(str(srv, "paySts")) && "pre".equals(str(cat, "pymtMd"))) {
                srv.addProperty("pmtTyp", str(q, "payTyp"));
                srv.addProperty("paySts", "S");
            }
            srv.addProperty("MoAt", now());
            return obj("_id", str(srv, "_id"), "reqSts", str(srv, "reqSts"), "paySts", str(srv, "paySts"));
        });
        s.route("*", "/api/centralreportstore/get_config", c -> obj("config", obj("url", s.url() + "/s3", "bucketName", BUCKET,
                "identityPoolId", "ap-south-1:00000000-0000-4000-8000-000000000000", "bucketRegionCode", "AP_SOUTH_1",
                "attachmentFor", str(c.json(), "attachmentFor"))));
        s.route("*", "/api/centralreportstore/initialize_file_upload", c -> {
            JsonObject q = c.json();
            String kind = has(str(q, "attachmentFor")) ? str(q, "attachmentFor").toLowerCase(Locale.ROOT) : "file";
            JsonArray out = new JsonArray();
            for (JsonObject f : list(q, "files")) {
                String id = s.newId("FK");
                String name = str(f, "name") == null ? "file" : str(f, "name");
                out.add(obj("fileKey", kind + "-" + id + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"), "fileID", id, "name", name));
            }
            return obj("attachments", out);
        });
    }

    /** Whether an online payment for this service request has been settled. */
    private static boolean paid(JsonObject b, String srvcId) {
        for (JsonObject order : list(b, "payments")) if (srvcId.equals(str(order, "srvcId")) && "S".equals(str(order, "status"))) return true;
        return false;
    }

    /** Appends the request's reqLog entries (dated now) and their attachments. */
    private static void addLog(JsonObject srv, JsonObject q, String by) {
        for (JsonObject log : list(q, "reqLog")) {
            JsonArray att = new JsonArray();
            for (JsonObject a : list(log, "attach")) {
                JsonObject x = obj("atchId", str(a, "atchId"), "atchNm", str(a, "atchNm"), "atchUrl", str(a, "atchUrl"), "date", now());
                att.add(x);
                srv.getAsJsonArray("attach").add(x.deepCopy());
            }
            srv.getAsJsonArray("reqLog").add(obj("status", has(str(log, "status")) ? str(log, "status") : "IP", "stusNm", str(log, "stusNm"),
                    "date", now(), "desc", str(log, "desc"), "chgBy", has(str(log, "chgBy")) ? str(log, "chgBy") : by, "attach", att));
        }
    }

    /** A service as the app reads it: stored fields, the category's fields, the bill. */
    static JsonObject view(SchoolServer s, JsonObject b, JsonObject srv) {
        JsonObject cat = find(b, "serviceCategories", "_id", str(srv, "subCat"));
        boolean fee = cat != null && !"NA".equals(str(cat, "pymtMd"));
        JsonObject v = obj("subCatNm", str(cat, "nm"), "subCatCd", str(cat, "cd"), "subCatDesc", str(cat, "desc"), "ctgyNm", str(cat, "ctgyNm"),
                "ctgyCd", str(cat, "ctgyCd"), "ctgyDesc", str(cat, "ctgyDecs"), "SLA", str(cat, "SLA"), "shwSLA", flag(cat, "shwSLA"),
                "pymtMd", str(cat, "pymtMd"), "ndRqDt", false, "bilItm", fee ? str(cat, "bilItm") : null,
                "configBillItem", fee ? str(cat, "bilItm") : null, "billItmDesc", fee ? str(cat, "billItmDesc") : null,
                "billItmCat", fee ? str(cat, "billItmCat") : null, "billAmt", fee ? str(cat, "billItmPrice") : null);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : srv.entrySet()) v.add(e.getKey(), e.getValue().deepCopy());
        v.remove("subCat");
        v.remove("billCmID");
        JsonObject bill = find(b, "bills", "CmID", str(srv, "billCmID"));
        if (bill != null) v.add("billSchudlDtls", billView(s, bill));
        return v;
    }
}
