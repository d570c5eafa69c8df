/*
 * Shows one banner slide. newInstance stores an index into the shared FragmentHome.banners list,
 * and onCreateView reads it back, loads that banner's image from the server into an ImageView and,
 * on a tap while online, opens AdActivity with the banner's title and link. The banners list must
 * be filled before the view is created; otherwise nothing is inflated.
 */
package com.pelritec.simuladoenem.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelritec.simuladoenem.AdActivity;
import com.pelritec.simuladoenem.AppInfo;
import com.pelritec.simuladoenem.NetworkUtil;
import com.pelritec.simuladoenem.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FragmentSlide extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    public FragmentSlide() {
    }

    /**
     * The index goes in the arguments bundle rather than a field, so it survives the framework
     * recreating the fragment through the empty constructor.
     */
    public static FragmentSlide newInstance(int sectionNumber) {
        FragmentSlide fragment = new FragmentSlide();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when banners is not loaded, and the fragment then has no UI at all.
        View rootView = null;
        if(FragmentHome.banners != null) {
            rootView = inflater.inflate(R.layout.fragment_slider, container, false);

            // Defaults to 0 if the argument is missing. An index past the end of banners throws
            // when the list is read below.
            final int position = getArguments().getInt(ARG_SECTION_NUMBER, 0);

            ImageLoader imageLoader = ImageLoader.getInstance();
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            // The banner's "image" path is joined to AppInfo.SERVER with a slash, so "img/a.jpg"
            // becomes SERVER + "/img/a.jpg".
            String imageUri = AppInfo.SERVER + "/" + FragmentHome.banners.get(position).getAsJsonObject().get("image").getAsString();

            final ImageView v = (ImageView) rootView.findViewById(R.id.image);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int status = NetworkUtil.getConnectivityStatus(getActivity());
                    if (status != NetworkUtil.TYPE_NOT_CONNECTED) {

                        Intent intent = new Intent(getActivity(), AdActivity.class);
                        // A missing "text" or "link" key makes get return null, so getAsString
                        // throws. The catch only prints the trace, and no activity starts.
                        try {
                            String title = FragmentHome.banners.get(position).getAsJsonObject().get("text").getAsString();
                            String url = FragmentHome.banners.get(position).getAsJsonObject().get("link").getAsString();

                            intent.putExtra("title", title);
                            intent.putExtra("url", url);

                            // AdActivity is launched only when both extras are non-empty;
                            // otherwise the tap does nothing.
                            if(url != null && !url.equals("") && title != null && !title.equals("")) {
                                startActivity(intent);
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

            });

            imageLoader.displayImage(imageUri, v, options);
        }else {
            Log.i("VALIDAÇÃO", "FragmentHome.banners é NULL");
        }

        return rootView;
    }
}
