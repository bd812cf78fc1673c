/*
 * Supplies one page of episode buttons for a grid, showing only the slice of a shared episode list
 * picked by a group size and group index. getItem, getItemId and getView all turn a page position
 * into a list index through getPosition, so they always point at the same episode. Each button's
 * text color depends on whether the history table has that program and episode, and a remind icon
 * is shown by comparing the absolute index with a per-program value loaded once from the teleplay
 * database.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.sanping.phone.R;

import java.util.HashMap;
import java.util.List;

public class VodDetailGridAdapter extends BaseAdapter
{

    private List<BeanProgramInfoItem> mBeanProgramInfoItems;
    private Context                   mContext;

    /**
     * Maps a program ID to a stored episode index; it is read once in the constructor, so database
     * changes made later are not seen until a new adapter is built.
     */
    private HashMap<String, Integer> mOldMap;

    private int mGroupSize  = 0;
    private int mGroupIndex = 0;

    public VodDetailGridAdapter(Context context, List<BeanProgramInfoItem> beanProgramInfo, int groupSize,
                                int groupIndex)
    {
        mContext = context;
        mBeanProgramInfoItems = beanProgramInfo;
        this.mGroupSize = groupSize;
        this.mGroupIndex = groupIndex;
        
        mOldMap = TeleplayDBManager.getInstance().getOldFavList();
    }

    /**
     * Gives a full page of mGroupSize cells, or only the remainder on the last page; for 23
     * episodes, size 10 and index 2, 2*10+10 = 30 exceeds 23, so the count is 23 - 20 = 3.
     */
    public int getCount()
    {
        return mBeanProgramInfoItems == null ? 0
                : (mGroupSize * mGroupIndex + mGroupSize) > mBeanProgramInfoItems.size() ? mBeanProgramInfoItems.size()
                        - mGroupSize * mGroupIndex : mGroupSize;
    }

    public Object getItem(int position)
    {
        return mBeanProgramInfoItems.get(getPosition(position));
    }

    /**
     * Returns the absolute list index, not the page position, so ids stay unique across pages.
     */
    public long getItemId(int position)
    {
        return getPosition(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.grid_item_vod_episode, null);
            holder = new ViewHolder();
            holder.tvEpisode = (TextView) convertView.findViewById(R.id.tvEpisode);
            holder.imgRmd = (ImageView)convertView.findViewById(R.id.img_remind);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Background and text color are set on every bind because a recycled view still carries
        // the look of the episode it showed before.
        holder.tvEpisode.setBackgroundDrawable(SkinManager.getManager().getContext().getResources()
                .getDrawable(R.drawable.vod_button_episode_android));

        BeanProgramInfoItem ptem = (BeanProgramInfoItem) DataManager.getInstance().getCacheData(BeanProgramInfoItem.class);
        // Episodes already in the watch history get a different text color
        if (DTableHistory.getInstance().getBeanById(mBeanProgramInfoItems.get(getPosition(position)).getProgramID(),
                mBeanProgramInfoItems.get(getPosition(position)).getEpisodeID()) != null)
        {
            holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
        }
        else
        {
            holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
        }

        String str = mBeanProgramInfoItems.get(getPosition(position)).getEpisodeName();
        // Empty names and the name "0" are both shown as "1".
        if (StringUtil.isEmpty(str))
        {
            str = "1";
        }
        if("0".equals(str)){
            str = "1";
        }
        holder.tvEpisode.setText(str);
        // Hidden first so that a recycled cell does not keep an icon from an earlier episode.
        holder.imgRmd.setVisibility(View.INVISIBLE);

        // Mark episodes at or beyond the previously known episode count as new
        String programId = mBeanProgramInfoItems.get(getPosition(position)).getProgramID();
        if (mOldMap.containsKey(programId))
        {
            int index = mOldMap.get(programId);
            // The absolute index is compared, not the page position: with a stored value of 12,
            // group size 10 and group index 1, page position 2 maps to 12, so the icon shows.
            if (index <= getPosition(position))
            {
                holder.imgRmd.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    static class ViewHolder
    {
        TextView  tvEpisode;
        ImageView imgRmd;
    }

    /**
     * Converts a page position to a list index, for example group index 2, size 10 and position 3
     * give 23.
     */
    public int getPosition(int position)
    {
        return mGroupIndex * mGroupSize + position;
    }
}
