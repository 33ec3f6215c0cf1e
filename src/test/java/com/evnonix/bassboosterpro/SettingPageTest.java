/*
 * Checks the settings screen under Robolectric. It checks the version label, the privacy link and
 * the update button, which starts nothing until the package manager can resolve the store intent.
 * It also checks that the up arrow leads to MainActivity. The static privacyLinkURL is shared
 * state, so it is set before the activity is built and the link's URL can be compared with it.
 */
package com.evnonix.bassboosterpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.evnonix.bassboosterpro.activity.MainActivity;
import com.evnonix.bassboosterpro.activity.SettingPage;
import com.evnonix.bassboosterpro.globalclass.ConstantValues;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingPageTest extends AppTestBase {

    @Test
    public void showsTheVersionAndPrivacyLinkAndOpensTheStoreOnlyWhenSomethingResolvesIt() {
        ConstantValues.privacyLinkURL = "https://example.org/privacy";
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        assertEquals("Version 1.0", ((TextView) page.findViewById(R.id.versionNo)).getText().toString());
        Spanned privacy = (Spanned) ((TextView) page.findViewById(R.id.hyperlink)).getText();
        assertEquals("https://example.org/privacy", privacy.getSpans(0, privacy.length(), URLSpan.class)[0].getURL());

        // No resolver is registered yet in the shadow package manager, so this click should start
        // no activity.
        page.findViewById(R.id.check_update).performClick();
        assertNull(shadowOf(page).getNextStartedActivity());

        // Registering a resolver for this exact market URI makes the store intent resolvable, so
        // the same click on the same page should now start it.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evnonix.bassboosterpro"));
        ResolveInfo resolver = new ResolveInfo();
        resolver.activityInfo = new ActivityInfo();
        resolver.activityInfo.packageName = "store";
        resolver.activityInfo.name = "Store";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, resolver);
        page.findViewById(R.id.check_update).performClick();
        // Only the data URI is compared, so the target component and flags of the started intent
        // do not matter.
        assertEquals(store.getData(), shadowOf(page).getNextStartedActivity().getData());
    }

    @Test
    public void theUpArrowGoesBackToMainActivity() {
        SettingPage page = Robolectric.buildActivity(SettingPage.class).setup().get();
        // clickMenuItem returns whether the page handled the home item, so a false here means the
        // up arrow was ignored.
        assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
        // The parent intent comes from the page's declared parent activity, which must name
        // MainActivity.
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(page).getComponent().getClassName());
    }
}
