/*
 * Binds a list of EventDao items to rows of a list view. Each row shows the title, the date
 * reformatted through DateUtils and the short description. Each row also has an image that
 * Universal Image Loader fetches asynchronously, with a progress bar visible while it loads. The
 * adapter keeps the list it is given rather than a copy, so count, item and id lookups all read
 * that same list by position.
 */
package com.jalraro.commnet.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalraro.commnet.R;
import com.jalraro.commnet.dao.EventDao;
import com.jalraro.commnet.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class EventAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list passed to the constructor, indexed directly by the row position in every override.
     */
    List<EventDao> events;

    LayoutInflater inflater;

    /**
     * Shared by all rows: images are cached in memory and on disk, and a missing URI or a failed
     * load falls back to the event_image drawable.
     */
    DisplayImageOptions options;

    public EventAdapter(Activity context, List<EventDao> events) {
        this.context = context;
        this.events = events;
        inflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(R.drawable.event_image)
                .showImageOnFail(R.drawable.event_image)
                .build();
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The event's id is narrowed with intValue() and widened back to long, so for example an
        // id of 42 gives row id 42.
        return events.get(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView;
        itemView = inflater.inflate(R.layout.list_event_item, null);

        final ImageView ivEvent = itemView.findViewById(R.id.imgEvent);

        TextView tvTitle = itemView.findViewById(R.id.tvTitle);
        TextView tvDate = itemView.findViewById(R.id.tvDate);
        TextView tvDesc = itemView.findViewById(R.id.tvShortDescription);

        final ProgressBar progressBar = itemView.findViewById(R.id.pBarImage);

        tvTitle.setText(events.get(position).getTitle());
        // The stored date string is handed to DateUtils with the patterns yyyy-MM-dd and dd MMM
        // yyyy before display.
        tvDate.setText(DateUtils.formatDate(events.get(position).getDate(), "yyyy-MM-dd", "dd MMM yyyy"));
        tvDesc.setText(events.get(position).getShortDescription());

        // The listener drives the row's progress bar: it shows when loading starts and hides on
        // failure or completion, so the fallback drawable or the loaded bitmap is never covered.
        ImageLoader.getInstance().displayImage(events.get(position).getImage(),ivEvent, options,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }

                    // A cancelled load leaves the progress bar as it was.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                }
        );

        return itemView;
    }

}
