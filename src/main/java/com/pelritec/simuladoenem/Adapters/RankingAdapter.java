/*
 * Shows a friends ranking from a JSON array whose entries hold a user object and a score, capped
 * at 98 rows numbered from 4. The current user, matched by facebookId against
 * MainActivity.usuario, gets a green background. The last row is replaced by the user's own entry
 * when it is found.
 */
package com.pelritec.simuladoenem.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelritec.simuladoenem.MainActivity;
import com.pelritec.simuladoenem.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RankingAdapter extends ArrayAdapter<JsonArray> {
    private final Activity context;
    private final JsonArray friends;

    public RankingAdapter(Activity context,JsonArray friends) {
        // The base adapter gets no items; getCount and getView read friends directly.
        super(context, R.layout.listview_provas);
        this.context=context;
        this.friends = friends;
    }


    @Override
    public int getCount() {
        // At most 98 rows, positions 0 to 97, are shown.
        if(friends.size()<=98){
            return friends.size();
        }
        return 98;
    }

    @Override
    public View getView(int position,View view,ViewGroup parent) {
        LayoutInflater inflater=context.getLayoutInflater();
        View rowView=inflater.inflate(R.layout.model_list_duel, null,true);

        LinearLayout back = (LinearLayout) rowView.findViewById(R.id.area1);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.name);
        TextView index = (TextView) rowView.findViewById(R.id.index);
        TextView score = (TextView)rowView.findViewById(R.id.score);

        ImageView imageView = (ImageView)rowView.findViewById(R.id.avatar);

        JsonObject rank = (JsonObject) friends.get(position);
        JsonObject user = rank.get("user").getAsJsonObject();

        int myPosition = 0;

        // On row 97 the whole array is searched for the current user. When found, that entry's
        // score and user fill the row and its index becomes i + 4, e.g. "154" for i 150.
        if(position==97){
            for(int i = 0; i < friends.size(); i++){
                myPosition = i;
                rank = (JsonObject) friends.get(i);
                JsonObject user2 = rank.get("user").getAsJsonObject();
                if(user2.get("facebookId").getAsString().equals(MainActivity.usuario.getFacebookId())){
                    user = rank.get("user").getAsJsonObject();
                    break;
                }
            }
        }

        if(user.get("facebookId").getAsString().equals(MainActivity.usuario.getFacebookId())){
            back.setBackgroundColor(Color.parseColor("#ccffcc"));
        }


        String username = user.get("firstName").getAsString();
        // Only the first two space-separated words of firstName are shown, e.g. "A B C" gives "A
        // B".
        if(username.split(" ").length>1)
            txtTitle.setText(username.split(" ")[0] + " " + username.split(" ")[1]);
        else{
            txtTitle.setText(username);
        }

        score.setText(rank.get("score").getAsString()+" pontos");
        // Numbering starts at 4, so position 0 shows "4".
        index.setText((position + 4) + "");

        if(myPosition!=0){
            index.setText((myPosition + 4) + "");
        }


        ImageLoader imageLoader = ImageLoader.getInstance();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true).build();

        // The avatar is the large Facebook Graph profile picture for the user's facebookId, cached
        // in memory and on disk. Any exception from displayImage is only logged.
        String imageUri = "http://graph.facebook.com/" + user.get("facebookId").getAsString() + "/picture?type=large";

        try{
            imageLoader.displayImage(imageUri,imageView,options);
        }catch(Exception e){
            Log.e("ImageLoaderError",e.getMessage());
        }

        return rowView;
    }


}
