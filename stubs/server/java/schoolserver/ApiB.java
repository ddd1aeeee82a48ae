/*
 * Stand-in for the school's web server (test code, not part of the app): the api-B endpoints.
 * State lives in the parsed seed-b.json (live objects, changed by the calls) plus the students,
 * progressions, staff and subjects of seed.json. This file: shared helpers, bills, online payment
 * orders and the payment page, transport. ApiBVisits: appointments. ApiBServices: student services
 * and the attachment store config. ApiBLearning: gallery, teaching content, subject enrollment.
 *
 * Bills: isView comes from the server's read marks (type "5", set by /api/setViewStatus),
 * isOverDue is computed (U/PS past the due date). A payment order marks its bills onPaySt "IP"
 * (and a student service paySts "IP"); /on_razorpay_response with payment_id + matching order_id
 * + signature settles it (code 3: pending amounts drop, status S or PS, payers updated), an
 * error_code fails it (code 2, marks cleared). The web payment page cannot reach any gateway: it
 * fails the order and offers the JSReceiver.onGoBack() button.
 * Transport: POST /transport/gettransportroutes {StuID?|InId?} -> [{_id,Name,Vendor,VndrRtId,
 * VndrRtNm,BrdPntId,BrdnPntName,BrdPnts:[{BrdPntId,nameBrdpnt,timeBrdpnt,lat,lng}]}] (the
 * student's own route with the student's stop, else every route of the school);
 * /transport/config/<InId> -> [{InId,Vendor,VendorUid,VendorPwd,VendorUrl}]; the bus position
 * follows the route's timetable (morning trip, return trip from retStart); OmniTrack's SOAP
 * service is answered at /omnitrack/Service.asmx.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiB {

    public static void register(SchoolServer s) {
        JsonObject b = s.seed("seed-b.json");
        fillServer(b, s.url());
        for (JsonObject f : list(b, "files")) {
            String color = str(f, "color");
            s.putFile(str(f, "_id"), str(f, "name"), color != null ? "image/png" : str(f, "type"),
                    color != null ? SchoolServer.png(color) : str(f, "text").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        registerBills(s, b);
        registerTransport(s, b);
        ApiBVisits.register(s, b);
        ApiBServices.register(s, b);
        ApiBLearning.register(s, b);
    }

    // ---- helpers ----

    static String str(JsonObject o, String k) {
        return SchoolServer.str(o, k);
    }

    static List<JsonObject> list(JsonObject o, String k) {
        return SchoolServer.objects(o == null ? null : o.getAsJsonArray(k));
    }

    static JsonObject find(JsonObject holder, String arrayKey, String key, String value) {
        for (JsonObject o : list(holder, arrayKey)) if (value != null && value.equals(str(o, key))) return o;
        return null;
    }

    static boolean has(String v) {
        return v != null && !v.isEmpty() && !"null".equals(v);
    }

    static boolean flag(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "Y".equals(e.getAsString()));
    }

    static String now() {
        return SchoolServer.iso(LocalDateTime.now());
    }

    static LocalDate day(String date) {
        LocalDateTime t = SchoolServer.parseDate(date);
        return t == null ? null : t.toLocalDate();
    }

    static double num(JsonObject o, String k) {
        try {
            return o.get(k).getAsDouble();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String money(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v == null) continue;
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    /** {"output":{"errors":{...}}} with this status code. */
    static SchoolServer.Reply error(int code, JsonObject errors) {
        SchoolServer.Reply r = SchoolServer.Reply.json(obj("output", obj("errors", errors)));
        r.code = code;
        return r;
    }

    static SchoolServer.Reply error(int code, String msg) {
        return error(code, obj("msg", msg));
    }

    /** The student's progression (the one in this institution when InId is known). */
    static JsonObject progression(SchoolServer s, String stuId, String inId) {
        JsonObject first = null;
        for (JsonElement e : s.progressionsOf(stuId)) {
            JsonObject p = e.getAsJsonObject();
            if (first == null) first = p;
            if (inId != null && inId.equals(str(p, "InId"))) return p;
        }
        return first;
    }

    private static void fillServer(JsonElement e, String url) {
        if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && v.getAsString().contains("{server}")) {
                    en.setValue(new JsonPrimitive(v.getAsString().replace("{server}", url)));
                } else {
                    fillServer(v, url);
                }
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) fillServer(v, url);
        }
    }

    // ---- bills and payments ----

    static final String BILL_VIEW_TYPE = "5";

    private static void registerBills(SchoolServer s, JsonObject b) {
        for (JsonObject bill : list(b, "bills")) {
            if (bill.has("viewed") && bill.remove("viewed").getAsBoolean()) s.markViewed(BILL_VIEW_TYPE, str(bill, "StudID"), str(bill, "CmID"));
        }
        s.unreadCounters.put("Bill", (lginId, stuId) -> {
            int n = 0;
            for (JsonObject bill : list(b, "bills")) {
                if (str(bill, "StudID").equals(stuId) && !s.isViewed(BILL_VIEW_TYPE, stuId, str(bill, "CmID"))) n++;
            }
            return n;
        });
        // Coded by the app as a GET that sends a body (HttpURLConnection turns it into a POST).
        s.route("*", "/api/billingSchedule/getByStudID", c -> {
            String stu = str(c.json(), "StudID");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject bill : list(b, "bills")) if (str(bill, "StudID").equals(stu)) mine.add(bill);
            mine.sort(Comparator.comparing(x -> str(x, "DueDate"), Comparator.nullsLast(Comparator.<String>naturalOrder())));
            JsonArray out = new JsonArray();
            for (JsonObject bill : mine) out.add(billView(s, bill));
            return out;
        });
        s.route("*", "/api/billingSchedule/check-stud-overdue-amount", c -> {
            String stu = str(c.json(), "stuId");
            JsonArray out = new JsonArray();
            for (JsonObject bill : list(b, "bills")) {
                if (str(bill, "StudID").equals(stu) && overdue(bill)) out.add(obj("DueDate", str(bill, "DueDate"), "SchdStatus", str(bill, "SchdStatus")));
            }
            return out;
        });
        s.route("*", "/api/onlinpay/initializePayment", c -> initializePayment(s, b, c.json()));
        s.route("*", "/on_razorpay_response", c -> {
            JsonObject q = c.json();
            JsonObject order = find(b, "payments", "onlinePayID", str(q, "onlinePayID"));
            int code;
            if (order == null) {
                code = 0;
            } else if (!"I".equals(str(order, "status"))) {
                code = "S".equals(str(order, "status")) ? 3 : 2;
            } else if (q.has("error_code") || !has(str(q, "payment_id")) || !has(str(q, "signature"))
                    || !str(order, "order_id").equals(str(q, "order_id"))) {
                failOrder(b, order, q.has("error_code") ? str(q, "error_code") : "Payment not verified");
                code = 2;
            } else {
                settleOrder(s, b, order, str(q, "payment_id"));
                code = 3;
            }
            return obj("code", code);
        });
        s.route("GET", "/onlinepay", c -> paymentPage(b, c.param("id")));
    }

    static boolean overdue(JsonObject bill) {
        String st = str(bill, "SchdStatus");
        LocalDate due = day(str(bill, "DueDate"));
        return ("U".equals(st) || "PS".equals(st)) && due != null && due.isBefore(LocalDate.now());
    }

    /** A bill as the app reads it: the stored one plus isView and isOverDue. */
    static JsonObject billView(SchoolServer s, JsonObject bill) {
        JsonObject v = bill.deepCopy();
        v.addProperty("isView", s.viewFlag(BILL_VIEW_TYPE, str(bill, "StudID"), str(bill, "CmID")));
        v.addProperty("isOverDue", overdue(bill) ? "Y" : "N");
        return v;
    }

    private static Object initializePayment(SchoolServer s, JsonObject b, JsonObject q) {
        String stu = str(q, "StuID");
        JsonObject prog = progression(s, stu, str(q, "InId"));
        if (prog == null) return error(400, "Unknown student");
        String srvcId = str(q, "srvcId");
        JsonObject service = has(srvcId) ? find(b, "services", "_id", srvcId) : null;
        if (has(srvcId) && (service == null || !stu.equals(str(service, "prsnId")))) return error(400, "Unknown service request");
        JsonArray orderBills = new JsonArray();
        List<JsonObject> billsToMark = new ArrayList<>();
        double total = 0;
        for (JsonObject rb : list(q, "Bills")) {
            double amt = num(rb, "Amnt");
            if (amt <= 0) continue;
            String cm = str(rb, "CmID");
            if (has(cm)) {
                JsonObject bill = find(b, "bills", "CmID", cm);
                if (bill == null || !stu.equals(str(bill, "StudID"))) return error(400, "Unknown bill " + cm);
                String st = str(bill, "SchdStatus");
                if (!"U".equals(st) && !"PS".equals(st)) return error(400, "Bill " + str(bill, "BillNo") + " is not payable");
                if ("N".equals(str(bill, "isOnlineFee"))) return error(400, "Bill " + str(bill, "BillNo") + " cannot be paid online");
                if ("IP".equals(str(bill, "onPaySt"))) return error(409, "A payment for bill " + str(bill, "BillNo") + " is in progress");
                if (amt > num(bill, "PendingAmount") + 0.005) return error(400, "Amount exceeds the pending amount of bill " + str(bill, "BillNo"));
                billsToMark.add(bill);
                rb = bill;
            } else if (service == null) {
                return error(400, "Bill without CmID");
            }
            orderBills.add(obj("CmID", has(cm) ? cm : null, "BillNo", str(rb, "BillNo"), "BillItemId", str(rb, "BillItemId"),
                    "BillItemDesc", str(rb, "BillItemDesc"), "BillItemCtgry", str(rb, "BillItemCtgry"), "Amnt", amt));
            total += amt;
        }
        if (orderBills.size() == 0) return error(400, "Nothing to pay");
        if (Math.abs(num(q, "Amnt") - total) > 0.005) return error(400, "Amount does not match the bills");
        for (JsonObject bill : billsToMark) bill.addProperty("onPaySt", "IP");
        String gateway = str(prog, "payGateway");
        JsonObject order = obj("onlinePayID", s.newId("OP"), "InId", str(prog, "InId"), "StuID", stu, "PayBy", str(q, "PayBy"),
                "Amnt", total, "gateway", gateway, "order_id", "order_" + randomId(14), "status", "I", "type", str(q, "type"),
                "srvcId", service == null ? null : srvcId, "srnFrm", str(q, "srnFrm"), "email", str(q, "email"),
                "CnAdMob", str(q, "CnAdMob"), "studNm", str(q, "studNm"), "CrAt", now(), "Bills", orderBills);
        if (service != null) {
            order.addProperty("srvcPaySts", str(service, "paySts"));
            service.addProperty("paySts", "IP");
        }
        b.getAsJsonArray("payments").add(order);
        JsonObject data = obj("onlinePayID", str(order, "onlinePayID"));
        if ("RAZORPAY".equals(gateway)) {
            JsonObject first = orderBills.get(0).getAsJsonObject();
            String desc = orderBills.size() == 1 ? str(first, "BillItemDesc") : orderBills.size() + " bills";
            data.add("razorpayPost", obj("name", str(prog, "InName"), "description", desc, "order_id", str(order, "order_id"),
                    "amount", Math.round(total * 100), "image", "/camu_attachment/get/" + str(prog, "ReceiptImgID"),
                    "prefill", obj("contact", str(q, "CnAdMob"), "email", str(q, "email"), "name", str(q, "studNm")),
                    "notes", obj("refID", str(order, "onlinePayID"))));
        }
        return data;
    }

    /**
     * In this stub the order_id is only a local random string, so no order exists at the gateway.
     * With Razorpay, an order_id normally comes from creating the order through its Orders API,
     * and Razorpay would not know this one.
     */
    private static String randomId(int n) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random r = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(r.nextInt(abc.length())));
        return sb.toString();
    }

    private static void failOrder(JsonObject b, JsonObject order, String reason) {
        order.addProperty("status", "F");
        order.addProperty("error", reason);
        for (JsonObject ob : list(order, "Bills")) {
            JsonObject bill = find(b, "bills", "CmID", str(ob, "CmID"));
            if (bill != null) bill.remove("onPaySt");
        }
        JsonObject service = find(b, "services", "_id", str(order, "srvcId"));
        if (service != null) {
            if (str(order, "srvcPaySts") == null) service.remove("paySts");
            else service.addProperty("paySts", str(order, "srvcPaySts"));
        }
    }

    private static void settleOrder(SchoolServer s, JsonObject b, JsonObject order, String paymentId) {
        order.addProperty("status", "S");
        order.addProperty("payment_id", paymentId);
        order.addProperty("PdAt", now());
        boolean allSettled = true;
        for (JsonObject ob : list(order, "Bills")) {
            double amt = num(ob, "Amnt");
            JsonObject bill = find(b, "bills", "CmID", str(ob, "CmID"));
            if (bill == null) {
                // A pre-paid service fee has no bill yet: the payment makes a settled one.
                bill = obj("CmID", s.newId("B"), "StudID", str(order, "StuID"), "BillNo", "INV-" + str(order, "onlinePayID"),
                        "BillItemId", str(ob, "BillItemId"), "BillItemDesc", str(ob, "BillItemDesc"), "BillItemCtgry", str(ob, "BillItemCtgry"),
                        "SchdAmount", money(amt), "PendingAmount", money(amt), "DueDate", SchoolServer.iso(LocalDate.now().atStartOfDay()),
                        "SchdStatus", "U", "isOnlineFee", "Y", "Rsn", "", "OutstandingPayer", new JsonArray());
                b.getAsJsonArray("bills").add(bill);
            }
            double pending = Math.max(0, num(bill, "PendingAmount") - amt);
            bill.addProperty("PendingAmount", money(pending));
            bill.addProperty("SchdStatus", pending < 0.005 ? "S" : "PS");
            bill.addProperty("MoAt", now());
            bill.remove("onPaySt");
            allSettled &= pending < 0.005;
            double left = amt;
            for (JsonObject payer : list(bill, "OutstandingPayer")) {
                double part = Math.min(left, num(payer, "toPay"));
                if (part <= 0) continue;
                payer.addProperty("paid", money(num(payer, "paid") + part));
                payer.addProperty("toPay", money(num(payer, "toPay") - part));
                left -= part;
            }
        }
        JsonObject service = find(b, "services", "_id", str(order, "srvcId"));
        if (service != null) {
            // A request waiting for more information stays "IP" (paid) until the student re-submits it.
            service.addProperty("paySts", !allSettled ? "U" : "NMI".equals(str(service, "reqSts")) ? "IP" : "S");
            service.addProperty("MoAt", now());
            service.getAsJsonArray("reqLog").add(obj("status", str(service, "reqSts"), "stusNm", "Payment received", "date", now(),
                    "desc", "Online payment " + str(order, "onlinePayID") + " of " + money(num(order, "Amnt")), "chgBy", str(order, "PayBy"),
                    "attach", new JsonArray()));
        }
    }

    /** The school's payment page the app opens in a WebView; no gateway is reachable from here. */
    private static SchoolServer.Reply paymentPage(JsonObject b, String id) {
        JsonObject order = find(b, "payments", "onlinePayID", id);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Payment</title></head><body>");
        if (order == null) {
            h.append("<h3>Payment not found</h3>");
        } else {
            if ("I".equals(str(order, "status"))) failOrder(b, order, "Gateway " + str(order, "gateway") + " not reachable");
            h.append("<h3>Payment ").append(esc(id)).append("</h3><p>Amount: ").append(money(num(order, "Amnt"))).append("</p><ul>");
            for (JsonObject ob : list(order, "Bills")) {
                h.append("<li>").append(esc(str(ob, "BillItemDesc"))).append(": ").append(money(num(ob, "Amnt"))).append("</li>");
            }
            h.append("</ul><p>").append("S".equals(str(order, "status")) ? "Paid." : "The payment gateway "
                    + (str(order, "gateway") == null ? "" : esc(str(order, "gateway")) + " ") + "cannot be reached. No money was taken.").append("</p>");
        }
        h.append("<button onclick=\"JSReceiver.onGoBack()\">Back to the app</button></body></html>");
        SchoolServer.Reply r = SchoolServer.Reply.bytes(h.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
        if (order == null) r.code = 404;
        return r;
    }

    static String esc(String t) {
        return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- transport ----

    private static void registerTransport(SchoolServer s, JsonObject b) {
        JsonObject t = b.getAsJsonObject("transport");
        s.route("*", "/transport/gettransportroutes", c -> {
            JsonObject q = c.json();
            String stu = has(str(q, "StuID")) ? str(q, "StuID") : str(q, "StudID");
            JsonObject rider = find(t, "riders", "StuID", stu);
            JsonArray out = new JsonArray();
            for (JsonObject rt : list(t, "routes")) {
                if (rider != null ? str(rt, "_id").equals(str(rider, "RtID")) : !has(str(q, "InId")) || str(q, "InId").equals(str(rt, "InId"))) {
                    out.add(routeView(rt, rider == null ? null : str(rider, "BrdPntId")));
                }
            }
            return out;
        });
        s.route("*", "/transport/config/*", c -> {
            String inId = has(c.tail) ? c.tail : str(c.json(), "InId");
            JsonArray out = new JsonArray();
            for (JsonObject cf : list(t, "config")) if (!has(inId) || inId.equals(str(cf, "InId"))) out.add(cf);
            return out;
        });
        s.route("*", "/busAttendance/getBusAttendance", c -> {
            JsonObject q = c.json();
            JsonObject rt = find(t, "routes", "_id", str(q, "RtID"));
            JsonObject data = rt == null ? obj("Error", "Vehicle not found for this route") : busPoint(rt, LocalDateTime.now());
            JsonObject output = obj("data", data);
            output.add("errors", com.google.gson.JsonNull.INSTANCE);
            return SchoolServer.Reply.json(obj("output", output));
        });
        s.route("POST", "/omnitrack/Service.asmx", c -> {
            String user = xmlValue(c.text(), "User_Id"), vehicle = xmlValue(c.text(), "vehicle_Id");
            String result = "ERROR::Invalid user";
            if (find(t, "config", "VendorUid", user) != null) {
                JsonObject rt = find(t, "routes", "VndrRtId", vehicle);
                if (rt == null) {
                    result = "ERROR::Vehicle not found";
                } else {
                    JsonObject p = busPoint(rt, LocalDateTime.now());
                    result = String.join("::", str(p, "vID"), str(p, "vAlias"), str(p, "vREGNM"), "", str(p, "vLocation"), str(p, "vLat"),
                            str(p, "vLong"), str(p, "vSpeed"), "", "", str(p, "vgeoLoc"), str(p, "vgeoInd"), str(p, "vgeoDtTm"));
                }
            }
            String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                    + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>"
                    + "<Get_InformationResponse xmlns=\"http://tempuri.org/\"><Get_InformationResult>" + esc(result)
                    + "</Get_InformationResult></Get_InformationResponse></soap:Body></soap:Envelope>";
            return SchoolServer.Reply.bytes(xml.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/xml; charset=utf-8");
        });
    }

    private static String xmlValue(String xml, String tag) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + tag + "(?:\\s[^>]*)?>([^<]*)<").matcher(xml);
        return m.find() ? m.group(1).trim() : null;
    }

    private static JsonObject routeView(JsonObject rt, String stopId) {
        JsonArray pts = new JsonArray();
        JsonObject mine = null;
        for (JsonObject st : list(rt, "stops")) {
            if (str(st, "BrdPntId").equals(stopId)) mine = st;
            pts.add(obj("BrdPntId", str(st, "BrdPntId"), "nameBrdpnt", str(st, "name"),
                    "timeBrdpnt", LocalTime.parse(str(st, "time")).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)),
                    "lat", num(st, "lat"), "lng", num(st, "lng")));
        }
        return obj("_id", str(rt, "_id"), "InId", str(rt, "InId"), "Name", str(rt, "Name"), "Vendor", str(rt, "Vendor"),
                "VndrRtId", str(rt, "VndrRtId"), "VndrRtNm", str(rt, "vAlias"), "BrdPntId", mine == null ? null : str(mine, "BrdPntId"),
                "BrdnPntName", mine == null ? null : str(mine, "name"), "BrdPnts", pts);
    }

    /** Where the route's bus is at this time: on a trip between two stops, or parked. */
    static JsonObject busPoint(JsonObject rt, LocalDateTime at) {
        List<JsonObject> stops = list(rt, "stops");
        int n = stops.size();
        double[] tm = new double[2 * n];
        JsonObject[] seq = new JsonObject[2 * n];
        int last = mins(str(stops.get(n - 1), "time")), ret = mins(str(rt, "retStart"));
        for (int i = 0; i < n; i++) {
            seq[i] = stops.get(i);
            tm[i] = mins(str(stops.get(i), "time"));
            seq[n + i] = stops.get(n - 1 - i);
            tm[n + i] = ret + last - mins(str(stops.get(n - 1 - i), "time"));
        }
        double t = at.getHour() * 60 + at.getMinute() + at.getSecond() / 60.0;
        JsonObject a = t < tm[0] ? seq[0] : t >= tm[2 * n - 1] ? seq[2 * n - 1] : seq[n - 1], bb = a;
        double f = 0;
        int seg = -1;
        for (int i = 0; i < 2 * n - 1 && seg < 0; i++) {
            if (i != n - 1 && t >= tm[i] && t < tm[i + 1]) {
                seg = i;
                a = seq[i];
                bb = seq[i + 1];
                f = (t - tm[i]) / (tm[i + 1] - tm[i]);
            }
        }
        double lat = num(a, "lat") + f * (num(bb, "lat") - num(a, "lat")), lng = num(a, "lng") + f * (num(bb, "lng") - num(a, "lng"));
        boolean moving = seg >= 0;
        String where = !moving ? "Parked at " + str(a, "name") : f < 0.15 ? "Near " + str(a, "name")
                : f > 0.85 ? "Near " + str(bb, "name") : "Between " + str(a, "name") + " and " + str(bb, "name");
        double speed = 0;
        if (moving) {
            double dLat = Math.toRadians(num(bb, "lat") - num(a, "lat")), dLng = Math.toRadians(num(bb, "lng") - num(a, "lng"));
            double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(num(a, "lat"))) * Math.cos(Math.toRadians(num(bb, "lat"))) * Math.pow(Math.sin(dLng / 2), 2);
            double km = 12742 * Math.asin(Math.sqrt(h));
            speed = km / ((tm[seg + 1] - tm[seg]) / 60.0);
        }
        String latS = String.format(Locale.US, "%.6f", lat), lngS = String.format(Locale.US, "%.6f", lng);
        return obj("vID", str(rt, "vID"), "vAlias", str(rt, "vAlias"), "vREGNM", str(rt, "vREGNM"), "vLocation", where,
                "vLat", latS, "vLong", lngS, "vSpeed", String.valueOf(Math.round(speed)), "vgeoLoc", where, "vgeoInd", moving ? "1" : "0",
                "vgeoDtTm", at.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                "Location", obj("latitude", Double.parseDouble(latS), "longitude", Double.parseDouble(lngS)));
    }

    private static int mins(String hhmm) {
        LocalTime t = LocalTime.parse(hhmm);
        return t.getHour() * 60 + t.getMinute();
    }
}
