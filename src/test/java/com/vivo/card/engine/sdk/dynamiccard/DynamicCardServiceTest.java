/*
 * Tests DynamicCardService end to end on Robolectric. The service is built with a config whose
 * image loader only records URLs. Each test creates a card from the CARD JSON and reads the
 * outcome from the Recorder callback. It then clicks views, changes state or updates data, and
 * checks the views, the started intents and the commands sent to the host. Views are found by
 * their JSON ids through the CardResolveResult id mapping kept in CardInfo.getObj(). Failures are
 * checked right after createCard, while a created card is read after the main looper is idled.
 */
package com.vivo.card.engine.sdk.dynamiccard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.core.ICardParams;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardConfig;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardParams;
import com.vivo.card.engine.sdk.dynamiccard.image.IOnlineImageLoader;
import com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveResult;
import com.vivo.card.engine.sdk.dynamiccard.resolver.ViewProperty;
import com.vivo.card.engine.sdk.dynamiccard.widget.DynamicCard;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import skill.SkillClient;
import skill.SkillRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DynamicCardServiceTest {
    /**
     * The layoutProtocol is a vertical LinearLayout with four children, and dataProtocol overrides
     * the title's text. The clickProtocol binds open to a deep link and ask to a skill. The
     * title's textColorNight and its setLetterSpacing(0.1) function are checked by the night and
     * build tests. org.json accepts the single quotes, and cmdJson holds an escaped JSON string.
     */
    private static final String CARD = "{'cardId':'weather-1','protocolVersion':1,"
            + "'layoutProtocol':{'type':'LinearLayout','id':'root','orientation':'vertical','padding':'8dp','children':["
            + "{'type':'TextView','id':'title','text':'Sunny','textColor':'#FF111111','textColorNight':'#FFEEEEEE',"
            + "'function':'setLetterSpacing(0.1)'},"
            + "{'type':'ImageView','id':'pic','layout_width':'48dp','layout_height':'48dp','src':'https://img.example/sun.png'},"
            + "{'type':'Button','id':'open','text':'Open','backgroundFillColor':'#FFFFFFFF','cornerRadius':'8dp'},"
            + "{'type':'TextView','id':'ask','text':'Ask'}]},"
            + "'dataProtocol':[{'id':'title','text':'Sunny 24°'}],"
            + "'clickProtocol':[{'id':'open','jumpType':'deeplink','url':'weather://today?city=1','packageName':'com.example.weather'},"
            + "{'id':'ask','jumpType':'skill','cmdJson':'{\\\"intent\\\":\\\"weather\\\"}'}]}";

    private Application app;
    private DynamicCardService service;
    /**
     * URLs handed to the image loader, in order; the card's one image URL should appear exactly
     * once.
     */
    private final List<String> loaded = new ArrayList<>();
    /**
     * One recorder serves every createCard call in a test, so each new outcome overwrites created
     * or failCode.
     */
    private final Recorder callback = new Recorder();

    /**
     * Keeps the last created card and the last failure code. onCardCommandExtra is synchronized,
     * appends each command's extras and asserts that the command is 1001.
     */
    static final class Recorder implements ICardCallback {
        CardInfo created;
        int failCode;
        final List<Bundle> commands = new ArrayList<>();

        @Override
        public void onCreated(CardInfo cardInfo) {
            created = cardInfo;
        }

        @Override
        public void onFailure(int code, String msg) {
            failCode = code;
        }

        @Override
        public synchronized void onCardCommandExtra(int command, Bundle extra) {
            assertEquals(1001, command);
            commands.add(extra);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The loader never fetches anything; it only records which image URLs the card asked for.
        IOnlineImageLoader loader = (url, target) -> loaded.add(url);
        service = new DynamicCardService(app, new DynamicCardConfig(app, app, loader));
        // init runs before any createCard; the build test then checks hasInit.
        service.init();
    }

    /**
     * Creates the card, idles the main looper so posted work runs, and returns the recorder's last
     * created card.
     */
    private CardInfo create(String json) throws Exception {
        service.createCard(new DynamicCardParams(app, new JSONObject(json)), callback);
        shadowOf(Looper.getMainLooper()).idle();
        return callback.created;
    }

    /**
     * Maps a JSON id to the Android view id the resolver assigned and finds that view in the card.
     * The generic return lets callers assign it straight to TextView or ImageView.
     */
    private static <T extends View> T view(CardInfo info, String jsonId) {
        CardResolveResult result = (CardResolveResult) info.getObj();
        return info.getView().findViewById(result.getIdMapping().get(jsonId));
    }

    @Test
    public void createCard_buildsViewsFromJson() throws Exception {
        CardInfo info = create(CARD);
        assertTrue(service.hasInit());
        assertEquals("weather-1", info.getCardId());
        // Card type 30 is the type reported for JSON-built cards; the same value is passed to
        // stateChange later.
        assertEquals(30, info.getCardType());
        assertTrue(info.getView() instanceof DynamicCard);
        TextView title = view(info, "title");
        // The dataProtocol text replaces the layout's text, Sunny.
        assertEquals("Sunny 24°", title.getText().toString());
        assertEquals(0xFF111111, title.getCurrentTextColor());
        assertEquals(0.1f, title.getLetterSpacing(), 0.001f);
        ImageView pic = view(info, "pic");
        // 48dp must become pixels: 48 times the display density, rounded.
        assertEquals(Math.round(48 * app.getResources().getDisplayMetrics().density), pic.getLayoutParams().width);
        assertEquals(List.of("https://img.example/sun.png"), loaded);
        assertNotNull(((View) view(info, "open")).getBackground());
    }

    @Test
    public void deeplinkClick_startsLinkAndReportsToHost() throws Exception {
        CardInfo info = create(CARD);
        ((View) view(info, "open")).performClick();

        // A deep-link click starts ACTION_VIEW on the URL, bound to the given package in a new
        // task. It also sends one command whose clickDataBundle names DEEPLINK.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("weather://today?city=1", started.getDataString());
        assertEquals("com.example.weather", started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, callback.commands.size());
        Bundle extra = callback.commands.get(0);
        assertEquals("weather-1", extra.getString("cardId"));
        assertEquals("DEEPLINK", extra.getBundle("clickDataBundle").getString("jumpType"));
    }

    @Test
    public void skillClick_reachesSkillServiceAndReports() throws Exception {
        CardInfo info = create(CARD);
        // The executed list is read before the click because SkillClient keeps requests from
        // earlier tests.
        int before = SkillClient.getExecuted().size();
        ((View) view(info, "ask")).performClick();

        // The command for a skill click arrives later, so the test polls for up to five seconds of
        // uptime, sleeping 10 ms between checks.
        long end = SystemClock.uptimeMillis() + 5000;
        while (callback.commands.isEmpty() && SystemClock.uptimeMillis() < end) {
            Thread.sleep(10);
        }
        List<SkillRequest> executed = SkillClient.getExecuted();
        assertEquals(before + 1, executed.size());
        // The cmdJson string reaches the skill client unchanged and is echoed under jumpInfo in
        // the report.
        assertEquals("{\"intent\":\"weather\"}", executed.get(executed.size() - 1).getCmd());
        Bundle extra = callback.commands.get(0);
        assertEquals("SKILL", extra.getBundle("clickDataBundle").getString("jumpType"));
        assertEquals("{\"intent\":\"weather\"}", extra.getBundle("jumpInfo").getString("cmd"));
    }

    @Test
    public void nightMode_recoloursOnlyAttachedCards() throws Exception {
        // Only the first card is placed in an activity's window; the second is created but never
        // attached.
        CardInfo attached = create(CARD);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(attached.getView());
        CardInfo detached = create(CARD);

        // Both cards get the night qualifier and isNightMode true. Only the attached title turns
        // to textColorNight, while the detached one keeps #FF111111.
        RuntimeEnvironment.setQualifiers("+night");
        Bundle state = new Bundle();
        state.putBoolean("isNightMode", true);
        service.stateChange(30, 1, state, attached);
        service.stateChange(30, 1, state, detached);

        TextView title = view(attached, "title");
        assertEquals(0xFFEEEEEE, title.getCurrentTextColor());
        // Recolouring must keep the text that came from dataProtocol.
        assertEquals("Sunny 24°", title.getText().toString());
        assertEquals(0xFF111111, ((TextView) view(detached, "title")).getCurrentTextColor());
    }

    @Test
    public void requestUpdateCard_appliesNewData() throws Exception {
        CardInfo info = create(CARD);
        JSONObject update = new JSONObject(CARD);
        // The new data changes both text and colour of the title; #FF0000FF is Color.BLUE.
        update.put("dataProtocol", new org.json.JSONArray("[{'id':'title','text':'Rain','textColor':'#FF0000FF'}]"));
        // The title is checked right after requestUpdateCard without idling, so the update is
        // applied synchronously.
        service.requestUpdateCard(info, new DynamicCardParams(app, update));
        TextView title = view(info, "title");
        assertEquals("Rain", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        // a theme change applies the card's data again: the updated data, not the first
        service.stateChange(30, 2, null, info);
        assertEquals("Rain", title.getText().toString());
    }

    @Test
    public void createCardAsync_deliversOnMainThread() throws Exception {
        // The two extra booleans request asynchronous creation. The test then idles the main
        // looper in a loop for up to five seconds until the callback has a card.
        service.createCard(new DynamicCardParams(app, new JSONObject(CARD), true, true), callback);
        long end = SystemClock.uptimeMillis() + 5000;
        while (callback.created == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("weather-1", callback.created.getCardId());
    }

    @Test
    public void createCard_failsWithItsCode() throws Exception {
        // Each case is checked straight after createCard. The expected codes are 16 for
        // protocolVersion 2 and 12 for a missing dataProtocol. Code 12 is also expected for a
        // params object of type 50 that is not DynamicCardParams. Code 13 is for an unknown view
        // type and 14 for a TextView given children.
        JSONObject newer = new JSONObject(CARD).put("protocolVersion", 2);
        service.createCard(new DynamicCardParams(app, newer), callback);
        assertEquals(16, callback.failCode);

        JSONObject noData = new JSONObject(CARD);
        noData.remove("dataProtocol");
        service.createCard(new DynamicCardParams(app, noData), callback);
        assertEquals(12, callback.failCode);

        service.createCard(new ICardParams() {
            @Override
            public int getCardType() {
                return 50;
            }

            @Override
            public Context getContext() {
                return app;
            }
        }, callback);
        assertEquals(12, callback.failCode);

        JSONObject unknownView = new JSONObject(CARD);
        unknownView.getJSONObject("layoutProtocol").put("type", "WebView");
        service.createCard(new DynamicCardParams(app, unknownView), callback);
        assertEquals(13, callback.failCode);

        JSONObject textWithChildren = new JSONObject(CARD);
        textWithChildren.getJSONObject("layoutProtocol").put("type", "TextView");
        service.createCard(new DynamicCardParams(app, textWithChildren), callback);
        assertEquals(14, callback.failCode);
        // Even after idling, none of the five calls has produced a card.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(callback.created);
    }

    @Test
    public void viewProperty_convertsValues() {
        // ViewProperty reads true and false as booleans and maps an unknown name to NO_VALID. It
        // also turns match_parent into -1 and parses a 0x-prefixed ARGB colour.
        assertFalse(new ViewProperty("enabled", "false").getValueBoolean());
        assertTrue(new ViewProperty("enabled", "true").getValueBoolean());
        assertEquals(ViewProperty.NAME.NO_VALID, new ViewProperty("nonsense", "1").name);
        assertEquals(-1, new ViewProperty("layout_width", "match_parent").getValueDimen());
        assertEquals(0xFF112233, new ViewProperty("textColor", "0xFF112233").getValueColor());
    }
}
