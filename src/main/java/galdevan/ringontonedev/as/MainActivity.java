/*
 * Shows the bundled tones in a list and, on a click, copies the chosen tone's audio to a file and
 * passes its path to SettingDialog. Titles arrive through onResultLoad from a background loader
 * started in onCreate. Each title is kept in step with a parallel list of details, so a clicked
 * position finds its resource. A contact pick started from the dialog comes back through
 * onActivityResult, which stores the file's URI as that contact's custom ringtone.
 */
package galdevan.ringontonedev.as;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import galdevan.ringontonedev.as.javafile.ResultLoadListner;
import galdevan.ringontonedev.as.javafile.RingtoneDetails;
import galdevan.ringontonedev.as.javafile.SettingDialog;
import galdevan.ringontonedev.as.javathread.LoadRingtonThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: lists the bundled tones as LoadRingtonThread delivers them, and opens SettingDialog
 * on a copy of the clicked tone's audio.
 */
public class MainActivity extends Activity implements ResultLoadListner,
        AdapterView.OnItemClickListener {
    /**
     * Parallel to the adapter: entry i holds the resource behind row i, so both must be appended
     * together and in the same order.
     */
    private List<RingtoneDetails> ringtones = new ArrayList<RingtoneDetails>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listview);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ListView lv = findViewById(R.id.main_grid_view);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        // Started last, because delivered results are written into the adapter and list set up
        // above.
        new LoadRingtonThread(this).execute();
    }

    @Override
    public void onResultLoad(RingtoneDetails... values) {
        for (RingtoneDetails ringtone : values) {
            ringtones.add(ringtone);
            adapter.add(ringtone.getTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        int ringtoneid = ringtones.get(pos).getRingtoneid();
        // A file outside the app's resources, so that MediaStore and other apps can read it.
        File file = new File(getExternalFilesDir(null),
                getResources().getResourceEntryName(ringtoneid) + ".wav");
        // Copies in 8 KB chunks. A resource entry named ringtone_3 becomes ringtone_3.wav, and
        // FileOutputStream overwrites it on each click.
        try (InputStream in = getResources().openRawResource(ringtoneid);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // SettingDialog tells the user when the file is missing.
            e.printStackTrace();
        }
        new SettingDialog(this, file.getAbsolutePath()).showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick may deliver null data, so both checks guard data.getData(). The path
        // comes from the static SettingDialog.filePath, not from anything in the request.
        if (requestCode == SettingDialog.CONTACT_CHOOSER_ACTIVITY_CODE && resultCode == RESULT_OK) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE,
                    Uri.fromFile(new File(SettingDialog.filePath)).toString());
            getContentResolver().update(data.getData(), values, null, null);
        }
    }
}
