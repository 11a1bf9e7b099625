/*
 * Base activity that gives subclasses typed access to MPApp, a locale-wrapped context and small
 * shared helpers. attachBaseContext and getResources both go through LocaleManager.setLocale, so
 * every resource lookup resolves against the context it returns, including the title reset in
 * onCreate. The remaining methods are stateless utilities: loading an asset, sharing text, opening
 * a link, formatting milliseconds and reading the ad flag.
 */
package in.alvotro.audioservice.Base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import in.alvotro.audioservice.Helper.LocaleManager;
import in.alvotro.audioservice.MPApp;
import in.alvotro.audioservice.R;

import java.io.IOException;
import java.io.InputStream;

public class MPBaseActivity extends AppCompatActivity {

    public MPApp getMPApp(){
        return (MPApp) getApplication();
    }

    public boolean hasWritePermission(){
        return getMPApp().hasWritePermission();
    }

    /**
     * Reads a whole asset file into a String using the platform default charset. If opening or
     * reading throws an IOException, it is swallowed and an empty string is returned.
     */
    public String loadAsset(String fileName)
    {
        String json = "";
        try {

            InputStream is = getAssets().open(fileName);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);

        } catch (IOException ex) {

        }

        return json;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.resetTitles();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.setLocale(newBase));
    }

    public Context getMyContext()
    {
        return LocaleManager.setLocale(getBaseContext());
    }

    /**
     * Returning the locale-wrapped context's resources makes every getString on this activity
     * follow the locale LocaleManager supplies, including those in share and the toast in
     * gotoAppLink.
     */
    @Override
    public Resources getResources() {
        return getMyContext().getResources();
    }

    /**
     * Methode "magique" permettant de changer le label de notre application
     * suivant la langue change !
     */
    protected void resetTitles() {
        try {
            ActivityInfo info = this.getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.labelRes != 0) {
                setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void hideActionBar(){
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    public void share(String message){
        final Resources resources = this.getResources();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name));
        sharingIntent.putExtra(Intent.EXTRA_TEXT, resources.getString(R.string.app_name) + "\n" + message);
        startActivity(Intent.createChooser(sharingIntent, resources.getString(R.string.Share)));
    }

    /**
     * The argument is parsed as a full URI, not a bare package id. resolveActivity is checked
     * first, so startActivity is only called when some app can handle the ACTION_VIEW intent;
     * otherwise a toast is shown.
     */
    public void gotoAppLink(String packageId){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(packageId));
        if (intent.resolveActivity(getPackageManager()) != null)
            startActivity(intent);
        else //if don't find a browser app
            Toast.makeText(getApplicationContext(), getString(R.string.your_device_does_not_have_browser), Toast.LENGTH_LONG).show();
    }

    /**
     * Converts milliseconds to mm:ss, and adds a leading hh: only when the hour count is non-zero.
     * For example, 3725000 gives sec 5, min 62 % 60 = 2 and hr 1, so the result is "01:02:05";
     * 65000 gives "01:05".
     */
    public String convertToTimeFormat(int timerValue){
        int sec = (timerValue/1000) % 60 ;
        int min = (timerValue/(1000*60)) % 60 ;
        int hr  = (timerValue/(1000*60*60)) ;
        String atRestult;
        if (min < 10)
            atRestult = "0" + String.valueOf(min);
        else
            atRestult = String.valueOf(min);
        if (sec < 10)
            atRestult += ":" + "0" +String.valueOf(sec);
        else
            atRestult += ":" + String.valueOf(sec);
        if (hr != 0)
            if (hr < 10)
                atRestult = "0" +String.valueOf(hr) + ":" + atRestult;
            else
                atRestult = String.valueOf(hr) + ":" + atRestult;
        return  atRestult;
    }

    public boolean isAdOn(){
        return getMPApp().getBoolean("isAdOn",true);
    }
}
