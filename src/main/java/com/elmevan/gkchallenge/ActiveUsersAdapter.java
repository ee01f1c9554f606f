/*
 * Binds active users into a RecyclerView of cards. Each row shows the user's name and either a
 * picture loaded with Picasso or the name's initials when the picture link is the text "null".
 * Three parallel lists (names, user ids and picture links) are read at the same position, so they
 * must stay equal in length and order. Tapping a card reports the host id plus that row's name and
 * id to the GuestSelectListener. The lists are held by reference, so the caller's later changes
 * are seen on the next bind.
 */
package com.elmevan.gkchallenge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ActiveUsersAdapter extends RecyclerView.Adapter<ActiveUsersAdapter.UsersViewHolder> {

    private int lastPosition = -1;
    Context context;
    GuestSelectListener selectListener;
    ArrayList<String> active_users,active_users_UID;
    String hostUid;
    int position;
    ArrayList<String> dpLink;


    public ActiveUsersAdapter(Context context, GuestSelectListener selectListener, ArrayList<String> active_users, ArrayList<String> active_users_UID, String hostUid, ArrayList<String> dpLink) {
        this.context = context;
        this.selectListener = selectListener;
        this.active_users = active_users;
        this.active_users_UID = active_users_UID;
        this.hostUid = hostUid;
        this.dpLink = dpLink;
    }

    @NonNull
    @Override
    public UsersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.active_users_sample_layout, parent, false);
        return new UsersViewHolder(view);


    }

    @Override
    public void onBindViewHolder(@NonNull final UsersViewHolder holder, final int position) {

        if(!active_users.isEmpty()){
            holder.user_name.setText(active_users.get(position));

            final String s = active_users.get(position);

            // A missing picture is marked by the literal text "null", not by a Java null; a Java
            // null entry would throw NullPointerException on equals.
            if(dpLink.get(position).equals("null")){
                // Only one of the two avatar views is shown per row; each branch sets both
                // visibilities because a recycled holder may still carry the other state.
                holder.circleImageView.setVisibility(View.GONE);
                holder.profile_image.setVisibility(View.VISIBLE);

                // Show the initials of the user's name instead of a picture
                String[] words = s.split(" ");
                String firstWords = "";

                for (String word : words) {
                    // Takes the first character of each word split on single spaces, so "Abc Def"
                    // gives "AD". Empty words from extra spaces are skipped.
                    if (!word.isEmpty()) firstWords += word.substring(0, 1);
                }
                holder.profile_image.setText(firstWords);
            }

            else{
                holder.profile_image.setVisibility(View.GONE);
                holder.circleImageView.setVisibility(View.VISIBLE);

                // Picasso loads asynchronously and scales to 70 by 70 before center-cropping, so
                // the image fills the circle without stretching.
                Picasso.get().load(dpLink.get(position)).resize(70,70).centerCrop().into(holder.circleImageView);

                Log.wtf("link", dpLink.get(position));
            }

            setAnimation(holder.itemView, position);
        }

        // When tapped, the listener uses the position captured at bind time to read the name and
        // id from the lists.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onGuestSelected(hostUid, active_users.get(position), active_users_UID.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return active_users.size();
    }

    /**
     * Renders text into a bitmap sized to fit it. Width is the measured text width and height is
     * the ascent plus the descent, each rounded by adding 0.5 before truncating. For example, 41.3
     * becomes 41 and 41.6 becomes 42. The text is drawn at x 0 on a baseline that sits -ascent
     * pixels below the top, so the tops of the glyphs are not clipped. Empty text measures 0 wide,
     * and Bitmap.createBitmap rejects a zero width.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }






    private void setAnimation(View viewToAnimate, int position) {



    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public static class UsersViewHolder extends RecyclerView.ViewHolder{

        TextView user_name, profile_image;
        CardView cardView;
        View itemView;
        CircleImageView circleImageView;

        public UsersViewHolder(@NonNull View itemView) {
            super(itemView);
            user_name = itemView.findViewById(R.id.user_name);
            cardView = itemView.findViewById(R.id.cardView);
            profile_image = itemView.findViewById(R.id.dp);
            profile_image.setDrawingCacheEnabled(true);
            circleImageView = itemView.findViewById(R.id.dp_image);



        }
    }
}
