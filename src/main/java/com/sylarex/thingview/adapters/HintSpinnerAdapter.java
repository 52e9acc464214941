package com.sylarex.thingview.adapters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.sylarex.thingview.R;

import java.util.ArrayList;

/**
 * Shows a hint in its spinner until the user picks an item there, then the item.
 */
public class HintSpinnerAdapter extends ArrayAdapter<String> {
    private final String hintText;
    private boolean selected;
    private boolean laidOut;

    public HintSpinnerAdapter(Context context, ArrayList<String> items, String hintText, Spinner spinner) {
        super(context, R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.hintText = hintText;
        // A touch opens the list: whatever the user leaves chosen there is a pick, the shown item too.
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    pick();
                }
                return false;
            }
        });
        // The spinner reports its first selection when it is first laid out, before any pick.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (laidOut) {
                    pick();
                }
                laidOut = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void pick() {
        if (!selected) {
            selected = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (!selected) {
            view.setText(hintText);
        }
        return view;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHintText() {
        return hintText;
    }
}
