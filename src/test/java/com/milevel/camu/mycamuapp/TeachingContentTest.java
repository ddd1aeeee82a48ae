/*
 * Robolectric tests cover the teaching content screens against a local SchoolServer. Each test
 * signs in, opens the home screen on the teaching content tab and checks the day's plan, then taps
 * through a plan row to the subject's chapter list and from a chapter row to the sub-chapter's
 * material, checking the requests each screen sent. Other tests cover a date with no plan, a
 * failed plan load, and the chapter screen opened directly with the extras a timetable period
 * sends. The tall screen set in @Config lets every row of a list be laid out, which the row helper
 * needs because it searches only attached children.
 */
package com.milevel.camu.mycamuapp;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.milevel.camu.mycamuapp.util.TeachingContentFragment;
import com.milevel.camu.mycamuapp.util.TeachingSubjectDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import schoolserver.SchoolServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teaching plan of a date, a subject's chapters, a sub-chapter's material. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // room for the whole day's plan
public class TeachingContentTest {

    private SchoolServer server;

    @Before
    public void setUp() {
        // Each test gets a fresh server, which tearDown stops after closing the screens.
        server = Screen.startServer();
    }

    @After
    public void tearDown() {
        Screen.closeAll();
        server.stop();
    }

    /** Signs in and opens the home screen on the teaching content tab. */
    private MainActivity homeOnTeachingContent() {
        // Sign-in starts the home screen; that intent is taken before it runs, so the tab extra
        // can be added first.
        Intent next = shadowOf(Screen.signIn(Screen.EMAIL, Screen.PASSWORD)).getNextStartedActivity();
        // pageToGo carries the tab's title string, which makes the home screen open on the
        // teaching content page.
        next.putExtra("pageToGo", RuntimeEnvironment.getApplication().getString(R.string.pager_title_teaching_content));
        return Screen.start(MainActivity.class, next);
    }

    private static View page(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first TeachingContentFragment found, or fails the test if
            // none is attached.
            if (f instanceof TeachingContentFragment) return f.getView();
        }
        throw new AssertionError("no teaching content page");
    }

    /** The row of a list whose texts contain the given text. */
    private static View row(RecyclerView list, String text) {
        // Only attached children are searched, so this depends on the tall screen having laid out
        // every row.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screen.texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError(text + " not in " + Screen.texts(list));
    }

    @Test
    public void showsTodaysPlan() {
        View page = page(homeOnTeachingContent());
        // Joined with newlines so the checks read the whole list as one string.
        String shown = String.join("\n", Screen.texts(page.findViewById(R.id.teachingRecyclerView)));
        assertTrue(shown, shown.contains("MAT - Mathematics"));
        assertTrue(shown, shown.contains("Word problems"));
        assertTrue(shown, shown.contains("Vocabulary"));
        // The plan shows at least one item marked completed.
        assertTrue(shown, shown.contains(RuntimeEnvironment.getApplication().getString(R.string.completed)));
        // The plan request carries the section of the signed-in user.
        assertEquals("SEC1", server.received("/api/TeachContent/getTeachContentForMobile").get(0).json().get("SecID").getAsString());
    }

    @Test
    public void aPlanRowOpensTheSubjectsChaptersAndASubChapterItsMaterial() {
        MainActivity main = homeOnTeachingContent();
        row(page(main).findViewById(R.id.teachingRecyclerView), "Word problems").performClick();
        // The tap is handled on the home screen, so the started intent is read from it.
        Intent chaptersIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(TeachingSubjectDetailActivity.class.getName(), chaptersIntent.getComponent().getClassName());

        TeachingSubjectDetailActivity chapters = Screen.start(TeachingSubjectDetailActivity.class, chaptersIntent);
        // The chapter list is requested for the subject of the tapped plan row.
        assertEquals("SUB1", server.received("/api/TeachContent/getChapterNamesByEnterpriseNames").get(0).json().get("subjId").getAsString());
        RecyclerView list = chapters.findViewById(R.id.subjectDetailRecyclerView);
        String shown = Screen.shown(chapters);
        assertTrue(shown, shown.contains("MAT - Mathematics"));
        assertTrue(shown, shown.contains("Squares and square roots"));
        assertTrue(shown, shown.contains("Equations in one variable"));

        row(list, "Equations in one variable").performClick();
        Intent materialIntent = shadowOf(chapters).getNextStartedActivity();
        // The material screen is started from the intent the chapter row sent.
        ViewSubChapterDetails material = Screen.start(ViewSubChapterDetails.class, materialIntent);
        shown = Screen.shown(material);
        assertTrue(shown, shown.contains("Solve equations of the form ax + b = c."));
        assertTrue(shown, shown.contains("equations-notes.pdf"));
        // Material is fetched by one request whose path holds the plan, chapter and sub-chapter
        // ids.
        assertEquals(1, server.received("/api/TeachContent/getChapterContentByIds/TC1/CH1/CH1-1").size());
    }

    @Test
    public void aDateWithNoPlanShowsNoRecords() {
        View page = page(homeOnTeachingContent());
        // prevMonth moves the date to a day the seed has no plan for.
        page.findViewById(R.id.prevMonth).performClick(); // the first of last month: nothing planned
        Screen.settle();
        // An empty day hides the list and shows the error layout.
        assertEquals(View.GONE, page.findViewById(R.id.teachingRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearErrormsg).getVisibility());
    }

    @Test
    public void aFailedLoadSaysSoAndDropsTheEarlierDaysPlan() {
        View page = page(homeOnTeachingContent());
        // Only the plan request now fails with status 500; other requests still reach their
        // routes.
        server.route("POST", "/api/TeachContent/getTeachContentForMobile", c -> SchoolServer.Reply.status(500));
        page.findViewById(R.id.nextMonth).performClick();
        Screen.settle();
        // The failed load hides the list that had shown the earlier day's plan, rather than
        // leaving it in place.
        assertEquals(View.GONE, page.findViewById(R.id.teachingRecyclerView).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.linearErrormsg).getVisibility());
        // The error text is read from the latest dialog's window.
        String message = String.join("\n", Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(message, message.contains(RuntimeEnvironment.getApplication().getString(R.string.err_oops_something_went_wrong)));
    }

    @Test
    public void aSubjectWithoutPlanShowsNoChapters() {
        // Signed in only for the session; the returned screen is not used.
        Screen.signIn(Screen.EMAIL, Screen.PASSWORD);
        // as a timetable period opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeachingSubjectDetailActivity.class);
        intent.putExtra("SubjectTittle", "Hindi");
        intent.putExtra("SubjectId", "SUB5");
        // isFrom set to the timetable tab's title marks the chapter screen as opened from a
        // timetable period.
        intent.putExtra("isFrom", RuntimeEnvironment.getApplication().getString(R.string.pager_title_timetable));
        intent.putExtra("InId", "IN1");
        intent.putExtra("SecId", "SEC2");
        TeachingSubjectDetailActivity chapters = Screen.start(TeachingSubjectDetailActivity.class, intent);

        // The section in the chapter request comes from the SecId extra, not from the signed-in
        // user.
        assertEquals("SEC2", server.received("/api/TeachContent/getChapterNamesByEnterpriseNames").get(0).json().get("SecID").getAsString());
        assertEquals(View.VISIBLE, chapters.findViewById(R.id.linearErrormsg).getVisibility());
        assertTrue(Screen.shown(chapters).contains(RuntimeEnvironment.getApplication().getString(R.string.message_no_chapters_found)));
        // The subject heading comes from the SubjectTittle extra.
        assertEquals("Hindi", ((TextView) chapters.findViewById(R.id.txtSubject)).getText().toString());
    }
}
