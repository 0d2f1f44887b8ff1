/*
 * Offers a list dialog of actions for one audio file: set it as the default ringtone, alarm or
 * notification through the media store and RingtoneManager, open a contact picker, or share it.
 * The constructor writes the path into a static field, so every action uses the most recently
 * assigned path. showDialog must run before any click can arrive. Each click runs its action and
 * then dismisses the dialog.
 */
package galdevan.ringontonedev.as.javafile;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import galdevan.ringontonedev.as.R;

import java.io.File;

public class SettingDialog implements AdapterView.OnItemClickListener {
    /**
     * Request code for the contact picker; the activity's result handler has to compare against
     * this value to tell the contact pick apart from other results.
     */
    public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;
    /**
     * Public and static, so every instance and any other class read the same path, and the most
     * recent assignment wins.
     */
    public static String filePath;
    private String[] optionArray;
    private Activity act;
    private Dialog dialog;

    public SettingDialog(Activity act, String filePath) {
        this.act = act;
        SettingDialog.filePath = filePath;
        dialog = new Dialog(act);
        dialog.setTitle("Save As a");

    }

    public void showDialog() {
        dialog.setContentView(R.layout.layout_listview);

        ListView lv = dialog.findViewById(R.id.main_grid_view);
        // The resource array's order must line up with the switch cases in onItemClick, since
        // clicks are matched by position alone.
        optionArray = act.getResources().getStringArray(R.array.setting_dialog);
        lv.setAdapter(new ArrayAdapter<String>(act,
                android.R.layout.simple_list_item_1, optionArray));
        lv.setOnItemClickListener(this);
        lv.setBackgroundColor(Color.parseColor("#ffffff"));
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Position 1 sets the alarm and position 2 the notification, so the argument order differs
        // from the list order. Positions beyond 4 do nothing, and the dialog is dismissed in every
        // case.
        switch (pos) {
            case 0:
                useToneAs(true, false, false);
                break;
            case 1:
                useToneAs(false, false, true);
                break;
            case 2:
                useToneAs(false, true, false);
                break;
            case 3:
                contactRingtone();
                break;
            case 4:
                shareRingtone();
                break;
        }
        dialog.dismiss();
    }

    public void shareRingtone() {
        Uri uri = Uri.fromFile(new File(SettingDialog.filePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("audio/*");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        act.startActivity(Intent.createChooser(share, "Share Via"));
    }

    public void contactRingtone() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("vnd.android.cursor.dir/contact");
        act.startActivityForResult(pickIntent, CONTACT_CHOOSER_ACTIVITY_CODE);
    }

    public void useToneAs(boolean isRing, boolean isNotification,
                          boolean isAlarm) {
        File ringTone = new File(SettingDialog.filePath);
        if (ringTone.exists()) {
            String ringToneName = "ring";
            // Only the artist gets a timestamp, for example "tone523000" when the device has been
            // up 523 seconds; the title stays "ring" on every call.
            String ringToneAutor = "tone" + SystemClock.elapsedRealtime();
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.MediaColumns.DATA, ringTone.getAbsolutePath());
            cv.put(MediaStore.MediaColumns.TITLE, ringToneName);
            cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
            cv.put(MediaStore.MediaColumns.SIZE, ringTone.length());
            cv.put(MediaStore.Audio.Media.ARTIST, ringToneAutor);
            // All three flags are stored true whichever default is being set, so a newly inserted
            // row is offered in the ringtone, notification and alarm pickers alike; these values
            // are used only on insert, not for a reused row.
            cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            cv.put(MediaStore.Audio.Media.IS_ALARM, true);
            cv.put(MediaStore.Audio.Media.IS_MUSIC, false);
            // Chooses the internal or external audio table from the path, and the same URI serves
            // both the lookup and the insert.
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringTone
                    .getAbsolutePath());
            // The media store keeps one row per path, so a file set before reuses its row.
            Cursor row = act.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID},
                    MediaStore.MediaColumns.DATA + "=?", new String[]{ringTone.getAbsolutePath()}, null);
            // An existing row yields the table URI plus its id, for example id 42 appended as the
            // last segment; otherwise the values are inserted and the URI returned by insert is
            // used.
            Uri newUri = row != null && row.moveToFirst() ? ContentUris.withAppendedId(uri, row.getLong(0))
                    : act.getContentResolver().insert(uri, cv);
            if (row != null) {
                row.close();
            }
            try {
                // Only the first true flag is applied. With all flags false, the row is still
                // inserted or reused but no default changes.
                if (isRing) {
                    RingtoneManager.setActualDefaultRingtoneUri(act,
                            RingtoneManager.TYPE_RINGTONE, newUri);
                    Log.i("ring_path", "" + ringTone.getAbsolutePath());
                } else if (isNotification) {
                    RingtoneManager.setActualDefaultRingtoneUri(act,
                            RingtoneManager.TYPE_NOTIFICATION, newUri);
                    Log.i("notification_path", "" + ringTone.getAbsolutePath());
                } else if (isAlarm) {
                    RingtoneManager.setActualDefaultRingtoneUri(act,
                            RingtoneManager.TYPE_ALARM, newUri);
                    Log.i("alarm_path", "" + ringTone.getAbsolutePath());
                }
                Toast.makeText(act, "Set", Toast.LENGTH_SHORT).show();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        } else {
            Log.i("file path", "" + ringTone.getAbsolutePath());
            Toast.makeText(act, "Error--404", Toast.LENGTH_SHORT).show();
        }
    }
}
