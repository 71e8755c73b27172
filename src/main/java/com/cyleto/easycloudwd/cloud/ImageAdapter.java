/*
 * Reuses DocumentAdapter's grid cells for the images of the opened folder and only swaps the cover
 * picture for a thumbnail fetched from the device.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyleto.easycloudwd.R;
import com.squareup.picasso.Picasso;

// The Images section's grid: each image's thumbnail from the device
public class ImageAdapter extends DocumentAdapter {

    public ImageAdapter(Context c, String [] titles, LayoutInflater inflater){
        super(c, titles, inflater);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ImageView iv = (ImageView)v.findViewById(R.id.imageview_cover_art);
        // The link asks for tn_type tn96s1 and is built from the current Directory, so the grid
        // must be shown while that folder is still open. The gradient shows until the thumbnail
        // arrives.
        Picasso.with(mContext).load(ServiceInformationCls.fileContents(titles[position], "tn96s1"))
                .placeholder(R.drawable.gradients).into(iv);
        return v;
    }
}
