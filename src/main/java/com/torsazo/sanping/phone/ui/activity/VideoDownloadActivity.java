/*
 * Shows a grid of downloaded videos and lets the user switch into an edit mode to delete selected
 * ones. The activity registers itself with ActivityTaskManager, looks up its views, applies the
 * skin, then builds the adapter and hands it mHandler so the adapter can ask for a grid redraw.
 * The trash button's content description is what holds the mode: its text decides whether a click
 * enters edit mode or deletes the checked items. The adapter reloads its data on every resume.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridCokeAdapter;

public class VideoDownloadActivity extends Activity {
    /**
     * mBtnEdit is the layout's slideshow button, reused here as the edit and trash toggle.
     */
    private ImageButton mBtnBack, mBtnEdit;
    private TextView mTvIndex;
    private GridView mGvMediaVideo;

    private MediaVideoGridCokeAdapter mGridCokeAdapter;
    /**
     * Mirrors the edit flag set on the adapter, but onBtnEditClick decides the mode from the
     * button's content description, not from this field.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.videos);

        ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);

        init();
        // Must run after init, because it uses mBtnBack, mTvIndex and mBtnEdit, which stay null
        // until init looks them up.
        setSkin();
        //create grid adapter
        mGridCokeAdapter = new MediaVideoGridCokeAdapter(VideoDownloadActivity.this);
        // Gives the adapter the handler so it can post a message that makes the activity refresh
        // the grid (see mHandler).
        mGridCokeAdapter.setMsgHandler(mHandler);
        // Data is loaded before the adapter is attached, and the following notifyDataSetChanged
        // makes sure the grid draws it.
        mGridCokeAdapter.setData();
        mGvMediaVideo.setAdapter(mGridCokeAdapter);
        mGridCokeAdapter.notifyDataSetChanged();
    }

    private void init() {
        mGvMediaVideo = (GridView) findViewById(R.id.gvMediaVideo);


        //back button
        mBtnBack = (ImageButton) findViewById(R.id.btnBack);
        mBtnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //TextView index
        mTvIndex = (TextView) findViewById(R.id.tvIndex);
        mTvIndex.setText(R.string.download_video);


        mBtnEdit = (ImageButton) findViewById(R.id.btnSlideshow);

        mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
        mBtnEdit.setVisibility(View.VISIBLE);
        // The initial description must equal the vfEdit string, since onBtnEditClick compares
        // against it; any other text makes the first click run the delete branch.
        mBtnEdit.setContentDescription(this.getResources().getString(R.string.vfEdit));//编辑

    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is reloaded each time the activity returns to the foreground, so the first resume
        // repeats the load already done in onCreate.
        if (mGridCokeAdapter != null) {
            mGridCokeAdapter.setData();
            mGridCokeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setSkin() {
        mBtnBack.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
        mTvIndex.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        // Replaces the image set in init with the skinned drawable; the later setImageResource
        // calls in onBtnEditClick load unskinned resources.
        mBtnEdit.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_trash_1));

    }

    // toggles between edit mode and deleting the selected videos
    public void onBtnEditClick(View v) {
        // If the description equals vfEdit the screen is in browse mode and this click enters edit
        // mode; otherwise (vfDel) the click deletes and leaves edit mode.
        String str = mBtnEdit.getContentDescription().toString();
        String strEdit = this.getResources().getString(R.string.vfEdit);
        String strDone = this.getResources().getString(R.string.vfDel);
        if (str.equals(strEdit)) {
            mBtnEdit.setContentDescription(strDone);
            mBtnEdit.setImageResource(R.drawable.commen_button_trash_2);
            // Old check marks are cleared on entry, so a new edit session starts with nothing
            // selected.
            mGridCokeAdapter.clearCheckFlag();
            mGridCokeAdapter.setEdit(true);
            isEdit = true;
            mGridCokeAdapter.notifyDataSetChanged();

        } else {
            // deleteSelect is called before setEdit(false) and clearCheckFlag, so it runs while
            // the selection is still in place.
            mGridCokeAdapter.deleteSelect();
            mBtnEdit.setContentDescription(strEdit);
            mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
            mGridCokeAdapter.setEdit(false);
            isEdit = false;
            mGridCokeAdapter.clearCheckFlag();
            mGridCokeAdapter.notifyDataSetChanged();
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread building the activity (the main
     * thread), so handleMessage runs where adapter redraws are allowed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Only this message code triggers a redraw, and any other what value is ignored;
                // the null check covers messages handled before the adapter is assigned.
                case 16777216:
                    if (mGridCokeAdapter != null)
                        mGridCokeAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
}
