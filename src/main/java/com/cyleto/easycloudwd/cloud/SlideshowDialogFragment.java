/*
 * Shows the folder's images full screen in a ViewPager, one page each, each page loading the whole
 * file from the device through ServiceInformationCls.fileContents. The arguments supply the names
 * and the first position, and a label tracks the current page as "n of total".
 */
package com.cyleto.easycloudwd.cloud;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleto.easycloudwd.R;
import com.squareup.picasso.Picasso;

// The folder's images full-screen from the device, one a page, starting at "position"
public class SlideshowDialogFragment extends DialogFragment {
    /**
     * File names in the opened folder, taken from the images argument.
     */
    private String[] images;
    private TextView lblCount;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        ViewPager viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        lblCount = (TextView) v.findViewById(R.id.lbl_count);
        // The arguments must hold images and position. newInstance sets neither, so the caller has
        // to call setArguments before the dialog is shown.
        images = getArguments().getStringArray("images");
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its own ImageView, so the object that instantiateItem returns is
                // the view itself.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(getActivity());
                // Requests the whole file with no tn_type, unlike the grid's thumbnails.
                Picasso.with(getActivity()).load(ServiceInformationCls.fileContents(images[position], null))
                        .placeholder(R.drawable.gradients).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the pages that the ViewPager drops, so only nearby pages stay in the
                // container.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
            }
        });
        int position = getArguments().getInt("position");
        viewPager.setCurrentItem(position, false);
        // Starting at position 0 does not change the page, so the label is filled here directly
        // instead of waiting for onPageSelected.
        showCount(position);
        return v;
    }

    private void showCount(int position) {
        // One-based for display: position 0 of 5 images shows "1 of 5".
        lblCount.setText((position + 1) + " of " + images.length);
    }
}
