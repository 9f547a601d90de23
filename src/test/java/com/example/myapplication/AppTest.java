/*
 * Robolectric tests of the screens that need no network: the home activity index with its
 * first-run notice, the company picker, the static pages, the bottom navigation and the history
 * rows. Robolectric records started activities instead of running them. The tests therefore read
 * the recorded intent and build the next activity from it, and they hand any result back with
 * receiveResult.
 */
package com.example.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.myapplication.ui.CoordinateAlterSample;
import com.example.myapplication.ui.home.listdata;
import com.example.myapplication.ui.index.CommonlyActivity;
import com.example.myapplication.ui.index.PrivacyActivity;
import com.example.myapplication.ui.index.aboutActivity;
import com.example.myapplication.ui.index.agreementActivity;
import com.example.myapplication.ui.index.companyActivity;
import com.example.myapplication.ui.index.index;
import com.example.myapplication.ui.index.noticeMainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Returns the class of the activity that the given one most recently started, as Robolectric
     * recorded it.
     */
    private static Class<?> next(Activity activity) {
        return classOf(shadowOf(activity).getNextStartedActivity());
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of surfacing a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void startShowsHomeWithActionBarHidden() {
        index activity = Robolectric.setupActivity(index.class);
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nav_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.listHistory).getVisibility());
    }

    @Test
    public void firstRunNoticeOpensItsPagesAndIsAgreedOnce() {
        index activity = Robolectric.setupActivity(index.class);
        // Robolectric gives each test fresh preferences, so the notice dialog shows on this first
        // start.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // The privacy link is a clickable span over offsets 69 to 75, the six characters asserted
        // here. The agreement link starts one character later and covers 76 to 82.
        assertEquals("《隐私政策》", text.subSequence(69, 75).toString());
        text.getSpans(69, 75, ClickableSpan.class)[0].onClick(content);
        assertEquals(PrivacyActivity.class, next(activity));
        text.getSpans(76, 82, ClickableSpan.class)[0].onClick(content);
        assertEquals(agreementActivity.class, next(activity));

        // Agreeing closes the dialog and stores a value under "en" in the "hei" preferences. A
        // second start finds that value and shows no new dialog, so the count of shown dialogs
        // stays at 1.
        dialog.findViewById(R.id.tv_agree).performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(activity.getSharedPreferences("hei", Context.MODE_PRIVATE).getString("en", null));
        Robolectric.setupActivity(index.class);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void pickedCompanyFillsTheCompanyField() {
        index home = Robolectric.setupActivity(index.class);
        home.findViewById(R.id.jinru).performClick();
        // Clicking jinru starts companyActivity for a result, and Robolectric records the request
        // instead of running it.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(companyActivity.class, classOf(request.intent));

        companyActivity company = Robolectric.buildActivity(companyActivity.class, request.intent).setup().get();
        ListView list = company.findViewById(R.id.list_animal);
        // The picker lists eleven companies; row 3 is built through the adapter so the name and
        // phone it binds can be read.
        assertEquals(11, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("圆通快递", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("021-69777888", ((TextView) row.findViewById(R.id.txt_phone)).getText().toString());
        list.performItemClick(row, 3, 3);
        assertTrue(company.isFinishing());
        // The picker's result is passed to home by hand, because Robolectric does not route it
        // back on its own.
        shadowOf(home).receiveResult(request.intent, shadowOf(company).getResultCode(),
                shadowOf(company).getResultIntent());
        EditText field = home.findViewById(R.id.company);
        assertEquals("圆通快递", field.getText().toString());

        home.findViewById(R.id.jinru).performClick();
        request = shadowOf(home).getNextStartedActivityForResult();
        company = Robolectric.buildActivity(companyActivity.class, request.intent).setup().get();
        // Leaving through returnmaths without picking must leave the field at the company picked
        // earlier.
        company.findViewById(R.id.returnmaths).performClick();
        assertTrue(company.isFinishing());
        shadowOf(home).receiveResult(request.intent, shadowOf(company).getResultCode(),
                shadowOf(company).getResultIntent());
        assertEquals("圆通快递", field.getText().toString());
    }

    @Test
    public void eachStaticPageClosesOnReturn() {
        for (Class<? extends Activity> page : Arrays.asList(aboutActivity.class, agreementActivity.class,
                PrivacyActivity.class, CommonlyActivity.class, noticeMainActivity.class)) {
            Activity activity = Robolectric.setupActivity(page);
            activity.findViewById(R.id.returnmath).performClick();
            // The page's simple name is the failure message, so it names the page that did not
            // close.
            assertTrue(page.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void bottomNavigationOpensThePages() {
        index home = Robolectric.setupActivity(index.class);
        BottomNavigationView nav = home.findViewById(R.id.nav_view);
        // Each item except home starts an activity, while selecting home keeps the orderId field
        // on screen.
        nav.setSelectedItemId(R.id.deliveryFragment);
        assertEquals(CommonlyActivity.class, next(home));
        nav.setSelectedItemId(R.id.navigation_dashboard);
        assertEquals(aboutActivity.class, next(home));
        nav.setSelectedItemId(R.id.navigation_notifications);
        assertEquals(noticeMainActivity.class, next(home));
        nav.setSelectedItemId(R.id.navigation_home);
        assertNotNull(home.findViewById(R.id.orderId));
    }

    @Test
    public void historyRowsViewShowsOneRowPerEntry() {
        // Each entry gives one row, and the row's nihao view shows the number, e.g. SF2 for entry
        // 1.
        listdata rows = new listdata(RuntimeEnvironment.getApplication());
        rows.setmDatas(Arrays.asList(new CoordinateAlterSample("YT1", "圆通快递"),
                new CoordinateAlterSample("SF2", "13800000000")));
        assertEquals(2, rows.getChildCount());
        assertEquals("SF2", ((TextView) rows.getChildAt(1).findViewById(R.id.nihao)).getText().toString());
        // A second call replaces the rows instead of adding to them: 2 entries and then 1 leave a
        // single child.
        rows.setmDatas(Arrays.asList(new CoordinateAlterSample("ZT3", "中通快递")));
        assertEquals(1, rows.getChildCount());
    }
}
