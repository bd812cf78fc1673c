/*
 * Lists the friends who are currently online, one row per online device, for a dialog that picks a
 * device to share the screen with. Until setPresenceList runs, the adapter shows nothing: that
 * call pairs each friend from the friend data with each matching presence address, leaving out
 * this device's own address. Each row keeps the full address, which getUser returns. getView reads
 * the device type, and in the isShandong build a Base64 nickname, from the part of the address
 * after the slash.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.DeviceTypeMap;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.PresenceUserManager;

public class DlgShareScreenFriendsAdapter extends BaseAdapter
{

	private Context mCtx = null;
    private LayoutInflater mInflater = null;
    
    /**
     * Friends taken from the friend data when the adapter is built; setPresenceList loops over it.
     */
    List<BeanFriendsByGroupId> mList;
    
    /**
     * Rows actually shown, one per friend and presence address; all position-based methods index
     * this list.
     */
    List<BeanFriendsByGroupIdEx> mListPresence;
    
    List<String> mPresenceList;
    
    /**
     * Runs on the full presence address. Group 1 is the text between the slash and the first
     * underscore, the device type; for example "bob@srv/3_abc" gives "3". In the isShandong form,
     * group 3 is everything after the second underscore.
     */
    private Pattern mPattern;
    
    private String mNickName;
    
	public DlgShareScreenFriendsAdapter(Context ctx)
    {
        mCtx = ctx;
        mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        
        if(DataManager.getInstance().getData(DFriendsByGroupID.class) != null)
        {
        	mList = DataManager.getInstance().getData(DFriendsByGroupID.class).getBean();
        }
        
        mListPresence = new ArrayList<DlgShareScreenFriendsAdapter.BeanFriendsByGroupIdEx>();
        
        if(AppConfig.isShandong)
        {
        	// The resource is laid out as platformType_deviceId_nickname, matching how the own
        	// address is built in setPresenceList.
        	mPattern = Pattern.compile("/(.+?)_(.+?)_(.*\\z)");
        	
        	 BeanUserInfo user = DataManager.getInstance().getData(DUserInfo.class).getBean();
             
             mNickName = "";
             
             if(user != null)
             {
	             mNickName = user.getNickname();
	        	 
	        	 // Encoded the same way as peers' nicknames are decoded in getView, so the own
	        	 // address can be matched exactly.
	        	 mNickName = org.jivesoftware.smack.util.Base64.encodeBytes(mNickName.getBytes());
             }
        }
        else
        {
        	mPattern = Pattern.compile("/(.+?)_");
        }
    }

    private class BeanFriendsByGroupIdEx
    {
        String userNameEx;
        
        BeanFriendsByGroupId bean;
    }
	
	static class ViewHolder  
    {   
		TextView mName;
		ImageView mIcon;
		
		BeanFriendsByGroupIdEx item;
    } 
       
    
    
    /**
     * Rebuilds the rows from scratch on each call, so calling it again after presence changes does
     * not add duplicates.
     */
    public void setPresenceList()
    {
    	mListPresence.clear();
    	mPresenceList = PresenceUserManager.getInstance().getPresenceList();
        
    	String username = DataManager.getInstance().getmImplHeader().getUser();
    	String server = DataManager.getInstance().getData(DConfig.class).getXmppName();
    	String platformType = AppConfig.PLATFORM_TYPE;
    	String deviceId = AndroidSystem.getDeviceID();
    	
    	String myself;
    	
    	// The own address is rebuilt in the same shape as the peers' addresses, so this device can
    	// be excluded by an exact string match.
    	if(AppConfig.isShandong)
    	{
    		myself = username + "@" + server + "/" + platformType + "_" + deviceId + "_" + mNickName;
    	}
    	else
    	{
    		myself = username + "@" + server + "/" + platformType + "_" + deviceId;
    	}
    	
		for (BeanFriendsByGroupId bean : mList) 
		{
			for(int i = 0;i < mPresenceList.size();i++)
			{
				// A friend online on several devices has several presence entries, each of which
				// passes this check, giving one row per device.
				if(mPresenceList.get(i).startsWith(bean.getUserName()+"@"+server) && !mPresenceList.get(i).equals(myself))
				{
					BeanFriendsByGroupIdEx modify = new BeanFriendsByGroupIdEx(); 
					modify.bean = bean;
					modify.userNameEx = mPresenceList.get(i);
					mListPresence.add(modify);
				}
			}
		}
		
    	notifyDataSetChanged(); 
    }
    
    
    
    /**
     * Returns the full presence address of the row, including the resource, so a single device can
     * be addressed.
     */
    public String getUser(int position)
    {
    	return mListPresence.get(position).userNameEx;
    }
    
    
	@Override
	public int getCount()
	{
		return mListPresence == null ? 0 : mListPresence.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mListPresence.get(position);
	}
	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	
	/**
	 * Integer.valueOf throws NumberFormatException for a non-numeric type. Types outside 1 to 8
	 * leave the icon as it was.
	 */
	public void setIcon(ImageView icon, String devType)
	{
		switch(Integer.valueOf(devType))
		{
		case 1:
			icon.setImageResource(R.drawable.commen_icon_phone);
			break;
		case 2:
			icon.setImageResource(R.drawable.commen_icon_pad);
			break;
		case 3:
			icon.setImageResource(R.drawable.commen_icon_phone);
			break;
		case 4:
			icon.setImageResource(R.drawable.commen_icon_pad);
			break;
		case 5:
			icon.setImageResource(R.drawable.commen_icon_laptop);
			break;
		case 6:
			icon.setImageResource(R.drawable.commen_icon_phone);
			break;
		case 7:
			icon.setImageResource(R.drawable.commen_icon_laptop);
			break;
		case 8:
			icon.setImageResource(R.drawable.commen_icon_tv);
			break;
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are recycled through the ViewHolder stored as the view's tag, so inflating and
		// looking up views happens only for new rows.
		DlgShareScreenFriendsAdapter.ViewHolder holder = null;  
        	
        if (convertView == null) 
        {   
            convertView = mInflater.inflate(R.layout.dlg_lst_family_member, null);   
            holder = new DlgShareScreenFriendsAdapter.ViewHolder();   
            
            holder.mName = (TextView)convertView.findViewById(R.id.tv_family_member);
            holder.mIcon = (ImageView)convertView.findViewById(R.id.img_icon);
            
            convertView.setTag(holder);   
        }
        else
        {   
            holder = (DlgShareScreenFriendsAdapter.ViewHolder) convertView.getTag();   
        }  
		
		BeanFriendsByGroupIdEx modifyBean = mListPresence.get(position);
        
		holder.item = modifyBean;
		
		Matcher m = mPattern.matcher(modifyBean.userNameEx);
		
		// When the address has no match, the name and icon are not set, and a recycled row keeps
		// its earlier values.
		if(m.find())
		{
			String devType = m.group(1);
			
			if(AppConfig.isShandong)
			{
				String nickname = m.group(3);
				if(nickname != null)
				{
					// If decoding throws, the raw encoded text is kept. The fallback below only
					// covers an empty result.
					try{
						nickname = new String(org.jivesoftware.smack.util.Base64.decode(nickname));
						nickname = nickname.trim();
					}catch(Exception e){}
				}
				
				if(TextUtils.isEmpty(nickname))
				{
					nickname = modifyBean.bean.getUserName();
				}
				
				holder.mName.setText(nickname+"的"+DeviceTypeMap.getDeviceName(devType));
			}
			else
			{
				holder.mName.setText(modifyBean.bean.getUserName()+"的"+DeviceTypeMap.getDeviceName(devType));
			}
		
			
			setIcon(holder.mIcon, devType);
		}
		
		holder.mName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		
		return convertView;
	}




	
}
