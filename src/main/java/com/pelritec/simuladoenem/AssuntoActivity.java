/*
 * Lets the user build a custom practice test: every Type record from Realm is shown as a tappable
 * card in a grid, the checked ids are kept in a list, and a question count and a time in minutes
 * are set with press-and-hold buttons. setPortrait and setLandscape each inflate their own layout,
 * bind the same four touch listeners and call populateGrid, so the count, time and selection held
 * in fields carry over a rotation. The action-bar action checks the choice and starts
 * CustomTestActivity with the ids, the count and the minutes. The four listeners share the static
 * holdButton and stopClick flags, and onStart and onStop bracket an app indexing view on the
 * Google API client.
 */
package com.pelritec.simuladoenem;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class AssuntoActivity extends AppCompatActivity {
    Button btnMinusQuestion;
    Button btnPlusQuestion;
    Button btnMinusTime;
    Button btnPlusTime;
    EditText editQuestionNumber;
    EditText editTime;
    RelativeLayout subjectBackground;

    Realm realm;
    /**
     * All Type records, loaded once in onCreate and read by every populateGrid call while realm
     * stays open, which is until onDestroy.
     */
    RealmResults<Type> result;
    int index;
    /**
     * Ids of the checked subjects in tap order; sent as the TYPES extra.
     */
    List<String> types;
    /**
     * Set true on rotation so a repeating step stops reposting itself; every new press resets it
     * to false.
     */
    public static boolean stopClick;
    /**
     * Shared by all four listeners: becomes true once a press has lasted past the 400 ms delay,
     * which tells the following ACTION_UP not to add its own single step.
     */
    public static boolean holdButton;
    public static boolean testFinished;
    /**
     * Test length in minutes while editing, starting at 30; converted in place to milliseconds
     * just after being put in the launch intent.
     */
    public static long time;
    /**
     * Number of questions, kept between 1 and 185 by the question listeners; starts at 10.
     */
    int count;
    CustomScrollView scrollView;

    private GoogleApiClient mClient;

    /**
     * Deep-link URI reported to app indexing in onStart and onStop.
     */
    static final Uri APP_URI = Uri.parse("android-app://com.pelritec.simuladoenem/nota10app/customizado");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here but connected only in onStart, so the indexing calls there run on a connected
        // client.
        mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        realm = Realm.getInstance(this);
        result = realm.where(Type.class).findAll();
        types = new ArrayList<>();

        // Defaults are set before the layout is built because populateGrid writes them into the
        // text fields.
        time = 30;
        count = 10;

        // Any orientation other than portrait gets the landscape layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortrait();
        } else {
            setLandscape();
        }

    }

    /**
     * Plus-question button: a tap adds one, and a hold adds one every 100 ms after an initial 400
     * ms, capped at 185. Example: holding for about 1 s steps at 400, 500, ... 1000 ms, about
     * seven steps, and the release adds nothing because holdButton is already true.
     */
    View.OnTouchListener btnPlusQuestionTouch = new View.OnTouchListener() {
        private Handler mHandler;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A press is already being tracked, so a further down is ignored rather than
                    // starting a second repeat.
                    if (mHandler != null) return true;
                    holdButton = false;
                    stopClick = false;
                    mHandler = new Handler();
                    // The first repeated step fires only if the finger is still down after 400 ms;
                    // an earlier release removes it.
                    mHandler.postDelayed(mAction, 400);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    // Only a short press that ends with UP steps once; a CANCEL, or a release
                    // after the hold started, adds nothing.
                    if (!holdButton && event.getAction() == MotionEvent.ACTION_UP) {
                        if (count < 185) {
                            count++;
                            editQuestionNumber.setText(count + " questões");
                        }
                    }
                    // No pending repeat, so there is nothing to cancel.
                    if (mHandler == null) return true;
                    // Removing the callback and clearing mHandler ends the repeat and lets the
                    // next ACTION_DOWN start a fresh one.
                    mHandler.removeCallbacks(mAction);
                    mHandler = null;
                    break;
                default:
                    break;
            }
            return false;
        }

        Runnable mAction = new Runnable() {
            @Override
            public void run() {

                // Marks the press as a hold so the following UP skips its single step.
                holdButton = true;

                if (count < 185) {
                    count++;
                    editQuestionNumber.setText(count + " questões");
                }

                // Reposts itself every 100 ms until UP or CANCEL removes it or a rotation sets
                // stopClick.
                if (!stopClick)
                    mHandler.postDelayed(this, 100);
            }
        };
    };

    /**
     * Same press-and-hold scheme as the plus-question listener, but subtracting.
     */
    View.OnTouchListener btnMinusQuestionTouch = new View.OnTouchListener() {
        private Handler mHandler;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mHandler != null) return true;
                    holdButton = false;
                    stopClick = false;
                    mHandler = new Handler();
                    mHandler.postDelayed(mAction, 400);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    if (!holdButton && event.getAction() == MotionEvent.ACTION_UP) {
                        // Floor of 1: at count 1 a tap leaves the value unchanged.
                        if (count != 1) {
                            count--;
                            editQuestionNumber.setText(count + " questões");
                        }
                    }
                    if (mHandler == null) return true;
                    mHandler.removeCallbacks(mAction);
                    mHandler = null;
                    break;
                default:
                    break;
            }
            return false;
        }

        Runnable mAction = new Runnable() {
            @Override
            public void run() {
                holdButton = true;

                if (count != 1) {
                    count--;
                    editQuestionNumber.setText(count + " questões");
                }

                if (!stopClick)
                    mHandler.postDelayed(this, 100);
            }
        };
    };

    /**
     * Adds one minute per tap, or one per 100 ms while held; no upper bound is applied.
     */
    View.OnTouchListener btnPlusTimeTouch = new View.OnTouchListener() {
        private Handler mHandler;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mHandler != null) return true;
                    holdButton = false;
                    stopClick = false;
                    mHandler = new Handler();
                    mHandler.postDelayed(mAction, 400);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    if (!holdButton && event.getAction() == MotionEvent.ACTION_UP) {
                        time++;
                        editTime.setText(time + " minutos");
                    }
                    if (mHandler == null) return true;
                    mHandler.removeCallbacks(mAction);
                    mHandler = null;
                    break;
                default:
                    break;
            }
            return false;
        }

        Runnable mAction = new Runnable() {
            @Override
            public void run() {
                holdButton = true;

                time++;
                editTime.setText(time + " minutos");

                if (!stopClick)
                    mHandler.postDelayed(this, 100);
            }
        };
    };

    /**
     * Subtracts minutes with the same scheme, never going below 1.
     */
    View.OnTouchListener btnMinusTimeTouch = new View.OnTouchListener() {
        private Handler mHandler;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            Log.i("MOTIONEVENT",""+event.getAction());
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    if (mHandler != null) return true;
                    holdButton = false;
                    stopClick = false;
                    mHandler = new Handler();
                    mHandler.postDelayed(mAction, 400);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    if (!holdButton && event.getAction() == MotionEvent.ACTION_UP) {
                        if (time > 1) {
                            time--;
                            editTime.setText(time + " minutos");
                        }
                    }
                    if (mHandler == null) return true;
                    mHandler.removeCallbacks(mAction);
                    mHandler = null;
                    break;
                default:
                    break;
            }
            return false;
        }

        Runnable mAction = new Runnable() {
            @Override
            public void run() {
                holdButton = true;

                if (time > 1) {
                    time--;
                    editTime.setText(time + " minutos");
                }

                if (!stopClick)
                    mHandler.postDelayed(this, 100);
            }
        };
    };

    /**
     * Writes the current count and time into the fields, sets 3 columns in portrait or 4 in
     * landscape, and inflates one card per Type sized from the screen width. Must run after
     * setContentView and after the fields are bound, since the grid and the text fields are looked
     * up in the current layout.
     */
    public void populateGrid(boolean portrait) {
        editQuestionNumber.setText(count + " questões");
        editTime.setText(time + " minutos");

        GridLayout grid = (GridLayout) findViewById(R.id.GridLayout1);
        View view;

        if (portrait) {
            grid.setColumnCount(3);
        } else {
            grid.setColumnCount(4);
        }

        // Only the width sets card size, so cards are square and a row spans the screen width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        index = 1;
        for (final Type type : result) {
            Log.i("color", "" + type.getColor());
            view = getLayoutInflater().inflate(R.layout.layout_assunto, null);

            final ImageView imgChecked = (ImageView) view.findViewById(R.id.imgChecked);
            final CardView card = (CardView) view.findViewById(R.id.cardView);
            imgChecked.setVisibility(View.INVISIBLE);

            // Outer cell is width divided by the column count; a 1080 px wide screen in portrait
            // gives 360 × 360.
            ViewGroup.LayoutParams params = view.findViewById(R.id.card).getLayoutParams();
            if (portrait) {
                params.height = width / 3;
                params.width = width / 3;
            } else {
                params.height = width / 4;
                params.width = width / 4;
            }

            // Inner card is (int)(width*0.99) integer-divided by the columns; 1080 px gives 1069 /
            // 3 = 356, leaving a small gap inside each cell.
            params = view.findViewById(R.id.cardView).getLayoutParams();
            if (portrait) {
                params.height = (int) (width * 0.99) / 3;
                params.width = (int) (width * 0.99) / 3;
            } else {
                params.height = (int) (width * 0.99) / 4;
                params.width = (int) (width * 0.99) / 4;
            }

            subjectBackground = (RelativeLayout) view.findViewById(R.id.subjectBackground);
            // Inserting 90 after the hash turns #RRGGBB into #AARRGGBB, so #FF0000 becomes
            // #90FF0000, the same color at alpha 0x90 (144 of 255). An input that already has
            // eight digits would become ten, which Color.parseColor rejects with an exception.
            subjectBackground.setBackgroundColor(Color.parseColor(type.getColor().replace("#", "#90")));

            String base64 = type.getBase64();
            // Strips a PNG data-URI prefix so only the Base64 payload is decoded; strings without
            // the prefix pass through unchanged.
            base64 = base64.replace("data:image/png;base64,", "");

            Log.i("BASEEEE", base64);

            byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which leaves the
            // ImageView empty.
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            ImageView img = (ImageView) view.findViewById(R.id.subjectImage);
            img.setImageBitmap(decodedByte);

            TextView txt = (TextView) view.findViewById(R.id.text);
            txt.setText(type.getName());
            grid.addView(view);
            index++;

            // Restores the checkmark for ids already selected, which matters when the grid is
            // rebuilt after a rotation.
            if (types.indexOf(type.get_id()) != -1) {
                imgChecked.setVisibility(View.VISIBLE);
            }
            // The checkmark's visibility is the selection state: visible means the id is in types,
            // and remove(Object) drops the first matching id.
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (imgChecked.getVisibility() == View.INVISIBLE) {
                        imgChecked.setVisibility(View.VISIBLE);
                        types.add(type.get_id());
                    } else {
                        imgChecked.setVisibility(View.INVISIBLE);
                        types.remove(type.get_id());
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Closes this activity's Realm; result must not be read after this.
        realm.close();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_assunto, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Rejected when more subjects are checked than questions requested, for example 4
            // subjects with count 3; the toast asks for at least that many questions.
            if (types.size() > count) {
                Toast toast = Toast.makeText(this, "Selecione pelo menos " + types.size() + " questões!", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                for (String s : types) {
                    Log.i("TYPE-SELECTED", s);
                }
                // Reached only when count is at least the number of selected subjects, so an empty
                // selection still needs its own check here.
                if (types.size() == 0) {
                    Toast toast = Toast.makeText(this, "Selecione pelo menos um assunto!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    // Copies the ids into a String array for the TYPES extra in selection order;
                    // the array is non-empty here, so typeAux[0] exists.
                    String[] typeAux = new String[types.size()];
                    for (int i = 0; i < types.size(); i++) {
                        typeAux[i] = types.get(i);
                    }
                    Intent it = new Intent(this, CustomTestActivity.class);
                    Log.i("TYPE", typeAux[0]);
                    it.putExtra("TYPES", typeAux);
                    it.putExtra("COUNT", count);
                    // The extra is put first, so TIME carries minutes while the static field
                    // afterwards holds milliseconds, for example 30 becomes 1,800,000.
                    it.putExtra("TIME", time);
                    time = time * 1000*60;
                    startActivity(it);
                    // Finishing removes this screen from the back stack, so leaving the test does
                    // not return here.
                    finish();
                }
            }


            return true;
        } else if (id == android.R.id.home) {
            // The Up arrow simply closes the activity.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Inflates the landscape layout, whose view ids end in X, rebinds the fields and the same
     * listeners to its views, and fills a 4-column grid.
     */
    public void setLandscape() {

        setContentView(R.layout.activity_assunto_landscape);

        scrollView = (CustomScrollView) findViewById(R.id.scrollViewTouch);
        btnMinusQuestion = (Button) findViewById(R.id.btnMinusQuestionX);
        btnPlusQuestion = (Button) findViewById(R.id.btnPlusQuestionX);
        btnMinusTime = (Button) findViewById(R.id.btnMinusTimeX);
        btnPlusTime = (Button) findViewById(R.id.btnPlusTimeX);
        editQuestionNumber = (EditText) findViewById(R.id.editQuestionNumberX);
        editTime = (EditText) findViewById(R.id.editTimeX);

        btnMinusQuestion.setOnTouchListener(btnMinusQuestionTouch);
        btnPlusQuestion.setOnTouchListener(btnPlusQuestionTouch);
        btnMinusTime.setOnTouchListener(btnMinusTimeTouch);
        btnPlusTime.setOnTouchListener(btnPlusTimeTouch);

        editQuestionNumber.setEnabled(false);
        editTime.setEnabled(false);

        populateGrid(false);
    }

    /**
     * Portrait counterpart: the same bindings against the portrait ids, then a 3-column grid.
     */
    public void setPortrait() {

        setContentView(R.layout.activity_assunto);

        btnMinusQuestion = (Button) findViewById(R.id.btnMinusQuestion);
        btnPlusQuestion = (Button) findViewById(R.id.btnPlusQuestion);
        btnMinusTime = (Button) findViewById(R.id.btnMinusTime);
        btnPlusTime = (Button) findViewById(R.id.btnPlusTime);
        editQuestionNumber = (EditText) findViewById(R.id.editQuestionNumber);
        editTime = (EditText) findViewById(R.id.editTime);

        btnMinusQuestion.setOnTouchListener(btnMinusQuestionTouch);
        btnPlusQuestion.setOnTouchListener(btnPlusQuestionTouch);
        btnMinusTime.setOnTouchListener(btnMinusTimeTouch);
        btnPlusTime.setOnTouchListener(btnPlusTimeTouch);

        editQuestionNumber.setEnabled(false);
        editTime.setEnabled(false);

        populateGrid(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding replaces the views but keeps count, time and types, so the new grid shows the
        // same values and checkmarks. stopClick is set first so a repeat posted from the old
        // buttons stops after at most one more step. Any other orientation value leaves the layout
        // as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            stopClick = true;
            setLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            stopClick = true;
            setPortrait();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view is started, and onStop ends the view before
        // disconnecting.
        mClient.connect();
        String title = "Nota 10 - Crie Simulados do seu Jeito";
        Action viewAction = Action.newAction("http://schema.org/ViewAction", title, APP_URI);
        AppIndex.AppIndexApi.start(mClient, viewAction);
    }

    @Override
    public void onStop() {
        String title = "Nota 10 - Crie Simulados do seu Jeito";
        Action viewAction = Action.newAction("http://schema.org/ViewAction", title, APP_URI);
        AppIndex.AppIndexApi.end(mClient, viewAction);
        mClient.disconnect();
        super.onStop();
    }

}
