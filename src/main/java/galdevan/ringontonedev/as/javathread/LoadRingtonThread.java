/*
 * Loads a fixed list of fifteen bundled raw audio resources with their titles and hands them one
 * at a time to the calling activity while a progress dialog is shown. The constructor requires the
 * activity to implement ResultLoadListner and shows the dialog at once, so it must be built on the
 * UI thread. execute then builds the list in the background and publishes each entry, and
 * onPostExecute dismisses the dialog after the last one.
 */
package galdevan.ringontonedev.as.javathread;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import galdevan.ringontonedev.as.R;
import galdevan.ringontonedev.as.javafile.ResultLoadListner;
import galdevan.ringontonedev.as.javafile.RingtoneDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * The String parameters passed to execute are ignored, and each progress value is a single
 * RingtoneDetails.
 */
public class LoadRingtonThread extends AsyncTask<String, RingtoneDetails, Void> {

    /**
     * Display titles; the number in each constant pairs it with the raw resource of the same
     * number in getRingtoneDetails.
     */
    private static final String RINGTONE_TITLE_1 = "Bagi Ku Anak Domba";
    private static final String RINGTONE_TITLE_2 = "Di Malam Pulungan";
    private static final String RINGTONE_TITLE_3 = "Di Malam Sunyi Bergema";
    private static final String RINGTONE_TITLE_4 = "Hai Kota Mungil Betlehem";
    private static final String RINGTONE_TITLE_5="Hai Mari Berhimpun";
    private static final String RINGTONE_TITLE_6="Karena Kita";
    private static final String RINGTONE_TITLE_7="Kurindukan Natal";
    private static final String RINGTONE_TITLE_8="Malam Kudus";
    private static final String RINGTONE_TITLE_9="Muliakanlah";
    private static final String RINGTONE_TITLE_10="Natal Sendu";
    private static final String RINGTONE_TITLE_11="O Holy Night";
    private static final String RINGTONE_TITLE_12="Seribu Lilin";
    private static final String RINGTONE_TITLE_13="When A Child Is Born";
    private static final String RINGTONE_TITLE_14="Yesus Putra Maria";
    private static final String RINGTONE_TITLE_15="Yesus Tuhanku Penebus";
    private ResultLoadListner resultLoadListner;
    private ProgressDialog dialog;

    public LoadRingtonThread(Activity activity) {
        // Throws ClassCastException here if the activity does not implement ResultLoadListner,
        // before any dialog is created.
        this.resultLoadListner = (ResultLoadListner) activity;
        // The dialog is shown as soon as the task is constructed, even if execute is never called,
        // and only onPostExecute dismisses it.
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(String... params) {
        List<RingtoneDetails> list = getRingtoneDetails();
        int length = list.size();
        // Each entry is published separately, so the UI thread receives them in list order: entry
        // 0 with ringtone_1 first and entry 14 with ringtone_15 last.
        for (int i = 0; i < length; i++) {
            publishProgress(list.get(i));
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(RingtoneDetails... values) {
        // Runs on the UI thread; values holds the one entry from a single publishProgress call, so
        // the listener is called fifteen times per run.
        resultLoadListner.onResultLoad(values);
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Skips the dismiss when the dialog is no longer showing, for example after the user
        // cancelled it.
        if (dialog.isShowing())
            dialog.dismiss();
        super.onPostExecute(result);
    }

    /**
     * Builds the list fresh on every call, with list position following resource number. Adding a
     * tone means adding a title constant, a raw resource and an entry here, in matching order.
     */
    public List<RingtoneDetails> getRingtoneDetails() {
        List<RingtoneDetails> list = new ArrayList<RingtoneDetails>();
        RingtoneDetails ringtone1 = new RingtoneDetails();
        ringtone1.setRingtoneid(R.raw.ringtone_1);
        ringtone1.setTitle(RINGTONE_TITLE_1);

        list.add(ringtone1);
        RingtoneDetails ringtone2 = new RingtoneDetails();
        ringtone2.setRingtoneid(R.raw.ringtone_2);
        ringtone2.setTitle(RINGTONE_TITLE_2);
        list.add(ringtone2);

        RingtoneDetails ringtone3 = new RingtoneDetails();
        ringtone3.setRingtoneid(R.raw.ringtone_3);
        ringtone3.setTitle(RINGTONE_TITLE_3);
        list.add(ringtone3);

        RingtoneDetails ringtone4 = new RingtoneDetails();
        ringtone4.setRingtoneid(R.raw.ringtone_4);
        ringtone4.setTitle(RINGTONE_TITLE_4);
        list.add(ringtone4);


        RingtoneDetails ringtone5 = new RingtoneDetails();
        ringtone5.setRingtoneid(R.raw.ringtone_5);
        ringtone5.setTitle(RINGTONE_TITLE_5);
        list.add(ringtone5);

        RingtoneDetails ringtone6 = new RingtoneDetails();
        ringtone6.setRingtoneid(R.raw.ringtone_6);
        ringtone6.setTitle(RINGTONE_TITLE_6);
        list.add(ringtone6);

        RingtoneDetails ringtone7 = new RingtoneDetails();
        ringtone7.setRingtoneid(R.raw.ringtone_7);
        ringtone7.setTitle(RINGTONE_TITLE_7);
        list.add(ringtone7);

        RingtoneDetails ringtone8 = new RingtoneDetails();
        ringtone8.setRingtoneid(R.raw.ringtone_8);
        ringtone8.setTitle(RINGTONE_TITLE_8);
        list.add(ringtone8);

        RingtoneDetails ringtone9 = new RingtoneDetails();
        ringtone9.setRingtoneid(R.raw.ringtone_9);
        ringtone9.setTitle(RINGTONE_TITLE_9);
        list.add(ringtone9);

        RingtoneDetails ringtone10 = new RingtoneDetails();
        ringtone10.setRingtoneid(R.raw.ringtone_10);
        ringtone10.setTitle(RINGTONE_TITLE_10);
        list.add(ringtone10);

        RingtoneDetails ringtone11 = new RingtoneDetails();
        ringtone11.setRingtoneid(R.raw.ringtone_11);
        ringtone11.setTitle(RINGTONE_TITLE_11);
        list.add(ringtone11);

        RingtoneDetails ringtone12 = new RingtoneDetails();
        ringtone12.setRingtoneid(R.raw.ringtone_12);
        ringtone12.setTitle(RINGTONE_TITLE_12);
        list.add(ringtone12);

        RingtoneDetails ringtone13 = new RingtoneDetails();
        ringtone13.setRingtoneid(R.raw.ringtone_13);
        ringtone13.setTitle(RINGTONE_TITLE_13);
        list.add(ringtone13);

        RingtoneDetails ringtone14 = new RingtoneDetails();
        ringtone14.setRingtoneid(R.raw.ringtone_14);
        ringtone14.setTitle(RINGTONE_TITLE_14);
        list.add(ringtone14);

        RingtoneDetails ringtone15 = new RingtoneDetails();
        ringtone15.setRingtoneid(R.raw.ringtone_15);
        ringtone15.setTitle(RINGTONE_TITLE_15);
        list.add(ringtone15);


        return list;
    }
}
