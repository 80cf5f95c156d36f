/*
 * Drives TemplateCardService end to end under Robolectric. Each test builds card bundles with
 * TemplateBundles, creates a card through createCard with a recording callback, lays out the
 * returned view, and checks its texts, visibilities and child counts. Clicks on buttons are
 * checked in two ways: through the intents Robolectric records as started activities, and through
 * the command extras reported to the callback. Other tests cover requestUpdateCard on an existing
 * card, stateChange for night mode, the failure codes, and direct calls into single widgets and
 * templates. JUnit builds a new instance for every test, so the recorder, the loaded-URL list and
 * the service all start fresh each time.
 */
package com.vivo.card.engine.sdk.tempcard.normal;

import static com.vivo.card.engine.sdk.tempcard.normal.TemplateBundles.K;
import static com.vivo.card.engine.sdk.tempcard.normal.TemplateBundles.bundle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.sdk.dynamiccard.R;
import com.vivo.card.engine.sdk.tempcard.normal.base.ITemplateOnlineImageLoader;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardParams;
import com.vivo.card.engine.sdk.tempcard.normal.layout.area.FunctionAreaLayout;
import com.vivo.card.engine.sdk.tempcard.normal.template.FourXTwoTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXOneTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.template.TwoXTwoTemplate;
import com.vivo.card.engine.sdk.tempcard.normal.widget.PipUpBarWidget;
import com.vivo.card.engine.sdk.tempcard.normal.widget.TextWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import skill.SkillClient;

// The card SDK runs in the card host's process, without this plug-in's Application.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateCardServiceTest {
    /**
     * The Robolectric application context, used both as the service context and as the card
     * context in every TemplateCardParams.
     */
    private Context context;
    private TemplateCardService service;
    /**
     * One recorder serves every createCard call in a test, so after several calls it holds the
     * latest result of each kind.
     */
    private final Recorder callback = new Recorder();
    /**
     * URLs handed to the image loader, in call order.
     */
    private final List<String> loaded = new ArrayList<>();

    /**
     * Keeps only the latest created card and the latest failure code, so a later call overwrites
     * an earlier one; command extras accumulate in order.
     */
    static final class Recorder implements ICardCallback {
        CardInfo created;
        int failure;
        final List<Bundle> extras = new ArrayList<>();

        @Override
        public void onCreated(CardInfo cardInfo) {
            created = cardInfo;
        }

        @Override
        public void onFailure(int code, String msg) {
            failure = code;
        }

        @Override
        public void onCardCommandExtra(int command, Bundle extra) {
            // Any command other than 1001 fails the test at the moment the card reports it.
            assertEquals(1001, command);
            extras.add(extra);
        }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The loader records the URL and ignores its other arguments, so tests can check which
        // online images were requested without fetching anything.
        ITemplateOnlineImageLoader loader = (url, type, corner, drawable, bitmap, view) -> loaded.add(url);
        // Each test gets a service built on this config, with init called before any card is
        // created.
        service = new TemplateCardService(context, new TemplateCardConfig(context, loader));
        service.init();
    }

    /**
     * Fails with the recorded failure code when no card arrived; otherwise the returned view is
     * the one from the latest onCreated.
     */
    private View create(String cardId, Bundle card) {
        service.createCard(new TemplateCardParams(context, context, false, cardId, card), callback);
        assertNotNull("card not created, failure " + callback.failure, callback.created);
        View view = callback.created.getView();
        // An exact 720 by 340 measure and layout gives the card a completed layout pass before the
        // assertions read its children.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(340, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 340);
        return view;
    }

    /**
     * Reads the inner R.id.text TextView of a TextWidget found under root; a missing widget ends
     * in a NullPointerException rather than a failed assertion.
     */
    private static String text(View root, int textWidgetId) {
        TextWidget widget = root.findViewById(textWidgetId);
        return ((TextView) widget.findViewById(R.id.text)).getText().toString();
    }

    /**
     * Buttons are the children of the funcarea group in order, so index 0 is the first button.
     */
    private static View button(View card, int index) {
        return ((ViewGroup) card.findViewById(R.id.funcarea)).getChildAt(index);
    }

    @Test
    public void twoXOneShowsTitleStateLinesAndButton() {
        Bundle card21 = TemplateBundles.twoXOne(TemplateBundles.deeplink("demo://open"));
        // Adds an imageData bundle with type 3 and an online URL; the assertion below expects
        // exactly that one URL at the loader.
        card21.putBundle(K + "imageData", bundle("imageData.type", 3, "imageData.imgUrl", "https://img.example/bg.png"));
        View card = create("c21", card21);
        assertTrue(card instanceof TwoXOneTemplate);
        // the online background goes to the host's loader that the service was configured with
        assertEquals(List.of("https://img.example/bg.png"), loaded);
        // The card id passed to createCard is expected as a tag on the root view.
        assertEquals("c21", card.getTag(R.id.card_id));
        assertEquals("Steps today", text(card, R.id.titlearea));
        ViewGroup info = card.findViewById(R.id.infoarea);
        assertTrue(info.getChildCount() == 1);
        // The info area holds a single group, and that group's second row carries the goal text.
        ViewGroup rows = (ViewGroup) info.getChildAt(0);
        assertEquals(2, rows.getChildCount());
        assertEquals("Goal 10 000", ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals("Open", ((TextView) button(card, 0).findViewById(R.id.capsule_btn_text)).getText().toString());
    }

    @Test
    public void twoXTwoShowsChartRowsAndHelpBar() {
        View card = create("c22", TemplateBundles.twoXTwo(TemplateBundles.deeplink("demo://go")));
        assertTrue(card instanceof TwoXTwoTemplate);
        // listContentType 2 keeps two of the four rows
        assertEquals(View.VISIBLE, card.findViewById(R.id.chart_layout_second_text_list_widget_22).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.chart_layout_third_text_list_widget_22).getVisibility());
        // The value sits in the second text widget of the first list row.
        assertEquals("41 GB", text(card.findViewById(R.id.chart_layout_first_text_list_widget_22), R.id.second_text));
        TextView help = card.findViewById(R.id.chart_sub_layout_auxiliary_text_above);
        assertEquals("64 of 100 GB used", help.getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.helparea).getVisibility());
    }

    @Test
    public void fourXTwoShowsEventColumnsAndTwoButtons() {
        // The fourXTwo bundle gets both a deeplink click and a skill click, which is why two
        // function-area buttons are expected.
        View card = create("c42", TemplateBundles.fourXTwo(TemplateBundles.deeplink("demo://join"),
                TemplateBundles.skill("{\"cmd\":\"later\"}")));
        assertTrue(card instanceof FourXTwoTemplate);
        assertEquals("Design review", ((TextView) card.findViewById(R.id.eventwidget_second_desc)).getText().toString());
        assertEquals("Wed", text(card, R.id.multicol_sublayout_thirdtext));
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.funcarea)).getChildCount());
        // background from the card's imageData, with the mask it asks for
        assertNotNull(((android.widget.ImageView) card.findViewById(R.id.lv_service_card_bg)).getDrawable());
        assertEquals(View.VISIBLE, card.findViewById(R.id.lv_service_card_mask_bg).getVisibility());
    }

    @Test
    public void deeplinkClickStartsActivityAndReportsToCallback() {
        View card = create("c21", TemplateBundles.twoXOne(TemplateBundles.deeplink("demo://open")));
        // A single click is expected both to start the deeplink activity and to report command
        // 1001 once, with the card id and the click bundle.
        button(card, 0).performClick();
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Uri.parse("demo://open"), started.getData());
        assertEquals("com.example.target", started.getPackage());
        assertEquals(1, callback.extras.size());
        Bundle extra = callback.extras.get(0);
        assertEquals("c21", extra.getString("cardId"));
        // The reported clickData keeps the K-prefixed keys it was built with.
        assertEquals("demo://open", extra.getBundle("clickData").getString(K + "clickData.deeplink.url"));
    }

    @Test
    public void pendingIntentClickSendsIt() {
        // The target intent stays in this package; the pendingIntent helper wraps it, and a click
        // is expected to show up as a started activity with the same action.
        Intent target = new Intent("demo.action.SHOW").setPackage(context.getPackageName());
        View card = create("c22", TemplateBundles.twoXTwo(TemplateBundles.pendingIntent(context, target)));
        button(card, 0).performClick();
        Intent started = shadowOf((Application) context).getNextStartedActivity();
        assertEquals("demo.action.SHOW", started.getAction());
        assertEquals("c22", callback.extras.get(0).getString("cardId"));
    }

    @Test
    public void skillClickReachesSkillClientAndReports() throws Exception {
        // SkillClient's executed list is reached through a static method and may already hold
        // entries from other tests, so the check compares against the size before the click.
        int before = SkillClient.getExecuted().size();
        View card = create("c42", TemplateBundles.fourXTwo(TemplateBundles.deeplink("demo://join"),
                TemplateBundles.skill("{\"cmd\":\"later\"}")));
        // Index 1 is the skill button, because fourXTwo received the deeplink first and the skill
        // second.
        button(card, 1).performClick();
        // Polls up to 100 times at 20 ms, about 2 seconds in all, and stops as soon as the first
        // extra arrives, since the skill report may come after performClick returns.
        for (int i = 0; i < 100 && callback.extras.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(before + 1, SkillClient.getExecuted().size());
        assertEquals("c42", callback.extras.get(0).getString("cardId"));
        // jumpInfo carries the cmd string from the skill bundle under the key "cmd".
        assertEquals("{\"cmd\":\"later\"}", callback.extras.get(0).getBundle("jumpInfo").getString("cmd"));
    }

    @Test
    public void updatesShowATextThatComesBackAndDropAJumpThatIsGone() {
        // The first bundle lacks the second event description and gives the help area a deeplink;
        // the freshly built second bundle has the description and no help-area click.
        Bundle first = TemplateBundles.fourXTwo(TemplateBundles.deeplink("demo://join"), null);
        first.getBundle(K + "data").getBundle(K + "data.infoArea").remove(K + "eventWidget.data.secondventDesc");
        first.getBundle(K + "data").getBundle(K + "data.helpArea").putBundle(K + "clickData", TemplateBundles.deeplink("demo://week"));
        View card = create("c42", first);
        // The view reference is taken before the update, so the later checks prove that the same
        // view was changed.
        View desc = card.findViewById(R.id.eventwidget_second_desc);
        assertEquals(View.GONE, desc.getVisibility());

        Bundle second = TemplateBundles.fourXTwo(TemplateBundles.deeplink("demo://join"), null);
        // requestUpdateCard receives the CardInfo from the first creation together with the new
        // bundle.
        service.requestUpdateCard(callback.created, new TemplateCardParams(context, context, false, "c42", second));
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("Design review", ((TextView) desc).getText().toString());
        // The strip holding the first multi-column text is the view checked for the dropped click:
        // after the update it must have no listener and must not be clickable.
        View strip = (View) card.findViewById(R.id.multicol_sublayout_firsttext).getParent();
        assertFalse(strip.hasOnClickListeners());
        assertFalse(strip.isClickable());
    }

    @Test
    public void pileUpBarWithoutItsListsKeepsItsLastBars() {
        // Only a segment count is given, without the lists the widget otherwise reads; the test
        // passes as long as fillData does not throw.
        new PipUpBarWidget(context).fillData(bundle("widget.pileup.horizontalBar.data.segments", 2));
    }

    @Test
    public void nightModeStateChangeShowsNightTexts() {
        View card = create("c21", TemplateBundles.twoXOne(TemplateBundles.deeplink("demo://open")));
        // The resource qualifiers are switched together with the isNightMode flag, so
        // configuration and state agree at each stateChange.
        RuntimeEnvironment.setQualifiers("+night");
        Bundle state = new Bundle();
        state.putBoolean("isNightMode", true);
        service.stateChange(TemplateCardService.CARD_TYPE, 1, state, callback.created);
        assertEquals("Steps today (night)", text(card, R.id.titlearea));
        RuntimeEnvironment.setQualifiers("+notnight");
        // Going back uses an empty bundle with no isNightMode key, and the day title is expected
        // again.
        service.stateChange(TemplateCardService.CARD_TYPE, 1, new Bundle(), callback.created);
        assertEquals("Steps today", text(card, R.id.titlearea));
    }

    @Test
    public void errorPathsReportTheirCodes() {
        // A click-less twoXOne bundle with its type changed to 9 is expected to fail with 1001.
        Bundle unknown = TemplateBundles.twoXOne(null);
        unknown.putInt(K + "type", 9);
        service.createCard(new TemplateCardParams(context, context, false, "x", unknown), callback);
        assertEquals(1001, callback.failure);

        Bundle noData = TemplateBundles.twoXOne(null);
        // Removing the data bundle is expected to fail with 1002.
        noData.remove(K + "data");
        service.createCard(new TemplateCardParams(context, context, false, "x", noData), callback);
        assertEquals(1002, callback.failure);

        // Params that are not TemplateCardParams, here with card type 50, are expected to fail
        // with 1003.
        service.createCard(new com.vivo.card.engine.core.ICardParams() {
            @Override
            public int getCardType() {
                return 50;
            }

            @Override
            public Context getContext() {
                return context;
            }
        }, callback);
        assertEquals(1003, callback.failure);
        // No card was created in this test, so created is still null after all three failures.
        assertNull(callback.created);
    }

    @Test
    public void missingAreaBundleHidesOnlyThatArea() {
        Bundle card21 = TemplateBundles.twoXOne(TemplateBundles.deeplink("demo://open"));
        // Without title-area data, only the title area is hidden; the info area stays visible.
        card21.getBundle(K + "data").remove(K + "data.titleArea");
        View card = create("c21", card21);
        assertEquals(View.GONE, card.findViewById(R.id.titlearea).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.infoarea).getVisibility());

        Bundle card22 = TemplateBundles.twoXTwo(TemplateBundles.deeplink("demo://go"));
        // Removing the help-area layout hides the help area, and the function area still shows its
        // one button.
        card22.getBundle(K + "layout").remove(K + "layout.helpArea");
        View card2 = create("c22", card22);
        assertEquals(View.GONE, card2.findViewById(R.id.helparea).getVisibility());
        assertEquals(1, ((ViewGroup) card2.findViewById(R.id.funcarea)).getChildCount());
    }

    @Test
    public void repeatedTransformLayoutKeepsOneSetOfChildren() {
        Bundle cardBundle = TemplateBundles.twoXTwo(TemplateBundles.deeplink("demo://go"));
        TwoXTwoTemplate card = (TwoXTwoTemplate) create("c22", cardBundle);
        // The head-area child count is recorded before the layout bundle is applied a second time.
        int head = ((ViewGroup) card.findViewById(R.id.headarea)).getChildCount();
        // The already built card is transformed again with the same bundle; the counts below must
        // not grow, so each pass must replace children rather than append them.
        card.transformLayout(cardBundle.getBundle(K + "layout"), card);
        assertEquals(head, ((ViewGroup) card.findViewById(R.id.headarea)).getChildCount());
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.infoarea)).getChildCount());
        assertEquals(1, ((ViewGroup) card.findViewById(R.id.funcarea)).getChildCount());
    }

    @Test
    public void textDirectionSetsTextGravity() {
        // The widget is inflated without a parent, and transformLayout gets null as its second
        // argument.
        TextWidget widget = (TextWidget) android.view.LayoutInflater.from(context)
                .inflate(R.layout.lv_service_card_textwidget, null);
        // Layout type 1, direction 0 and text direction 1 are expected to give END combined with
        // CENTER_VERTICAL on the inner text.
        widget.transformLayout(bundle("textWidget.layout.type", 1, "textWidget.layout.direction", 0,
                "textWidget.layout.text.direction", 1), null);
        assertEquals(Gravity.END | Gravity.CENTER_VERTICAL, ((TextView) widget.findViewById(R.id.text)).getGravity());
    }

    @Test
    public void twoXOneChartFillsSubAndAuxiliaryTexts() {
        // Key prefix shared by every chart-layout entry in the layout and data bundles below.
        String c = "infoarea.main.chartlayout.";
        Bundle card21 = TemplateBundles.twoXOne(TemplateBundles.deeplink("demo://open"));
        // Info-area type 5 is given three text layouts and a CircleBarWidget of type 3; the data
        // bundle below fills the matching slots.
        card21.getBundle(K + "layout").putBundle(K + "layout.infoArea", bundle("layout.infoarea.type", 5,
                c + "layout.mainContent", TemplateBundles.textLayout(), c + "layout.subContent", TemplateBundles.textLayout(),
                c + "layout.auxiliaryContent", TemplateBundles.textLayout(),
                c + "layout.chartWidget", bundle("widget.CircleBarWidget.layout.type", 3)));
        card21.getBundle(K + "data").putBundle(K + "data.infoArea", bundle(c + "data.mainContent", TemplateBundles.text("72"),
                c + "data.subContent", TemplateBundles.text("bpm"), c + "data.auxiliaryContent", TemplateBundles.text("resting"),
                c + "data.chartWidget", bundle("widget.CircleBarWidget.data.circleProgress", 72)));
        View card = create("c21", card21);
        assertEquals("bpm", text(card, R.id.chart_layout_sub_text_widget));
        assertEquals("resting", text(card, R.id.chart_layout_auxiliary_text_widget));
        // Runs any tasks posted to the main looper before the test ends, so work queued by the
        // chart also runs here.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoXTwoGridTakesButtonsFromTheGridList() {
        // Key prefix shared by the grid-layout entries.
        String g = "infoarea.main.gridlayout.";
        ArrayList<Bundle> layouts = new ArrayList<>();
        ArrayList<Bundle> data = new ArrayList<>();
        for (String name : new String[]{"Wi-Fi", "Torch"}) {
            layouts.add(bundle("gridBtnWidget.layout.direction", 0));
            data.add(bundle("gridBtnWidget.data.content", name, "clickData", TemplateBundles.deeplink("demo://" + name)));
        }
        Bundle card22 = TemplateBundles.twoXTwo(TemplateBundles.deeplink("demo://go"));
        card22.getBundle(K + "layout").putBundle(K + "layout.infoArea", bundle("layout.infoarea.type", 6, g + "layout.list", layouts));
        // The grid's caption comes from the data content key, and each button's data comes from
        // the matching list entry.
        card22.getBundle(K + "data").putBundle(K + "data.infoArea", bundle(g + "data.content", "Quick settings", g + "data.list", data));
        View card = create("c22", card22);
        assertEquals("Quick settings", ((TextView) card.findViewById(R.id.grid_text_22)).getText().toString());
        View torch = card.findViewById(R.id.grid_btn_second_22);
        assertEquals("Torch", ((TextView) torch.findViewById(R.id.grid_btn_text_22)).getText().toString());
        torch.performClick();
        // Clicking the grid button starts its own deeplink, not the card-level one.
        assertEquals(Uri.parse("demo://Torch"), shadowOf((Application) context).getNextStartedActivity().getData());
    }
}
