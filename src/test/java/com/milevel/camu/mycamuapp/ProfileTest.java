/*
 * Tests for the student profile opened from the home menu: the shown details, editing and saving
 * with a new photo, an upload that leaves the picked file untouched, the full-screen viewer's
 * Referer, a pending update, and a failed load. openProfile() clicks the menu item and starts the
 * captured intent, so the profile's calls have settled by the time it returns. Gallery is a
 * content provider for the picker result: add() writes a small PNG and registers the provider,
 * then query() maps its URI to the file path and openFile() opens it read-only. alerts() reads the
 * text of every dialog shown so far, and received() shows what the app sent to the server.
 */
package com.milevel.camu.mycamuapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student profile: view, edit and save (with a new photo), an image full screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private SchoolServer server;
    private MainActivity home;

    @Before
    public void setUp() {
        server = Screen.startServer();
        home = Screen.home();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** The home screen's Profile entry, as the app opens it. */
    private StudentProfileActivity openProfile() {
        // Robolectric records the started activity instead of launching it, so the captured intent
        // is started with Screen.start, which also settles.
        shadowOf(home).clickMenuItem(R.id.menuProfile);
        return Screen.start(StudentProfileActivity.class, shadowOf(home).getNextStartedActivity());
    }

    /** The texts of every bottom alert shown so far. */
    private static String alerts() {
        StringBuilder out = new StringBuilder();
        // ShadowDialog keeps every dialog shown during the test, so texts from earlier dialogs are
        // included too; each dialog's texts are joined by newlines.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            out.append(String.join("\n", Screen.texts(d.getWindow().getDecorView()))).append('\n');
        }
        return out.toString();
    }

    @Test
    public void profileShowsTheStudentsDetails() {
        StudentProfileActivity profile = openProfile();

        String shown = Screen.shown(profile);
        // Edit fields appear as [hint|text], so "[null|Asha]" is an edit field with no hint
        // holding Asha.
        assertTrue(shown, shown.contains("[null|Asha]"));
        assertTrue(shown, shown.contains("Grade 8, Term 1, 8-A"));
        assertTrue(shown, shown.contains("05-Apr-2011"));
        // The blood group is shown as "O+", while the save request below carries "OP"; a pending
        // "AP" likewise shows as "A+".
        assertTrue(shown, shown.contains("O+"));
        assertTrue(shown, shown.contains("General"));
        assertTrue(shown, shown.contains("ADM-1001"));
        // With no pending update the edit button shows and the pending marker stays hidden.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.imgEdit).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.update_or_not).getVisibility());
        // The student's photo is fetched exactly once while the profile loads.
        assertEquals(1, server.received("/image_attachment/get/IMG-S1").size());
    }

    @Test
    public void editWithNewPhotoIsSaved() throws IOException {
        StudentProfileActivity profile = openProfile();
        // The edit button enables the fields; the mobile field has to be enabled before the new
        // number is typed.
        profile.findViewById(R.id.imgEdit).performClick();
        EditText mobile = profile.findViewById(R.id.txtmobileno);
        assertTrue(mobile.isEnabled());
        mobile.setText("9000000009");

        profile.findViewById(R.id.imgEditPic).performClick();
        Intent pick = shadowOf(profile).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // receiveResult hands the picked gallery URI to the profile as the picker's result.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Gallery.add(profile)));
        Screen.settle();
        // A picked photo is uploaded right away, before save is tapped.
        assertEquals(1, server.received("/image_attachment/upload").size());

        profile.findViewById(R.id.txtsave).performClick();
        Screen.settle();

        // The update carries the student id, the typed mobile, a PhotoImgID the server holds as a
        // file, and the blood group code.
        JsonObject sent = server.received("/api/studentprofileupdate").get(0).json();
        assertEquals("S1", sent.get("CmStudID").getAsString());
        assertEquals("9000000009", sent.get("CnAdMob").getAsString());
        assertNotNull(server.file(sent.get("PhotoImgID").getAsString()));
        assertEquals("OP", sent.get("BloGp").getAsString());
        assertTrue(alerts(), alerts().contains(profile.getString(R.string.save_success_info)));
        // After a successful save the pending-update marker shows.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.update_or_not).getVisibility());

        // reopened, the pending update shows the new mobile beside the fields it did not change
        String shown = Screen.shown(openProfile());
        // The reopened profile shows the pending mobile together with the name and birth date it
        // left unchanged.
        assertTrue(shown, shown.contains("[null|9000000009]") && shown.contains("[null|Asha]") && shown.contains("05-Apr-2011"));
    }

    @Test
    public void pickedPhotoIsUploadedAndLeftAsItWas() throws IOException {
        StudentProfileActivity profile = openProfile();
        profile.findViewById(R.id.imgEdit).performClick();
        profile.findViewById(R.id.imgEditPic).performClick();
        Uri picked = Gallery.add(profile);
        // The picked file's bytes are read before the result is delivered, so any rewrite of the
        // file during the upload fails the check below.
        byte[] before = Files.readAllBytes(Gallery.file.toPath());

        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        Screen.settle();

        assertEquals(1, server.received("/image_attachment/upload").size());
        assertArrayEquals(before, Files.readAllBytes(Gallery.file.toPath()));
    }

    @Test
    public void imageOpensFullScreenWithTheReferer() {
        // The viewer gets the full image URL, not just the image id, in its imgId extra.
        String url = server.url() + "/image_attachment/get/IMG-S1";
        Screen.start(ProfileImageViewerActivity.class,
                new Intent(home, ProfileImageViewerActivity.class).putExtra("imgId", url));

        SchoolServer.Call call = server.received("/image_attachment/get/IMG-S1").get(0);
        // The viewer's image request must send the server's base URL as its Referer header.
        assertEquals(server.url(), call.header("Referer"));
    }

    @Test
    public void pendingUpdateIsShownAndEditIsNotOffered() {
        JsonObject pending = new JsonObject();
        pending.addProperty("CmStudID", "S1");
        pending.addProperty("CnAdMob", "9111111111");
        pending.addProperty("BloGp", "AP");
        pending.addProperty("aprSt", "P");
        // A pending update with aprSt "P" is added to the seed before the profile loads.
        server.seed("seed.json").getAsJsonArray("profileUpdates").add(pending);

        StudentProfileActivity profile = openProfile();

        String shown = Screen.shown(profile);
        assertTrue(shown, shown.contains("[null|9111111111]"));
        assertTrue(shown, shown.contains("A+"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.update_or_not).getVisibility());
        // While an update is pending the edit button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.imgEdit).getVisibility());
    }

    @Test
    public void failedCallShowsAnAlertAndNoDetails() {
        // The server is stopped before the profile opens, so its load fails.
        server.stop();
        StudentProfileActivity profile = openProfile();

        assertTrue(alerts(), alerts().contains(profile.getString(R.string.err_oops_something_went_wrong)));
        assertFalse(Screen.shown(profile).contains("Asha"));
        assertEquals(View.GONE, profile.findViewById(R.id.imgEdit).getVisibility());
    }

    /** A picture in the device's gallery: a content URI the resolver opens and maps to a file path. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the provider instance Robolectric creates reads the file the last add() wrote.
         */
        static File file;

        static Uri add(Activity activity) throws IOException {
            file = File.createTempFile("photo", ".jpg", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // An 8x8 bitmap is written as PNG data even though the file ends in .jpg; getType
                // reports image/png to match the content.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Registers this provider under the "gallery" authority used by the returned URI;
            // query() and openFile() ignore the URI path, so any URI on it gives the same file.
            Robolectric.setupContentProvider(Gallery.class, "gallery");
            return Uri.parse("content://gallery/images/1");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // One DATA column with one row holding the file path, so a resolver query for the
            // image's path finds the temp file.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opened read-only, so the app can read the picked picture through the resolver.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
