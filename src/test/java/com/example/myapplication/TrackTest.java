/*
 * Robolectric tests of the screens that query the express service, run against ExpressStub, which
 * is started before each test with QUERY_URL pointed at it. Answers arrive off the main thread, so
 * waitFor idles the main Looper until the expected state appears. Helpers open logisticsActivity
 * with the number in "name" and an optional phone in "shun", wait for its track to show, and read
 * a step row's text or mark colour. The scan test feeds CaptureActivity synthetic NV21 frames.
 */
package com.example.myapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.express.ExpressStub;
import com.example.myapplication.ui.android.CaptureActivity;
import com.example.myapplication.ui.home.MyVerticalStepView;
import com.example.myapplication.ui.index.CommonlyActivity;
import com.example.myapplication.ui.index.index;
import com.example.myapplication.ui.index.logisticsActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The jobs that query the express service, against the stand-in of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    /**
     * Waybill numbers and a phone from the stub's shipment data; the SF shipment is answered only
     * when SF_PHONE is given.
     */
    private static final String YT = "YT9693083639795";
    private static final String SF = "SF1402583669471";
    private static final String SF_PHONE = "13800000000";

    @Before
    public void startService() throws Exception {
        // Each test starts its own stub on a free port, so QUERY_URL changes from test to test.
        CommonlyActivity.QUERY_URL = ExpressStub.start();
    }

    /** Lets the main Looper run the answers that OkHttp's thread posts, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs at most 500 rounds of 10 ms, about 5 seconds, before the final assertion
        // fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static logisticsActivity track(String number, String phone) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), logisticsActivity.class)
                .putExtra("name", number);
        // Without a phone, no "shun" extra is put at all.
        if (phone != null) {
            intent.putExtra("shun", phone);
        }
        return open(intent);
    }

    private static logisticsActivity open(Intent intent) {
        return Robolectric.buildActivity(logisticsActivity.class, intent).setup().get();
    }

    /** Waits until the track is shown, the "querying" view hidden, and returns its step view. */
    private static MyVerticalStepView shown(logisticsActivity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.Show).getVisibility() == View.GONE);
        return activity.findViewById(R.id.stepview);
    }

    private static String row(MyVerticalStepView steps, int i, int id) {
        return ((TextView) steps.getChildAt(i).findViewById(id)).getText().toString();
    }

    private static int mark(MyVerticalStepView steps, int i) {
        // The mark's text colour carries the step's state, so it is compared with the resolved
        // step colours.
        return ((TextView) steps.getChildAt(i).findViewById(R.id.step_mark)).getCurrentTextColor();
    }

    @Test
    public void waybillNumberFillsTheCompany() throws Exception {
        index home = Robolectric.setupActivity(index.class);
        ((EditText) home.findViewById(R.id.orderId)).setText(YT);
        // Typing the number alone starts the lookup, and the company field fills once the answer
        // is posted.
        waitFor(() -> text(home, R.id.company).equals("圆通快递"));

        ((EditText) home.findViewById(R.id.orderId)).setText(SF);
        // An SF number without a phone is refused at once with a toast. Setting the number again
        // after the phone is entered repeats the lookup.
        assertEquals("请先填写手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.phone)).setText(SF_PHONE);
        ((EditText) home.findViewById(R.id.orderId)).setText(SF);
        waitFor(() -> text(home, R.id.company).equals("顺风快递"));
    }

    @Test
    public void confirmTracksTheParcelNewestFirst() throws Exception {
        index home = Robolectric.setupActivity(index.class);
        // Confirm is refused first for an empty number and then for an SF number without a phone;
        // only the YT number starts the track screen.
        home.findViewById(R.id.button).performClick();
        assertEquals("请填写订单编号", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.orderId)).setText(SF);
        home.findViewById(R.id.button).performClick();
        assertEquals("顺丰需要填写收件人/寄件人手机号哦", ShadowToast.getTextOfLatestToast());
        ((EditText) home.findViewById(R.id.orderId)).setText(YT);
        home.findViewById(R.id.button).performClick();

        Intent intent = shadowOf(home).getNextStartedActivity();
        MyVerticalStepView steps = shown(open(intent));
        assertEquals(4, steps.getChildCount());
        // Rows are newest first: row 0 is the signing event and row 3 carries the oldest time.
        assertEquals("已签收，签收人：本人", row(steps, 0, R.id.step_text));
        assertEquals("2026-12-08 16:20:01", row(steps, 3, R.id.step_time));
        int processing = home.getColor(R.color.step_processing);
        int completed = home.getColor(R.color.step_completed);
        int last = home.getColor(R.color.step_default);
        // The newest step gets the processing colour, the middle steps get completed and the
        // oldest gets the default. With 4 rows that gives processing, completed, completed,
        // default.
        assertEquals(Arrays.asList(processing, completed, completed, last), Arrays.asList(
                mark(steps, 0), mark(steps, 1), mark(steps, 2), mark(steps, 3)));
    }

    @Test
    public void errorStatusesToastAndClose() throws Exception {
        // Each case holds a number, a phone or null, and the toast expected before the track
        // screen finishes by itself.
        String[][] cases = {{"YT0000000000000", null, "快递单号有误"}, {SF, "13900000000", "需要手机号"},
                {"YD4300000000001", null, "出现错误请重试"}};
        for (String[] c : cases) {
            logisticsActivity activity = track(c[0], c[1]);
            waitFor(activity::isFinishing);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shownTracksAreKeptAndQueriedAgainFromHome() throws Exception {
        shown(track(YT, null));
        shown(track(SF, SF_PHONE));
        shown(track(YT, null));
        // Showing YT, SF and YT leaves two entries: the repeated YT is not stored again, and the
        // order stays YT, SF. The SF entry stores the phone as its name, so the phone can be sent
        // again.
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("AlterSamplesList", Context.MODE_PRIVATE)
                .getString("alterSampleJson", null);
        assertEquals("[{\"tmpDate\":\"" + YT + "\",\"name\":\"圆通快递\"},{\"tmpDate\":\"" + SF
                + "\",\"name\":\"" + SF_PHONE + "\"}]", json);

        index home = Robolectric.setupActivity(index.class);
        // With history saved, the history view is hidden and the list shows the two entries.
        assertEquals(View.GONE, home.findViewById(R.id.history).getVisibility());
        ListView list = home.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking entry 1 reopens the SF track with its stored phone, and that answer has two
        // steps.
        list.performItemClick(null, 1, 1);
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(SF, again.getStringExtra("name"));
        assertEquals(SF_PHONE, again.getStringExtra("shun"));
        assertEquals(2, shown(open(again)).getChildCount());
    }

    @Test
    public void returnFromTrackOpensIndex() {
        logisticsActivity activity = Robolectric.setupActivity(logisticsActivity.class);
        activity.findViewById(R.id.returnmath).performClick();
        assertEquals(index.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** An NV21 frame at the camera's 640x480 preview size: white, with the number's barcode when one is given. */
    private static byte[] frame(String number) throws Exception {
        // NV21 at 640x480 is a 307200-byte luminance plane followed by 153600 bytes of interleaved
        // chroma, 460800 bytes in all.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // Luminance 0xFF is white and chroma 128 is neutral, so a frame with nothing drawn is
        // plain white.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        if (number != null) {
            BitMatrix code = new Code128Writer().encode(number, BarcodeFormat.CODE_128, 600, 200);
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // The symbol requested at 600x200 is drawn from column 20 and row 140 and
                        // ends at column 620 and row 340, inside the 640x480 frame. Each set
                        // module becomes black luminance.
                        frame[(y + 140) * 640 + x + 20] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void scannedWaybillIsTracked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        index home = Robolectric.setupActivity(index.class);
        home.findViewById(R.id.btn_scan).performClick();
        // The intent from btn_scan is opened as the track screen, which then starts
        // CaptureActivity for a result.
        logisticsActivity activity = open(shadowOf(home).getNextStartedActivity());
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The private camera field is read by reflection to reach the shadow that delivers preview
        // frames.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(capture, "camera"));
        // A blank frame holds no barcode, so CaptureActivity keeps waiting; the frame with the
        // barcode ends it and returns the number.
        camera.invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());
        camera.invokePreviewCallback(frame(YT));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(YT, shadowOf(capture).getResultIntent().getStringExtra("codedContent"));

        // The scan result is handed back by hand, and the track screen then queries the scanned
        // number.
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        assertEquals("已签收，签收人：本人", row(shown(activity), 0, R.id.step_text));
    }

    @Test
    public void refusedCameraShowsAToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), logisticsActivity.class)
                .putExtra("date", "order");
        logisticsActivity activity = open(intent);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked);
        // Denying the request with code 1 shows the refusal toast.
        activity.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("你拒绝了权限申请，可能无法打开相机扫码哟！", ShadowToast.getTextOfLatestToast());
    }
}
