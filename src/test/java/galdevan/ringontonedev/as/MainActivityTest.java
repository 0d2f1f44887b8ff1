/*
 * Robolectric tests that drive MainActivity from the list down to each use offered by
 * SettingDialog. Setup pauses the AsyncTask executor, so tones load only when load() runs the
 * queued work and idles the main looper. Most tests go through openRow, pick an option in the
 * dialog, then check what reached the content resolver, system settings, toasts or started
 * activities. MediaRows is an in-memory provider under the MediaStore authority, used by one test
 * to model a store that refuses a second row for the same path.
 */
package galdevan.ringontonedev.as;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ListView;

import galdevan.ringontonedev.as.javafile.SettingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds background tasks until runAll, so a test can observe the loading state before any tone
     * arrives.
     */
    private final PausedExecutorService executor = new PausedExecutorService();
    private MainActivity activity;
    private ShadowContentResolver resolver;

    @Before
    public void start() {
        // Must come before the activity is built, because onCreate already starts the loader.
        ShadowPausedAsyncTask.overrideExecutor(executor);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        resolver = shadowOf(activity.getContentResolver());
    }

    /**
     * Runs the loader's background work, then idles the main looper so published tones and the
     * dialog dismissal reach the UI.
     */
    private void load() {
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loads the list, clicks a row and returns the options of the SettingDialog it opens. */
    private ListView openRow(int row) {
        load();
        ((ListView) activity.findViewById(R.id.main_grid_view)).performItemClick(null, row, 0);
        // The dialog's option list reuses the id main_grid_view inside the dialog's own layout, so
        // it is looked up on the dialog, not the activity.
        return ShadowDialog.getLatestDialog().findViewById(R.id.main_grid_view);
    }

    private File toneFile() {
        // Names the file that the latest row click copied the tone into.
        return new File(SettingDialog.filePath);
    }

    @Test
    public void listsTheFifteenTonesInOrderWhileLoadingShows() {
        // Nothing has run on the executor yet, so the newest dialog is the loader's progress
        // dialog.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        load();
        // Order matters: row i must show titles[i].
        String[] titles = {"Bagi Ku Anak Domba", "Di Malam Pulungan", "Di Malam Sunyi Bergema",
                "Hai Kota Mungil Betlehem", "Hai Mari Berhimpun", "Karena Kita", "Kurindukan Natal",
                "Malam Kudus", "Muliakanlah", "Natal Sendu", "O Holy Night", "Seribu Lilin",
                "When A Child Is Born", "Yesus Putra Maria", "Yesus Tuhanku Penebus"};
        ListView list = activity.findViewById(R.id.main_grid_view);
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }
        assertFalse(loading.isShowing());
    }

    @Test
    public void clickingARowCopiesItsOwnToneAndOffersFiveUses() throws Exception {
        // Row 2 is the third tone, backed by R.raw.ringtone_3, and the copy must match it byte for
        // byte.
        ListView options = openRow(2);
        byte[] tone = activity.getResources().openRawResource(R.raw.ringtone_3).readAllBytes();
        assertArrayEquals(tone, Files.readAllBytes(toneFile().toPath()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Save As a", shadowOf(dialog).getTitle());
        String[] uses = {"Ringtone", "Alarm", "Notification", "Contact Ringtone", "Share"};
        assertEquals(uses.length, options.getCount());
        for (int i = 0; i < uses.length; i++) {
            assertEquals(uses[i], options.getItemAtPosition(i));
        }
    }

    @Test
    public void ringtoneAlarmAndNotificationEachInsertTheFileAndBecomeTheirDefault() {
        String[] settings = {Settings.System.RINGTONE, Settings.System.ALARM_ALERT,
                Settings.System.NOTIFICATION_SOUND};
        // Iteration n opens row n and picks option n, giving ringtone, alarm and notification. The
        // shadow resolver keeps inserts across iterations, so iteration n expects n + 1 of them
        // and checks the last one.
        for (int use = 0; use < settings.length; use++) {
            ListView options = openRow(use);
            options.performItemClick(null, use, 0);
            List<ShadowContentResolver.InsertStatement> inserts = resolver.getInsertStatements();
            assertEquals(use + 1, inserts.size());
            ShadowContentResolver.InsertStatement insert = inserts.get(use);
            assertEquals(toneFile().getAbsolutePath(),
                    insert.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
            String chosen = Settings.System.getString(activity.getContentResolver(), settings[use]);
            // The setting must name the inserted row. The shadow resolver's ids follow its insert
            // count, so the third iteration expects the insert URI followed by "/3".
            assertEquals(insert.getUri() + "/" + (use + 1), chosen);
            assertEquals("Set", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Keeps one row per file path, as the device's media store does. */
    public static class MediaRows extends ContentProvider {
        /**
         * An in-memory database from create(null), created fresh whenever the provider is.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The UNIQUE path column makes a second insert of the same file fail, as on a device.
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, values.getAsString(MediaStore.MediaColumns.DATA));
            long id = db.insert("audio", null, row);
            // SQLiteDatabase.insert returns -1 on that conflict, so a duplicate path yields a null
            // URI instead of a new row.
            return id < 0 ? null : ContentUris.withAppendedId(uri, id);
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Passes lookups straight to the table, so a caller can find the row already holding a
            // path.
            return db.query("audio", columns, where, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return "audio/mp3";
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }
    }

    @Test
    public void settingTheSameFileAgainKeepsItsRowAsTheDefault() {
        // Registered before any click, so resolver calls under the MediaStore authority reach
        // MediaRows and not the shadow's plain recording.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
        openRow(0).performItemClick(null, 0, 0);
        String first = Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE);
        // The first row in an empty table gets id 1.
        assertTrue(first.endsWith("/1"));
        // The same file is set again. Its insert now conflicts, and the default must still point
        // at row 1.
        openRow(0).performItemClick(null, 0, 0);
        assertEquals(first, Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));
    }

    @Test
    public void contactRingtoneGoesToThePickedContactOnly() {
        // Row 4, option 3 is Contact Ringtone, which starts a contact picker for a result.
        openRow(4).performItemClick(null, 3, 0);
        ShadowActivity shadowActivity = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadowActivity.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE, pick.requestCode);

        // A cancel with null data must write nothing, matching the guard in onActivityResult.
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertTrue(resolver.getUpdateStatements().isEmpty());

        // Contact id 7 is arbitrary. The update must target exactly this URI.
        Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7);
        shadowActivity.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(1, resolver.getUpdateStatements().size());
        ShadowContentResolver.UpdateStatement update = resolver.getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        ContentValues values = update.getContentValues();
        assertEquals(Uri.fromFile(toneFile()).toString(),
                values.getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void shareOffersTheFileToOtherApps() {
        // Option 4 is Share, which starts a chooser wrapping a send intent.
        openRow(5).performItemClick(null, 4, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
        assertEquals(Uri.fromFile(toneFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aMissingFileInsertsNothing() {
        ListView options = openRow(0);
        // The copy is removed after the dialog opens but before a use is picked. Choosing ringtone
        // must then show the error toast and insert nothing.
        assertTrue(toneFile().delete());
        options.performItemClick(null, 0, 0);
        assertEquals("Error--404", ShadowToast.getTextOfLatestToast());
        assertTrue(resolver.getInsertStatements().isEmpty());
    }
}
