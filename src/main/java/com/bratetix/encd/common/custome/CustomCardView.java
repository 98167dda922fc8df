/*
 * Builds a card's body from a list of CardItem rows. drawItems clears the card, inflates one row
 * per item into a vertical LinearLayout, and adds that layout as the card's content. Each row is
 * filled by checking in order which kind of value the item carries. A non-empty value list makes
 * the row open GeneralListActivity with those values, and a plain value is shown as text. A value
 * object can add a chart that opens WebViewActivity, text, a progress image or a coloured status
 * badge.
 */
package com.bratetix.encd.common.custome;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bratetix.encd.R;
import com.bratetix.encd.common.GeneralListActivity;
import com.bratetix.encd.object.CardItem;
import com.bratetix.encd.ui.main.WebViewActivity;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomCardView extends CardView {

    Context context;
    Resources resources;

    /**
     * Only this code-built constructor sets the radius and compat padding; the XML constructor
     * leaves those to layout attributes.
     */
    public CustomCardView(Context context) {
        super(context);
        setRadius(2f);
        setUseCompatPadding(true);
        this.context = context;
        resources = context.getResources();
    }

    public CustomCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        resources = context.getResources();
    }

    public void drawItems(List<CardItem> items) {
        int i = 0;
        // Clearing first means a second call replaces the rows instead of adding a second list
        // below the first.
        removeAllViews();
        LinearLayout mainView = new LinearLayout(context);
        mainView.setOrientation(LinearLayout.VERTICAL);

        for (final CardItem cardItem : items) {
            View childView = LayoutInflater.from(context).inflate(R.layout.card_item, null);
            LinearLayout itemRoot = childView.findViewById(R.id.item_root);
            // The index is read before it is incremented, so rows 0, 2, 4 get white and rows 1, 3
            // get gray.
            if (i++ % 2 != 0) {
                itemRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.card_item_gray));
            } else {
                itemRoot.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            TitleTextView titleTextview = childView.findViewById(R.id.item_label);
            TitleTextView valueTextView = childView.findViewById(R.id.item_value);
            ImageView progressIndicator = childView.findViewById(R.id.item_progress);
            ImageView chartImage = childView.findViewById(R.id.item_chart_image);
            TextView labelStatus = childView.findViewById(R.id.item_status);
            LinearLayout progressParent = childView.findViewById(R.id.item_progress_parent);
            TextView labelTitle = childView.findViewById(R.id.item_progress_titile);
            ImageView arrow = childView.findViewById(R.id.item_arrow);


            titleTextview.setText(cardItem.getLable());

            // The checks run in priority order. An empty value list counts as no list, so the item
            // falls through to the single value and then to the value object.
            if (cardItem.getValueArray() != null && cardItem.getValueArray().size() > 0) {
                //have array of values
                arrow.setVisibility(View.VISIBLE);
                // The value list is read when the row is tapped, not when it is drawn, so the
                // activity receives the item's contents at tap time.
                itemRoot.setOnClickListener(v -> {
                    Intent intent = new Intent(context, GeneralListActivity.class);
                    intent.putExtra("Title", cardItem.getLable());
                    // The values are copied into an ArrayList because putParcelableArrayListExtra
                    // only takes that type.
                    ArrayList<CardItem> values = new ArrayList<>();
                    for (int j = 0; j < cardItem.getValueArray().size(); j++) {
                        values.add(cardItem.getValueArray().get(j));
                    }
                    intent.putParcelableArrayListExtra("Items", values);
                    context.startActivity(intent);
                });
            } else if (cardItem.getValue() != null) {
                //have one value
                valueTextView.setText(cardItem.getValue());
                arrow.setVisibility(View.GONE);
                // Clearing the listener keeps the row from being tappable when it shows only text.
                itemRoot.setOnClickListener(null);
            } else if (cardItem.getValueObject() != null) {
                //have object values
                if (cardItem.getValueObject().getChartURL() != null) {
                    chartImage.setVisibility(View.VISIBLE);
                    itemRoot.setOnClickListener(v -> {
                        // The chart page is opened only when ENCDUtil.showNoInternetSnackBar
                        // returns true; otherwise the tap does nothing here.
                        if (ENCDUtil.showNoInternetSnackBar(context)) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", cardItem.getValueObject().getChartURL());
                            intent.putExtra("title", cardItem.getLable());
                            context.startActivity(intent);
                        }
                    });

                }
                if (cardItem.getValueObject().getText() != null) {
                    valueTextView.setText(cardItem.getValueObject().getText());
                }
                // A category above zero picks the progress display, and zero or a negative value
                // picks the status badge.
                if (cardItem.getValueObject().getCategoryID() > 0) {
                    //handle progress category
                    progressParent.setVisibility(View.VISIBLE);
                    // The drawable is looked up by name, so category 3 resolves to the drawable
                    // named progress_3. getIdentifier returns 0 when no drawable has that name.
                    progressIndicator.setImageResource(resources.getIdentifier("progress_" + cardItem.getValueObject().getCategoryID(), "drawable", context.getPackageName()));
                    //set title
                    if (cardItem.getValueObject().getStatus() != null)
                        labelTitle.setText(cardItem.getValueObject().getStatus());
                } else {
                    //handle status category
                    if (cardItem.getValueObject().getStatus() != null) {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(GradientDrawable.RECTANGLE);
                        // The radius is 8 dp converted to pixels, so a density of 2.0 gives 16 px.
                        int cornerRadius = (int) (8 * Resources.getSystem().getDisplayMetrics().density);
                        // GradientDrawable takes an x and a y radius for each of the four corners,
                        // which is why eight equal values are passed.
                        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
                        String color = cardItem.getValueObject().getColor();
                        String status = cardItem.getValueObject().getStatus();
                        // Status is already known to be non-null from the check above.
                        // Color.parseColor throws IllegalArgumentException for strings it cannot
                        // parse, such as a name it doesn't know, whereas a value like #FF0000
                        // parses.
                        if (color != null && !color.isEmpty() && !status.isEmpty()) {
                            drawable.setColor(Color.parseColor(color));

                            // setBackground exists only from API 16 on, so older devices fall back
                            // to setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                                labelStatus.setBackground(drawable);
                            else
                                labelStatus.setBackgroundDrawable(drawable);

                            labelStatus.setText(status);
                            labelStatus.setVisibility(View.VISIBLE);

                        }
                    }
                }
            }
            mainView.addView(childView);
        }
        // The card ends up with one child, the vertical layout that holds every row.
        addView(mainView);
    }
}
