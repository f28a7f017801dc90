/*
 * Runs the app end to end under Robolectric against a CatalogServer that serves the sample
 * catalog, started fresh before each test and stopped after it. Screens are built from real
 * intents: the launcher's intent for the main screen, and the intent the main screen fired for the
 * redeem screen. The catalog arrives over a real HTTP thread and its answer is posted to the main
 * looper, so waitFor alternates advancing that looper with sleeping until a condition holds.
 * Dialogs, popup menus, started activities and notifications are read back through Robolectric's
 * shadows.
 */
package com.soldanix.play.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.soldanix.play.tools.receiver.CoinReceiver;
import com.soldanix.play.tools.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import catalog.CatalogServer;

/** What the app does, run as Android runs it, against the catalog stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PlayToolsTest {
    /**
     * A path relative to the working directory; CatalogServer also serves the files beside it,
     * such as the apps' images, and Launch reuses this constant.
     */
    static final Path CATALOG = Paths.get("stubs/catalog/catalog.json");
    private CatalogServer server;

    @Before
    public void startServer() throws Exception {
        // Each server gets its own port, and pointAppHere overwrites the property EasyHttp reads
        // on every execute, so a test's requests reach only its own server.
        server = new CatalogServer(CATALOG).pointAppHere();
    }

    @After
    public void stopServer() {
        // Tests that swap in a new server stop the old one themselves first, so only the current
        // one is stopped here.
        server.stop();
    }

    /** Starts the manifest's launcher activity with the launcher's intent. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so the test starts whichever
        // class the manifest names; with no launcher entry, getComponent fails with a
        // NullPointerException.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its load
        // request and first dialogs are already under way when this returns.
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds: idleFor advances the main looper's clock
        // so posted callbacks and delayed messages run, and the sleep gives OkHttp's thread time
        // to answer.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked again after the loop so that a timeout fails the test instead of returning
        // quietly.
        assertTrue(done.getAsBoolean());
    }

    static Activity launchLoaded() throws Exception {
        Activity main = launch();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Three rows is what the tests expect from the sample catalog; checking the adapter first
        // avoids counting children before the list is set up.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return main;
    }

    /**
     * Returns the first ProgressDialog in Robolectric's list of shown dialogs, whether still
     * showing or dismissed, and null when none was shown.
     */
    private static ProgressDialog progress() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog) return (ProgressDialog) dialog;
        }
        return null;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Pops the next started intent, so consecutive calls return successive starts, and null once
     * none is left.
     */
    private Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeListFillsFromCatalog() throws Exception {
        Activity main = launch();
        // The loading dialog must already be up when setup() returns, before any answer has
        // arrived.
        assertEquals("Please wait...", shadowOf(progress()).getMessage().toString());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 3);
        // Handling the answer must also close the loading dialog.
        assertFalse(progress().isShowing());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Puzzle Land", text(first.findViewById(R.id.first_line)));
        assertEquals("Earn up to 3000 coins", text(first.findViewById(R.id.second_line)));
        assertEquals("Match tiles and clear the board.", text(first.findViewById(R.id.description)));
        assertEquals("Reach level 10", text(first.findViewById(R.id.third_line)));
        View own = list.findViewHolderForAdapterPosition(2).itemView;
        // View type 1 rows use the other layout, which has image_icon but no first_line view, so
        // findViewById returns null there.
        assertEquals(1, list.getAdapter().getItemViewType(2));
        assertNull(own.findViewById(R.id.first_line));
        assertTrue(own.findViewById(R.id.image_icon) != null);
        // With nothing stored under "coin", the screen shows 5000.
        assertEquals("5000", text(main.findViewById(R.id.coins)));
    }

    @Test
    public void storedBalanceShowsOnBothScreens() throws Exception {
        // Stored before launch; Robolectric gives each test a fresh application and fresh
        // preferences, so this value does not leak into other tests.
        SPUtils.getInstance().put("coin", 1234);
        Activity main = launch();
        assertEquals("1234", text(main.findViewById(R.id.coins)));
        main.findViewById(R.id.button).performClick();
        // The redeem screen is built from the intent the button fired, so it sees exactly what
        // MainActivity put into it.
        Activity redeem = Robolectric.buildActivity(RedeemActivity.class, nextStarted(main)).setup().get();
        assertEquals("1234", text(redeem.findViewById(R.id.balance_text_view)));
    }

    @Test
    public void loadFailureShowsEmptyLayoutUntilRetryLoads() throws Exception {
        // With the server stopped the connection fails, driving the error path.
        server.stop();
        Activity main = launch();
        View empty = main.findViewById(R.id.empty_layout);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertFalse(progress().isShowing());

        // The new server has a new port and pointAppHere overwrites the property, so the retry
        // from k9 reaches it and must hide the empty layout again.
        server = new CatalogServer(CATALOG).pointAppHere();
        main.findViewById(R.id.k9).performClick();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(View.GONE, empty.getVisibility());

        main.findViewById(R.id.jn).performClick();
        // Clicking jn must open the system's wireless settings.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted(main).getAction());
    }

    @Test
    public void answerWhoseCodeIsNot200ShowsEmptyLayout() throws Exception {
        // Only the code inside the JSON changes; the HTTP status stays 200 because the body is not
        // empty, so the failure comes from the envelope check.
        server.code = 500;
        Activity main = launch();
        waitFor(() -> main.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        // On failure no adapter is set at all, not even an empty one.
        assertNull(((RecyclerView) main.findViewById(R.id.recycler_view)).getAdapter());
    }

    @Test
    public void answerWithoutAppsShowsEmptyLayout() throws Exception {
        server.stop();
        // A catalog file holding null gives {"code":200,"result":{"apps":null}}, so the answer
        // parses but carries no list.
        server = new CatalogServer(Files.writeString(Files.createTempFile("apps", ".json"), "null")).pointAppHere();
        Activity main = launch();
        waitFor(() -> main.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertFalse(progress().isShowing());
    }

    @Test
    public void welcomeShowsOnFirstLaunchOnly() throws Exception {
        // First run: with no "isfirst" flag stored, the welcome dialog is the latest one shown,
        // above the loading dialog.
        Activity main = launch();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.first_text_1), text(welcome.findViewById(R.id.text_line1)));
        assertEquals(main.getString(R.string.first_text_2), text(welcome.findViewById(R.id.text_line2)));
        assertEquals(main.getString(R.string.first_text_3), text(welcome.findViewById(R.id.text_line3)));
        welcome.findViewById(R.id.action_button).performClick();
        assertFalse(welcome.isShowing());
        // Closing the welcome stores "isfirst" as false; asking with default true makes a missing
        // write fail the check.
        assertFalse(SPUtils.getInstance().getBoolean("isfirst", true));

        // The second launch in the same test keeps the stored flag, so the loading dialog is the
        // last shown and no welcome appears.
        launch();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    @Test
    public void levelDialogOpensAndCloses() throws Exception {
        Activity main = launch();
        // img_level opens a dialog using the same ids as the others (text_line1 to text_line3 and
        // action_button), and its button closes it.
        main.findViewById(R.id.img_level).performClick();
        Dialog level = ShadowDialog.getLatestDialog();
        assertEquals("My Level: Junior", text(level.findViewById(R.id.text_line1)));
        assertEquals(View.VISIBLE, level.findViewById(R.id.text_line3).getVisibility());
        level.findViewById(R.id.action_button).performClick();
        assertFalse(level.isShowing());
    }

    @Test
    public void menuRefreshesOpensTermsAndWritesMail() throws Exception {
        // The popup is read back from Robolectric's latest popup menu, and performIdentifierAction
        // runs an item as a tap would.
        Activity main = launchLoaded();
        main.findViewById(R.id.img_more).performClick();
        Menu menu = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        menu.performIdentifierAction(R.id.refresh, 0);
        // progress() finds the first ProgressDialog, so this holds only if refresh shows that same
        // dialog again, which then closes once the new answer is handled.
        assertTrue(progress().isShowing());
        waitFor(() -> !progress().isShowing());

        menu.performIdentifierAction(R.id.terms_of_service, 0);
        Intent terms = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://docs.app-catalog.example/terms", terms.getDataString());

        menu.performIdentifierAction(R.id.contact_us, 0);
        Intent chooser = nextStarted(main);
        // Contact must open a chooser wrapping a SENDTO intent addressed to the app's email
        // string.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + main.getString(R.string.email), mail.getDataString());
    }

    @Test
    public void openingAnAppDownloadsOrContinuesIt() throws Exception {
        Activity main = launchLoaded();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Tapping row 0's card opens the download dialog, whose button must start a VIEW intent
        // for that app's link.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("Download and Play", text(download.findViewById(R.id.text_line1)));
        download.findViewById(R.id.action_button).performClick();
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.app-catalog.example/puzzle", view.getDataString());

        // Row 2, of view type 1, has its own action_button; its dialog's button starts
        // MainActivity instead of opening a link.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.action_button).performClick();
        Dialog play = ShadowDialog.getLatestDialog();
        assertEquals("Continue playing", text(play.findViewById(R.id.text_line1)));
        play.findViewById(R.id.action_button).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void redeemListsTwelveChoicesAboveTheBalance() throws Exception {
        Activity main = launch();
        main.findViewById(R.id.button).performClick();
        Activity redeem = Robolectric.buildActivity(RedeemActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = redeem.findViewById(R.id.recyclerView);
        // The adapter's holder type is not known here, so it is cast to the plain ViewHolder type
        // to call createViewHolder and bindViewHolder directly.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        assertEquals(12, adapter.getItemCount());
        String[] ways = {"through PayPal", "Amazon", "through bank transfer", "Google Play voucher"};
        String[][] tiers = {{"$50", "47500"}, {"$100", "93333"}, {"$200", "184616"}};
        View[] rows = new View[12];
        for (int i = 0; i < 12; i++) {
            // Rows are created and bound by hand because the list lays out only the rows that fit
            // on screen, so not all twelve could be read from its children.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            View row = rows[i] = holder.itemView;
            // Twelve rows are three amounts for each of four ways: i % 3 picks the amount and i /
            // 3 the way; for example, i = 7 gives "$100 through bank transfer" needing "93333
            // Coins".
            assertEquals(tiers[i % 3][0] + " " + ways[i / 3], text(row.findViewById(R.id.message)));
            assertEquals(tiers[i % 3][1] + " Coins", text(row.findViewById(R.id.coins_required)));
        }
        // With the default balance of 5000, below the smallest tier of 47500, both a whole row and
        // the last row's button must open the dialog that refuses to redeem.
        for (View tapped : new View[] {rows[0], rows[11].findViewById(R.id.action_button)}) {
            tapped.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Your have not reached the minumum balance to redeem your money",
                    text(dialog.findViewById(R.id.text_line2)));
            dialog.findViewById(R.id.action_button).performClick();
            assertFalse(dialog.isShowing());
        }
        redeem.findViewById(R.id.back_button).performClick();
        // back_button must finish the redeem screen.
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void coinsEarnedRaiseBalanceAndNotify() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // An explicit broadcast to CoinReceiver with a coin extra of 100; idling the main looper
        // runs its onReceive.
        app.sendBroadcast(new Intent(app, CoinReceiver.class).putExtra("coin", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // The default 5000 plus the 100 received gives 5100.
        assertEquals(5100, SPUtils.getInstance().getInt("coin", 0));
        // Looked up by the id it is posted under; a null here means the notification was not
        // posted under that id.
        Notification notification = shadowOf(notifications).getNotification(4213998);
        assertEquals("Balance Update", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your balance is now 5100!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        Activity main = launch();
        assertEquals("5100", text(main.findViewById(R.id.coins)));
        // Opening the main screen must cancel the balance notification.
        assertNull(shadowOf(notifications).getNotification(4213998));
    }

    @Test
    public void coinsEarnedWithoutNetworkChangeNothing() {
        Application app = RuntimeEnvironment.getApplication();
        // With no active network, NetworkUtils.isConnected() is false, so the receiver must leave
        // both the balance and the notifications untouched.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(app, CoinReceiver.class).putExtra("coin", 100));
        shadowOf(Looper.getMainLooper()).idle();
        // Passing 5000 as the default lets this check pass whether nothing was stored or 5000 was,
        // and fail on any other value.
        assertEquals(5000, SPUtils.getInstance().getInt("coin", 5000));
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
