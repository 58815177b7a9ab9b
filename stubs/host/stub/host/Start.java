/*
 * Starts the plugin as a user would: MainActivity launched in its host (Robolectric, see Host)
 * with the stand-in account server running, then the user's steps, each followed by what the
 * screen shows, the toasts and the host's listener calls. Run it with
 *   mvn -B test -Dtest=Start -Dsteps="click btn_20pk_login; type edt_email a@b.cd; ..."
 * Steps: "click ID", "type ID TEXT", "back", "wait" (a second for the server), "server" (prints
 * its port); IDs are the layouts' view ids (android ids too, such as button1 of a dialog).
 */
package stub.host;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanlatec.gamedmw.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class Start extends Host {

    private int toastsSeen;
    private int eventsSeen;

    @Test
    public void run() throws Exception {
        launch(MainActivity.class);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            String[] words = step.split(" ", 3);
            switch (words[0]) {
                case "click":
                    click(words[1]);
                    break;
                case "type":
                    type(words[1], words.length > 2 ? words[2] : "");
                    break;
                case "back":
                    back();
                    break;
                case "wait":
                    break;
                case "server":
                    System.out.println("account server on " + System.getProperty("sdk20pk.host"));
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // the server's answers come back within this second
            settleFor(1000);
            show(step);
        }
    }

    private void show(String step) {
        StringBuilder out = new StringBuilder("\n> ").append(step).append('\n');
        out.append("screen: ").append(current() == null ? "(closed)" : current().getClass().getSimpleName()).append('\n');
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            out.append("dialog:\n");
            describe(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        } else if (current() != null) {
            describe(current().getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (; eventsSeen < events.size(); eventsSeen++) {
            out.append("host: ").append(events.get(eventsSeen)).append('\n');
        }
        out.append("overlay windows (floating ball): ").append(overlays().size()).append('\n');
        for (View overlay : overlays()) {
            describe(overlay, out);
        }
        System.out.print(out);
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (view instanceof EditText && text.length() == 0) {
                text = "(" + ((EditText) view).getHint() + ")";
            }
            out.append("  ").append(name == null ? "" : "[" + name + "] ").append(text).append('\n');
        } else if (view instanceof WebView) {
            out.append("  [").append(name == null ? "web page" : name).append("] ").append(((WebView) view).getUrl()).append('\n');
        } else if (name != null && (view.isClickable() || !(view instanceof ViewGroup))) {
            out.append("  [").append(name).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
