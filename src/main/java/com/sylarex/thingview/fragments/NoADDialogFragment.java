/*
 * Shows a dialog with no title bar that has two buttons: one simply closes it, and the other opens
 * the full version's app store page through a market URI and then closes the dialog.
 */
package com.sylarex.thingview.fragments;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.sylarex.thingview.R;

/**
 * Dialog pointing to the ad-free version in the Play Store
 */
public class NoADDialogFragment extends DialogFragment {

    public NoADDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.no_ad_dialog, container);
        Button closeButton = (Button) view.findViewById(R.id.bClose);
        // The title feature must be requested before the dialog's content is shown, which is why
        // this happens here in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dismiss();
            }
        });

        Button goPlayStore = (Button) view.findViewById(R.id.goPlayStore);
        goPlayStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // A market URI is handled by an installed store app; if no app handles it,
                // startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sylarex.thingview.full"));
                startActivity(intent);
                // The dialog is dismissed once the store page has been launched.
                dismiss();
            }
        });
        return view;
    }
}
