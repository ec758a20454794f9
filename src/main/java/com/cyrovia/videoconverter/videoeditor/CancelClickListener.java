package com.cyrovia.videoconverter.videoeditor;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog it belongs to.
 */
class CancelClickListener implements DialogInterface.OnClickListener {

    private ListPhotoActivity2 activity;

    CancelClickListener(ListPhotoActivity2 activity) {

    }

    /**
     * Method called when the user click the cancel button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
