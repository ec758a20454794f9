package com.evnelia.mynameringtonemaker;

import android.content.DialogInterface;

class RingdroidSelectActivity$5 implements DialogInterface.OnClickListener {
    private RingdroidSelectActivity this$0;

    RingdroidSelectActivity$5(RingdroidSelectActivity activity) {
    }

    /**
     * Click handler that takes no action of its own.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
