/*
 * Binds a list of programs to grid cells showing a poster, the program name and its time text. The
 * backing list can be swapped by reference, refilled in place from DProgramInfoList containers, or
 * appended to for further pages. None of these methods calls notifyDataSetChanged, so the caller
 * must do it after changing the data, or the grid keeps showing stale cells.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VodSubGridAdapter extends BaseAdapter
{
    private Context                   mContext;
    private List<BeanProgramInfo>     mBeanProgramInfos;
    private FrameLayout.LayoutParams  layoutParams;

    private ImageLoader               loader;
    
    
    
    /**
     * Keeps the caller's list itself, so later calls to updatemBeanProgramInfos or
     * addmBeanProgramInfos change that same list in place.
     */
    public  void  setmBeanProgramInfos(List<BeanProgramInfo> beanProgramInfos){
        mBeanProgramInfos = beanProgramInfos;
    }
    
    /**
     * Instantiates a new vod sub grid adapter.
     *
     * @param context the context
     * @param beanColumnInfoLists the program info list
     */
    public VodSubGridAdapter(Context context, List<BeanProgramInfo> beanColumnInfoLists)
    {
        mContext = context;
        mBeanProgramInfos = beanColumnInfoLists;

        // Three columns share the screen width minus 80 pixels, with a 2:3 width-to-height poster
        // ratio; with a width of 1080 this gives 333 by 499. The width comes from the static field
        // that VodGridAdapter fills from preferences.
        int width = (AppApplication.screenWidth - 80) / 3;
        int height = width * 3 / 2;
        layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.setMargins(1, 1, 1, 1);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        loader = ImageLoader.getInstance(mContext);
    }

    public int getCount()
    {

        return mBeanProgramInfos == null ? 0 : mBeanProgramInfos.size();
    }

    /**
     * No range check, unlike VodGridAdapter, because getCount never goes past the list size here.
     */
    public Object getItem(int position)
    {
        return mBeanProgramInfos.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.grid_item_home_list, null);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.year = (TextView) convertView.findViewById(R.id.textView2);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The vod poster drawable is passed to the loader as the placeholder image.
        loader.displayImage(mBeanProgramInfos.get(position).getImageUrl().getDefaultUrl(true, 0), holder.imageView,
                R.drawable.common_default_vod_poster);

        // Colors are set again on each bind so that recycled cells follow the current skin.
        holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
        holder.name.setText(mBeanProgramInfos.get(position).getProgramName());
        holder.year.setText(mBeanProgramInfos.get(position).getTime());
        holder.year.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));

        return convertView;
    }

    static class ViewHolder
    {
        ImageView imageView;
        TextView  name;
        TextView  year;
    }

    /**
     * Update mBeanProgramInfos.
     * 
     * @param dProgramInfoLists
     *            the lists whose beans replace mBeanProgramInfos
     */
    public void updatemBeanProgramInfos(List<DProgramInfoList> dProgramInfoLists)
    {
        // The existing list is emptied rather than replaced, so any holder of the same list sees
        // the new contents.
        if (mBeanProgramInfos == null)
        {
            mBeanProgramInfos = new ArrayList<BeanProgramInfo>();
        }
        else
        {
            mBeanProgramInfos.removeAll(mBeanProgramInfos);
        }

        // A null argument leaves the list empty.
        if (dProgramInfoLists != null)
        {
            for (DProgramInfoList dModel : dProgramInfoLists)
            {
                // Containers with a null bean list are skipped, and the other beans are flattened
                // in container order.
                if (dModel.getBean() != null)
                {
                    for (BeanProgramInfo beanModel : dModel.getBean())
                    {
                        mBeanProgramInfos.add(beanModel);
                    }
                }
            }
        }
    }

    /**
     * Appends after the current items for paging; a null argument adds nothing and duplicates are
     * not filtered.
     */
    public void addmBeanProgramInfos(List<BeanProgramInfo> beanProgramInfo)
    {
        if (mBeanProgramInfos == null)
        {
            mBeanProgramInfos = new ArrayList<BeanProgramInfo>();
        }

        if (beanProgramInfo != null)
        {

            for (BeanProgramInfo beanModel : beanProgramInfo)
            {
                mBeanProgramInfos.add(beanModel);
            }

        }
    }
}
