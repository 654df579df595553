/*
 * Feeds a ListView with Category rows, each showing an image, a name and a lesson count, plus
 * optional ad slots. getView reuses recycled rows through a ViewHolder tag. For any item whose id
 * is 10000 it returns the stored ad view instead of a row. addNativeAd puts such a placeholder
 * item at a position and stores the ad view. Only one adsView is kept, so every placeholder shows
 * that same view. The adapter works on the caller's list object directly.
 */
package vn.lanvetra.speak.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.loadData.data_info.Category;

public class AdapterListHome extends BaseAdapter {
    private List<Category> listData;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Starts as an empty View, so an ad slot has something to return before addNativeAd supplies a
     * real one.
     */
    private View adsView;

    public AdapterListHome(List<Category> listData, Context context) {
        this.listData = listData;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adsView = new View(context);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        public ImageView image;
        public TextView text;
        public TextView numLesson;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is used only for a freshly inflated row; a recycled row replaces it with
        // the holder from its tag.
        ViewHolder holder = new ViewHolder();
        View vi;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customer_item_home, parent, false);
            vi = convertView;
            setHolder(vi, holder);
            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }

        Category category = listData.get(position);
        // id 10000 marks the native ad slot
        if (category.getId() == 10000) {
            // Every ad slot returns this same object.
            return adsView;
        }
        // A recycled view with no tag, such as the initial empty adsView, yields a null holder, so
        // a new row is inflated rather than reusing that view.
        if (holder == null) {
            vi = inflater.inflate(R.layout.customer_item_home, parent, false);
            holder = new ViewHolder();
            setHolder(vi, holder);
        }

        Picasso.get().load(category.getImage()).into(holder.image);
        holder.text.setText(category.getName());
        // With getNum 12 and a lesson string of "Lesson", this shows "12 lesson".
        holder.numLesson.setText(category.getNum() + " " + context.getResources().getString(R.string.lesson).toLowerCase());

        return vi;
    }

    public void setHolder(View view, ViewHolder holder) {
        holder.image = view.findViewById(R.id.item_home_image);
        holder.text = view.findViewById(R.id.item_home_text);
        holder.numLesson = view.findViewById(R.id.item_home_num);
    }

    /**
     * position must be below the list size, or get throws. If the item there is already a
     * placeholder, it is swapped, so [A, B, Ad, C] with position 2 keeps four items. Otherwise the
     * list grows, so position 1 gives [A, Ad, B, Ad, C].
     */
    public synchronized void addNativeAd(View viewAd, int position) {
        if (viewAd == null) return;
        if (listData.get(position).getId() == 10000) {
            listData.remove(position);
        }
        Category ads = new Category(10000, "Ads");

        adsView = viewAd;
        listData.add(position, ads);
        notifyDataSetChanged();
    }

    /**
     * Loads a bundled image for one of four exact topic names; any other topic leaves iv
     * unchanged.
     */
    private void setImg(String topic, ImageView iv, Context context) {
        if (topic.equals("Business")) {
            Picasso.get().load(R.mipmap.h_business).into(iv);
        } else if (topic.equals("Daily Life")) {
            Picasso.get().load(R.mipmap.h_daily_life).into(iv);
        } else if (topic.equals("School")) {
            Picasso.get().load(R.mipmap.h_school).into(iv);
        } else if (topic.equals("Technology")) {
            Picasso.get().load(R.mipmap.h_technology).into(iv);
        }
    }
}
