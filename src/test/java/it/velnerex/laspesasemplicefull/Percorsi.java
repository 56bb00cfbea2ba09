package it.velnerex.laspesasemplicefull;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import it.velnerex.laspesasemplicefull.apertura.ActivityApertura;
import it.velnerex.laspesasemplicefull.apertura.ActivitySchermataScelta;

/** The user's first steps through the app's own screens, which most job tests start from. */
public final class Percorsi {

    private Percorsi() {
    }

    /** A first start with the server replacement running: consent accepted, the choice screen in front. */
    public static Activity scelta() throws Exception {
        Host.startServer();
        Host.launch();
        premi(DialogInterface.BUTTON_POSITIVE);
        Activity scelta = Host.next();
        assertTrue(scelta instanceof ActivitySchermataScelta);
        return scelta;
    }

    /** From the choice screen as a trial user, through the first synchronisation, to the home screen. */
    public static ActivityHome homeDaProva() throws Exception {
        Activity scelta = scelta();
        scelta.findViewById(R.id.prova_button).performClick();
        Host.idle();
        premi(DialogInterface.BUTTON_POSITIVE);
        Activity apertura = Host.next();
        assertTrue(apertura instanceof ActivityApertura);
        return (ActivityHome) Host.start(Host.nextIntent(30000));
    }

    /** Presses a button of the dialog in front. */
    public static void premi(int button) {
        ((AlertDialog) Host.dialog()).getButton(button).performClick();
        Host.idle();
    }
}
