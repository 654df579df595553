/*
 * Shows each word of a checked sentence as its own TextView in a flow layout, colored by whether
 * the word was matched. loadView counts the matched words as it adds them. If fewer than 30
 * percent matched, it replaces all the words with a single error message. A blank spacer view is
 * always appended at the end.
 */
package vn.lanvetra.speak.customer;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tyrantgit.explosionfield.ExplosionField;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.entity.InfoText;

public class CustomerLinearLayout extends FlowLayout {

    private List<TextView> listView;

    public CustomerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
    * param : listText: list text info
    * param : font: font to set
    * param : sizeText: size text
    * param : error: text shown when fewer than 30% of the words are correct*/
    private ExplosionField explosionField;

    /**
     * Clears previous children first, so each call replaces the whole display; listView keeps the
     * word views of the latest call.
     */
    public void loadView(final List<InfoText> simpleList, Typeface font, int sizeText, boolean setColor, String error) {
        listView = new ArrayList<>();
        int iCountSuccess = 0;
        int iCount = simpleList.size();

        TextView textView;
        this.removeAllViews();
        LinearLayout.LayoutParams lpParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (InfoText item : simpleList) {
            textView = new TextView(this.getContext());
            textView.setPadding(5, 0, 5, 0);
            textView.setTextSize(sizeText);
            textView.setLayoutParams(lpParam);
            textView.setText(item.getText());

            textView.setTypeface(font);
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setTextColor(getResources().getColor(R.color.colorTextParagraphDefault));
            // The success and failure colors replace the default color set just above.
            if (item.isCheck()) {
                iCountSuccess = iCountSuccess + 1;
                textView.setTextColor(getResources().getColor(R.color.textSuccess));
            } else {
                textView.setTextColor(getResources().getColor(R.color.textUnSuccess));
            }

            textView.setBackgroundColor(item.getColor());
            // A non-zero item color, which marks a highlighted word, overrides the success or
            // failure text color so the text stays readable on that background.
            if (item.getColor() != 0) {
                textView.setTextColor(getResources().getColor(R.color.colorBackgroudDetail));
            }
            this.addView(textView);
            listView.add(textView);
        }
        // setView error
        if (iCountSuccess * 100 / iCount < 30) {
            this.removeAllViews();
            TextView textError = new TextView(this.getContext());
            textError.setTextSize(getResources().getInteger(R.integer.error_text_size));
            textError.setTextColor(getResources().getColor(R.color.textUnSuccess));
            textError.setText(error);
            this.addView(textError);
        }
        // Added after the words or after the error, in both cases.
        TextView textEnd = new TextView(this.getContext());
        textEnd.setText("     ");
        this.addView(textEnd);
    }
}
