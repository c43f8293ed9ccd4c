/*
 * Adapter for a horizontal song strip. It keeps its own list, filled by setItems, and builds each
 * row in code inside item_video_1: a thumbnail, then a column with title and author. Every size
 * comes from itemBaseSize. Rows are recycled through ViewHolder, so the child views are built once
 * per new row view and only rebound after that. Thumbnails are loaded with Picasso at the same
 * size as their view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import sing.karaoke.pro.R;

public class VideoListAdapter extends BaseAdapter {
    /**
     * Owned by the adapter; setItems copies the caller's elements into it, so later changes to the
     * caller's list show only after the next setItems.
     */
    private ArrayList<Song> items = new ArrayList<Song>();
    private LayoutInflater inflater;
    private Context context;
    private int itemBaseSize;

    public VideoListAdapter(Context context, int itemBaseSize) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.itemBaseSize = itemBaseSize;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public Song getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Clears, then copies the new items. An exception from addAll, such as a null argument, is
     * caught and leaves the list empty, and observers are notified either way.
     */
    public void setItems(ArrayList<Song> items) {
        try {
            this.items.clear();
            this.items.addAll(items);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // The view is inflated without a parent, so its root layout params come from the list.
            convertView = inflater.inflate(R.layout.item_video_1, null);

            holder = new ViewHolder();
            LinearLayout viewRoot = convertView.findViewById(R.id.viewRoot);
            viewRoot.setBackgroundColor(Color.WHITE);

            RelativeLayout viewThumb = new RelativeLayout(context);
            LinearLayout.LayoutParams iParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Integer division; for example, itemBaseSize 237 gives 237/15 = 15, then 15/4 = 3
            // pixels of padding.
            int padding = itemBaseSize / 15 / 4;
            viewThumb.setPadding(padding, padding, padding, padding);
            viewThumb.setLayoutParams(iParam);
            viewRoot.addView(viewThumb);

            holder.thumb = new ImageView(context);
            holder.thumb.setBackgroundColor(0xff338899);
            // The thumbnail is 1.7 by 0.8 item sizes; 237 gives 402 by 189 pixels.
            iParam = new LinearLayout.LayoutParams((int) (itemBaseSize * 1.7f), (int) (itemBaseSize * .8f));
            holder.thumb.setLayoutParams(iParam);
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewThumb.addView(holder.thumb);

            LinearLayout viewInfo = new LinearLayout(context);
            // pInfo is shared by the info column and both text views, so all three have the
            // thumbnail's width.
            LinearLayout.LayoutParams pInfo = new LinearLayout.LayoutParams((int) (itemBaseSize * 1.7f), LinearLayout.LayoutParams.WRAP_CONTENT);
            viewInfo.setLayoutParams(pInfo);
            viewInfo.setOrientation(LinearLayout.VERTICAL);
            viewRoot.addView(viewInfo);

            holder.title = new TextView(context);
            holder.title.setLayoutParams(pInfo);
            holder.title.setTextColor(Color.BLACK);
            holder.title.setMaxLines(1);
            holder.title.setEllipsize(TruncateAt.END);
            viewInfo.addView(holder.title);

            holder.description = new TextView(context);
            holder.description.setLayoutParams(pInfo);
            holder.description.setTextColor(0xaa000000);
            holder.description.setMaxLines(1);
            holder.description.setEllipsize(TruncateAt.END);
            viewInfo.addView(holder.description);

            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // Each bind tags the child views with the current position.
        holder.thumb.setTag(Integer.valueOf(position));
        holder.description.setTag(Integer.valueOf(position));
        holder.title.setTag(Integer.valueOf(position));

        holder.title.setText(items.get(position).getSongName());
        holder.description.setText(items.get(position).getAuthor());

        // Picasso resizes to the thumbnail's own dimensions and center-crops.
        Picasso.with(context).load(items.get(position).getThumbnailUrl()).resize((int) (itemBaseSize * 1.7f), (int) (itemBaseSize * .8f)).centerCrop().into(holder.thumb);

        // Text styling is reapplied on every bind, recycled rows included.
        TextStyler.applyTextStyle(context, holder.title, 1f, true);
        TextStyler.applyTextStyle(context, holder.description, .85f, false);

        return convertView;
    }

    /**
     * Holds the row's code-built child views so a recycled convertView skips rebuilding them.
     */
    public class ViewHolder {
        ImageView thumb;
        TextView title;
        TextView description;
    }
}
