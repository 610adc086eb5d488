/*
 * Lists Comment replies with a portrait, an optional image thumbnail, optional text, a nickname
 * and a relative time. getView attaches one click listener per inflated row and stores the row
 * position on the image view. A tap goes through ReplyClickListener to onImageClick, which pops up
 * the full image of the comment at that position.
 */
package com.pelmedex.qiba.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.AsyncImageView;
import com.pelmedex.qiba.bike.BikeListAdapter;
import com.pelmedex.qiba.model.ClientInfo;
import com.pelmedex.qiba.model.Comment;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.view.ImagePopDialog;
import com.pelmedex.qiba.view.PortraitView;

import java.util.ArrayList;

public class ReplyAdapter extends BikeListAdapter {

    private ArrayList replies;

    public ReplyAdapter(Context context) {
        super(context);
        replies = new ArrayList();
    }

    /**
     * Returns the live list, so outside changes skip the id check in addReply.
     */
    public final ArrayList getReplies() {
        return replies;
    }

    /**
     * Shows item.image, the full image, while the row itself displays imageThumb.
     */
    void onImageClick(AsyncImageView image) {
        int pos = (Integer)image.getTag();
        Comment item = (Comment) replies.get(pos);

        ImagePopDialog.show(context, item.image);
    }

    /**
     * Ignores a comment whose id is already present, such as a refetched reply, and does not
     * notify the view.
     */
    public void addReply(Comment item) {
        for (Comment ci : (ArrayList<Comment>) replies) {
            if (ci.id == item.id) {
                return;
            }
        }
        replies.add(item);
    }

    public void clear() {
        replies.clear();
    }

    public int getCount() {
        return replies.size();
    }

    public Object getItem(int position) {
        return replies.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cell_reply, null);

            AsyncImageView aivImage = (AsyncImageView) convertView.findViewById(R.id.aivImage);
            // Attached only on inflate; the position it needs is read from the tag at click time,
            // so recycled rows stay correct.
            aivImage.setOnClickListener(new ReplyClickListener(this));

        }

        AsyncImageView aivImage = (AsyncImageView)convertView.findViewById(R.id.aivImage);
        TextView tvText = (TextView) convertView.findViewById(R.id.textView_text);
        TextView tvNickname = (TextView) convertView.findViewById(R.id.textView_nickname);
        TextView tvTimestamp = (TextView) convertView.findViewById(R.id.textView_timestamp);

        Comment item = (Comment) replies.get(position);
        PortraitView portrait = (PortraitView) convertView.findViewById(R.id.portrait);
        portrait.setUser(item.user);

        // Each branch sets visibility, URL and tag so nothing carries over from a recycled row; a
        // GONE image gets no taps, so its tag of 0 is never read.
        if (!CommonUtils.isEmpty(item.imageThumb)) {
            aivImage.setVisibility(View.VISIBLE);
            aivImage.setUrl(item.imageThumb);
            aivImage.setTag(position);
        } else {
            aivImage.setVisibility(View.GONE);
            aivImage.setUrl(null);
            aivImage.setTag(0);
        }

        if (!CommonUtils.isEmpty(item.text)) {
            tvText.setVisibility(View.VISIBLE);
            tvText.setText(item.text);
        } else {
            tvText.setVisibility(View.GONE);
            tvText.setText("");
        }

        // The text in parentheses after the nickname is ClientInfo.typeName applied to
        // commentCount.
        tvNickname.setText(item.user.nickname + "(" + ClientInfo.typeName(item.commentCount) + ")");
        tvTimestamp.setText(CommonUtils.formatRelativeTime(item.time));

        return convertView;
    }

}
