package com.sylarex.thingview.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row a field: its number and name.
 */
public class FieldsArrayAdapter extends ArrayAdapter<Field> {
    public FieldsArrayAdapter(Context context, ArrayList<Field> fields) {
        super(context, android.R.layout.simple_list_item_1, fields);
    }
}
