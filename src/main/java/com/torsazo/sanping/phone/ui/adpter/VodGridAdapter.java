/*
 * Feeds a three-column grid of column entries, each showing an image and a name. The count is
 * rounded up to whole rows, and the extra cells are drawn blank, with getItem returning null for
 * them. The constructor copies the stored screen size into static fields on the application class
 * and gives every cell the full width and a height of one third of the screen width.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.List;

public class VodGridAdapter extends BaseAdapter
{
    private Context                   mContext;
    private List<BeanColumnInfoList>  mBeanColumnInfoLists;
    private AbsListView.LayoutParams  layoutParams;

    private ImageLoader               loader;

    public VodGridAdapter(Context ctx, List<BeanColumnInfoList> beanColumnInfoLists)
    {
        mContext = ctx;
        mBeanColumnInfoLists = beanColumnInfoLists;
        // These static fields are shared across the app, and VodSubGridAdapter sizes its cells
        // from screenWidth, so the stored values must be in place before either adapter is built.
        AppApplication.screenWidth = PreferencesService.getInt("screenWidth");
        AppApplication.screenHeiht = PreferencesService.getInt("screenHeiht");
        // The cell height is a third of the screen width, for example 1080 / 3 = 360 pixels.
        layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AppApplication.screenWidth / 3);

        loader = ImageLoader.getInstance(mContext);
    }

    /**
     * Integer division rounds the count up to a multiple of three: 7 items give 6/3*3+3 = 9, 6
     * items give 6, and 0 items give -1/3 = 0, so 3 blank cells.
     */
    public int getCount()
    {
        // Round up to a full row of three cells
        return mBeanColumnInfoLists == null ? 0 : (mBeanColumnInfoLists.size() - 1) / 3 * 3 + 3;
    }

    public Object getItem(int position)
    {
        // Padding positions from getCount have no item and return null.
        return (position) > mBeanColumnInfoLists.size() - 1 ? null : mBeanColumnInfoLists.get(position);
    }

    public long getItemId(int position)
    {
        // Every id is 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        ViewHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflator.inflate(R.layout.grid_item_vod, null);
            // The same LayoutParams instance is attached to every new cell.
            convertView.setLayoutParams(layoutParams);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        convertView.setBackgroundDrawable(SkinManager.getManager().getContext().getResources()
                .getDrawable(R.drawable.list_selector));

        holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));

        // Padding cells past the end of the list stay empty
        if ((position + 1) > mBeanColumnInfoLists.size())
        {
            // The image is hidden and the text cleared because a recycled cell may still show an
            // earlier column.
            holder.imageView.setVisibility(View.GONE);
            holder.name.setText("");
        }
        else
        {
            // Made visible again because a recycled cell may have been a blank padding cell.
            holder.imageView.setVisibility(View.VISIBLE);
            // The channel logo drawable is passed to the loader as the placeholder image.
            loader.displayImage(mBeanColumnInfoLists.get(position).getImageUrl(), holder.imageView,
                    R.drawable.common_default_channel_logo);
            holder.name.setText(mBeanColumnInfoLists.get(position).getColumnName());
        }

        return convertView;
    }

    static class ViewHolder
    {
        ImageView imageView;
        TextView  name;
    }

}
