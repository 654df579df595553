/*
 * Feeds a ListView with Lesson rows that show the lesson text and one status: a done icon, a lock
 * icon or a score. Rows are recycled through a ViewHolder tag. Items with id 10000 are ad
 * placeholders that return the stored adsView, managed by addNativeAd. The lock decision compares
 * each lesson's getViewAds value with toDay and also checks the upgrade flag. setData replaces the
 * contents of the held list in place and refreshes the view.
 */
package vn.lanvetra.speak.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.entity.Lesson;

public class AdapterListSimple extends BaseAdapter {
    private List<Lesson> listData;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Threshold for locking: a lesson past the first five rows whose getViewAds value is below
     * this number is shown locked.
     */
    private int toDay;
    private View adsView;

    public AdapterListSimple(List<Lesson> listData, Context context, int toDay) {
        this.listData = listData;
        this.context = context;
        this.toDay = toDay;
        this.inflater = LayoutInflater.from(context);
        this.adsView = new View(context);
    }


    /**
     * Clears and refills the held list rather than swapping in a new one, so callers holding that
     * list see the change.
     */
    public void setData(List<Lesson> data) {
        listData.clear();
        listData.addAll(data);
        notifyDataSetChanged();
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
        public TextView title;
        public ImageView watch;
        public TextView num_true;
    }

    private void setHolder(View vi, ViewHolder holder) {
        holder.title = vi.findViewById(R.id.customer_list_title);
        holder.watch = vi.findViewById(R.id.customer_list_watch);
        holder.num_true = vi.findViewById(R.id.customer_list_num_true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new holder is used only for a freshly inflated row; a recycled row replaces it with
        // the holder from its tag.
        ViewHolder holder = new ViewHolder();
        View vi;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.customer_item_list, parent, false);
            vi = convertView;

            setHolder(vi, holder);

            vi.setTag(holder);
        } else {
            vi = convertView;
            holder = (ViewHolder) vi.getTag();
        }
        Lesson lesson = listData.get(position);
        // id 10000 marks the native ad slot
        if (lesson.getId() == 10000) {
            return adsView;
        }
        // A recycled view with no tag, such as the initial empty adsView, yields a null holder, so
        // a new row is inflated.
        if (holder == null) {
            vi = inflater.inflate(R.layout.customer_item_list, parent, false);
            holder = new ViewHolder();
            setHolder(vi, holder);
        }

        // Text style is set on every bind, because a recycled row may come from any position.
        holder.title.setText(lesson.getText());
        holder.title.setTextColor(Color.BLACK);
        holder.title.setTextSize(17);
        holder.title.setTypeface(Constant.FONT);
        int numTrue = lesson.getNumTrue();

        // A lesson counts as done only when every item is correct and there is at least one. For
        // example, 8 of 8 shows the done icon, while 0 of 0 falls through to the checks below.
        if (numTrue == lesson.getSum() && lesson.getSum() != 0) {
            holder.watch.setVisibility(View.VISIBLE);
            holder.num_true.setVisibility(View.GONE);
            Picasso.get().load(R.mipmap.done).into(holder.watch);
            return vi;
        }
        // Index 5 and later can lock, and indexes count ad placeholders. For example, position 5
        // with getViewAds 0 and toDay 1 is locked unless Cache reports an upgrade.
        if (position > 4 && lesson.getViewAds() < toDay  && !Cache.getUpgrade(context)) {
            holder.watch.setVisibility(View.VISIBLE);
            holder.num_true.setVisibility(View.GONE);
            Picasso.get().load(R.mipmap.ic_lock_simple).into(holder.watch);
            return vi;
        }

        // Visibility is set explicitly because a recycled row may still show the icon from an
        // earlier bind.
        holder.watch.setVisibility(View.GONE);
        holder.num_true.setVisibility(View.VISIBLE);
        // With no correct answers, a getLoadOnlSimp value of 1 shows a zero score such as "0/10";
        // any other value shows "-".
        if (numTrue == 0) {
            if (Cache.getLoadOnlSimp(context, lesson.getId()) == 1) {
                String text = "<font color='#61C748'>0</font><font color='#2D2D2D'>/" + lesson.getSum() + "</font>";
                holder.num_true.setText(Html.fromHtml(text));
            } else {
                holder.num_true.setText("-");
            }
        } else {
            // For example, numTrue 3 and sum 10 renders "3" in the first color followed by "/10"
            // in the second.
            String text = "<font color='#61C748'>" + numTrue + "</font><font color='#2D2D2D'>/" + lesson.getSum() + "</font>";
            holder.num_true.setText(Html.fromHtml(text));
        }
        return vi;
    }

    /**
     * Same placeholder rules as the home adapter: position must be below the size, and a
     * placeholder already at that position is swapped rather than duplicated.
     */
    public synchronized void addNativeAd(View viewAd, int position) {
        if (viewAd == null) return;
        if (listData.get(position).getId() == 10000) {
            listData.remove(position);
        }
        Lesson ads = new Lesson(10000, "Ads");

        adsView = viewAd;
        listData.add(position, ads);
        notifyDataSetChanged();
    }

}
