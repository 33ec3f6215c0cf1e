/*
 * Shows the policy screen: the app version, a privacy text with a tappable link, and a control
 * that opens the app's market listing. onCreate takes the link target from
 * ConstantValues.privacyLinkURL and builds the text as HTML. fromHtml picks the parser by API
 * level so the anchor becomes a link span, and LinkMovementMethod lets that span react to taps. Up
 * navigation goes back to this screen's declared parent.
 */
package com.evnonix.bassboosterpro.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.evnonix.bassboosterpro.R;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;

import java.util.List;

public class SettingPage extends AppCompatActivity implements View.OnClickListener {
    TextView txt_update;
    String urlLink;
    private TextView tvVersionName;
    private TextView txt_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tvVersionName = findViewById(R.id.versionNo);
        txt_update = findViewById(R.id.check_update);
        txt_update.setOnClickListener(this);

        // If privacyLinkURL is null, urlLink stays null and string concatenation writes the text
        // "null" into the href.
        if (ConstantValues.privacyLinkURL != null) {
            urlLink = ConstantValues.privacyLinkURL;
        }

        // The number from ConstantValues.versionNumber is appended straight after the version_no
        // string, with no separator added here.
        String versionName = getResources().getString(R.string.version_no) + ConstantValues.versionNumber(this);
        tvVersionName.setText(versionName);

        txt_link = findViewById(R.id.hyperlink);
        txt_link.setClickable(true);
        // LinkMovementMethod is what lets the anchor span respond to taps; setText alone would
        // show the link styled but not clickable.
        txt_link.setMovementMethod(LinkMovementMethod.getInstance());

        String text = "Protecting your privacy is important\n" +
                "        to us so we has developed this Privacy Policy to help you\n" +
                "        understand how we collect, use and protect the information. \n" +
                "        We may ask you for permission regarding camera, microphone,\n" +
                "        accounts, contacts, or phone for seamless use of our application.\n" +
                "        We never share your personal data to any public domain. You can deny\n" +
                "        the permission while staring the application. You can use our application\n" +
                "        completely offline without any issue. We always believe to provide best service for our users.\n" +
                "Please <a href='" + urlLink + "'>visit for more information on privacy policy</a> .";

        // As HTML, the embedded newlines and runs of spaces collapse into single spaces, so the
        // text shows as one flowing paragraph.
        txt_link.setText(fromHtml(text));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.policy));
        }
    }

    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        Spanned result;
        // The overload with flags exists from Android 7.0 (N); FROM_HTML_MODE_LEGACY keeps the
        // older parsing, so both branches read the text the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_update:
                String app1pkgName = getPackageName();
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app1pkgName));
                List<ResolveInfo> list1 = getPackageManager().queryIntentActivities(intent1, PackageManager.MATCH_DEFAULT_ONLY);
                if (list1.size() > 0) {
                    startActivity(intent1);
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // navigateUpFromSameTask goes to the parent activity declared for this one and
                // finishes this screen.
                NavUtils.navigateUpFromSameTask(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
