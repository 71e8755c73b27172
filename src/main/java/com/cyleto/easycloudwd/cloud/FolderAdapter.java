/*
 * Lists folder names with a folder icon and can show a size string under each name. The two
 * constructors differ only in whether sizes is set. getView shows the size when the array is
 * non-null and non-empty, and hides the size view otherwise.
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

public class FolderAdapter extends BaseAdapter {

    Context mContext;
    String [] titles;
    /**
     * Index-aligned with titles when given. It stays null with the three-argument constructor.
     */
    String [] sizes;
    LayoutInflater inflater;

    public FolderAdapter(Context c, String [] titles, LayoutInflater inflater){
        mContext = c;
        this.titles = titles;
        this.inflater = inflater;
    }

    public FolderAdapter(Context c, String [] titles,String [] sizes,  LayoutInflater inflater){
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
        // Every row reports id 0, so only the position identifies an item.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = inflater.inflate(R.layout.book_item,null);
        String title = (String)getItem(position);
        ImageView iv = (ImageView)v.findViewById(R.id.imageview_cover_art);
        TextView textview = (TextView)v.findViewById(R.id.bookItem_title);
        TextView textview_size = (TextView)v.findViewById(R.id.txt_size);

        // A non-empty sizes array must be at least as long as titles, or sizes[position] throws
        // for the later rows.
        if(sizes!=null && sizes.length>0) {
            String size = sizes[position];
            textview_size.setText(size);
        }
        else
            textview_size.setVisibility(View.GONE);

            iv.setImageResource(R.drawable.folder);
        textview.setText(title);

        return v;
    }
}
