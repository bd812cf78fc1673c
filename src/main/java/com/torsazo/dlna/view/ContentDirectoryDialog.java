/*
 * Lists content entries from a UPnP content directory and reacts to taps on them. Tapping a
 * container runs a browse action through the shared control point; when results arrive, the
 * listener posts a message so the adapter refreshes on the handler's thread. Tapping an item
 * stores it in the shared DetailItem and opens DMRListDialog to choose where to play it.
 */
package com.torsazo.dlna.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.torsazo.dlna.R;
import com.torsazo.dlna.adapter.ContentAdapter;
import com.torsazo.dlna.callback.ContentBrowseActionCallback;
import com.torsazo.dlna.dataItem.ContentItem;
import com.torsazo.dlna.dataItem.DetailItem;
import com.torsazo.dlna.server.UpnpService;

@SuppressLint("HandlerLeak")
public class ContentDirectoryDialog extends BaseDialog {
	private ListView mContentListView;
	private Context mContext;
	private ContentAdapter mAdapter;
	/**
	 * Message code the handler checks for before refreshing the list; other codes are ignored.
	 */
	private static final int MSG_DLNA_CONTENT_REFRESH=0xb000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contentlist);
		mContext=this;
		
		mContentListView=(ListView) findViewById(R.id.ContentListView);
		// The adapter receives the click listener, so taps on rows come back to mOnClickListener.
		mAdapter=new ContentAdapter(mContext, mOnClickListener);
		mContentListView.setAdapter(mAdapter);
	}

	private ContentAdapter.OnContentItemClickListener mOnClickListener=new ContentAdapter.OnContentItemClickListener()
	{

		@Override
		public void onContentClick(ContentItem content) {
			// Containers are browsed in place while items lead to renderer selection, so a
			// container tap never leaves this dialog.
			if(content.isContainer())
			{
				UpnpService.GetService().GetUPnPService().getControlPoint().execute(
						new ContentBrowseActionCallback(content.getService(), content.getContainer(), mContentActionRecivedListener));		
			}
			else
			{
				// Clears the shared detail holder first so DMRListDialog sees only the item just
				// tapped.
				DetailItem.GetDetailItem().ClearDetailItem();
				DetailItem.GetDetailItem().SetItem(content.getItem());
				Intent intent=new Intent();
				intent.setClass(mContext, DMRListDialog.class);
				startActivity(intent);
			}
		}
		
	};
	
	private ContentBrowseActionCallback.ContentBrowseActionRecivedListener mContentActionRecivedListener=new ContentBrowseActionCallback.ContentBrowseActionRecivedListener()
	{

		@Override
		public void OnContentRecivedListener() {
			// Only signals the handler, because the adapter must be refreshed on the thread that
			// created the handler rather than the one running the callback.
			mHandler.sendEmptyMessage(MSG_DLNA_CONTENT_REFRESH);
		}
		
	};
	
	/**
	 * Created in a field initializer, so it binds to the looper of the thread constructing the
	 * dialog.
	 */
	private Handler mHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DLNA_CONTENT_REFRESH:
				// Only tells the list to redraw; the adapter's data must already hold the browsed
				// results.
				mAdapter.notifyDataSetChanged();
			    break;

			default:
				break;
			}
		}
	};
}
