/*
 * Shows MultimediaDevice entries as rows in the TV chooser, each with the device name and an icon
 * looked up by drawable name when the row is drawn. It keeps its own reference to the list it is
 * given, and getCount and getItem read that list directly. The activity clears and refills the
 * list and builds a new adapter on each refresh.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.views.TPFontableTextView;

public class TVChooserAdapter extends ArrayAdapter<MultimediaDevice> {

	private ArrayList<MultimediaDevice> items;
	private LayoutInflater inflater;
	private Context context;
	private String packageName;

	public TVChooserAdapter(Context context, int viewResourceId,
			ArrayList<MultimediaDevice> items) {
		super(context, viewResourceId, items);
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		packageName = context.getPackageName();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public MultimediaDevice getItem(int position) {
		return items.get(position);
	}

	/**
	 * Rows are inflated once and reused through the ViewHolder stored as the view's tag, so
	 * findViewById runs only for new rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		MultimediaDevice item = items.get(position);
		if (v == null) {
			v = inflater.inflate(R.layout.tv_chooser_item, parent, false);
			holder = new ViewHolder();
			holder.panel = (LinearLayout) v
					.findViewById(R.id.tv_chooser_item_panel);
			holder.textViewTitle = (TPFontableTextView) v
					.findViewById(R.id.tv_chooser_item_text);
			holder.imageViewIcon = (ImageView) v
					.findViewById(R.id.tv_chooser_item_image);
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.textViewTitle.setText(item.getName());

		Drawable imageDrawable;
		int imageId = context.getResources().getIdentifier(item.getIcon(),
				"drawable", packageName);
		// getIdentifier returns 0 for an unknown name, in which case the image view is left
		// unchanged.
		if (imageId > 0) {
			imageDrawable = context.getResources().getDrawable(imageId);
			holder.imageViewIcon.setImageDrawable(imageDrawable);
		}

		return v;
	}

	private static class ViewHolder {
		LinearLayout panel;
		TPFontableTextView textViewTitle;
		ImageView imageViewIcon;
	}
}
