/*
 * Builds a plain alert dialog with a title, a message and a single close button.
 */
package com.sylarex.thingview.fragments.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.sylarex.thingview.R;

/**
 * Thanks the user, once, on the first start.
 */
public class ThanksDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The close button has a null listener, so a tap only dismisses the dialog, as AlertDialog
        // does after any button click.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.thanks_title)
                .setMessage(R.string.thanks_message)
                .setPositiveButton(R.string.close, null)
                .create();
    }
}
