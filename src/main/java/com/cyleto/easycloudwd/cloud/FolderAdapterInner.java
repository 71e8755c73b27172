/*
 * Lists folder names, each in a freshly inflated document-item row with the inner-folder icon.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;

public class FolderAdapterInner extends BaseAdapter {

    Context mContext;
    String [] titles;
    String [] sizes;
    LayoutInflater inflater;

    /**
     * Both constructors keep the array they are given, and getCount follows that array's length.
     */
    public FolderAdapterInner(Context c, String [] titles, LayoutInflater inflater){
        mContext = c;
        this.titles = titles;
        this.inflater = inflater;
    }

    public FolderAdapterInner(Context c, String [] titles,String [] sizes,  LayoutInflater inflater){
        mContext = c;
        this.titles = titles;
        this.sizes=sizes;
        this.inflater = inflater;
    }


    @Override
    public int getCount() {
        return  this.titles.length;
    }

    @Override
    public Object getItem(int position) {
        return  this.titles[position];
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0, so only the position identifies an item.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated per call. The null parent means the
        // layout's root parameters are not applied.
        View v = inflater.inflate(R.layout.document_item,null);
        String title = (String)getItem(position);
        ImageView iv = (ImageView)v.findViewById(R.id.imageview_cover_art);
        TextView textview = (TextView)v.findViewById(R.id.bookItem_title);

        iv.setImageResource(R.drawable.folder_bg_inner);
        textview.setText(title);

        return v;
    }
}
