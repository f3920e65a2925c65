/*
 * Exercises the app end to end under Robolectric against a MockWebServer that each test loads with
 * canned JSON before building the screen that fetches it. Tests walk the real screens: splash to
 * categories, a category child to its paper grid, and a paper to its questions. Along the way they
 * check what the views show and which form fields were posted. Replies arrive on other threads, so
 * waitFor polls in real time while idling the main looper, and fragment changes are flushed with
 * executePendingTransactions before views are read. LaunchApp also calls the static helpers list,
 * text and waitFor.
 */
package com.daltelio.nclexeclassroom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.daltelio.nclexeclassroom.data.RequestCall;
import com.daltelio.nclexeclassroom.fragments.QuestionFragment;
import com.daltelio.nclexeclassroom.fragments.QuestionPaperFragments;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class QuizAppTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own server with an empty
     * reply queue and request log.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void startServer() throws Exception {
        server.start();
        // Done after start() so the URL names the bound port; the /nclex/ path is where
        // registerDevicePostsItsFields expects register.php.
        System.setProperty("api.baseUrl", server.url("/nclex/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void splashOpensCategoriesAfterFiveSeconds() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two idles straddle the five-second mark: at 4900 ms nothing has started, and the
        // last 100 ms releases the start, with the splash finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, next).setup().get();
        assertNotNull(categories.getSupportActionBar().getCustomView());
        assertNotNull(menu(categories).findItem(R.id.action_share));
    }

    @Test
    public void categoriesAreGroupedFromTheServerRows() throws Exception {
        // Three rows in cat_name order give two groups: Drugs with Dosage and Routes, then Vitals
        // with Pulse.
        CategoryActivity activity = categories(row("Drugs", "Dosage", 1, 30) + "," + row("Drugs", "Routes", 2, 0) + "," + row("Vitals", "Pulse", 3, 5));
        // The first recorded request is the fetch made while the activity was set up; its form
        // body carries api=getcategories.
        assertTrue(server.takeRequest().getBody().readUtf8().contains("api=getcategories"));
        ExpandableListAdapter list = list(activity);
        assertEquals(2, list.getGroupCount());
        assertEquals("Drugs", text(list.getGroupView(0, true, null, null), R.id.text1));
        assertEquals(2, list.getChildrenCount(0));
        View child = list.getChildView(0, 0, false, null, null);
        assertEquals("Dosage", text(child, R.id.text1));
        // The count is shown with a " qns" suffix, so 30 becomes "30 qns".
        assertEquals("30 qns", text(child, R.id.text2));
        assertEquals("Vitals", text(list.getGroupView(1, true, null, null), R.id.text1));
        // A child without questions can't be tapped.
        ExpandableListView view = activity.findViewById(R.id.expandableListView1);
        // Children have flat positions only once their group is expanded; Routes has count 0, so
        // its row is disabled while Dosage's stays enabled.
        view.expandGroup(0);
        assertTrue(view.getAdapter().isEnabled(flatPosition(view, 0, 0)));
        assertFalse(view.getAdapter().isEnabled(flatPosition(view, 0, 1)));
    }

    @Test
    public void groupingRules() throws Exception {
        // Rows of one category split by another make two groups.
        ExpandableListAdapter list = list(categories(row("A", "a1", 1, 1) + "," + row("B", "b1", 2, 1) + "," + row("A", "a2", 3, 1)));
        assertEquals(3, list.getGroupCount());
        // An empty array gives no groups.
        CategoryActivity empty = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        boolean[] changed = {false};
        list(empty).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        server.enqueue(new MockResponse().setBody("[]"));
        waitFor(() -> changed[0]);
        assertEquals(0, list(empty).getGroupCount());
        // A JSON error keeps the groups already closed and drops the one being built.
        list = list(categories(row("A", "a1", 1, 1) + "," + row("B", "b1", 2, 1) + ",{\"cat_name\":\"B\"}"));
        assertEquals(1, list.getGroupCount());
        assertEquals("A", text(list.getGroupView(0, true, null, null), R.id.text1));
    }

    @Test
    public void childOpensItsPapers() {
        CategoryActivity activity = categories(row("Drugs", "Dosage", 7, 26) + "," + row("Drugs", "Routes", 8, 25));
        // The heading joins group and child names with " -> ".
        QuestionActivity papers = openChild(activity, 0, 0);
        assertEquals("Drugs -> Dosage", text(papers.getWindow().getDecorView(), R.id.text_heading));
        GridView grid = papers.findViewById(R.id.grid_qnpaper);
        // Dosage has 26 questions and shows two papers, while Routes has 25 and shows one, so a
        // paper holds 25 and a partial paper counts; grid labels start at 1.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Qn Paper : 2", text(grid.getAdapter().getView(1, null, grid), R.id.textView1));
        grid = openChild(activity, 0, 1).findViewById(R.id.grid_qnpaper);
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void paperShowsItsQuestions() throws Exception {
        QuestionActivity activity = openChild(categories(row("Drugs", "Dosage", 7, 30)), 0, 0);
        // The reply is queued before the grid tap because the fetch starts as the paper opens; a
        // progress dialog stays up until it is answered.
        server.enqueue(new MockResponse().setBody("[" + question(1) + "," + question(2) + "]"));
        openPaper(activity, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The first recorded request is the category fetch, so it is skipped to reach the question
        // request, which names subcategory 7 and paper 2.
        server.takeRequest();
        String sent = server.takeRequest().getBody().readUtf8();
        assertTrue(sent, sent.contains("api=getquestions") && sent.contains("cat_id=7") && sent.contains("qno=2"));
        View root = activity.getWindow().getDecorView();
        assertEquals("Paper No : 2", text(root, R.id.text_qpaper));
        // The question text gets a "1. " prefix and option 1 a "1." prefix.
        assertEquals("1. Question 1", text(root, R.id.text_question));
        assertEquals("1.first", text(root, R.id.text_opt1));
        // The answer panel starts hidden; btn_show toggles both the panel and its own label.
        View answer = activity.findViewById(R.id.linear_answer);
        assertEquals(View.GONE, answer.getVisibility());
        activity.findViewById(R.id.btn_show).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Answer 1", text(root, R.id.text_answer));
        assertEquals("Hide Ans", text(root, R.id.btn_show));
        activity.findViewById(R.id.btn_show).performClick();
        assertEquals(View.GONE, answer.getVisibility());
        activity.findViewById(R.id.btn_nxt).performClick();
        assertEquals("2. Question 2", text(root, R.id.text_question));
        activity.findViewById(R.id.btn_pre).performClick();
        assertEquals("1. Question 1", text(root, R.id.text_question));
        View option = activity.findViewById(R.id.text_opt2);
        // The background is a state list, so getCurrent gives the drawable for the present state;
        // each click toggles selection and with it the colour.
        int plain = ((ColorDrawable) option.getBackground().getCurrent()).getColor();
        option.performClick();
        assertTrue(option.isSelected());
        assertNotEquals(plain, ((ColorDrawable) option.getBackground().getCurrent()).getColor());
        option.performClick();
        assertFalse(option.isSelected());
    }

    @Test
    public void questionRules() throws Exception {
        QuestionActivity activity = openChild(categories(row("Drugs", "Dosage", 7, 2)), 0, 0);
        server.enqueue(new MockResponse().setBody("[" + question(1) + "," + question(2) + "]"));
        openPaper(activity, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // "" and "null" options are hidden; the others show.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_opt4).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_opt5).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_opt6).getVisibility());
        // Previous is disabled on the first question only.
        assertFalse(activity.findViewById(R.id.btn_pre).isEnabled());
        activity.findViewById(R.id.btn_nxt).performClick();
        assertTrue(activity.findViewById(R.id.btn_pre).isEnabled());
        // Next after the last question stays there with a toast.
        activity.findViewById(R.id.btn_nxt).performClick();
        assertEquals("No more questions...", ShadowToast.getTextOfLatestToast());
        assertEquals("2. Question 2", text(activity.getWindow().getDecorView(), R.id.text_question));
    }

    @Test
    public void failedFetchDismissesTheDialog() {
        QuestionActivity activity = openChild(categories(row("Drugs", "Dosage", 7, 2)), 0, 0);
        // A 500 reply must still dismiss the progress dialog, or waitFor fails after its ten
        // seconds.
        server.enqueue(new MockResponse().setResponseCode(500));
        openPaper(activity, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> !dialog.isShowing());
        // A paper that comes back empty shows no question and no crash.
        activity.onBackPressed();
        server.enqueue(new MockResponse().setBody("[]"));
        openPaper(activity, 1);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.btn_nxt).performClick();
        assertEquals("No more questions...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAndUpNavigation() {
        CategoryActivity categories = categories(row("Drugs", "Dosage", 7, 2));
        QuestionActivity activity = openChild(categories, 0, 0);
        server.enqueue(new MockResponse().setBody("[" + question(1) + "]"));
        openPaper(activity, 1);
        // The first Back pops the question fragment back to the grid, and only the second
        // finishes; executePendingTransactions makes the pop visible to findFragmentById.
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.holder) instanceof QuestionPaperFragments);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Recreation, as on rotation, keeps the open paper and the back stack.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class, activity.getIntent()).setup();
        server.enqueue(new MockResponse().setBody("[" + question(1) + "]"));
        openPaper(controller.get(), 1);
        server.enqueue(new MockResponse().setBody("[" + question(1) + "]"));
        activity = controller.recreate().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.holder) instanceof QuestionFragment);
        activity.onBackPressed();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        activity = openChild(categories, 0, 0);
        // The Up item finishes the paper screen at once, without a back stack step.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndShareStartTheirIntents() {
        CategoryActivity activity = categories(row("Drugs", "Dosage", 7, 2));
        // Rate opens a market URI for the app's package with ACTION_VIEW; Share sends plain text
        // with some EXTRA_TEXT.
        assertTrue(menu(activity).performIdentifierAction(R.id.action_rate, 0));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.daltelio.nclexeclassroom", rate.getDataString());
        assertTrue(menu(activity).performIdentifierAction(R.id.action_share, 0));
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void registerDevicePostsItsFields() throws Exception {
        server.enqueue(new MockResponse().setBody("registered"));
        // Called directly, with no activity. The 10 s timeout allows for the post going out on
        // another thread, and a timeout's null would fail at getPath. The email's @ arrives
        // form-encoded as %40.
        new RequestCall().registerDevice("nurse@example.com", "356938035643809", "token-1");
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/nclex/register.php", request.getPath());
        String sent = request.getBody().readUtf8();
        assertTrue(sent, sent.contains("email=nurse%40example.com") && sent.contains("imei=356938035643809") && sent.contains("gcmid=token-1"));
    }

    /**
     * The reply must be queued before build because the fetch happens during setup; since it waits
     * for a first group, this helper can't serve an empty reply.
     */
    private CategoryActivity categories(String rows) {
        server.enqueue(new MockResponse().setBody("[" + rows + "]"));
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        waitFor(() -> list(activity).getGroupCount() > 0);
        return activity;
    }

    /**
     * The click only records the next intent, so the QuestionActivity is built from the shadow's
     * recorded intent rather than started by itself.
     */
    private QuestionActivity openChild(CategoryActivity activity, int group, int child) {
        ExpandableListView view = activity.findViewById(R.id.expandableListView1);
        view.expandGroup(group);
        view.performItemClick(null, flatPosition(view, group, child), 0);
        return Robolectric.buildActivity(QuestionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /**
     * Papers are numbered from 1 but grid positions from 0; pending transactions are run so the
     * question fragment exists before the caller inspects it.
     */
    private static void openPaper(QuestionActivity activity, int paper) {
        GridView grid = activity.findViewById(R.id.grid_qnpaper);
        grid.performItemClick(null, paper - 1, 0);
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private static int flatPosition(ExpandableListView view, int group, int child) {
        return view.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    static ExpandableListAdapter list(Activity activity) {
        return ((ExpandableListView) activity.findViewById(R.id.expandableListView1)).getExpandableListAdapter();
    }

    /**
     * Idling first lets queued menu work run before the menu is read from the appcompat action bar
     * toolbar.
     */
    private static android.view.Menu menu(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Every value, including cat_id and count, is sent as a JSON string, as QuizServer emits them.
     */
    private static String row(String category, String subcategory, int id, int count) {
        return "{\"cat_name\":\"" + category + "\",\"subcat_name\":\"" + subcategory + "\",\"cat_id\":\"" + id + "\",\"count\":\"" + count + "\"}";
    }

    /**
     * The question text, answer and explanation each carry n, so the screens for different
     * questions can be told apart.
     */
    private static String question(int n) {
        return "{\"question\":\"Question " + n + "\",\"opt1\":\"first\",\"opt2\":\"second\",\"opt3\":\"third\",\"opt4\":\"fourth\","
                + "\"opt5\":\"\",\"opt6\":null,\"answers\":\"Answer " + n + "\",\"explain\":\"Because " + n + "\"}";
    }

    /**
     * Polls up to 400 times 25 ms, about ten seconds of real time, idling the main looper each
     * round so callbacks posted from network threads run; the final assert fails the test if the
     * condition never held.
     */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
