/*
 * Draws a row of small circles, one per lesson, marking the current lesson and the lessons already
 * passed. loadSelect clears the row and adds one Item for each entry, choosing its colors from the
 * position and the entry's check flag. Each Item paints a filled circle of a resource radius in
 * onDraw. For three lessons with position 1, where only the first has checkTrue 1, the circles are
 * colorSelect, white, and colorNoSelect.
 */
package vn.lanvetra.speak.customer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.loadData.data_info.Simple;

public class CustomerLayoutSelect extends LinearLayout {

    private List<Item> listItem;

    public CustomerLayoutSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
    * param: listLession - list choose lession
    * param: position - position index next
    * param : index color select
    * param : index color no select*/
    public void loadSelect(List<Simple> listLession, int position, int colorSelect, int colorNoSelect) {
        Item myView;
        this.removeAllViews();
        LinearLayout.LayoutParams lpParam = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpParam.setMargins(3, 0, 3, 5);

        // Rebuilt on every call, together with the child views.
        listItem = new ArrayList<>();

        for (int i = 0; i < listLession.size(); i++) {
            // The current position is tested first, so it is drawn white even if that lesson was
            // already passed.
            if (i == position) {
                myView = new Item(this.getContext(), false, R.color.white, colorNoSelect);
            } else if (listLession.get(i).getCheckTrue() == 1) {
                myView = new Item(this.getContext(), true, R.color.white, colorSelect);
            } else {
                myView = new Item(this.getContext(), true, R.color.white, colorNoSelect);
            }
            // Both sizes come from the same integer resource in pixels, so the circle of radius
            // radius_circle_process fits only if this value is at least twice the radius.
            myView.setHeight(getResources().getInteger(R.integer.width_circle_process));
            myView.setWidth(getResources().getInteger(R.integer.width_circle_process));
            myView.setLayoutParams(lpParam);
            listItem.add(myView);
            this.addView(myView);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }


    class Item extends TextView {

        /**
         * The circle is centered at (radius, radius), so it touches the view's top-left corner.
         */
        int radius = getResources().getInteger(R.integer.radius_circle_process);
        boolean isSelect;
        Paint paint;
        int colorSelect, colorNoneSelect;

        public Item(Context context, boolean select, int color1, int color2) {
            super(context);
            this.isSelect = select;
            this.colorSelect = color1;
            this.colorNoneSelect = color2;
            paint = new Paint();
            paint.setAntiAlias(true);
            // Only a starting value; onDraw sets the color again on every draw.
            paint.setColor(getResources().getColor(colorNoneSelect));
            paint.setStrokeWidth(1);
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The flag is reversed against the field names: true paints the second constructor
            // color and false paints the first, which is white for every Item built here.
            if (isSelect) {
                paint.setColor(getResources().getColor(colorNoneSelect));
                canvas.drawCircle(radius, radius, radius, paint);
            } else {
                paint.setColor(getResources().getColor(colorSelect));
                canvas.drawCircle(radius, radius, radius, paint);
            }
        }
    }
}
