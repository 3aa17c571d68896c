/*
 * Full-screen image viewer that shows either a list of image URLs with a position navigator or one
 * large portrait image. onCreate reads call_type from the Intent: IMAGE_NORMAL expects image_list
 * and a start index in current, while any other value takes a single image_url. updateBanner
 * attaches a ScalableGalleryItemAdapter in "normal" or "portrait" mode, keeps the navigator in
 * step with the selected item and closes the screen on an item tap. onConfigurationChanged makes
 * the adapter re-read the window size and redraw.
 */
package com.elvorio.mikesc;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.selrivo.GalleryNavigator;
import org.selrivo.MyUtil;
import org.selrivo.gallery.ScalableGallery;
import org.selrivo.gallery.ScalableGalleryItemAdapter;

public class ImageViewActivity extends MyBaseActivity implements View.OnClickListener {

    public static final String TAG = "ImageViewActivity";
    ScalableGallery gallery = null;
    GalleryNavigator navi;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_view);

        // 显示参数
        Intent it = getIntent();

        // Falls back to IMAGE_NORMAL when the caller sends no call_type.
        call_type = it.getIntExtra("call_type", IMAGE_NORMAL);
        if (call_type == IMAGE_NORMAL) {
            ArrayList<String> array = it.getStringArrayListExtra("image_list");
            // Callers must pass image_list with IMAGE_NORMAL; addAll cannot accept a null list.
            arrayImage.addAll(array);
            current = it.getIntExtra("current", 0);
        } else {

            // Every call_type other than IMAGE_NORMAL, not just IMAGE_PORTRAIT_LARGE, takes this
            // single URL.
            image_url = it.getStringExtra("image_url");
        }
        textIndex = (TextView) findViewById(R.id.textIndex);
        topLayout = (LinearLayout) findViewById(R.id.topLayout);
        topLayout.setVisibility(View.GONE);
        gallery = (ScalableGallery) findViewById(R.id.gallery);
        gallery.parentActivity = this;

        navi = (GalleryNavigator) findViewById(R.id.navi);

        // Only IMAGE_PORTRAIT_LARGE hides the navigator unconditionally and closes on a tap
        // anywhere in secBody; every other type reaches the else branch.
        if (call_type == IMAGE_PORTRAIT_LARGE) {
            navi.setVisibility(View.GONE);

            findViewById(R.id.secBody).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            // A single image needs no navigator; with three images, navi gets setSize(3), spacing
            // of 7dp and radius of 3dp converted to pixels.
            if (arrayImage.size() == 1) {
                navi.setVisibility(View.GONE);
            } else {
                navi.setVisibility(View.VISIBLE);

                navi.setSize(arrayImage.size());
                navi.setSPACING(MyUtil.convertDipToPixels(mContext, 7));
                navi.setRADIUS(MyUtil.convertDipToPixels(mContext, 3));
            }
        }


        if (call_type == IMAGE_NORMAL) {
            // An empty list closes the screen before any adapter is set; the return is needed
            // because finish() does not stop the rest of onCreate from running.
            if (arrayImage.size() == 0) {
                finish();
                return;
            }
            totalCount = arrayImage.size();
        } else {
            arrayImage.add(image_url);
            totalCount = 1;
        }
        if(totalCount == 0) {
            finish();
        }
        else {

            updateBanner();
            // current is the Intent's start index in list mode and 0 otherwise, so the gallery
            // opens on the requested image.
            gallery.setSelection(current);
        }
    }

    /**
     * Index of the image on screen, first taken from the Intent and then updated by the selection
     * listener.
     */
    int current;

    @Override
    public void onClick(View v) {
    }



    private ScalableGalleryItemAdapter mAdapter;

    private void updateBanner() {

        // Assigned on the adapter class itself, so it refers to the most recently created viewer.
        ScalableGalleryItemAdapter.parentActivity = this;

        if (call_type == IMAGE_NORMAL) {
            mAdapter = new ScalableGalleryItemAdapter(this, "normal", arrayImage);
        } else {
            // IMAGE_PORTRAIT_LARGE and any other non-normal type both pass "portrait" to the
            // adapter.
            mAdapter = new ScalableGalleryItemAdapter(this, "portrait", arrayImage);
        }

        gallery.setAdapter(mAdapter);

        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }

            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int pos, long id) {
                current = pos;
                // invalidate makes navi redraw at the new position.
                navi.setPosition(current);
                navi.invalidate();
            }
        });

        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                finish();
            }
        });
    }

    /**
     * 画面情報変更
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (mAdapter != null) {
            // Re-reads the window size after a rotation and rebinds items to fit it; skipped when
            // onCreate finished early and no adapter was created.
            mAdapter.getWindowSize(this);
            mAdapter.notifyDataSetChanged();
        }
    }

    TextView textIndex;
    LinearLayout topLayout;
    int totalCount = 0;
    /**
     * Filled once in onCreate; in single-image mode it holds only image_url.
     */
    ArrayList<String> arrayImage = new ArrayList<String>();
    public int call_type;
    String image_url = "";
    /**
     * Values of the call_type extra; anything other than IMAGE_NORMAL is shown as a single image.
     */
    public static final int IMAGE_NORMAL = 1;
    public static final int IMAGE_PORTRAIT_LARGE = 2;

}
