/*
 * Drives the card engine as a host would, under Robolectric with native graphics. run builds a
 * dynamic card from the CARD JSON, lists its id-mapped views, renders it to target/card.png and
 * clicks its button. templates builds three template cards from Bundles, renders each at a fixed
 * dp size and then switches the first to night mode. Both tests call the service's init before
 * createCard and read the CardInfo captured by the callback; a creation failure leaves that slot
 * null, and the test then fails with a NullPointerException when it reads the view.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.card.engine.core.CardInfo;
import com.vivo.card.engine.core.ICardCallback;
import com.vivo.card.engine.sdk.dynamiccard.DynamicCardService;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardConfig;
import com.vivo.card.engine.sdk.dynamiccard.config.DynamicCardParams;
import com.vivo.card.engine.sdk.dynamiccard.resolver.CardResolveResult;
import com.vivo.card.engine.sdk.tempcard.normal.TemplateBundles;
import com.vivo.card.engine.sdk.tempcard.normal.TemplateCardService;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardConfig;
import com.vivo.card.engine.sdk.tempcard.normal.config.TemplateCardParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * The card host's part: a dynamic card from JSON, shown, clicked and saved as target/card.png;
 * template cards 2*1, 2*2 and 4*2 from Bundles, saved as target/card-2x1.png etc.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardExample {
    /**
     * The JSON uses single quotes, which org.json's JSONObject parser accepts. The layoutProtocol
     * tree gives views string ids (root, icon, title, body, open). dataProtocol fills title and
     * body by those ids, and clickProtocol attaches a deeplink to open, which run later clicks
     * through the resolver's id mapping.
     */
    static final String CARD = "{'cardId':'hello-card','protocolVersion':1,"
            + "'layoutProtocol':{'type':'LinearLayout','id':'root','orientation':'vertical','padding':'16dp',"
            + "'layout_width':'match_parent','backgroundFillColor':'#FFF3F6FB','cornerRadius':'16dp','children':["
            + "{'type':'LinearLayout','orientation':'horizontal','gravity':'center_vertical','children':["
            + "{'type':'ImageView','id':'icon','layout_width':'40dp','layout_height':'40dp','src':'#FF7FB3FF'},"
            + "{'type':'TextView','id':'title','layout_marginLeft':'12dp','textSize':'18sp','textStyle':'bold',"
            + "'textColor':'#FF1A1A1A','textColorNight':'#FFF0F0F0'}]},"
            + "{'type':'TextView','id':'body','layout_marginTop':'8dp','textSize':'14sp','textColor':'#FF555555'},"
            + "{'type':'Button','id':'open','layout_width':'match_parent','layout_height':'40dp','layout_marginTop':'12dp',"
            + "'text':'Open','textColor':'#FFFFFFFF','backgroundFillColor':'#FF2D6BE4','cornerRadius':'20dp'}]},"
            + "'dataProtocol':[{'id':'title','text':'Hello card'},{'id':'body','text':'Built from JSON by the dynamic card SDK.'}],"
            + "'clickProtocol':[{'id':'open','jumpType':'deeplink','url':'https://example.com/hello'}]}";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The third DynamicCardConfig argument is the host's loader for urls; here it only prints
        // the requested url.
        DynamicCardService service = new DynamicCardService(app,
                new DynamicCardConfig(app, app, (url, target) -> System.out.println("host loads " + url)));
        service.init();
        // A one-element array lets the anonymous callback store the created card; assigning a
        // plain local inside it would not compile.
        CardInfo[] card = new CardInfo[1];
        service.createCard(new DynamicCardParams(app, new JSONObject(CARD)), new ICardCallback() {
            @Override
            public void onCreated(CardInfo cardInfo) {
                card[0] = cardInfo;
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("failed " + code + ": " + msg);
            }

            @Override
            public void onCardCommandExtra(int command, Bundle extra) {
                System.out.println("host got command " + command + " from " + extra.getString("cardId")
                        + ": " + extra.getBundle("clickDataBundle"));
            }
        });
        // Runs the main looper's pending tasks. card[0] is read only after this, so creation must
        // have finished by the time the queue is empty.
        shadowOf(Looper.getMainLooper()).idle();

        View view = card[0].getView();
        CardResolveResult result = (CardResolveResult) card[0].getObj();
        System.out.println("card " + card[0].getCardId() + " type " + card[0].getCardType());
        // getIdMapping maps each JSON id to the generated Android view id; for the title entry
        // this prints TextView "Hello card".
        for (Map.Entry<String, Integer> e : result.getIdMapping().entrySet()) {
            View v = view.findViewById(e.getValue());
            System.out.println("  " + e.getKey() + ": " + v.getClass().getSimpleName()
                    + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : ""));
        }

        // The card is laid out 360dp wide: at density 1.0 that is 360 px, at density 2.0 it is 720
        // px.
        int width = Math.round(360 * app.getResources().getDisplayMetrics().density);
        // The width is fixed with EXACTLY and the height spec is UNSPECIFIED, so the card measures
        // to its content height. layout must follow before getWidth and getHeight are non-zero,
        // because Bitmap.createBitmap rejects a zero size.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bitmap is filled white first, so transparent parts such as the area outside the
        // rounded corners come out white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // This is a relative path: the target directory under the working directory must already
        // exist, or FileOutputStream throws.
        File out = new File("target/card.png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("saved " + out + " (" + view.getWidth() + "x" + view.getHeight() + ")");

        // Clicks the view declared as 'open' in clickProtocol. getNextStartedActivity then returns
        // the Intent the click started, or null if none was started.
        view.findViewById(result.getIdMapping().get("open")).performClick();
        System.out.println("started " + shadowOf(app).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void templates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TemplateCardService service = new TemplateCardService(app, new TemplateCardConfig(app,
                (url, type, corner, drawable, bitmap, view) -> System.out.println("host loads " + url)));
        service.init();
        ICardCallback callback = new ICardCallback() {
            @Override
            public void onCreated(CardInfo cardInfo) {
                System.out.println("created " + cardInfo.getCardId() + " type " + cardInfo.getCardType()
                        + ": " + cardInfo.getView().getClass().getSimpleName());
            }

            @Override
            public void onFailure(int code, String msg) {
                System.out.println("failed " + code + ": " + msg);
            }

            @Override
            public void onCardCommandExtra(int command, Bundle extra) {
                System.out.println("host got command " + command + " from " + extra.getString("cardId")
                        + ": " + extra.getBundle("clickData"));
            }
        };
        // One Bundle per template, in the same order as names and sizes. The 2*1 and 2*2 cards
        // each get one deeplink, and the 4*2 card gets a deeplink and a skill payload.
        Bundle[] cards = {
                TemplateBundles.twoXOne(TemplateBundles.deeplink("demo://steps")),
                TemplateBundles.twoXTwo(TemplateBundles.deeplink("demo://storage")),
                TemplateBundles.fourXTwo(TemplateBundles.deeplink("demo://join"), TemplateBundles.skill("{'cmd':'later'}"))};
        String[] names = {"2x1", "2x2", "4x2"};
        // Width and height in dp for each entry of names.
        int[][] sizes = {{170, 82}, {170, 170}, {352, 170}};
        float density = app.getResources().getDisplayMetrics().density;
        CardInfo[] made = new CardInfo[3];
        for (int i = 0; i < 3; i++) {
            // A copy of the loop counter, because the anonymous callback can only capture an
            // effectively final variable.
            int index = i;
            // The wrapper records the card in made[index] and forwards every callback to the
            // shared printer. made[i] is read right after this call without idling the looper, so
            // the test relies on onCreated being called before createCard returns.
            service.createCard(new TemplateCardParams(app, app, false, "card-" + names[i], cards[i]), new ICardCallback() {
                @Override
                public void onCreated(CardInfo cardInfo) {
                    made[index] = cardInfo;
                    callback.onCreated(cardInfo);
                }

                @Override
                public void onFailure(int code, String msg) {
                    callback.onFailure(code, msg);
                }

                @Override
                public void onCardCommandExtra(int command, Bundle extra) {
                    callback.onCardCommandExtra(command, extra);
                }
            });
            View view = made[i].getView();
            // Unlike the dynamic card, both dimensions are EXACTLY the template's size in pixels,
            // so the height is fixed too.
            view.measure(View.MeasureSpec.makeMeasureSpec(Math.round(sizes[i][0] * density), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.round(sizes[i][1] * density), View.MeasureSpec.EXACTLY));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Gives one second of main-looper time after layout, so work posted to the main thread
            // runs before the texts are printed and the card is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            printTexts(view, "  ");
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            File out = new File("target/card-" + names[i] + ".png");
            try (FileOutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("saved " + out + " (" + view.getWidth() + "x" + view.getHeight() + ")");
        }
        // The 2*1 card's function area is found by the SDK's resource id; its first child is
        // clicked and the Intent it started is printed.
        ViewGroup buttons = made[0].getView().findViewById(com.vivo.card.engine.sdk.dynamiccard.R.id.funcarea);
        buttons.getChildAt(0).performClick();
        System.out.println("started " + shadowOf(app).getNextStartedActivity());

        // The night qualifier is set before stateChange, so resources read afterwards resolve with
        // night values; the Bundle carries isNightMode true to the first card.
        RuntimeEnvironment.setQualifiers("+night");
        Bundle night = new Bundle();
        night.putBoolean("isNightMode", true);
        service.stateChange(50, 1, night, made[0]);
        System.out.println("night mode:");
        printTexts(made[0].getView(), "  ");
    }

    /**
     * Prints, depth first and all at the same indent, the non-empty text of every visible TextView
     * in the subtree. A hidden view (INVISIBLE or GONE) ends the walk for its whole subtree.
     * Button extends TextView, so button labels are printed too. A TextView with empty text prints
     * nothing and, not being a ViewGroup, has no children to visit.
     */
    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "\"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
