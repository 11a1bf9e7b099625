/*
 * Fetches a JSON status document from a fixed update endpoint with OkHttp, then, on the activity's
 * UI thread, offers an app update, stores the server's reciter-list version and ad flag through
 * the app object, and notifies the listener when the ad flag changes. check() builds an instance
 * and starts the request at once. The reply arrives on an OkHttp thread and is passed to
 * processResponse through runOnUiThread. The activity field is read only when the reply arrives,
 * so setActivity decides which activity shows the dialog and receives the saved values.
 */
package in.alvotro.audioservice.Helper;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import in.alvotro.audioservice.Base.MPBaseActivity;
import in.alvotro.audioservice.R;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateChecker {
    private MPBaseActivity activity;
    private AdsChangeInterface adsChangeInterface;

    /**
     * Builds the checker and fires the asynchronous request straight away. The returned instance
     * lets the caller swap the activity before the reply arrives.
     */
    public static UpdateChecker check(MPBaseActivity activity, AdsChangeInterface adsChangeInterface) {
        UpdateChecker updateChecker = new UpdateChecker(activity, adsChangeInterface);
        updateChecker.checkForUpdate();
        return updateChecker;
    }

    public UpdateChecker(MPBaseActivity act, AdsChangeInterface adsChangeInterface) {
        this.activity = act;
        this.adsChangeInterface = adsChangeInterface;
    }

    public MPBaseActivity getActivity() {
        return activity;
    }

    public void setActivity(MPBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The request is enqueued, not executed, so the calling thread is not blocked. A new
     * OkHttpClient is built on each call. Failures are only logged, so nothing is shown or saved
     * when the request fails.
     */
    public void checkForUpdate() {
        Request request = new Request.Builder()
                .url("https://updates.example/android/json/mp3quran/update.php")
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("checkForUpdate", "errrrorrrrrrr");
                Log.d("checkForUpdate", "errrrorrrrrrr" + e.toString());
                call.cancel();
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {

                final ResponseBody body = response.body();

                // The body is read here on the OkHttp thread, since a network read on the UI
                // thread throws; on a read or parse error nothing is saved.
                final String myResponse = body.string();
                // Parsing and everything after it run on the UI thread because processResponse
                // shows a dialog and calls into the activity. A body that is not valid JSON is
                // caught and ignored, so no stored value changes.
                activity.runOnUiThread(() -> {
                    try {
                        JSONObject json = null;
                        json = new JSONObject(myResponse);
                        processResponse(json);
                    } catch (JSONException e) {
                    }
                });
            }
        });

    }

    /**
     * A missing or false "success" stops processing before anything is saved. Missing keys fall
     * back to opt defaults. For example, {"success":true,"version":217} shows the dialog with an
     * empty link, saves a list version of 0 and saves isAdOn as false.
     */
    private void processResponse(JSONObject json) {
        JSONObject jsonObject = json;
        boolean successOp = jsonObject.optBoolean("success");
        if (!successOp) return;
        int version = json.optInt("version");

        if (version > 216) {
            String updateLink = json.optString("updateLink");
            showUpdateDialog(updateLink);
        }
        /// server save value
        int serverListVersion = json.optInt("recitersListVersion");
        activity.getMPApp().save("server-reciter-list-version", serverListVersion);

        //check ads status
        boolean isAdOn = json.optBoolean("isAdOn");
        // The old flag is read before the new one is saved, and the listener fires only on a real
        // change. For example, old true and new false calls adChange(false).
        boolean oldAdOn = activity.isAdOn();
        activity.getMPApp().save("isAdOn", isAdOn);
        if (isAdOn != oldAdOn) {
            adsChangeInterface.adChange(isAdOn);
        }
    }

    /**
     * The click handler checks activity again because setActivity(null) may run between showing
     * the dialog and the button press.
     */
    private void showUpdateDialog(String appLink) {
        if (activity == null)
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogTheme);
        builder.setTitle(R.string.AppUpdateAvailable)
                .setMessage(R.string.NewAppUpdateMessage).setPositiveButton(R.string.UpdateNow, (dialog, which) -> {
                    if (activity != null)
                        activity.gotoAppLink(appLink);
                });
        AlertDialog dialog = builder.create();
        dialog.setIcon(R.drawable.share);
        dialog.show();
    }

    /**
     * Receives the new ad flag on the UI thread, and only when it differs from the activity's
     * previous value.
     */
    public interface AdsChangeInterface {
        void adChange(boolean isAdOn);
    }
}
