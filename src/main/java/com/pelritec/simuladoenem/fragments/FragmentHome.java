/*
 * Builds the home screen: a banner carousel in a ViewPager, four cards that open the exam,
 * custom-test, random-question and duel flows, and a rating prompt driven by a view-creation
 * counter in the activity's preferences. Banner data comes from the API and is kept in the static
 * banners array once a response has a body, so later views reuse it without a request.
 * sliderNumber is set from its size before each adapter is built, because the adapter reads it for
 * its page count. A java.util.Timer advances the pager by posting to the UI thread, and the static
 * count holds the next page to show; onDestroyView saves the visible page into it and cancels the
 * timer, while CircularViewPagerHandler wraps manual swipes at either end.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.gson.JsonArray;
import com.pelritec.simuladoenem.AppInfo;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.AssuntoActivity;
import com.pelritec.simuladoenem.DueloActivity;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.NetworkUtil;
import com.pelritec.simuladoenem.ProvaActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.RandomQuesitonActivity;
import com.pelritec.simuladoenem.webservice.Nota10Api;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FragmentHome extends android.support.v4.app.Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    SectionsPagerAdapter mSectionsPagerAdapter;
    ViewPager mViewPager;
    /**
     * Passes the section number through the arguments Bundle, which the framework keeps when it
     * recreates the fragment.
     */
    public static FragmentHome newInstance(int sectionNumber) {
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    View rootView;
    /**
     * Drives the carousel ticks; it is replaced when banners arrive from the network and cancelled
     * in onDestroyView.
     */
    Timer timer;
    /**
     * Static, so the next page survives view recreation and is shared by every FragmentHome
     * instance; after each tick it holds the page just shown plus one, in 1..sliderNumber.
     */
    static int count = 0;

    /**
     * Page count returned by SectionsPagerAdapter.getCount; it must be set before setAdapter and
     * stays 0 until banners are known.
     */
    int sliderNumber;
    /**
     * Static cache of the banner list; it is null until a response with a body arrives, and after
     * that every new view skips the request.
     */
    static JsonArray banners;
    
    public FragmentHome()
    {

    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Nota10Application.tracker.setScreenName("Home");
        rootView = inflater.inflate(R.layout.fragment_main, container, false);
        MainActivity.actionBar.setTitle("Nota 10");

        mViewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // The carousel is visible only in portrait. In landscape it is hidden, but the timer below
        // is still scheduled when online.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mViewPager.setVisibility(View.VISIBLE);
            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Orientation")
                    .setAction("Home")
                    .setLabel("Portrait")
                    .build());
        }
        else {
            mViewPager.setVisibility(View.GONE);
            Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Orientation")
                    .setAction("Home")
                    .setLabel("Landscape")
                    .build());
        }

        // getPreferences gives a file private to the host activity, so this counter belongs to
        // that activity class and is not app-wide.
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        int accessCount = sharedPref.getInt("ACCESS_COUNT",0);

        // The counter is read before it is incremented and starts at 0, so the prompt appears only
        // on the 16th view creation; later reads give 16, 17 and so on.
        if(accessCount == 15)
        {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);;
            dialog.setContentView(R.layout.layout_dialog);

            // A transparent window background leaves only the custom layout's own background
            // visible.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
            Button btnYes  = (Button) dialog.findViewById(R.id.btnYes);
            Button btnNo  = (Button) dialog.findViewById(R.id.btnNo);

            TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
            TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

            dialogTitle.setText("Gostou do Nota 10?");
            dialogMessage.setText("Avalie nosso app na Google Play!");
            btnYes.setText("SIM");
            btnNo.setText("NÃO");

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AppInfo")
                            .setAction("Rating")
                            .setLabel("SIM")
                            .build());

                    // The market: scheme opens the Play Store app. If no activity handles it,
                    // ActivityNotFoundException falls back to the web listing for the same
                    // package.
                    String appPackageName = getActivity().getPackageName();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    dialog.dismiss();
                }
            });

            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                            .setCategory("AppInfo")
                            .setAction("Rating")
                            .setLabel("NÃO")
                            .build());

                    dialog.dismiss();
                }
            });

            dialog.show();
        }

        // Runs on every view creation, including the one that showed the prompt; commit writes
        // synchronously.
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt("ACCESS_COUNT", (accessCount+1));
        editor.commit();

        // The request is built here but enqueued only when online and no banners are cached.
        Nota10Api api = ((Nota10Application)getActivity().getApplication()).getApi();
        Call<JsonArray> call = api.banners(AppInfo.UUID);

            // Offline, no adapter or timer is set, so the pager stays empty and timer may still be
            // null when onDestroyView runs.
            if (NetworkUtil.getConnectivityStatus(this.getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                try {
                    // Created before the branch so the network path below can cancel it and put
                    // its own Timer in its place.
                    timer = new Timer();

                    // Cached path: the adapter can be built at once, without waiting for a
                    // response.
                    if (banners != null) {
                        sliderNumber = banners.size();
                        mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());
                        mViewPager.setAdapter(mSectionsPagerAdapter);
                        mViewPager.setOnPageChangeListener(new CircularViewPagerHandler(mViewPager));
                        // Restores the page saved in count. For example, if onDestroyView stored
                        // 2, the view opens on page 2, and the first tick shows page 2 again and
                        // sets count to 3.
                        mViewPager.setCurrentItem(count);

                        try {
                            if (this.getActivity() != null)
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Once the fragment is detached, getActivity() is null
                                            // and the exception lands in the catch below.
                                            getActivity().runOnUiThread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        // Shows page count, then increments. At sliderNumber
                                                        // it wraps to 0. With 3 banners the pages go
                                                        // 0,1,2,0,1,2.
                                                        if (count < sliderNumber) {
                                                            mViewPager.setCurrentItem(count);
                                                            count++;
                                                        } else {
                                                            count = 0;
                                                            mViewPager.setCurrentItem(count);
                                                            count++;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 500, 3000);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else {
                        call.enqueue(new Callback<JsonArray>() {
                            @Override
                            public void onResponse(Response<JsonArray> response) {
                                // Stored in the static cache even when the body is null; in that
                                // case the next view creation requests again.
                                banners = response.body();

                                // isAdded skips the setup when the response arrives after the
                                // fragment has left its activity, since the child fragment manager
                                // and getActivity below need it attached.
                                if (banners != null && isAdded()) {

                                    sliderNumber = banners.size();
                                    mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());


                                    mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
                                    mViewPager.setAdapter(mSectionsPagerAdapter);

                                    mViewPager.setOnPageChangeListener(new CircularViewPagerHandler(mViewPager));

                                    // This Timer replaces the one created above, which is cancelled
                                    // first; onDestroyView cancels the one held in the field.
                                    timer.cancel();
                                    timer = new Timer();
                                    try {
                                        if (FragmentHome.this.getActivity() != null)
                                            timer.schedule(new TimerTask() {
                                                @Override
                                                public void run() {

                                                    try {
                                                        getActivity().runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                try {
                                                                    if (count < sliderNumber) {
                                                                        mViewPager.setCurrentItem(count);
                                                                        count++;
                                                                    } else {
                                                                        count = 0;
                                                                        mViewPager.setCurrentItem(count);
                                                                        count++;
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }, 1000, 5000);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }


                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {

                            }
                        });
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        // Each card sends a UX click event labelled with its section before starting its activity.
        CardView btnCompleteTests = (CardView) rootView.findViewById(R.id.btnCompleteTests);
        btnCompleteTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("click")
                        .setLabel("Provas Completas")
                                .build());

                Intent intent = new Intent(getActivity(), ProvaActivity.class);
                startActivity(intent);
            }
        });

        CardView btnCreateTests = (CardView) rootView.findViewById(R.id.btnCreateTest);
        btnCreateTests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("click")
                        .setLabel("Crie sua Prova")
                        .build());
                Intent intent = new Intent(getActivity(), AssuntoActivity.class);
                startActivity(intent);
            }
        });

        CardView btnRandomQuestions = (CardView) rootView.findViewById(R.id.btnRandomQuestions);
        btnRandomQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("click")
                        .setLabel("Questões Aleatórias")
                        .build());
                Intent intent = new Intent(getActivity(), RandomQuesitonActivity.class);
                startActivity(intent);
            }
        });

        CardView btnBattle = (CardView) rootView.findViewById(R.id.btnBattle);
        btnBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                        .setCategory("UX")
                        .setAction("click")
                        .setLabel("Duelos")
                        .build());

                // Set before the connectivity check, so it is true even when the offline toast is
                // shown.
                AppInfo.LOGIN_DUEL = true;

                if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    // Without an access token, FragmentEntrar replaces this fragment in
                    // R.id.container. With one, DueloActivity starts directly.
                    if (MainActivity.access_token == null) {

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.replace(R.id.container, FragmentEntrar.newInstance(2), "FragmentEntrar");
                        ft.commit();
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), DueloActivity.class));
                    }
                } else {
                    Toast toast = Toast.makeText(getActivity(), "Você precisa estar conectado à internet.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });


        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Saving the page keeps the static count in step with what the user last saw.
        if (NetworkUtil.getConnectivityStatus(this.getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
            try {
                // getCurrentItem is the page on screen now; the next onCreateView passes it back
                // through setCurrentItem(count). Offline, count keeps whatever the last tick left.
                count = mViewPager.getCurrentItem();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // Cancelling stops further ticks, also when the device went offline after the view was
        // made; otherwise they would keep posting to a ViewPager that is no longer attached.
        if (timer != null) timer.cancel();
        super.onDestroyView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String orientation = "";
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = "Portrait";
            mViewPager.setVisibility(View.VISIBLE);
        }
        else
        {
            orientation = "Landscape";
            mViewPager.setVisibility(View.GONE);
        }
        Nota10Application.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Orientation")
                .setAction("Home")
                .setLabel(orientation)
                .build());

    }


    /**
     * Wraps manual paging: when the pager goes idle on the first page it jumps to the last, and on
     * the last it jumps to the first, without animation. The jump happens only when the state
     * before idle was not settling, so paging that ends through a settle, such as a fling or the
     * timer's animated setCurrentItem, does not jump.
     */
    public class CircularViewPagerHandler implements ViewPager.OnPageChangeListener {
        private ViewPager mViewPager;
        private int mCurrentPosition;
        private int mScrollState;

        public CircularViewPagerHandler(final ViewPager mViewPager) {
            this.mViewPager = mViewPager;
            this.mViewPager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("TAG", "This page was clicked: " );
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) {
            // Saved here because the jump decision is made later, when scrolling stops.
            mCurrentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // handleScrollState runs before mScrollState is updated, so isScrollStateSettling sees
            // the previous state, not the new one.
            handleScrollState(state);
            mScrollState = state;
        }

        private void handleScrollState(final int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                setNextItemIfNeeded();
            }
        }

        private void setNextItemIfNeeded() {
            if (!isScrollStateSettling()) {
                handleSetNextItem();
            }
        }

        private boolean isScrollStateSettling() {
            return mScrollState == ViewPager.SCROLL_STATE_SETTLING;
        }

        private void handleSetNextItem() {
            // With 3 pages, lastPosition is 2: idle on page 0 jumps to 2, idle on page 2 jumps to
            // 0, and page 1 is left alone.
            final int lastPosition = mViewPager.getAdapter().getCount() - 1;
            if (mCurrentPosition == 0) {
                mViewPager.setCurrentItem(lastPosition, false);
            } else if (mCurrentPosition == lastPosition) {
                mViewPager.setCurrentItem(0, false);
            }
        }
    }

    /**
     * Built with this fragment's child fragment manager, so the FragmentSlide pages belong to
     * FragmentHome; getItem makes one FragmentSlide per position.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FragmentSlide.newInstance(position);
        }

        @Override
        public int getCount() {
            // Read live, so the pager sees sliderNumber as it is when it asks; both call sites set
            // it before setAdapter.
            return sliderNumber;
        }

    }


}
