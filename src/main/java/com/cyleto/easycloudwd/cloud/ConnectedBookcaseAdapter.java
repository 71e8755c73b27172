/*
 * Turns a JSON array from the cloud server into titled sections for a sectioned grid, and opens
 * the entry that is tapped. The constructor fills the static AUTHORS (section headers) and BOOKS
 * (titles per section), and every count and lookup method reads them. Because both are static, the
 * most recently built adapter replaces the data for all instances. In root mode each share_name
 * goes into one Folders section. Otherwise entries are split by is_dir and by the MIME type of
 * their extension. A click picks a viewer by type, using connection details and the current
 * directory in ServiceInformationCls.
 */
package com.cyleto.easycloudwd.cloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleto.easycloudwd.R;
import com.cyleto.easycloudwd.ui.MusicPlayerActivity;
import com.cyleto.easycloudwd.ui.tv.TvBrowseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConnectedBookcaseAdapter extends SectionableAdapter implements View.OnClickListener{
	
	private static final String endpoint = "http://api.androidhive.info/json/glide.json";
	/**
	 * Holds the section header names, index-aligned with BOOKS. The field is static, so each
	 * constructor replaces it for every instance.
	 */
	static String[]   AUTHORS=new String[1];
    /**
     * BOOKS[s] holds the titles shown under AUTHORS[s]. Flat positions run through the sections in
     * order.
     */
    private static String[][] BOOKS={{"abc"}};
	private ArrayList<Image> images;
	private GalleryAdapter mAdapter;
	private ProgressDialog pDialog;
	private String TAG = TvBrowseActivity.class.getSimpleName();
	private Activity activity;
    /**
     * Holds the header most recently returned by getHeaderForSection. bindView picks the icon from
     * it, so icons follow whichever header was fetched last.
     */
    String CurrentSection;
    /**
     * Image names of this listing, in listing order. onClick passes an image's index here as the
     * viewer's start position.
     */
    List<String> Images_Names;
    /**
     * Names of files that are neither documents nor images. This list becomes the audio playlist
     * when an mp3 is opened.
     */
    List<String> Others_Names;

	public ConnectedBookcaseAdapter(Activity activity, LayoutInflater inflater, int rowLayoutID, int headerID, int itemHolderID, int resizeMode, JSONArray share, Boolean RootJson) {
		
		// The layout ids and resize mode go straight to SectionableAdapter, and the section data
		// is filled in after that call returns.
		super(inflater, rowLayoutID, headerID, itemHolderID, resizeMode);
	     
		 this.activity = activity;
		 CurrentSection = "";
		 JSONObject obj = null;
		 
		 Log.d("Files log", share.toString());

		// When RootJson is true, the array lists shares, each with a share_name. When false, it is
		// a folder listing whose objects carry name and is_dir.
		if(RootJson){

			try
			{
				Log.d("Files log in condition", share.toString());

				String [] share_names = new String[share.length()];
				for (int i = 0; i < share.length(); i++) {
					obj = share.getJSONObject(i);
					Log.d("In Condition Array", obj.toString());

					String share_name = obj.getString("share_name");

					System.out.println(share_name);
					share_names[i] = share_name;
				}

				Log.d("Condition share_names", Arrays.toString(share_names) );

				// Root mode always yields exactly one section, titled Folders, holding every share
				// name in array order.
				AUTHORS = new String[]{"Folders"};
				BOOKS = new String[][]{share_names};

				 Log.d("Authers", AUTHORS.toString());
				 Log.d("Books", BOOKS.toString());
			}catch(Exception ex)
			{
				Log.d("Exception",ex.toString());
			}

		}else {

			try {
				List<String> SectionName = new ArrayList<String>();
				List<String[]> SectionFiles = new ArrayList<String[]>();

				Log.d("Files log in condition", share.toString());

				List<String> Folders_Names = new ArrayList<String>();
				List<String> Documents_Names = new ArrayList<String>();
				Images_Names = new ArrayList<String>();
				Others_Names = new ArrayList<String>();


				for (int i = 0; i < share.length(); i++) {
					obj = share.getJSONObject(i);
					Log.d("In Condition Array", obj.toString());

					// is_dir is read as a string, so only the exact text "true" marks a folder.
					if (obj.getString("is_dir").equals("true")) {

						String name = obj.getString("name");
						Folders_Names.add(name);

					} else {
						String name = obj.getString("name");
						Log.d("File Type: ", getMimeType(name));

						// Only rtf and pdf count as documents, and other document types fall
						// through to Others.
						if (getMimeType(name).equals("text/rtf") || getMimeType(name).equals("application/pdf")) {

							Documents_Names.add(name);

						} else if (getMimeType(name).equals("image/jpeg") || getMimeType(name).equals("image/png") || getMimeType(name).equals("image/jpg")) {

							Images_Names.add(name);

						} else {

							Others_Names.add(name);

						}
					}
				}

				Log.d("Folders_Names", Arrays.toString(Folders_Names.toArray()));
				Log.d("Documents_Names", Arrays.toString(Documents_Names.toArray()));
				Log.d("Images_Names", Arrays.toString(Images_Names.toArray()));
				Log.d("Others_Names", Arrays.toString(Others_Names.toArray()));

				// Sections are added in a fixed order and only when non-empty, so their indices
				// follow this order. For example, two folders and one png give AUTHORS
				// {"Folders","Images"} and BOOKS {{f1,f2},{p.png}}.
				if(Folders_Names.size() != 0) {
					SectionName.add("Folders");
					SectionFiles.add(Folders_Names.toArray(new String[Folders_Names.size()]));
				}

				if(Documents_Names.size() != 0) {
					SectionName.add("Documents");
					SectionFiles.add(Documents_Names.toArray(new String[Documents_Names.size()]));
				}

				if(Images_Names.size() != 0) {
					SectionName.add("Images");
					SectionFiles.add(Images_Names.toArray(new String[Images_Names.size()]));
				}

				if(Others_Names.size() != 0) {
					SectionName.add("Others");
					SectionFiles.add(Others_Names.toArray(new String[Others_Names.size()]));
				}


				AUTHORS = SectionName.toArray(new String[SectionName.size()]);

				BOOKS = new String[AUTHORS.length][];
				for(int i=0 ; i <= AUTHORS.length ; i++){
					// Each pass replaces BOOKS with the SectionFiles rows, so its final value
					// holds the same arrays in the same order.
					BOOKS = SectionFiles.toArray(new String[i][SectionFiles.size()]);
				}

			// Shares the section count through ServiceInformationCls.
			ServiceInformationCls.sectionCount = BOOKS.length;
	             
			}
			
			catch(Exception e)
			{
	            // A JSON error inside the loop is logged here, and AUTHORS and BOOKS keep what
	            // they held before.
	            Log.e("MYAPP", "exception", e);
			}

		}

	}

	/**
	 * Lowercases the name and removes '@' and spaces before taking the extension. For example, "My
	 * Song.MP3" becomes "mysong.mp3" and maps to "audio/mpeg".
	 */
	public String getMimeType(String url) {
		String type = null;
		String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase().replace("@", "").replace(" ", ""));
		if (extension != null) {

			MimeTypeMap mime = MimeTypeMap.getSingleton();
			type = mime.getMimeTypeFromExtension(extension);
		}
		// "" where the extension has no known type, so that callers can compare it
		return type != null ? type : "";
	}

	/**
	 * Maps a flat position to a title by subtracting each section's size until the position fits.
	 * With sections of 3 and 2, position 4 skips 3 and returns BOOKS[1][1]. A position past the
	 * end returns null.
	 */
	@Override
	public Object getItem(int position) {
        int currentpos;
        String s = null;
        
        currentpos=position;
        for(int i=0; i<BOOKS.length; i++)
        {
        	if(currentpos<BOOKS[i].length)
        	{
        		s= BOOKS[i][currentpos];
        	return s;
        	}
        	
        	else{
        		
                currentpos-=BOOKS[i].length;
        	}
        }
     		
		   return s;
		
	}

	@Override
	protected int getDataCount() {
		// Total number of titles across all sections, which is the range of positions getItem
		// accepts.
		int c=0;
		for(int i=0; i<BOOKS.length; i++)
        {
        	c+=BOOKS[i].length;
        	
        }
        return c;
	}

	@Override
	protected int getSectionsCount() {
	     return BOOKS.length;
	    
	}

	@Override
	protected int getCountInSection(int index) {
	   return BOOKS[index].length;
	}

	/**
	 * Returns the section index that holds a flat position, using the running start d. With sizes
	 * 3 and 2, position 3 fails 3 < 0+3 and passes 3 < 3+2, so it is in section 1. A position past
	 * the end returns -1.
	 */
	@Override
	protected int getTypeFor(int position) {
		int c=0;
		int d=0;
		for(int i=0; i<BOOKS.length; i++)
        {
        	c=BOOKS[i].length;
        	if(position<d+c)
            return i;
        	d+=c;
        }
        return -1;
	}

	@Override
	protected String getHeaderForSection(int section) {
		// Records the header so the bindView calls that follow know which icon to use.
		CurrentSection = AUTHORS[section];
		return this.AUTHORS[section];
	}

	@Override
	protected void bindView(View convertView, int position) {
		String title = (String)getItem(position);
		final ImageView imageview_cover_art = (ImageView)convertView.findViewById(R.id.imageview_cover_art);

		// Images load a server thumbnail and Others a bundled audio icon. Every other section,
		// Documents included, gets the folder icon.
		if(CurrentSection.equals("Images")){
			// Builds the file_contents request for this title in the current directory,
			// authenticated with the shared device user id and auth code.
			String Thumbnail_URL = "http:/"+ ServiceInformationCls.IpAddress +"/api/2.7/rest/file_contents" + ServiceInformationCls.Directory
				+ "/"+ title + "?format=json&tn_type=tn96s1&device_user_id="+ ServiceInformationCls.device_user_id
				+ "&device_user_auth_code="+ ServiceInformationCls.device_user_auth_code;
			// the auth code is left out of the log
			Log.d("Thumbnail Position", Thumbnail_URL.substring(0, Thumbnail_URL.lastIndexOf("&device_user_auth_code=")));

			// Picasso shows the placeholder until the load finishes. A new load into the same
			// ImageView replaces any earlier request for it.
			Picasso showImage = Picasso.with(activity);
			showImage.setLoggingEnabled(true);
			showImage.load(Thumbnail_URL)
					.placeholder(R.drawable.gradients)
					.into(imageview_cover_art);

		}else if(CurrentSection.equals("Others")) {

			Picasso showImage = Picasso.with(activity);
			showImage.setLoggingEnabled(true);
			showImage.load(R.drawable.audio)
					.placeholder(R.drawable.gradients)
					.into(imageview_cover_art);

		}else{
			imageview_cover_art.setImageResource(R.drawable.foldericon);

		}

		TextView label = (TextView)convertView.findViewById(R.id.bookItem_title);
		label.setText(title);
		// The adapter itself handles clicks, and onClick reads the title back from the row's
		// label.
		convertView.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// The label text is the only key, so entries with equal names lead to the same result.
		TextView label = (TextView)v.findViewById(R.id.bookItem_title);
		String text = label.getText().toString();
		
		// Every click sets the shared isBindView flag, before any branch runs.
		ServiceInformationCls.isBindView = true;
		Toast.makeText(activity, ""+text, Toast.LENGTH_SHORT).show();

		// A name with no extension is treated as a folder: it is appended to the shared directory
		// before Files_Activity opens.
		if(!FilenameUtils.getExtension(text).equals("")) {
			if(getMimeType(text).equals("image/jpeg") || getMimeType(text).equals("image/png") || getMimeType(text).equals("image/jpg")){

				// indexOf gives -1 if the name is not among this listing's images.
				int position = Images_Names.indexOf(text);

				Intent myIntent = new Intent(activity, Files_Activity.class);
				myIntent.putExtra("filename",text);
				myIntent.putExtra("position",position);
				myIntent.putExtra("images",Images_Names.toArray(new String[Images_Names.size()]));
				activity.startActivity(myIntent);

			}else if(getMimeType(text).equals("audio/mpeg")) {

				Intent myIntent = new Intent(activity, MusicPlayerActivity.class);
				// The file name and the Others list are handed over through ServiceInformationCls
				// fields, not intent extras.
				ServiceInformationCls.audioFileName = text;
				activity.startActivity(myIntent);
				ServiceInformationCls.AudioSongs = Others_Names;

			}else if(getMimeType(text).equals("video/mp4")){
				Intent myIntent = new Intent(activity, MyPlayerActivity.class);
				myIntent.putExtra("filename", text);
				activity.startActivity(myIntent);

			}else if(getMimeType(text).equals("text/rtf") || getMimeType(text).equals("application/pdf")){

				// The URL is built and logged here, but the viewer receives only the file name.
				String DocFile= "http:/"+ ServiceInformationCls.IpAddress +"/api/2.7/rest/file_contents" + ServiceInformationCls.Directory
						+ "/"+ text + "?format=json&device_user_id="+ ServiceInformationCls.device_user_id
						+ "&device_user_auth_code="+ ServiceInformationCls.device_user_auth_code;
				// the auth code is left out of the log
				Log.d("Doc File URL: ", DocFile.substring(0, DocFile.lastIndexOf("&device_user_auth_code=")));

				Intent myIntent = new Intent(activity, MyPdfViewActivity.class);
				myIntent.putExtra("filename", text);
				activity.startActivity(myIntent);

			}else{

				// A file with an extension but no matched type is handled like a folder: its name
				// is appended to the directory.
				Intent myIntent = new Intent(activity, Files_Activity.class);
				addedDirectory(text);
				myIntent.putExtra("filename",text);
				activity.startActivity(myIntent);

			}
		}else{

			Intent myIntent = new Intent(activity, Files_Activity.class);
			myIntent.putExtra("filename",text);
			addedDirectory(text);
			activity.startActivity(myIntent);
		}
		
	}

	/**
	 * Appends one path segment to the shared directory, so "/Public" plus "Music" gives
	 * "/Public/Music". Nothing here removes a segment.
	 */
	public void addedDirectory(String name) {
		ServiceInformationCls.Directory = ServiceInformationCls.Directory+"/"+name;
		Log.d("Directory Path:", ServiceInformationCls.Directory);
	}
}
