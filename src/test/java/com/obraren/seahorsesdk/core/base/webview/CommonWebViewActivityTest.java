/*
 * Opens CommonWebViewActivity in Robolectric with intents built from its extras, then reads the
 * state of its WebView through the shadow. The shadow shows the URL and headers that were loaded,
 * the bridge registered for the page, and the web and chrome clients. The tests drive the screen
 * through its bridge, its buttons, the main looper's clock, EventBus posts and an SDK restart on
 * the test server. Helpers open a fully set-up screen, fetch the WebView shadow by id, and replay
 * touch sequences with fixed time steps.
 */
package com.obraren.seahorsesdk.core.base.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obraren.overseas.DataMessage;
import com.obraren.overseas.LogRecord;
import com.obraren.seahorsesdk.R;
import com.obraren.seahorsesdk.base.network.INetMode;
import com.obraren.seahorsesdk.base.views.CommonActionBar;
import com.obraren.seahorsesdk.base.views.DoubleClickView;
import com.obraren.seahorsesdk.base.views.ObservableWebView;
import com.obraren.seahorsesdk.core.SeaHorseSdk;
import com.unity3d.player.AppTestBase;

import java.time.Duration;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import wendu.dsbridge.DWebView;

/**
 * The web page screen, started with the extras of WebViewConstants.IntentKeys.
 */
public class CommonWebViewActivityTest extends AppTestBase {

    /**
     * Every screen gets this URL in its "htmlUrl" extra, so the page loads can be compared against
     * it.
     */
    private static final String PAGE = "https://page.example/wallet";

    private static CommonWebViewActivity open(Intent extras) {
        return screen(extras).get();
    }

    private static ActivityController<CommonWebViewActivity> screen(Intent extras) {
        // putExtras runs after the URL is set, so a test's extras are added on top of it. setup()
        // takes the activity through create, start and resume before the test inspects it.
        Intent intent = new Intent(app(), CommonWebViewActivity.class).putExtra("htmlUrl", PAGE).putExtras(extras);
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup();
    }

    private static ShadowWebView page(CommonWebViewActivity activity) {
        // The WebView has id swipe_target, and its shadow records the loaded URLs, the headers,
        // the clients and the bridge objects.
        return shadowOf((WebView) activity.findViewById(R.id.swipe_target));
    }

    @Test
    public void pageLoadsWithTheDeviceAndBaseHeaders() throws Exception {
        // The test waits for login first, so the user id in the page headers is the logged-in one.
        long userId = awaitLogin();
        CommonWebViewActivity activity = open(new Intent().putExtra("title", "Wallet"));
        // A non-null resolveActivityInfo shows that the screen is declared in the manifest.
        assertNotNull(new Intent(app(), CommonWebViewActivity.class).resolveActivityInfo(app().getPackageManager(), 0));

        assertEquals(PAGE, page(activity).getLastLoadedUrl());
        Map<String, String> headers = page(activity).getLastAdditionalHttpHeaders();
        // The adHead and phead headers hold JSON text. adHead carries the product id and the user
        // id; phead carries a phone id that equals the distinct id once "10001-" is put in front
        // and the result is lower-cased.
        JSONObject adHead = new JSONObject(headers.get("adHead"));
        assertEquals("10001", adHead.getString("prdId"));
        assertEquals(userId, adHead.getLong("userId"));
        JSONObject phead = new JSONObject(headers.get("phead"));
        assertEquals(SeaHorseSdk.getDistinctId(), ("10001-" + phead.getString("phoneid")).toLowerCase());
        assertEquals("Wallet", ((TextView) activity.findViewById(R.id.outter_webview_title)).getText().toString());
        // A title extra without showToolbar shows the action bar and hides the guide bar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.actionbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webview_guide_bar).getVisibility());
    }

    @Test
    public void withoutHeadThePageLoadsPlain() {
        CommonWebViewActivity activity = open(new Intent().putExtra("withHead", false));
        assertEquals(PAGE, page(activity).getLastLoadedUrl());
        // With "withHead" false the page loads with no extra headers at all: null, not an empty
        // map.
        assertNull(page(activity).getLastAdditionalHttpHeaders());
    }

    @Test
    public void jsBridgeAnswersThePage() throws Exception {
        CommonWebViewActivity activity = open(new Intent());
        // The page-facing bridge is registered under "_dsbridge". Each call takes a method name
        // and a JSON argument string and returns JSON whose "data" field holds the answer.
        DWebView.Bridge bridge = (DWebView.Bridge) page(activity).getJavascriptInterface("_dsbridge");

        JSONObject phead = new JSONObject(new JSONObject(bridge.call("getPheadString", "{}")).getString("data"));
        assertEquals("android", phead.getString("platform"));
        JSONObject adHead = new JSONObject(new JSONObject(bridge.call("getAdheadString", "{}")).getString("data"));
        assertEquals("google", adHead.getString("currentChannel"));

        bridge.call("toast", "{\"text\":\"Saved\"}");
        // The toast can be read only after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        bridge.call("openNativeBrowser", "{\"urlString\":\"https://help.example\"}");
        // openNativeBrowser hands the URL to an outside ACTION_VIEW intent with the URL as its
        // data, and does not load it in the WebView.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.example", browser.getDataString());

        bridge.call("close", "{}");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeoutShowsTheErrorViewAndReloadLoadsAgain() {
        CommonWebViewActivity activity = open(new Intent());
        View errorView = activity.findViewById(R.id.no_data_view);
        assertEquals(View.GONE, errorView.getVisibility());

        // Idling the main looper for 31 seconds with no progress report lets the load timeout
        // fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipe_target).getVisibility());

        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(PAGE, page(activity).getLastLoadedUrl());

        // The retried load completes: the page shows, the loading view goes.
        page(activity).getWebChromeClient().onProgressChanged((WebView) activity.findViewById(R.id.swipe_target), 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipe_target).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.page_loading).getVisibility());
    }

    @Test
    public void certificateErrorOnlyCancelsTheLoad() {
        CommonWebViewActivity activity = open(new Intent());
        StringBuilder answers = new StringBuilder();
        // The handler records each proceed and cancel in order, so the expected "cancel " means
        // exactly one cancel and no proceed, although both dialog buttons are clicked.
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        };
        page(activity).getWebViewClient().onReceivedSslError((WebView) activity.findViewById(R.id.swipe_target), handler, null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", answers.toString());
    }

    @Test
    public void moreMenuRunsTheItemsOfTheLatestBind() {
        CommonWebViewActivity activity = open(new Intent());
        // The screen makes no loading dialog of its own, so asking for one shows nothing.
        activity.showLoading();
        // Each type-1 binding replaces the menu, so only the second binding's single "Help" button
        // is left. Its popup therefore holds one item, and clicking that item runs
        // "javascript:help()" in the page.
        activity.setTitle2("{\"type\":1,\"buttons\":[{\"src\":\"Old\",\"javascript\":\"old()\"},{\"src\":\"Older\",\"javascript\":\"older()\"}]}");
        activity.setTitle2("{\"type\":1,\"buttons\":[{\"src\":\"Help\",\"javascript\":\"help()\"}]}");
        ((CommonActionBar) activity.findViewById(R.id.actionbar)).getMenuContainer().getChildAt(0).performClick();
        // The first menu button opens a PopupWindow whose content view holds one child for each
        // button of the latest binding.
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertEquals(1, ((ViewGroup) popup.getContentView()).getChildCount());
        ((ViewGroup) popup.getContentView()).getChildAt(0).performClick();
        assertEquals("javascript:help()", page(activity).getLastLoadedUrl());
    }

    @Test
    public void webViewClickAndDoubleClickViewTaps() {
        // clicks[0] counts WebView clicks and clicks[1] counts double clicks.
        int[] clicks = new int[2];
        ObservableWebView web = new ObservableWebView(app());
        web.setCustomOncliclListener(v -> clicks[0]++);
        long t = SystemClock.uptimeMillis();
        // A down followed by an up 20 ms later counts as one click.
        touch(web, t, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        // A cancelled gesture, then a long scroll: no click.
        touch(web, t, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_DOWN,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        // Only the first plain tap clicked; neither the cancelled gesture nor the up that followed
        // six moves did.
        assertEquals(1, clicks[0]);

        DoubleClickView view = new DoubleClickView(app());
        view.setDoubleClickListner(() -> clicks[1]++);
        // Two quick taps, with each event 20 ms after the one before, make one double click.
        touch(view, t, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(1, clicks[1]);
    }

    private static void touch(View view, long time, int... actions) {
        for (int i = 0; i < actions.length; i++) {
            // Every event shares one down time, is stamped 20 ms after the previous event, and
            // sits at the fixed point (10, 10). The moves therefore carry no distance, and only
            // the count and timing of the events differ.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, actions[i], 10, 10, 0));
        }
    }

    @Test
    public void guideBarBackGoesBackInHistoryThenCloses() {
        // showToolbar true swaps the bars, so the guide bar shows and the action bar hides.
        CommonWebViewActivity activity = open(new Intent().putExtra("showToolbar", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview_guide_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.actionbar).getVisibility());

        // The guide bar's back button goes back in WebView history while the shadow says it can,
        // and finishes the screen once it cannot.
        page(activity).setCanGoBack(true);
        activity.findViewById(R.id.outter_webview_back_bt).performClick();
        assertEquals(1, page(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        page(activity).setCanGoBack(false);
        activity.findViewById(R.id.outter_webview_back_bt).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeButtonAndActionBarBackFinish() {
        CommonWebViewActivity closed = open(new Intent().putExtra("showToolbar", true));
        closed.findViewById(R.id.outter_webview_close_bt).performClick();
        assertTrue(closed.isFinishing());

        // Child 0 of the action bar is its back button, and clicking it finishes the screen.
        CommonWebViewActivity backed = open(new Intent().putExtra("title", "Wallet"));
        ((ViewGroup) backed.findViewById(R.id.actionbar)).getChildAt(0).performClick();
        assertTrue(backed.isFinishing());
    }

    @Test
    public void pageMessagesArriveThroughEventBusWhileTheScreenLives() {
        // The controller is kept so the test can drive destroy later, and destroy must unregister
        // the activity from the default EventBus.
        ActivityController<CommonWebViewActivity> screen = screen(new Intent());
        CommonWebViewActivity activity = screen.get();
        // A DataMessage carrying a LogRecord reaches the page as onNotifyWebMessage, with the tag
        // and the message as quoted JavaScript strings.
        EventBus.getDefault().post(new DataMessage(DataMessage.WHAT_DEFAULT, new LogRecord("coin", "added 5")));
        assertEquals("javascript:onNotifyWebMessage(\"coin\",\"added 5\")", page(activity).getLastLoadedUrl());

        activity.setToolbarVisible(true);
        // After setToolbarVisible(true), a UserIdRequest makes the page load PAGE again, replacing
        // the script as the last URL.
        EventBus.getDefault().post(new UserIdRequest(UserIdRequest.WHAT_USER_ID, "100002"));
        assertEquals(PAGE, page(activity).getLastLoadedUrl());

        screen.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    @Test
    public void testServerLabelOnlyOnTheTestServer() throws Exception {
        // On the official server the decor view's last child is not a TextView, so no label is
        // found.
        assertNull(label(open(new Intent())));

        // restart, from AppTestBase, starts the SDK again with the same params switched to the
        // test server.
        restart(SeaHorseSdk.getSeaHorseParams().toBuilder().netMode(INetMode.TEST));
        TextView label = label(open(new Intent()));
        assertTrue(label.getText().toString().endsWith("SeaHorse Game"));
    }

    /**
     * The label is looked for as the last child added to the window's decor view; any other kind
     * of last child counts as no label.
     */
    private static TextView label(CommonWebViewActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof TextView ? (TextView) last : null;
    }
}
