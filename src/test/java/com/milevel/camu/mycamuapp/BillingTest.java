/*
 * Runs the Billing tab and the payment screens it leads to against a local SchoolServer, whose
 * seed-b.json data the tests read to compute expected totals and edit to set up each case.
 * billingTab signs in, keeps the built MainActivity in home and selects the Billing page by
 * matching pager titles; find, rows and row then read views inside the BillingFragment only.
 * Payment tests go from Pay now to the payment activity of the expected type, then Pay and
 * Continue, and check the screen, the server's received calls and the stored bills.
 * Checkout.testPaid picks the Razorpay outcome and is reset in tearDown.
 */
package com.milevel.camu.mycamuapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camu.mycamuapp.core.MyCamuApplication;
import com.razorpay.Checkout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills and payments (the Bill tab, outstanding payers, Razorpay and web gateway payment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class BillingTest {

    private SchoolServer server;
    /** The home screen, kept so a test can leave it and come back (pause, resume). */
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() {
        // Progression and bill edits must happen after this and before billingTab, since the app
        // reads them at sign-in and when it loads the tab.
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        // A static switch, reset so a paid outcome cannot leak into the next test.
        Checkout.testPaid = false;
        // home is only set by billingTab, so it is null if a test never opened the home screen.
        if (home != null) home.pause().stop().destroy();
        Screen.closeAll();
        server.stop();
    }

    /** Signs in as the seeded parent (student S1), opens the home screen and its Billing tab. */
    private MainActivity billingTab() {
        home = Robolectric.buildActivity(MainActivity.class,
                shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity()).setup();
        ViewPager pager = home.get().findViewById(R.id.pager);
        String title = home.get().getString(R.string.pager_title_billing);
        // getPageTitle returns a CharSequence, hence contentEquals; the matching page is made
        // current.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (title.contentEquals(pager.getAdapter().getPageTitle(i))) pager.setCurrentItem(i);
        }
        Screen.settle();
        return home.get();
    }

    /** The Billing tab's fragment (other tabs use some of the same view ids). */
    private BillingFragment billing() {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof BillingFragment) return (BillingFragment) f;
        }
        throw new AssertionError("no Billing tab");
    }

    private View find(int id) {
        return billing().getView().findViewById(id);
    }

    private String rows() {
        return String.join("\n", Screen.texts(find(R.id.billingRecyclerList)));
    }

    /** The shown bill row whose texts contain text. */
    private View row(String text) {
        RecyclerView list = (RecyclerView) find(R.id.billingRecyclerList);
        // Only rows that are laid out are searched; the tall qualifier in @Config gives room for
        // every bill.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join("\n", Screen.texts(list.getChildAt(i))).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in\n" + rows());
    }

    private void filter(int fabId) {
        find(fabId).performClick();
        Screen.settle();
    }


    /** S1's bills as the server keeps them. */
    private List<JsonObject> storedBills() {
        List<JsonObject> out = new ArrayList<>();
        // seed returns the server's live data, so edits made by a test are seen by both the app
        // and these helpers.
        for (JsonElement e : server.seed("seed-b.json").getAsJsonArray("bills")) {
            if ("S1".equals(e.getAsJsonObject().get("StudID").getAsString())) out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The pending total of S1's unpaid and part-settled bills (onlyOnline: those payable online). */
    private double pending(boolean onlyOnline) {
        double total = 0;
        for (JsonObject bill : storedBills()) {
            String st = bill.get("SchdStatus").getAsString();
            // A bill counts only when its status is "U" or "PS"; with onlyOnline, bills with
            // isOnlineFee "N" are skipped. E.g. U 1000 online plus PS 250 with "N" gives
            // pending(false) = 1250 and pending(true) = 1000.
            if ((st.equals("U") || st.equals("PS")) && !(onlyOnline && "N".equals(bill.get("isOnlineFee").getAsString()))) {
                total += bill.get("PendingAmount").getAsDouble();
            }
        }
        return total;
    }

    /** S1's progression on the server (read by the app at sign-in). */
    private JsonObject progression() {
        // The first progression of S1; changes such as payGateway or editPay take effect only at
        // the next sign-in.
        return server.progressionsOf("S1").get(0).getAsJsonObject();
    }

    private JsonObject storedBill(String cmId) {
        // Returns null when no S1 bill has this id.
        for (JsonObject bill : storedBills()) if (cmId.equals(bill.get("CmID").getAsString())) return bill;
        return null;
    }

    /** Billing tab, Pay now, and the payment screen it starts. */
    private <T extends PaymentBaseActivity> T paymentScreen(Class<T> type) {
        MainActivity main = billingTab();
        // Which payment activity Pay now starts depends on the progression's gateway; the caller
        // passes the class it expects, and the check fails otherwise.
        find(R.id.btn_pay_now).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Screen.start(type, next);
    }

    /** Pay, then Continue in the confirmation dialog. */
    private static void payAndContinue(PaymentBaseActivity pay) {
        pay.findViewById(R.id.btn_pay).performClick();
        // Continue in the confirmation dialog is what starts the payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screen.settle();
    }

    @Test
    public void listsBillsUnderTheFiltersAndMarksAnOpenedOneSeen() {
        billingTab();
        String current = rows();
        // The default view lists the current bills only, with settled and cancelled ones left out.
        assertTrue(current, current.contains("Transport fee - Term 1") && current.contains("Library fee") && current.contains("Examination fee"));
        assertFalse(current, current.contains("Tuition fee") || current.contains("Field trip"));
        // The pending amounts of the unpaid and part-settled bills.
        assertEquals(String.format(Locale.US, "INR %,.2f", pending(false)), ((TextView) find(R.id.txtToBePaid)).getText().toString());
        assertEquals(View.VISIBLE, find(R.id.btn_pay_now).getVisibility());

        filter(R.id.fabAction_filterPaid);
        assertTrue(rows(), rows().contains("Tuition fee - Term 1") && rows().contains("SETTLED"));
        assertFalse(rows(), rows().contains("Library fee"));
        filter(R.id.fabAction_filterCancelled);
        assertTrue(rows(), rows().contains("Field trip") && rows().contains("CANCELLED") && !rows().contains("Tuition fee"));
        filter(R.id.fabAction_filterAll);
        // Under "all", every stored S1 bill has exactly one row.
        assertEquals(storedBills().size(), ((RecyclerView) find(R.id.billingRecyclerList)).getChildCount());

        // Opening a bill's card reports it as seen: Type "5" for a bill, and RefId "B3" for the
        // library fee.
        row("Library fee").findViewById(R.id.card_view).performClick();
        Screen.settle();
        JsonObject seen = server.received("/api/setViewStatus").get(0).json();
        assertEquals("5", seen.get("Type").getAsString());
        assertEquals("B3", seen.get("RefId").getAsString());
    }

    @Test
    public void showsWhoOwesWhatOnABill() {
        MainActivity main = billingTab();
        // the payer icon draws with the icon font that the served library ships in its assets
        ImageView payer = row("Transport fee - Term 1").findViewById(R.id.payer_imageView);
        // getTypeface(main) returning non-null shows the icon font could be loaded from the
        // assets.
        assertNotNull(((IconicsDrawable) payer.getDrawable()).getIcon().getTypeface().getTypeface(main));
        payer.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BillOutstandingPayerDetailsActivity.class.getName(), next.getComponent().getClassName());
        BillOutstandingPayerDetailsActivity payers = Screen.start(BillOutstandingPayerDetailsActivity.class, next);
        String shown = Screen.shown(payers);
        assertTrue(shown, shown.contains("Transport fee - Term 1") && shown.contains("INV-1002"));
        assertTrue(shown, shown.contains("Vijay Rao") && shown.contains("Meena Rao"));

        // Going back starts MainActivity again with pageToGo set to the Billing title, so the user
        // returns to that tab.
        payers.onBackPressed();
        Intent back = shadowOf(payers).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(payers.getString(R.string.pager_title_billing), back.getStringExtra("pageToGo"));
    }

    @Test
    public void razorpayAnswersUnpaidSoTheErrorShowsAndTheOrderIsReleased() {
        RazorPaymentActivity pay = paymentScreen(RazorPaymentActivity.class);
        // With testPaid false, the checkout reports an unpaid result.
        payAndContinue(pay);

        assertEquals(View.VISIBLE, pay.findViewById(R.id.viewPaymentError).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.viewPaymentSuccess).getVisibility());
        JsonObject reported = server.received("/on_razorpay_response").get(0).json();
        assertTrue(reported.has("error_code"));
        // The error's reference ends with the onlinePayID that the app sent with the failure
        // report.
        assertTrue(((TextView) pay.findViewById(R.id.txtErrorRefNo)).getText().toString()
                .endsWith(reported.get("onlinePayID").getAsString()));
        // The failed order leaves B3 unpaid, with no online payment status stored on it.
        assertNull(storedBill("B3").get("onPaySt"));
        assertEquals("U", storedBill("B3").get("SchdStatus").getAsString());
    }

    @Test
    public void razorpayPaidSettlesTheBillsAndTheListShowsThemPaid() {
        Checkout.testPaid = true;
        // offline is whatever remains of the pending total once the online-payable bills are paid.
        double online = pending(true), offline = pending(false) - online;
        RazorPaymentActivity pay = paymentScreen(RazorPaymentActivity.class);
        payAndContinue(pay);

        // The bill that cannot be paid online (Examination fee) is left out.
        assertEquals(online, server.received("/api/onlinpay/initializePayment").get(0).json().get("Amnt").getAsDouble(), 0.001);
        assertTrue(server.received("/on_razorpay_response").get(0).json().has("signature"));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.viewPaymentSuccess).getVisibility());
        assertTrue(((TextView) pay.findViewById(R.id.txtSuccessRefNo)).getText().toString().startsWith("#Ref. ID: OP"));

        ViewGroup success = (ViewGroup) pay.findViewById(R.id.viewPaymentSuccess);
        success.getChildAt(success.getChildCount() - 1).performClick(); // "Go back"
        assertTrue(pay.isFinishing());
        // Pausing and resuming returns to the list and makes it reload from the server.
        home.pause().resume();
        Screen.settle();
        // After the payment, only the offline bills are still pending.
        assertEquals(String.format(Locale.US, "INR %,.2f", offline), ((TextView) find(R.id.txtToBePaid)).getText().toString());
        filter(R.id.fabAction_filterPaid);
        String paid = rows();
        assertTrue(paid, paid.contains("Transport fee - Term 1") && paid.contains("Library fee") && paid.contains("ID card replacement"));
    }

    @Test
    public void webGatewayOpensTheServersPaymentPageWhichReturnsToTheApp() throws Exception {
        // Set before sign-in, this gateway makes Pay now start the web intermediate screen.
        progression().addProperty("payGateway", "PAYTM");
        BillPaymentWebIntermediateActivity pay = paymentScreen(BillPaymentWebIntermediateActivity.class);
        payAndContinue(pay);

        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(BillPaymentWebViewActivity.class.getName(), next.getComponent().getClassName());
        BillPaymentWebViewActivity web = Screen.start(BillPaymentWebViewActivity.class, next);
        WebView view = web.findViewById(R.id.webview);
        // The web view loads the server's payment page for the order id that the app created.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith(server.url() + "/onlinepay?id=OP"));

        // The page's "Back to the app" button calls JSReceiver.onGoBack().
        Object bridge = shadowOf(view).getJavascriptInterface("JSReceiver");
        // The bridge's method is found by reflection and made accessible, so it can be called
        // whatever the bridge class's access is.
        Method onGoBack = bridge.getClass().getDeclaredMethod("onGoBack");
        onGoBack.setAccessible(true);
        onGoBack.invoke(bridge);
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
        // Returning sets the application flag that has the bills reloaded on resume.
        assertTrue(MyCamuApplication.getInstance().isShouldRefreshBillsOnResume());
    }

    // ---- error branches ----

    @Test
    public void noBillsShowsTheMessageAndNoPayButton() {
        // storedBills returns a new list, so removing from the live array while looping over that
        // copy is sound; afterwards S1 has no bills.
        for (JsonObject bill : storedBills()) server.seed("seed-b.json").getAsJsonArray("bills").remove(bill);
        billingTab();
        assertEquals(View.VISIBLE, find(R.id.linearErrormsg).getVisibility());
        assertEquals(View.GONE, find(R.id.billingRecyclerList).getVisibility());
        assertEquals(View.GONE, find(R.id.btn_pay_now).getVisibility());
    }

    @Test
    public void failedBillCallShowsAnError() {
        MainActivity main = billingTab();
        // Stopping the server after the first load makes the pull-to-refresh call fail.
        server.stop();
        billing().onRefresh(); // pull to refresh
        String oops = main.getString(R.string.err_oops_something_went_wrong);
        assertTrue(Screen.shownOnceItSays(main, oops).contains(oops));
        assertEquals(View.VISIBLE, find(R.id.linearErrormsg).getVisibility());
        assertEquals(View.GONE, find(R.id.billingRecyclerList).getVisibility());
    }

    @Test
    public void failedOrderCallShowsThePaymentError() {
        RazorPaymentActivity pay = paymentScreen(RazorPaymentActivity.class);
        // The payment screen is already open, so only the order call is made to fail.
        server.stop();
        payAndContinue(pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.viewPaymentError).getVisibility());
    }

    @Test
    public void invalidAmountIsRefused() {
        // editPay "Y" lets the user type the amount; "0" is refused with a toast, and no order is
        // created.
        progression().addProperty("editPay", "Y");
        RazorPaymentActivity pay = paymentScreen(RazorPaymentActivity.class);
        ((TextView) pay.findViewById(R.id.editTextPayOnlyAmount)).setText("0");
        payAndContinue(pay);
        assertEquals(pay.getString(R.string.bill_enter_a_valid_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/api/onlinpay/initializePayment").isEmpty());
    }

    @Test
    public void aBillWithoutAPendingAmountStillListsTheBillsAndTheTotal() {
        double total = pending(false);
        // B3 loses its PendingAmount field, and the removed value is returned and taken off the
        // expected total.
        double library = storedBill("B3").remove("PendingAmount").getAsDouble();
        billingTab();
        assertTrue(rows(), rows().contains("Library fee") && rows().contains("Transport fee - Term 1"));
        assertEquals(String.format(Locale.US, "INR %,.2f", total - library), ((TextView) find(R.id.txtToBePaid)).getText().toString());
    }

    @Test
    public void aLoneDecimalPointIsRefused() {
        progression().addProperty("editPay", "Y");
        RazorPaymentActivity pay = paymentScreen(RazorPaymentActivity.class);
        ((TextView) pay.findViewById(R.id.editTextPayOnlyAmount)).setText(".");
        payAndContinue(pay);
        assertEquals(pay.getString(R.string.bill_enter_a_valid_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("/api/onlinpay/initializePayment").isEmpty());
    }

    @Test
    public void aPaymentReplyThatIsNotJsonShowsThePaymentError() {
        Checkout.testPaid = true;
        // The reply comes back as HTML, so the app cannot read the response as JSON and shows the
        // payment error.
        server.route("*", "/on_razorpay_response", c -> SchoolServer.Reply.bytes("<html>".getBytes(), "text/html"));
        RazorPaymentActivity pay = paymentScreen(RazorPaymentActivity.class);
        payAndContinue(pay);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.viewPaymentError).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.viewPaymentSuccess).getVisibility());
    }

    @Test
    public void gatewayNotConfiguredStartsNoPayment() {
        // With no gateway, Pay now only shows a message, and no activity is started.
        progression().remove("payGateway");
        MainActivity main = billingTab();
        find(R.id.btn_pay_now).performClick();
        String notConfigured = main.getString(R.string.bill_payment_gateway_not_configured);
        assertTrue(Screen.shownOnceItSays(main, notConfigured).contains(notConfigured));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
