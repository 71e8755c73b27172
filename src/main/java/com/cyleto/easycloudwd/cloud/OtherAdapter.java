/*
 * Adds nothing to DocumentAdapter and only gives the Other section its own adapter type with the
 * same cells.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Context;
import android.view.LayoutInflater;

// The Other section's grid: an icon by extension, as for documents
public class OtherAdapter extends DocumentAdapter {

    public OtherAdapter(Context c, String [] titles, LayoutInflater inflater){
        super(c, titles, inflater);
    }
}
