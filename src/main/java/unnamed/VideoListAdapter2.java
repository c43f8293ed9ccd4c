/*
 * List adapter that shows songs, one row per song, with the song name, the author and a thumbnail.
 * Rows are reused whenever the list hands back a convertView and are inflated otherwise. The two
 * text views are styled through TextStyler, and the thumbnail is loaded asynchronously through the
 * injected ImageLoader.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

import sing.karaoke.pro.R;

@SuppressLint("InflateParams")
public class VideoListAdapter2 extends BaseAdapter {
    private List<Song> items;
    private Context context;
    private ImageLoader imageLoader;

    public VideoListAdapter2(Context context, ImageLoader imageLoader, List<Song> items) {
        this.items = items;
        this.context = context;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing on
        // size().
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are stable only while the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView = convertView;

        if (itemView == null) {
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, which is why InflateParams is suppressed on the class.
            itemView = li.inflate(R.layout.item_video, null);
        }

        // Views are looked up on every call, including reused rows, because no holder is cached.
        final TextView tvTenBaiHat = itemView.findViewById(R.id.id_tennguoidung);
        final TextView tvTenCaSi = itemView.findViewById(R.id.id_tencasi);

        tvTenBaiHat.setText(items.get(position).getSongName());
        tvTenCaSi.setText(items.get(position).getAuthor());

        // Both views go through the same styler at different size factors, 1.0 for the name and
        // 0.85 for the author.
        TextStyler.applyTextStyle(context, tvTenBaiHat, 1.0f, true);
        TextStyler.applyTextStyle(context, tvTenCaSi, 0.85f, false);

        final ImageView iv_Thumb = itemView.findViewById(R.id.img_thum);
        // The listener only defers to the default start behaviour.
        imageLoader.displayImage(items.get(position).getThumbnailUrl(), iv_Thumb, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                super.onLoadingStarted(imageUri, view);
            }
        });

        return itemView;
    }

}
