/*
 * Lists document titles, choosing an icon from the text after the last dot. Spreadsheet,
 * word-processor, plain-text, PDF and presentation extensions get their own icons, and anything
 * else gets a generic page.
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

public class DocumentAdapter extends BaseAdapter {

    Context mContext;
    String [] titles;
    LayoutInflater inflater;

    public DocumentAdapter(Context c, String [] titles, LayoutInflater inflater){
        mContext = c;
        this.titles = titles;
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
        // A new row is inflated on every call and convertView is never reused.
        View v = inflater.inflate(R.layout.document_item,null);
        String title = (String)getItem(position);
        ImageView iv = (ImageView)v.findViewById(R.id.imageview_cover_art);
        TextView textview = (TextView)v.findViewById(R.id.bookItem_title);
        // Splits on a literal dot, so a name with no dot is its own "extension". Matching is
        // case-sensitive, so "REPORT.PDF" gets the generic icon.
        String []filenameArray = title.split("\\.");
        String extension = filenameArray[filenameArray.length-1];
        if(extension.equals("xlsx") || extension.equals("xlsm") || extension.equals("xltx") || extension.equals("xltm")){
            iv.setImageResource(R.drawable.excel);
        } else if(extension.contains("doc") || extension.equals("docx") || extension.equals("docm") || extension.equals("dotx")){
            iv.setImageResource(R.drawable.word);
        }else if(extension.equals("txt")){
            iv.setImageResource(R.drawable.page_white_text);
        }else if(extension.equals("pdf")){
            iv.setImageResource(R.drawable.page_white_acrobat);
        }else if(extension.contains("ppsx") || extension.equals("ppt") || extension.equals("pptm") || extension.equals("pptx")){
            iv.setImageResource(R.drawable.powerpoint);
        }else{
            iv.setImageResource(R.drawable.page_white);
        }
        textview.setText(title);

        return v;
    }
}
