/*
 * Shows a user's profile: the name and picture come from the static MainActivity.usuario, and the
 * totals and per-area success rates are fetched from the API with MainActivity.access_token. A
 * progress dialog that cannot be cancelled blocks the screen from view creation until the request
 * finishes either way. onDestroyView cancels the request and dismisses the dialog. Each statistics
 * entry fills the result row whose area name it matches exactly.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.model.entity.User;
import com.pelritec.simuladoenem.webservice.Nota10Api;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FragmentPerfil extends android.support.v4.app.Fragment {


    private static final String ARG_SECTION_NUMBER = "section_number";

    public static FragmentPerfil newInstance(int sectionNumber) {
        FragmentPerfil fragment = new FragmentPerfil();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    ProgressDialog loading;
    /**
     * Kept as a field so onDestroyView can cancel a request that is still pending.
     */
    Call<JsonObject> call;

    public FragmentPerfil() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Nota10Application.tracker.setScreenName("Perfil");

        // The dialog cannot be dismissed by the user. Both onResponse and onFailure cancel it, and
        // the screen stays blocked until one of them runs or the view is destroyed.
        loading = new ProgressDialog(this.getActivity());
        loading.setTitle("Aguarde");
        loading.setMessage("Carregando Perfil");
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);
        loading.show();

        final View rootView = inflater.inflate(R.layout.fragment_perfil, container, false);

        final TextView totalQuestions = (TextView)rootView.findViewById(R.id.totalQuestions);
        final TextView totalDuels = (TextView)rootView.findViewById(R.id.totalDuels);

        Nota10Api api = ((Nota10Application)getActivity().getApplication()).getApi();
        call = api.getUserProfile(MainActivity.access_token);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                Gson gson = new Gson();
                JsonObject json = response.body();

                // Only 200 fills the screen. Any other code is just logged, and the dialog is
                // still cancelled below.
                if (response.code() == 200)
                {
                    Log.i("SUCCESS", "" + json.toString());

                    // The int addition runs before the string is joined, because + groups left to
                    // right: correct 12 and incorrect 8 give "20 QUESTÕES".
                    totalQuestions.setText(json.get("correct").getAsInt()+json.get("incorrect").getAsInt()+" QUESTÕES");
                    totalDuels.setText(json.get("duels").getAsString()+" DUELOS");

                    JsonArray statistics = json.getAsJsonArray("statistics");

                    // Inside this loop, totalQuestions is the local float, which hides the
                    // TextView of the same name captured above.
                    for(int i=0; i<statistics.size(); i++)
                    {
                        String name = statistics.get(i).getAsJsonObject().get("type").getAsJsonObject().get("name").getAsString();
                        float correct = statistics.get(i).getAsJsonObject().get("right").getAsInt();
                        float incorrect = statistics.get(i).getAsJsonObject().get("wrong").getAsInt();

                        float totalQuestions = correct + incorrect;
                        // Worked numbers: right 2 and wrong 1 give 66.67, shown as "66%" because
                        // the int cast truncates. With no answers it is 0/0, which is NaN in float
                        // math and casts to 0, so the row shows "0%".
                        float correctPercentage = (correct / totalQuestions) * 100;



                        Log.d("Teste", "" + correctPercentage);

                        // compareTo == 0 is an exact, case-sensitive match, so each row becomes
                        // visible only when an entry with its exact name arrives. Entries matching
                        // none of the six names are skipped.
                        if(name.compareTo("Ciências Humanas") == 0)
                        {
                            rootView.findViewById(R.id.humanas).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.humanasResult)).setText((int)correctPercentage + "%");
                        }
                        else if(name.compareTo("Linguagens") == 0)
                        {
                            rootView.findViewById(R.id.linguagens).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.linguagensResult)).setText((int)correctPercentage + "%");
                        }
                        else if(name.compareTo("Ciências da Natureza") == 0)
                        {
                            rootView.findViewById(R.id.natureza).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.naturezaResult)).setText((int)correctPercentage + "%");
                        }
                        else if(name.compareTo("Matemática") == 0)
                        {
                            rootView.findViewById(R.id.matematica).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.matematicaResult)).setText((int)correctPercentage + "%");
                        }
                        else if(name.compareTo("Linguagens - Inglês") == 0)
                        {
                            rootView.findViewById(R.id.ingles).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.inglesResult)).setText((int)correctPercentage + "%");
                        }
                        else if(name.compareTo("Linguagens - Espanhol") == 0)
                        {
                            rootView.findViewById(R.id.espanhol).setVisibility(View.VISIBLE);
                            ((TextView)rootView.findViewById(R.id.espanholResult)).setText((int)correctPercentage + "%");
                        }
                    }

                }
                else
                {
                    Log.d("ERROR", "ERROR / " + response.message() + " / " + response.code());
                }
                loading.cancel();
            }

            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Reached this place ERRO USER");
                loading.cancel();
            }
        });

        MainActivity.actionBar.setTitle("Perfil");
        // Read straight from the static field in MainActivity; it must be set before this fragment
        // is shown.
        User u = MainActivity.usuario;
        //first name

        final TextView name = (TextView)rootView.findViewById(R.id.name);
        name.setText(u.getFirstName());

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Caches the picture in memory and on disk, and clears the ImageView before each load so
        // no earlier picture shows while the new one loads.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true).cacheOnDisk(true)
                .build();

        // Facebook Graph picture endpoint for the user's Facebook id, in large size.
        String imageUri = "http://graph.facebook.com/"+u.getFacebookId()+"/picture?type=large";
        final View v =(ImageView)rootView.findViewById(R.id.profile_image);
        imageLoader.displayImage(imageUri, (ImageView) v, options);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending request, and dismiss removes the dialog, which belongs to the
        // activity window rather than to this view.
        call.cancel();
        loading.dismiss();
        super.onDestroyView();
    }

    /**
     * Returns the position of the first spinner item whose text equals myString ignoring case, or
     * 0 when none matches, which is the same result as a match at position 0.
     */
    private int getIndex(Spinner spinner, String myString){
        int index = 0;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)){
                index = i;
                break;
            }
        }
        return index;
    }
}
