/*
 * Shows the image of one stored event with pinch zoom. It reads the event id from the Intent,
 * loads the event from DatabaseHandler, hands the image URL to ImageLoader, and wraps the
 * ImageView in a PhotoViewAttacher.
 */
package com.jalraro.commnet.event;

import android.os.Bundle;
import android.widget.ImageView;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.jalraro.commnet.BaseActivity;
import com.jalraro.commnet.R;
import com.jalraro.commnet.dao.EventDao;
import com.jalraro.commnet.sqlite.DatabaseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PreviewImageEventActivity extends BaseActivity{
    ImageView ivPreview;
    DisplayImageOptions options;
    DatabaseHandler db;
    EventDao eventDao;
    PhotoViewAttacher photoViewAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview_event);
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
        ivPreview = (ImageView) findViewById(R.id.imgPreview);
        db = new DatabaseHandler(this);

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // This is the same "id" extra that DetailEventActivity sends; it is 0 when the extra is
        // absent.
        long id = getIntent().getLongExtra("id", 0);

        eventDao = db.getEvent(id);
        ImageLoader.getInstance().displayImage(eventDao.getImage(), ivPreview, options);
        // The attacher takes over touch and scaling for ivPreview, so the scale type is set on the
        // attacher.
        photoViewAttacher = new PhotoViewAttacher(ivPreview);
        photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
