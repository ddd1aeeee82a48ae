/*
 * Robolectric tests drive the student service screens against a local SchoolServer: the Service
 * tab's request list on the home screen, the category list and create form opened from its FAB,
 * the details screen with re-submission, and the Razorpay payment screen. setUp starts the server,
 * opens the home screen and grants storage permissions. Each test then walks the UI through
 * private helpers that tap rows or buttons and start the next activity from the intent the
 * previous screen sent. Assertions check what the screens show, the requests the server received,
 * and the service records in the server's seed data, which tests read back after the app's calls
 * and sometimes edit beforehand. tearDown undoes the static and server state so it does not leak
 * into the next test.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My service requests, raise one with an attachment, its details, re-submit, pay for one. */
@RunWith(RobolectricTestRunner.class)
public class StudentServiceTest {

    private SchoolServer server;
    private MainActivity home;
    /**
     * Set only by the payment test, which needs its own controller to pause and resume the details
     * screen; it stays null otherwise, so tearDown skips it.
     */
    private ActivityController<ServiceDetailsActivity> detailsController;

    @Before
    public void setUp() {
        server = Screen.startServer();
        home = Screen.home();
        // Granted before any screen opens, so screens that read the files the attach helper picks
        // are not stopped by a missing storage permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // testPaid is static and outlives the test instance, so it is reset here;
        // anUnpaidCheckoutLeavesTheRequestWaiting depends on it being false.
        Checkout.testPaid = false;
        // Shuts the hand-built details screen down in lifecycle order, before the other screens
        // close and the server stops.
        if (detailsController != null) detailsController.pause().stop().destroy();
        Screen.closeAll();
        server.stop();
    }

    /** The home screen's Service tab. */
    private StudentServiceFragment page() {
        ViewPager pager = home.findViewById(R.id.pager);
        // The loop does not break, so if two pages shared the Service title the last one would be
        // selected.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (home.getString(R.string.pager_title_student_service).equals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        // Lets the pager switch pages and the fragment load before its view is searched.
        Screen.settle();
        // Returns the first StudentServiceFragment attached to the home screen; if none is
        // attached the test fails with an AssertionError.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof StudentServiceFragment) return (StudentServiceFragment) f;
        }
        throw new AssertionError("no Service page");
    }

    private static RecyclerView list(StudentServiceFragment page) {
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** The shown texts of each row of the page's list, in order. */
    private static List<String> rows(StudentServiceFragment page) {
        RecyclerView list = list(page);
        List<String> rows = new ArrayList<>();
        // Walks adapter positions rather than attached children, so rows below the screen are
        // counted too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then idling the main looper makes the RecyclerView bind a holder for
            // position i; without it findViewHolderForAdapterPosition returns null for an
            // off-screen row.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            // Each row's texts are joined with " | ", giving strings such as "#SR-0003 | Marks
            // correction | Examinations ..." that the tests match by prefix.
            rows.add(String.join(" | ", Screen.texts(list.findViewHolderForAdapterPosition(i).itemView)));
        }
        return rows;
    }

    /** Taps the list row of this request; returns the intent it sends (to the details screen). */
    private Intent tapRow(StudentServiceFragment page, String servNo) {
        List<String> rows = rows(page);
        for (int i = 0; i < rows.size(); i++) {
            // Matches on the "#" prefix plus the number, and the first matching row wins.
            if (rows.get(i).startsWith("#" + servNo)) {
                // rows() leaves the list scrolled to its last position, so the list is scrolled
                // back to the matched row before its holder is looked up.
                list(page).scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list(page).findViewHolderForAdapterPosition(i).itemView.performClick();
                // The click is handled by the fragment, so the started intent is read from its
                // host activity, home; it is null if the row started nothing.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError(servNo + " not in " + rows);
    }

    private ServiceDetailsActivity openRow(StudentServiceFragment page, String servNo) {
        return Screen.start(ServiceDetailsActivity.class, tapRow(page, servNo));
    }

    /** The FAB's category list. */
    private StudentServiceCategoryListActivity categories() {
        ViewGroup fab = page().getView().findViewById(R.id.fab_stud_srvc_create);
        for (int i = 0; i < fab.getChildCount(); i++) {
            // Clicks every clans FloatingActionButton inside the FAB view; the next started
            // activity must then be the category list, or the assertion below fails.
            if (fab.getChildAt(i) instanceof com.github.clans.fab.FloatingActionButton) fab.getChildAt(i).performClick();
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StudentServiceCategoryListActivity.class.getName(), next.getComponent().getClassName());
        return Screen.start(StudentServiceCategoryListActivity.class, next);
    }

    private static void tapCategory(StudentServiceCategoryListActivity list, String name) {
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Unlike rows(), this searches only attached children, so a category that has not been
        // laid out is reported as missing.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screen.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
                // Idling lets the click's terms dialog or next activity be posted before the
                // caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** Agrees to or declines the category's terms in the dialog the tap opened. */
    private static void answerTerms(int button) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Runs the button's handler, which either shows the decline message or starts the create
        // form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Fails with an assertion if the screen started a different activity; if it started none,
        // next is null and the test fails on the call.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Screen.start(type, next);
    }

    /** Picks a file through the screen's upload link (size 0: a short text file). */
    private static File attach(Activity screen, String name, int size) throws IOException {
        // Written to the app's cache directory, which the picked Uri then points to.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A positive size writes that many zero bytes; size 0 writes "contents of " plus the
            // name in UTF-8, so "passport.pdf" gives 24 bytes.
            out.write(size > 0 ? new byte[size] : ("contents of " + name).getBytes("UTF-8"));
        }
        screen.findViewById(R.id.txtUploadPhoto).performClick();
        // Tapping the upload link starts a picker for a result; handing that same intent back with
        // RESULT_OK and the file's Uri acts as the user choosing the file.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Screen.settle();
        // The file is returned so callers can compare its bytes with the copy the server stored.
        return file;
    }


    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Button button(View root) {
        // Depth-first, returning the first Button met in child order, or null if the tree has
        // none.
        if (root instanceof Button) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    private JsonArray services() {
        // The tests call this again after each app call and edit the result in place, so they rely
        // on the server handing back the same array each time.
        return server.seed("seed-b.json").getAsJsonArray("services");
    }

    private JsonObject stored(String id) {
        // Linear search by _id; an unknown id fails the test instead of returning null.
        for (JsonElement e : services()) if (id.equals(e.getAsJsonObject().get("_id").getAsString())) return e.getAsJsonObject();
        throw new AssertionError(id);
    }

    private static JsonObject lastLog(JsonObject service) {
        // The last entry of reqLog is the newest step of the request; an empty log throws on
        // get(-1).
        JsonArray log = service.getAsJsonArray("reqLog");
        return log.get(log.size() - 1).getAsJsonObject();
    }

    private static byte[] fetch(String url) throws IOException {
        // Downloads the whole body at the URL, used to compare an attachment the server stores
        // with the file that was uploaded.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---- the jobs ----

    @Test
    public void listsRequestsInProgressAndCompleted() {
        StudentServiceFragment page = page();
        // The list opens on the in-progress filter, which the request body below confirms.
        List<String> open = rows(page);
        assertEquals(2, open.size());
        assertTrue(open.get(0), open.get(0).startsWith("#SR-0003 | Marks correction | Examinations"));
        assertTrue(open.get(0), open.get(0).contains(home.getString(R.string.actn_req)));
        assertTrue(open.get(1), open.get(1).startsWith("#SR-0004"));
        // The badge counts the open requests that need action; here only the first row carries the
        // action-required text.
        assertEquals("1", ((TextView) page.getView().findViewById(R.id.txt_actn_count)).getText().toString());
        assertEquals("Inprog", server.received("/api/service/get-srvce-recrd").get(0).json().get("studStus").getAsString());

        // Switching to the completed filter reloads the list through a new request.
        page.getView().findViewById(R.id.btnComplected).performClick();
        Screen.settle();
        List<String> done = rows(page);
        assertEquals(3, done.size());
        // On a completed request with a failed payment, the payment-failed label sits between the
        // number and the category name.
        assertTrue(done.get(0), done.get(0).startsWith("#SR-0002 | " + home.getString(R.string.pay_fail) + " | ID card replacement"));
        assertTrue(done.get(1), done.get(1).startsWith("#SR-0001"));
        assertTrue(done.get(2), done.get(2).startsWith("#SR-0005"));
    }

    @Test
    public void raisesARequestWithAnAttachment() throws IOException {
        StudentServiceCategoryListActivity categories = categories();
        tapCategory(categories, "Bonafide certificate");
        CreateStudentServiceActivity form = next(categories, CreateStudentServiceActivity.class);
        // The form heading shows the chosen category's name followed by its code in brackets.
        assertEquals("Bonafide certificate (BON)", text(form, R.id.txt_sub_cat));
        form.findViewById(R.id.sub_cat_desc).performClick();
        String about = Screen.shown(next(form, StudentServiceDescriptionActivity.class));
        assertTrue(about, about.contains("Certificate that the student studies at the school."));

        File file = attach(form, "passport.pdf", 0);
        // The inflated attachment row carries the picked file's name.
        assertTrue(Screen.texts(form.findViewById(R.id.inFlaterLayout)).contains("passport.pdf"));
        ((TextView) form.findViewById(R.id.edit_desc)).setText("For the passport office");
        form.findViewById(R.id.saveSrvc).performClick();
        Screen.settle();

        assertEquals(home.getString(R.string.req_raised_successfully), ShadowToast.getTextOfLatestToast());
        // The new request is appended to the end of the stored services, so the last element is
        // the one just created.
        JsonObject created = services().get(services().size() - 1).getAsJsonObject();
        assertEquals("For the passport office", created.get("desc").getAsString());
        JsonObject attachment = created.getAsJsonArray("attach").get(0).getAsJsonObject();
        assertEquals("passport.pdf", attachment.get("atchNm").getAsString());
        // The uploaded copy must match the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(attachment.get("atchUrl").getAsString()));

        // Saving sends the form back to the home screen; home is replaced so page() and tapRow
        // read the new instance.
        home = next(form, MainActivity.class);
        List<String> open = rows(page());
        assertTrue(open.toString(), open.stream().anyMatch(row -> row.startsWith("#SR-0007 | Bonafide certificate | Certificates")));
    }

    @Test
    public void showsARequestWithItsTimeline() throws IOException {
        StudentServiceFragment page = page();
        // SR-0001 is closed, so it only shows under the completed filter.
        page.getView().findViewById(R.id.btnComplected).performClick();
        Screen.settle();
        ServiceDetailsActivity details = openRow(page, "SR-0001");

        assertEquals("SRV1", server.received("/api/service/get-service-details-by-ids").get(0).json().get("srvcId").getAsString());
        assertEquals(home.getString(R.string.txt_closed), text(details, R.id.txt_srvc_stus));
        assertEquals("Bonafide certificate (BON)", text(details, R.id.txt_sub_cat));
        assertEquals("Needed for a passport application.", text(details, R.id.txt_desc));
        List<String> timeline = Screen.texts(details.findViewById(R.id.view_track_stus_layout));
        // The timeline lists the request's own description before the closing note, and the issued
        // file after that note.
        assertTrue(timeline.toString(), timeline.indexOf("Needed for a passport application.") < timeline.indexOf("Certificate issued."));
        assertTrue(timeline.toString(), timeline.indexOf("bonafide-certificate.pdf") > timeline.indexOf("Certificate issued."));
        // The stored attachment's URL serves the issued certificate, whose text is checked after
        // decoding it as UTF-8.
        assertTrue(new String(fetch(stored("SRV1").getAsJsonArray("attach").get(0).getAsJsonObject().get("atchUrl").getAsString()), "UTF-8").startsWith("Bonafide certificate"));
    }

    @Test
    public void reSubmitsWithAnOfflinePaymentReceipt() throws IOException {
        ServiceDetailsActivity details = openRow(page(), "SR-0004");
        ((CompoundButton) details.findViewById(R.id.paid_switch)).setChecked(true);
        attach(details, "receipt.jpg", 0);
        details.findViewById(R.id.re_submitted).performClick();
        assertTrue(Screen.shownOnceItSays(details, "Re-Submitted successfully").contains("Re-Submitted successfully"));

        JsonObject sent = server.received("/api/service/re-submit-service").get(0).json();
        // The payment type sent is the app's offline-payment string, and the stored record's
        // payment status changes as a result.
        assertEquals(home.getString(R.string.offline_pay), sent.get("payTyp").getAsString());
        assertEquals("S", stored("SRV4").get("paySts").getAsString());
        home = next(details, MainActivity.class);
        // Reopening the request from a fresh home screen shows the payer line and the receipt name
        // in its timeline.
        List<String> timeline = Screen.texts(openRow(page(), "SR-0004").findViewById(R.id.view_track_stus_layout));
        assertTrue(timeline.toString(), timeline.contains(home.getString(R.string.offline_payment_by_student) + " Meena Rao (parent)"));
        assertTrue(timeline.toString(), timeline.contains("receipt.jpg"));
    }

    @Test
    public void paysAnOnConditionFeeThenReSubmitsByItself() {
        // Makes Checkout report a successful payment for this test; tearDown resets it.
        Checkout.testPaid = true;
        // Built through a controller kept in the field rather than with Screen.start, so the test
        // can pause and resume the details screen once the payment screen finishes.
        detailsController = Robolectric.buildActivity(ServiceDetailsActivity.class, tapRow(page(), "SR-0003")).setup();
        Screen.settle();
        ServiceDetailsActivity details = detailsController.get();
        // SR-0003 needs a payment, so the re-submit button reads pay-and-re-submit.
        assertEquals(home.getString(R.string.pay_and_re_submit), text(details, R.id.re_submitted));
        ((TextView) details.findViewById(R.id.txt_more_info)).setText("Answer sheet photo handed in at the office");
        details.findViewById(R.id.re_submitted).performClick();

        RazorPaymentActivity payment = next(details, RazorPaymentActivity.class);
        payment.findViewById(R.id.btn_pay).performClick();
        // Confirms the payment in the dialog that btn_pay opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
        assertEquals(View.VISIBLE, payment.findViewById(R.id.viewPaymentSuccess).getVisibility());
        assertEquals("SRV3", server.received("/api/onlinpay/initializePayment").get(0).json().get("srvcId").getAsString());
        // The success view's own button closes the payment screen, which the isFinishing check
        // confirms.
        button(payment.findViewById(R.id.viewPaymentSuccess)).performClick();
        assertTrue(payment.isFinishing());
        // Resuming the details screen after payment is what makes it re-submit the request without
        // another tap.
        detailsController.pause().resume(); // back on the details screen
        Screen.settle();

        // The stored record shows the new request and payment status, and its newest log entry
        // holds the payer line and the text typed into the more-info field.
        JsonObject srv = stored("SRV3");
        assertEquals("IP", srv.get("reqSts").getAsString());
        assertEquals("S", srv.get("paySts").getAsString());
        assertEquals(home.getString(R.string.pay_resubmit_by) + " Meena Rao (parent)", lastLog(srv).get("stusNm").getAsString());
        assertEquals("Answer sheet photo handed in at the office", lastLog(srv).get("desc").getAsString());
        // After re-submitting, the details screen starts the home screen with pageToGo set to
        // "Service".
        assertEquals("Service", shadowOf(details).getNextStartedActivity().getStringExtra("pageToGo"));
    }

    // ---- rules and error branches ----

    @Test
    public void termsMustBeAcceptedAndAnOverdueBillBlocksTheRequest() {
        StudentServiceCategoryListActivity categories = categories();
        tapCategory(categories, "Duplicate report card");
        // Declining shows the decline message and starts nothing.
        answerTerms(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(Screen.shown(categories).contains(home.getString(R.string.decline_msg)));
        assertNull(shadowOf(categories).getNextStartedActivity());

        tapCategory(categories, "Duplicate report card");
        // Accepting opens the form, which at once asks the server whether student S1 has an
        // overdue bill.
        answerTerms(AlertDialog.BUTTON_POSITIVE);
        CreateStudentServiceActivity form = next(categories, CreateStudentServiceActivity.class);
        assertEquals("S1", server.received("/api/billingSchedule/check-stud-overdue-amount").get(0).json().get("stuId").getAsString());
        form.findViewById(R.id.saveSrvc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a bill overdue, save only shows the overdue message and never sends create-service.
        assertTrue(Screen.shown(form).contains(home.getString(R.string.check_over_due)));
        assertEquals(0, server.received("/api/service/create-service").size());
    }

    @Test
    public void aTooLargeFileIsRefusedAndAFailedUploadAddsNoAttachment() throws IOException {
        StudentServiceCategoryListActivity categories = categories();
        tapCategory(categories, "Bonafide certificate");
        CreateStudentServiceActivity form = next(categories, CreateStudentServiceActivity.class);
        // One byte over a million: the file is refused before any upload starts.
        attach(form, "scan.pdf", 1_000_001);
        assertEquals(0, server.received("/api/centralreportstore/initialize_file_upload").size());

        // Every PUT under /s3/ now answers 503, so the next upload starts but storing the file
        // fails.
        server.route("PUT", "/s3/*", c -> SchoolServer.Reply.status(503)); // the file store fails
        attach(form, "passport.pdf", 0);
        assertEquals(1, server.received("/api/centralreportstore/initialize_file_upload").size());
        // The failed upload adds no attachment row to the form.
        assertEquals(0, ((ViewGroup) form.findViewById(R.id.inFlaterLayout)).getChildCount());
        form.findViewById(R.id.saveSrvc).performClick();
        Screen.settle();
        JsonObject log = server.received("/api/service/create-service").get(0).json().getAsJsonArray("reqLog").get(0).getAsJsonObject();
        // The request is still created, and its first log entry carries no attach key.
        assertFalse(log.toString(), log.has("attach"));
    }

    @Test
    public void aFileNamedWithAnApostropheIsUploaded() throws IOException {
        StudentServiceCategoryListActivity categories = categories();
        tapCategory(categories, "Bonafide certificate");
        CreateStudentServiceActivity form = next(categories, CreateStudentServiceActivity.class);
        attach(form, "mom's scan.pdf", 0);
        List<SchoolServer.Call> started = server.received("/api/centralreportstore/initialize_file_upload");
        assertEquals(1, started.size());
        // The name reaches the server and the form's attachment row unchanged, apostrophe
        // included.
        assertEquals("mom's scan.pdf", started.get(0).json().getAsJsonArray("files").get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(Screen.texts(form.findViewById(R.id.inFlaterLayout)).contains("mom's scan.pdf"));
    }

    @Test
    public void aRequestTheServerRefusesSaysSoAndStaysOnTheForm() {
        StudentServiceCategoryListActivity categories = categories();
        tapCategory(categories, "Bonafide certificate");
        CreateStudentServiceActivity form = next(categories, CreateStudentServiceActivity.class);
        ((TextView) form.findViewById(R.id.edit_desc)).setText("For the passport office");
        JsonArray offered = server.seed("seed-b.json").getAsJsonArray("serviceCategories");
        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        for (int i = offered.size() - 1; i >= 0; i--) {
            if ("Bonafide certificate".equals(offered.get(i).getAsJsonObject().get("nm").getAsString())) offered.remove(i); // withdrawn meanwhile
        }
        // The category was removed after the form opened, so the server refuses the save.
        form.findViewById(R.id.saveSrvc).performClick();

        String oops = home.getString(R.string.err_oops_something_went_wrong);
        String shown = Screen.shownOnceItSays(form, oops);
        assertTrue(shown, shown.contains(oops));
        // Exactly one create call was sent, and the form stays open with no next screen.
        assertEquals(1, server.received("/api/service/create-service").size());
        assertFalse(form.isFinishing());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aReceiptIsNeededForAnOfflinePayment() {
        ServiceDetailsActivity details = openRow(page(), "SR-0004");
        ((CompoundButton) details.findViewById(R.id.paid_switch)).setChecked(true);
        // With the switch on and no receipt attached, re-submission stops at a message and sends
        // nothing.
        details.findViewById(R.id.re_submitted).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.shown(details).contains(home.getString(R.string.receipt_attach_not_fount)));
        assertEquals(0, server.received("/api/service/re-submit-service").size());
    }

    @Test
    public void anUnpaidCheckoutLeavesTheRequestWaiting() {
        ServiceDetailsActivity details = openRow(page(), "SR-0003");
        // testPaid is false here, so the checkout reports the payment as failed.
        details.findViewById(R.id.re_submitted).performClick();
        RazorPaymentActivity payment = next(details, RazorPaymentActivity.class);
        payment.findViewById(R.id.btn_pay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();

        assertEquals(View.VISIBLE, payment.findViewById(R.id.viewPaymentError).getVisibility());
        // The stored request and payment statuses keep their seeded values, and no re-submission
        // is sent.
        assertEquals("NMI", stored("SRV3").get("reqSts").getAsString());
        assertEquals("U", stored("SRV3").get("paySts").getAsString());
        assertEquals(0, server.received("/api/service/re-submit-service").size());
    }

    @Test
    public void noRowsAndAFailedCallSaySo() {
        StudentServiceFragment page = page();
        while (services().size() > 0) services().remove(0);
        // onRefresh reloads the list from the server that now holds no services.
        page.onRefresh();
        String none = Screen.shownOnceItSays(home, home.getString(R.string.profile_no_records_found));
        assertTrue(none, none.contains(home.getString(R.string.profile_no_records_found)));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.linearErrormsg).getVisibility());

        // With the server stopped, the completed filter's request fails; the message is shown and
        // the list stays empty.
        server.stop();
        page.getView().findViewById(R.id.btnComplected).performClick();
        String oops = Screen.shownOnceItSays(home, home.getString(R.string.err_oops_something_went_wrong));
        assertTrue(oops, oops.contains(home.getString(R.string.err_oops_something_went_wrong)));
        assertEquals(0, list(page).getAdapter().getItemCount());
    }
}
