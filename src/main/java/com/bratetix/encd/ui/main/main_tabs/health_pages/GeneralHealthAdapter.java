/*
 * Shows health tips as an expandable list in which each row has a title, an HTML body drawn in a
 * WebView, a share button and a listen control. The adapter owns one list of HealthTipObject items
 * and keeps two flags on each item, visible and soundPlaying. Click handlers flip these flags, and
 * onBindViewHolder reads them back to redraw the row. Tapping a row collapses any other open row
 * before toggling it, and starting audio clears the playing flag of every other item. The host's
 * onCardsListener does the actual playback, while the adapter only tracks which row is active.
 */
package com.bratetix.encd.ui.main.main_tabs.health_pages;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.encd.R;
import com.bratetix.encd.common.MySharedPreferences;
import com.bratetix.encd.common.custome.TitleTextView;
import com.bratetix.encd.object.HealthTipObject;
import com.bratetix.encd.util.ENCDUtil;

import java.util.ArrayList;
import java.util.List;

public class GeneralHealthAdapter extends RecyclerView.Adapter<GeneralHealthAdapter.ViewHolder>
		implements View.OnClickListener {

	/**
	 * Owned by the adapter: updateList copies the caller's entries into this list rather than
	 * keeping the caller's list.
	 */
	private ArrayList<HealthTipObject> items;
	private onCardsListener mListener;
	private Context mContext;
	/**
	 * Read on every bind, so a changed FontSize preference shows once the rows are rebound.
	 */
	MySharedPreferences mySharedPreferences;

	public GeneralHealthAdapter(Context context, onCardsListener listener) {
		mContext = context;
		mListener = listener;
		mySharedPreferences = new MySharedPreferences(context);
		items = new ArrayList<>();

	}

	@NonNull
	@Override
	public GeneralHealthAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.row_recyler_health_tips, viewGroup, false);
		// Every row is a TitleViewHolder, so the cast in onBindViewHolder holds for any holder
		// created here.
		return new TitleViewHolder(view);

	}

	@Override
	public void onBindViewHolder(@NonNull GeneralHealthAdapter.ViewHolder viewHolder, final int position) {
		final HealthTipObject item = items.get(position);
		final TitleViewHolder holder = (TitleViewHolder) viewHolder;
		// Sharing sends the tip body, converted from HTML to plain text, through a plain-text
		// ACTION_SEND intent started on mContext.
		holder.imgShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String itemContent = Html.fromHtml(items.get(position).getContent()).toString();
				Intent sharingIntent = new Intent();
				sharingIntent.setAction(Intent.ACTION_SEND);
				sharingIntent.putExtra(Intent.EXTRA_TEXT, itemContent);
				sharingIntent.setType("text/plain");
				mContext.startActivity(sharingIntent);
			}
		});
		// Starting playback goes ahead only when ENCDUtil.showNoInternetSnackBar returns true. It
		// then clears the playing flag on any other item and rebinds those rows so their label
		// turns gray, shows this row's progress bar and passes it with the item to the listener.
		holder.listenLayout.setOnClickListener(view -> {
			if(!item.isSoundPlaying()){
				if(!ENCDUtil.showNoInternetSnackBar(mContext)) {
					return;
				}
				for(HealthTipObject object : items){
					if(object.isSoundPlaying()){
						object.setSoundPlaying(false);
						notifyItemChanged(items.indexOf(object));
					}
				}
				holder.progress.setVisibility(View.VISIBLE);
				mListener.playSound(items.get(position), holder.progress);
				item.setSoundPlaying(true);
				holder.textSound.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
			} else {
				item.setSoundPlaying(false);
				holder.textSound.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
				mListener.stopSound();
			}
		});
		holder.row_title_textView.setText(item.getName());
		// Visibility and the arrow come only from the item's flag, so a recycled holder never
		// keeps another row's expanded state.
		if (item.isVisible()) {
			holder.row_heathText_WebView.setVisibility(View.VISIBLE);
			holder.listenLayout.setVisibility(View.VISIBLE);
			holder.imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up));
		} else {
			holder.row_heathText_WebView.setVisibility(View.GONE);
			holder.listenLayout.setVisibility(View.GONE);
			holder.imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down));
		}
		if(item.isSoundPlaying()) {
			holder.textSound.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
		} else {
			holder.textSound.setTextColor(ContextCompat.getColor(mContext, R.color.gray_dark));
		}
		// The size is read under the key FontSize with 15 as the fallback: when nothing is stored,
		// both the title and the WebView default font use 15.
		int fontSize = mySharedPreferences.GetIntPreferences("FontSize", 15);
		holder.row_title_textView.setTextSize(fontSize);
		holder.row_heathText_WebView.getSettings().setDefaultFontSize(fontSize);
		// TEXT_AUTOSIZING exists only from KITKAT on, so older devices use NORMAL.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			holder.row_heathText_WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			holder.row_heathText_WebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		}
		String content = item.getContent();
		// The asset base URL lets relative paths inside the tip HTML resolve against the app's
		// assets folder.
		holder.row_heathText_WebView.loadDataWithBaseURL("file:///android_asset/", getHtmlData(content), "text/html", "utf-8", null);

	}

	/**
	 * Wraps the body in a page whose style caps image width at the view's width and keeps the
	 * aspect ratio, so a picture wider than the row is scaled down to fit.
	 */
	private String getHtmlData(String bodyHTML) {
		String head = "<html><head><style>img{max-width: 100%; width:auto; height: auto;}</style></head><body>";
		String tail = "</body></html>";
		return head + bodyHTML + tail;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onClick(View view) {
		mListener.onCardClicked(view);
	}

	/**
	 * A null argument leaves the current rows untouched; otherwise the list is replaced and every
	 * row is redrawn.
	 */
	public void updateList(List<HealthTipObject> data) {
		if (data != null) {
			items.clear();
			items.addAll(data);
			notifyDataSetChanged();
		}
	}

	public HealthTipObject getCardAtPos(int position) {
		return items.get(position);
	}

	public class TitleViewHolder extends ViewHolder implements View.OnClickListener {

		private TitleTextView row_title_textView;
		private WebView row_heathText_WebView;
		private ImageView imgShare;
		private ImageView imgSound;
		private ImageView imgArrow;
		private LinearLayout row_parent_linearView;
	    private TextView textSound;
	    private LinearLayout listenLayout;
	    private final ProgressBar progress;

		public TitleViewHolder(View view) {
			super(view);
			row_title_textView = view.findViewById(R.id.row_title_textView);
			imgShare = view.findViewById(R.id.row_tips_share);
			imgSound = view.findViewById(R.id.row_tips_sound);
			imgArrow = view.findViewById(R.id.row_tips_arrow);
			progress = view.findViewById(R.id.row_tips_sound_progress);
			textSound = view.findViewById(R.id.row_tips_sound_text);
			row_parent_linearView = view.findViewById(R.id.row_parent_linearView);
			// Taps on the row container reach this holder's onClick rather than the adapter's.
			row_parent_linearView.setOnClickListener(this);
			row_parent_linearView.setTag(view);
			row_heathText_WebView = view.findViewById(R.id.row_heathText_WebView);
			listenLayout = view.findViewById(R.id.row_healthText_listen);
			row_heathText_WebView.getSettings().setJavaScriptEnabled(true);
			row_heathText_WebView.getSettings().setDefaultTextEncodingName("utf-8");
		}

		@Override
		public void onClick(View view) {
			// Collapses every other open row and rebinds it, so after a tap at most this row is
			// open. For example, with row 0 open, a tap on row 2 sets row 0's flag to false and
			// rebinds row 0, then sets row 2's flag to true.
			for (int i = 0; i < items.size(); i++) {
				HealthTipObject object = items.get(i);
				if (i != getAdapterPosition() && object.isVisible()) {
					object.setVisible(false);
					notifyItemChanged(i);
				}
			}
			if (items.get(getAdapterPosition()).isVisible()) {
				row_heathText_WebView.setVisibility(View.GONE);
				listenLayout.setVisibility(View.GONE);
				imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up));
				items.get(getAdapterPosition()).setVisible(false);
			} else {
				row_heathText_WebView.setVisibility(View.VISIBLE);
				listenLayout.setVisibility(View.VISIBLE);
				imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down));
				items.get(getAdapterPosition()).setVisible(true);
			}
			// Rebinding this row lets onBindViewHolder redraw its visibility and arrow from the
			// flag just set.
			notifyItemChanged(getAdapterPosition());
		}
	}

  	public void deleteAllItems() {
		items.clear();
		notifyDataSetChanged();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Implemented by the host. playSound receives the row's progress bar, which the adapter has
	 * already made visible, and stopSound ends playback.
	 */
	public interface onCardsListener {
		void onCardClicked(View view);
		void playSound(HealthTipObject item, ProgressBar progress);
		void stopSound();
	}
}
