/*
 * Tests for QR attendance from the timetable: scanner() taps the first shown scan button among the
 * timetable's period rows and starts the captured QRCodeScannerActivity intent. frame() draws text
 * as a QR code into a 200x200 PNG file, and scan() taps the scanner's button and returns that file
 * as the picker's result. The tests then check the recorded attendance request and message, a
 * single record after leaving the timetable and coming back, a refused code, and a blank frame
 * that sends nothing. setUp grants the camera permission before any scanner starts.
 */
package com.milevel.camu.mycamuapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milevel.camu.mycamuapp.ui.widget.QRCodeScannerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QR attendance: the timetable's scan button, the scanner, and the attendance the timetable records with the code. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScannerActivityTest {

    /**
     * The attendance endpoint whose received requests the tests count and read.
     */
    private static final String RECORD = "/api/Attendance/record-online-attendance";

    private SchoolServer server;

    @Before
    public void setUp() {
        server = Screen.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** Taps today's "scan" button on the timetable page; returns the scanner it starts. */
    private QRCodeScannerActivity scanner(MainActivity home) {
        TimeTableNewFragment page = Screen.page(home, R.string.pager_title_timetable,
                TimeTableNewFragment.class);
        RecyclerView periods = page.getView().findViewById(R.id.list);
        // Only attached period rows are searched; the first row whose scan button is shown gets
        // the click, and if none is shown nothing starts and the check below fails.
        for (int i = 0; i < periods.getChildCount(); i++) {
            View scan = periods.getChildAt(i).findViewById(R.id.txtViewScanAttendance);
            // isShown also needs every ancestor visible, so a button inside a hidden part of a row
            // is skipped.
            if (scan != null && scan.isShown()) {
                scan.performClick();
                break;
            }
        }
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(QRCodeScannerActivity.class.getName(), next.getComponent().getClassName());
        return Screen.start(QRCodeScannerActivity.class, next);
    }

    /** A PNG frame holding this text as a QR code (null: a blank frame); its file Uri. */
    private static Uri frame(String text) throws IOException, WriterException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // A null text gives a 200x200 matrix with no bits set, so the frame is all white;
        // otherwise the code is drawn at the same 200x200 size as the image.
        BitMatrix code = text == null ? new BitMatrix(200) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int x = 0; x < 200; x++) {
            // Set bits become black pixels and clear bits white ones.
            for (int y = 0; y < 200; y++) image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        File file = File.createTempFile("frame", ".png");
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return Uri.fromFile(file);
    }

    /** Taps the scanner's button and hands it the picked frame, as the picture picker would. */
    private static void scan(QRCodeScannerActivity scanner, Uri frame) {
        scanner.findViewById(R.id.btnScanQRCode).performClick();
        // The scanner's button starts the picker for a result, so the pick is read from the
        // for-result queue.
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(frame));
    }

    @Test
    public void scannedCodeRecordsTheAttendance() throws Exception {
        MainActivity home = Screen.home();
        QRCodeScannerActivity scanner = scanner(home);
        // The code has the form ATT-TP2- followed by today's date as yyyyMMdd.
        String code = "ATT-TP2-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        scan(scanner, frame(code));
        Screen.settle();
        // A successful read finishes the scanner.
        assertTrue(scanner.isFinishing());
        String sent = server.received(RECORD).get(0).text();
        // The raw request body must hold the whole scanned code as attendanceId and S1 as StuID.
        assertTrue(sent, sent.contains("\"attendanceId\":\"" + code + "\"") && sent.contains("\"StuID\":\"S1\""));
        assertTrue(Screen.shown(home), Screen.shown(home).contains("Attendance recorded successfully."));
    }

    @Test
    public void aScanAfterLeavingTheTimetableAndComingBackRecordsOnce() throws Exception {
        MainActivity home = Screen.home();
        // The first scanner is closed without scanning before the pager moves away.
        scanner(home).finish();
        for (int i = 0; i < 2; i++) { // a swipe to the next tab, twice
            // Each step moves the pager one tab further from the timetable and settles.
            home.pager.setCurrentItem(home.pager.getCurrentItem() + 1);
            Screen.settle();
        }
        // scanner() selects the timetable tab again before the code is scanned.
        scan(scanner(home), frame("ATT-TP2-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        Screen.settle();
        // After the return only one attendance request may reach the server for a single scan.
        assertEquals(1, server.received(RECORD).size());
    }

    @Test
    public void aCodeOfNoPeriodIsRefused() throws Exception {
        MainActivity home = Screen.home();
        scan(scanner(home), frame("ATT-NOPERIOD-" + LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE)));
        Screen.settle();
        // A code that matches no period brings the refusal message on the home screen.
        assertTrue(Screen.shown(home), Screen.shown(home).contains("Attendance cannot be recorded. Please contact the faculty."));
    }

    @Test
    public void aFrameWithoutCodeIsNotSent() throws Exception {
        QRCodeScannerActivity scanner = scanner(Screen.home());
        scan(scanner, frame(null));
        // The message is transient, so the screen is polled in short steps until it appears.
        String shown = Screen.shownOnceItSays(scanner, "No QR code read.");
        assertTrue(shown, shown.contains("No QR code read."));
        // Without a code the scanner stays open and sends no attendance request.
        assertFalse(scanner.isFinishing());
        assertEquals(0, server.received(RECORD).size());
    }
}
