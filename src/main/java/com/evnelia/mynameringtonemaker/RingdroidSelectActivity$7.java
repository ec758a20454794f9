package com.evnelia.mynameringtonemaker;

import android.content.DialogInterface;

class RingdroidSelectActivity$7 implements DialogInterface.OnClickListener {
    private RingdroidSelectActivity this$0;

    RingdroidSelectActivity$7(RingdroidSelectActivity activity) {
    }

    /**
     * cancel() rather than dismiss() also fires any cancel listener set on the dialog.
     */
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.cancel();
    }
}
