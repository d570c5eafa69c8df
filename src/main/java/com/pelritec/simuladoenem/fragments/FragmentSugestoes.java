/*
 * Lets the user type a suggestion and send it to the server's feedback endpoint. onCreateView
 * builds a progress dialog and wires the send button; the click handler shows the dialog, checks
 * connectivity and non-blank text, and then calls sendSuggestion, whose asynchronous callbacks
 * close the dialog and show a toast. The dialog is shared through the loading field, so each path
 * that shows it also cancels it: the two rejection branches do so at once, and a send does so in
 * onResponse or onFailure.
 */
package com.pelritec.simuladoenem.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.Application.Nota10Application;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.NetworkUtil;
import com.pelritec.simuladoenem.R;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;

public class FragmentSugestoes extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Created anew in each onCreateView, shown on every send tap and cancelled by whichever branch
     * ends that tap.
     */
    ProgressDialog loading;

    public FragmentSugestoes() {
    }

    public static FragmentSugestoes newInstance (int sectionNumber){
        FragmentSugestoes fragment = new FragmentSugestoes();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Relies on MainActivity.actionBar being set before this view is built.
        MainActivity.actionBar.setTitle("Sugestões");

        loading = new ProgressDialog(getActivity());
        loading.setTitle("Aguarde");
        loading.setMessage("Enviando Mensagem");
        // Neither the back key nor a touch outside dismisses it, so the user waits until a branch
        // below calls cancel.
        loading.setCancelable(false);
        loading.setCanceledOnTouchOutside(false);

        final EditText txtSuggestion = (EditText) rootView.findViewById(R.id.txtSuggestion);
        Button btnSendSuggestion = (Button) rootView.findViewById(R.id.btnSendSuggestion);

        btnSendSuggestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shown before any check, which is why both rejection branches cancel it again
                // right away.
                loading.show();

                String msg = txtSuggestion.getText().toString();

                int status = NetworkUtil.getConnectivityStatus(getActivity());
                if (status != NetworkUtil.TYPE_NOT_CONNECTED) {

                    // A message of only spaces counts as empty, but the untrimmed text is what
                    // gets sent.
                    if (msg != null && msg.trim().length() > 0) {

                        sendSuggestion(msg);
                        // The field is cleared as soon as the call is queued, before the server
                        // answers, so the typed text is gone even if the send then fails.
                        txtSuggestion.setText("");

                    } else {
                        loading.cancel();
                        Toast toast = Toast.makeText(getActivity(), "Digite uma mensagem.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                } else {
                    loading.cancel();
                    Toast toast = Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });



        return rootView;
    }

    /**
     * Wraps the text as {"text": message} and posts it with MainActivity.access_token through the
     * API held by Nota10Application. enqueue returns at once, and one of the two callbacks runs
     * later.
     */
    public void sendSuggestion(String message) {

        JsonObject data = new JsonObject();
        data.addProperty("text", message);

        // Throws a ClassCastException if the activity's Application is not a Nota10Application.
        Nota10Application context = (Nota10Application) getActivity().getApplication();

        Call<JsonObject> call = context.getApi().feedback(MainActivity.access_token, data);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Response<JsonObject> response) {
                Gson gson = new Gson();

                JsonObject object = response.body();

                // Only a 200 shows the thank-you toast. Any other status asks to check the
                // connection.
                if (response.code() == 200) {
                    Log.i("SUCCESS", response.message() + " / " + response.code());

                    Toast toast = Toast.makeText(getActivity(), "Obrigado pela colaboração!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {

                    Toast toast = Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    Log.d("ERROR", response.message() + " / " + response.code());
                }

                // Reached for every status, so the dialog closes whether or not the server
                // accepted the message.
                loading.cancel();
            }

            // Runs when no HTTP response arrives, for example when the request cannot be sent. The
            // user sees the same connection hint as for a non-200 status.
            @Override
            public void onFailure(Throwable t) {
                Log.d("ERROR", "Reached this place ERRO USER");
                loading.cancel();

                Toast toast = Toast.makeText(getActivity(), "Verifique sua conexão com a internet.", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        });
    }
}
