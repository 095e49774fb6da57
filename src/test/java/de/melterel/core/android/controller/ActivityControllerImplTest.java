/*
 * Drives ActivityControllerImpl on a bare Activity built fresh in setUp and reads what it shows
 * through Robolectric's ShadowAlertDialog and ShadowToast. Each dialog check calls the controller,
 * idles the main looper so posted work runs, then takes the latest alert dialog. errorText wraps
 * this for displayError and asserts that a new dialog with the error title appeared. The map test
 * instead starts the Map activity with a remember key the server does not know and waits for the
 * dialog that the rejection produces.
 */
package de.melterel.core.android.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import de.melterel.android.activity.Map;
import de.melterel.framework.MelterelServiceException;
import de.melterel.framework.http.HttpClient;
import de.melterel.testing.AppTestSupport;
import intouch.sby.wnj.R;

/**
 * Errors and dialogs: a service error from the server shown on the map, displayError's text
 * for each exception type, alerts, toasts, the yes/no dialog (through the choice dialog) and the
 * progress dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityControllerImplTest extends AppTestSupport {

    private Activity activity;
    private ActivityControllerImpl controller;

    @Before
    public void setUp() {
        // setup() runs the create, start and resume lifecycle, so the activity is live and not
        // finishing when dialogs are opened on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = new ActivityControllerImpl(activity);
    }

    @Test
    public void unknownRememberKeyOnTheMapShowsTheAuthorisationError() {
        setPosition(51.3397, 12.3731);
        app().getSession().setRememberKey("nobody-has-this-key");
        start(Map.class, null);
        // The error only arrives after background network work, so the test polls for the dialog
        // (up to 10 seconds in waitFor) instead of idling once.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.alert_error_title_text), shadowOf(d).getTitle().toString());
        assertEquals(string(R.string.authorization_error_text), shadowOf(d).getMessage().toString());
    }

    @Test
    public void displayErrorPicksTheTextByType() {
        String system = string(R.string.system_error_text);
        // UnauthorizedException maps to the authorization text, while HttpStatusException and any
        // other exception, such as IllegalStateException, share the system error text.
        assertEquals(string(R.string.authorization_error_text),
                errorText(new HttpClient.UnauthorizedException("Unknown remember key"), null));
        assertEquals(system, errorText(new HttpClient.HttpStatusException("Internal error"), null));
        assertEquals(system, errorText(new IllegalStateException("bug"), null));
        // a service error shows its own message, and OK calls the given listener
        final List<Integer> clicks = new ArrayList<Integer>();
        // The listener records the which argument of each click, so clicks.size() counts how often
        // OK reached it.
        assertEquals("No redemptions left", errorText(new MelterelServiceException("No redemptions left"),
                (dialog, which) -> clicks.add(which)));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(string(R.string.alert_ok_text), d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click is handled on the main looper, so it is idled before the clicks are counted.
        idle();
        assertEquals(1, clicks.size());
    }

    @Test
    public void alertsToastsAndDialogs() throws Exception {
        // an alert's links are clickable
        controller.alert("Hours", "See http://kino-am-ring.example.org");
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hours", shadowOf(alert).getTitle().toString());
        TextView message = (TextView) alert.findViewById(android.R.id.message);
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        // Exactly one URL span means the address in the message text was turned into one clickable
        // link.
        assertEquals(1, message.getUrls().length);

        // a toast asked for from a background thread shows
        Thread t = new Thread(() -> controller.toast("Saved"));
        // join makes sure the toast request has been made before idle() runs the main looper,
        // where the toast actually appears.
        t.start();
        t.join();
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        final List<Integer> clicks = new ArrayList<Integer>();
        // One listener serves both buttons; the which value it records tells which button was
        // pressed.
        DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
        controller.showYesNoDialog("Location off", "Open the settings?", listener, listener);
        idle();
        AlertDialog yesNo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Open the settings?", shadowOf(yesNo).getMessage().toString());
        assertEquals(string(R.string.dialog_yes_text), yesNo.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(string(R.string.dialog_no_text), yesNo.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Pressing No must reach the listener with BUTTON_NEGATIVE as which, as clicks.get(0)
        // checks next.
        yesNo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Integer.valueOf(DialogInterface.BUTTON_NEGATIVE), clicks.get(0));

        ProgressDialog progress = controller.showProgressDialog("Please wait");
        assertTrue(progress.isShowing());
        assertTrue(progress.isIndeterminate());
        // A progress dialog that cannot be cancelled has to be closed by code, so the test
        // dismisses it itself.
        assertFalse(shadowOf(progress).isCancelable());
        progress.dismiss();

        // nothing opens on a finishing activity
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // Once the activity is finishing, alertError and showYesNoDialog must open nothing.
        // assertSame then shows that the latest dialog is still the one from before.
        activity.finish();
        controller.alertError("late");
        // Null listeners are passed because no dialog should open to use them.
        controller.showYesNoDialog("late", "late", null, null);
        idle();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
    }

    private String errorText(Throwable e, DialogInterface.OnClickListener listener) {
        // The dialog from before the call is kept, so assertNotSame proves displayError opened a
        // new one and did not leave an earlier dialog as the latest.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        controller.displayError(e, listener);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertNotSame(before, d);
        assertEquals(string(R.string.alert_error_title_text), shadowOf(d).getTitle().toString());
        return shadowOf(d).getMessage().toString();
    }

    private String string(int id) {
        return activity.getString(id);
    }

    private static void idle() {
        // With a condition that is already true, waitFor idles the main looper once and returns
        // without sleeping.
        waitFor(() -> true);
    }
}
