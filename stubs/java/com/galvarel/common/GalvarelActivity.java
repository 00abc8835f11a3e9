// Stand-in for the game framework's main activity base class (outside code, not in this repository).
package com.galvarel.common;

import android.app.Activity;
import android.os.Bundle;

/**
 * A game's main activity extends this. The running one is the game's main activity for the other
 * stand-ins.
 */
public class GalvarelActivity extends Activity {

    public static GalvarelActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = this;
    }

    /** Ends the game by finishing its main activity. */
    public static void exitGame() {
        if (mainActivity != null) {
            mainActivity.finish();
        }
    }
}
