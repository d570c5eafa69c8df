/*
 * Builds one row per favorite question, showing its year, its number, and its type's name, tinted
 * color and icon taken from the Type table. The row also shows a preview that is either an
 * embedded image or the first 140 characters of the text. The open button hands the row position
 * to FavoriteTestActivity. The remove button asks for confirmation, then clears the favorite flag
 * and calls FragmentFavorite.refreshList.
 */
package com.pelritec.simuladoenem.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelritec.simuladoenem.FavoriteTestActivity;
import com.pelritec.simuladoenem.R;
import com.pelritec.simuladoenem.fragments.FragmentFavorite;
import com.pelritec.simuladoenem.model.entity.Question;
import com.pelritec.simuladoenem.model.entity.Type;

import io.realm.Realm;
import io.realm.RealmResults;

public class ListQuestionsAdapter extends ArrayAdapter<Question> {
    private final Activity context;
    private final RealmResults<Question> questions;
    /**
     * Set on every getView call and reused by the remove confirmation to write the favorite flag.
     */
    Realm realm;

    public ListQuestionsAdapter(Activity context,RealmResults<Question> questions) {
        super(context, R.layout.question_favorite_item, questions);
        this.context=context;
        this.questions = questions;

    }

    @Override
    public View getView(final int position,View view,ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.question_favorite_item, null,true);

        TextView questionText = (TextView) rowView.findViewById(R.id.questionText);

        TextView year = (TextView) rowView.findViewById(R.id.title);
        year.setText("Enem "+questions.get(position).getYear());

        TextView type = (TextView) rowView.findViewById(R.id.desc);

        TextView number = (TextView) rowView.findViewById(R.id.number);
        number.setText("N\u00FAmero "+questions.get(position).getNumber());

        realm = Realm.getInstance(context);
        // Finds the Type whose _id equals the question's type id. The type must be stored locally,
        // because its name, color and icon are all read from it.
        Type aux = realm.where(Type.class).equalTo("_id",questions.get(position).getType()).findFirst();
        type.setText(aux.getName());


        RelativeLayout typeBackground = (RelativeLayout) rowView.findViewById(R.id.typeBackground);
        // Inserting 90 after '#' adds an alpha byte to a six-digit color. For example, "#3366CC"
        // becomes "#903366CC", the same color at about 56% opacity.
        typeBackground.setBackgroundColor(Color.parseColor(aux.getColor().replace("#","#90")));

        String base64 = aux.getBase64();
        // Strips the PNG data URI prefix so that only the Base64 payload is decoded into the icon
        // bitmap.
        base64 = base64.replace("data:image/png;base64,","");
        byte[] decodedString = Base64.decode(base64,Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);


        ImageView img = (ImageView)rowView.findViewById(R.id.typeImage);
        img.setImageBitmap(decodedByte);

        ImageView imagePreview = (ImageView) rowView.findViewById(R.id.imagePreview);
        // An embedded image is written as "@1<data>@2" inside the question text. When "@1" is
        // present, a later "@2" must follow for the substring below to succeed.
        int start = questions.get(position).getQuestion().indexOf("@1");
        int end = questions.get(position).getQuestion().indexOf("@2");

        if (start >= 0) {
            String img64 = questions.get(position).getQuestion().substring(start + 2, end);

            // Both PNG and JPEG data URI prefixes are removed before decoding. When an image is
            // shown, the text view is hidden.
            img64 = img64.replace("data:image/png;base64,", "");
            img64 = img64.replace("data:image/jpeg;base64,", "");
            decodedString = Base64.decode(img64, Base64.DEFAULT);
            decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            imagePreview.setImageBitmap(decodedByte);
            questionText.setVisibility(View.GONE);
        }
        else{
            // HTML tags are dropped, at most 140 characters are kept, and "..." is always
            // appended. A 300-character text shows 140 + "...", and a 50-character text shows all
            // 50 + "...".
            String plainText = Html.fromHtml(questions.get(position).getQuestion().toString()).toString();
            questionText.setText(plainText.substring(0,Math.min(140, plainText.length())) + "...");
            imagePreview.setVisibility(View.GONE);
        }

        Button btnOpenQuestion = (Button)rowView.findViewById(R.id.btnOpenQuestion);
        btnOpenQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(context, FavoriteTestActivity.class);
                // Only the row position is passed, as questionIndex, not the question's id.
                it.putExtra("questionIndex",position);

                context.startActivity(it);
            }
        });

        Button btnRemoveQuestion = (Button)rowView.findViewById(R.id.btnRemoveFavorite);
        btnRemoveQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.layout_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;

                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                TextView dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
                TextView dialogMessage = (TextView) dialog.findViewById(R.id.dialogMessage);

                dialogTitle.setText("Deseja remover esta questão?");
                dialogMessage.setText("Basta favoritar para adicionar novamente.");

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the flag on the managed question inside a transaction instead of
                        // deleting it, so the question stays stored and can be favorited again.
                        realm.beginTransaction();
                        Question question = questions.get(position);
                        question.setFavorite(false);
                        realm.commitTransaction();

                        FragmentFavorite.refreshList();

                        dialog.cancel();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

                dialog.show();

            }
        });


        return rowView;
    }
}
