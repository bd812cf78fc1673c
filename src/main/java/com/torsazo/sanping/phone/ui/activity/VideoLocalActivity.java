/*
 * Lists locally stored videos in a grid and, on tap, opens a share dialog for the chosen file. The
 * video list comes from DataManager's cache under the key "localVideos". An HttpServer on port
 * 9876 serves a root directory while the activity lives and is stopped in onDestroy. A tapped
 * item's path and MIME type are stored in fields and passed, along with that root, to
 * DlgShareScreen. The activity is registered as the dialog's listener, but both of its callbacks
 * are empty.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.commom.HttpServer;
import com.torsazo.ivideo.commom.PhoneFileSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridAdapter;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoLocalActivity extends Activity implements DlgShareScreen.OnDefaultClickListener {
	private ImageButton mBtnBack;
	private TextView mTvIndex;
	private GridView mGvMediaVideo;
	private MediaVideoGridAdapter mVideoGridAdapter;
	/**
	 * The initial empty list is replaced in onCreate by the cached object, through an unchecked
	 * cast.
	 */
	private ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();

	private String uriPath;  
    private String mimeTyp;
    /**
     * Directory that the HTTP server serves and that is also passed to the share dialog.
     */
    private String root = "";
    private HttpServer mHttpServer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		

		mVideoList = (ArrayList<VideoInfo>) DataManager.getInstance().getCacheData("localVideos");

		// When getPath returns null, PHONE_PHOTOS_PATH is used as the root instead.
		root = PhoneFileSystem.getPath("/mnt/sdcard/");
		 if(null == root){
			 root  = PhoneFileSystem.PHONE_PHOTOS_PATH;
	     }
	  	 File wwwroot = new File(root);
        
        	try {
               // mkdirs creates the directory along with any missing parents, so the server is
               // given a root that exists.
               if (!wwwroot.exists()) {
                   wwwroot.mkdirs();
               }
           
	           // If the constructor throws IOException, mHttpServer stays null, which is why
	           // onDestroy checks it before stopping.
	           mHttpServer = new HttpServer(9876, wwwroot);
	           
	       } catch (IOException e) {
	       }
		
		init();
		setSkin();

		// Built after init so that mGvMediaVideo is already looked up.
		mVideoGridAdapter = new MediaVideoGridAdapter(this, mVideoList);
		mGvMediaVideo.setAdapter(mVideoGridAdapter);
	}

	private void init() {
		mGvMediaVideo = (GridView) findViewById(R.id.gvMediaVideo);
		mGvMediaVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the grid's own adapter, which is mVideoGridAdapter.
                VideoInfo info = (VideoInfo)((GridView)parent).getAdapter().getItem(position);
		          VideoLocalActivity.this.uriPath  = info.filePath;
		          VideoLocalActivity.this.mimeTyp = info.mimeType;
		                    
			    	  	// The dialog receives the tapped file's path and MIME type plus the server
			    	  	// root, and touching outside it does not cancel it.
			    	  	DlgShareScreen dss = new DlgShareScreen(VideoLocalActivity.this,R.style.dialogCustom,6,
			    	  			VideoLocalActivity.this.uriPath ,VideoLocalActivity.this.mimeTyp ,VideoLocalActivity.this.root );
			    	  	dss.setCanceledOnTouchOutside(false);
			    	  	// Choices made in the dialog are sent to onDefaultClick and
			    	  	// onRemoteUserClick below.
			    	  	dss.setListener(VideoLocalActivity.this);
			    	  	dss.show();
			}
		});

		
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mTvIndex = (TextView) findViewById(R.id.tvIndex);
		mTvIndex.setText(R.string.local_video);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the server started in onCreate and clears the reference.
		if (mHttpServer != null) {
			mHttpServer.stop();
			mHttpServer = null;
		}
	}

	
	private void setSkin() {
		// Only the back button and title are skinned on this screen.
		mBtnBack.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_back));
		mTvIndex.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
	}

	/**
	 * No action is taken here for either dialog choice.
	 */
	@Override
    public void onDefaultClick(int selectType) {
	}

	@Override
	public void onRemoteUserClick(String remoteUser,int selectType) {
		
	}

    
}
