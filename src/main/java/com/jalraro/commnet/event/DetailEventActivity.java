/*
 * Shows one stored event. onCreate reads the event id from the launching Intent, loads that row
 * through DatabaseHandler, and fills the text views and the image from it. Tapping the image
 * passes the same id to PreviewImageEventActivity, which loads the event again by itself. The id
 * field is set during onCreate, before any click can arrive.
 */
package com.jalraro.commnet.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.jalraro.commnet.BaseActivity;
import com.jalraro.commnet.R;
import com.jalraro.commnet.dao.EventDao;
import com.jalraro.commnet.sqlite.DatabaseHandler;
import com.jalraro.commnet.util.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DetailEventActivity extends BaseActivity implements View.OnClickListener{
    TextView tvTitle, tvDate, tvDescription, tvAgenda, tvName, tvAddress;
    ImageView ivEvent;
    DisplayImageOptions options;
    DatabaseHandler db;
    EventDao eventDao;
    /**
     * Event id taken from the "id" extra; it is kept as a field so onClick can pass it on to the
     * preview screen.
     */
    long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_event);
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
        db = new DatabaseHandler(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvAgenda = (TextView) findViewById(R.id.tvAgenda);
        ivEvent = (ImageView) findViewById(R.id.imgEvent);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ivEvent.setOnClickListener(this);
        // Falls back to 0 when the launching Intent carries no "id" extra.
        id = getIntent().getLongExtra("id", 0);

        eventDao = db.getEvent(id);
        tvTitle.setText(eventDao.getTitle());
        // Converts the stored year-month-day string into a day, abbreviated month and year form
        // for display.
        tvDate.setText(DateUtils.formatDate(eventDao.getDate(), "yyyy-MM-dd", "dd MMM yyyy"));
        tvDescription.setText(eventDao.getDescription());
        tvAgenda.setText(eventDao.getAgenda());
        tvName.setText(eventDao.getName());
        tvAddress.setText(eventDao.getAddress());
        // The options built above cache the image in memory and on disk, so the preview screen can
        // load the same URL again from cache.
        ImageLoader.getInstance().displayImage(eventDao.getImage(), ivEvent, options);
    }

    @Override
    public void onClick(View v) {
        // Only the event image is given this listener, but the id check keeps any other view from
        // opening the preview.
        if (v.getId() == R.id.imgEvent) {
            Intent i = new Intent(this, PreviewImageEventActivity.class);
            i.putExtra("id",id);
            startActivity(i);
        }
    }
}
