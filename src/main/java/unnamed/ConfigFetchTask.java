/*
 * Fetches the text at settings.url on a background thread. Then, on the UI thread, it closes the
 * progress dialog if it is showing and passes the text to settings.callback. Any exception during
 * the download gives null, so the callback receives null on failure.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

/** Downloads settings.url in the background and hands the text (null on failure) to settings.callback. */
public class ConfigFetchTask extends AsyncTask<Void, Void, String> {
    public final Settings settings;

    public ConfigFetchTask(Settings settings) {
        this.settings = settings;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Reader reader = new InputStreamReader(new URL(settings.url).openStream());
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[1024];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = reader.read(buffer)) > 0) {
                text.append(buffer, 0, count);
            }
            reader.close();
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String text) {
        if (settings.progressDialog.isShowing()) {
            settings.progressDialog.dismiss();
        }
        settings.callback.accept(text);
    }
}
