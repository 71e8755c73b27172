/*
 * Lists file titles as rows, each with a thumbnail that Picasso fetches from the storage device's
 * file_contents REST endpoint. The request address is built from static ServiceInformationCls
 * fields (address, directory, device user id and auth code), so these must be set before the list
 * is shown.
 */
package com.cyleto.easycloudwd.cloud;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;
import com.squareup.picasso.Picasso;

import java.net.URLEncoder;

public class VideoAdapter extends BaseAdapter {
	Context mContext;
	String[] titles;
	LayoutInflater inflater;

	public VideoAdapter(Context c, String[] titles, LayoutInflater inflater) {
		mContext = c;
		this.titles = titles;

		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public Object getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = inflater.inflate(R.layout.document_item, null);
		String title = (String) getItem(position);
		ImageView iv = (ImageView) v.findViewById(R.id.imageview_cover_art);
		TextView textview = (TextView) v.findViewById(R.id.bookItem_title);
		// The extension is the text after the last dot, or the whole title when there is no dot.
		// The check below is case-sensitive, so "clip.VOB" matches but "clip.vob" does not.
		String[] filenameArray = title.split("\\.");
		String extension = filenameArray[filenameArray.length - 1];
		String FileName = "";
		try {
			// URLEncoder turns spaces into "+", which is rewritten to "%20" for the path; a
			// literal plus is already "%2B" and is unaffected. For example, "my clip.mp4" becomes
			// "my%20clip.mp4". If encoding throws, the name stays empty.
			FileName = URLEncoder.encode(title, "UTF-8");
			FileName = FileName.replace("+", "%20");
			FileName = FileName.replace(" ", "%20");
		} catch (Exception e) {
		}
		String Thumbnail_URL = "http:/" + ServiceInformationCls.IpAddress + "/api/2.7/rest/file_contents"
				+ ServiceInformationCls.Directory.replace(" ", "%20") + "/" + FileName + "?format=json&tn_type=tn96s1"
				+ "&device_user_id=" + ServiceInformationCls.device_user_id + "&device_user_auth_code="
				+ ServiceInformationCls.device_user_auth_code;
		Log.d("Thumbnail Position", ServiceInformationCls.Directory + "/" + FileName);
		Picasso showImage = Picasso.with(mContext);
		showImage.setLoggingEnabled(false);
		showImage.load(Thumbnail_URL).placeholder(R.drawable.video).into(iv);
		/*
		 * if the file extension is VOB, the unsupported logo is used as the
		 * placeholder instead
		 */
		if (extension.equals("VOB")) {
			// Picasso drops the earlier request when a new one loads into the same ImageView, so
			// VOB rows end up with the unsupported placeholder.
			showImage.load(Thumbnail_URL).placeholder(R.drawable.unsupported_btn).into(iv);
			iv.setEnabled(false); // disable the image view.
		}
		textview.setText(title);
		return v;
	}

}
