package galdevan.ringontonedev.as.javafile;

/**
 * Receives the tones that LoadRingtonThread publishes, on the UI thread.
 */
public interface ResultLoadListner {
    void onResultLoad(RingtoneDetails... values);
}
