/*
 * Supplies list rows that each show one image from the array, alternating between a left and a
 * right image slot by position. getView reuses or inflates a row, then updateRowView shows one
 * slot, hides the other and hands the image to the shared TPImageService loader. Each position
 * gets its own view type, so a recycled row only comes back for the position it was built for.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.imageloader.TPImageService;

public class MomentsFloatingListAdapter extends BaseAdapter {

    private Context context;
    private int rowResourceId;
    private FloatingImages floatingImages[];

 
    public MomentsFloatingListAdapter(Context context, int rowResourceId, FloatingImages[] floatingImages) {
        this.rowResourceId = rowResourceId;
        this.context = context;
        this.floatingImages = floatingImages;
    }
    
    @Override
    public int getViewTypeCount() {
        // Each position is its own view type, so the count must cover every position; the floor of
        // 1 covers an empty array, since a list needs at least one view type.
        return (getCount() >= 1) ? getCount() : 1;
    }
 
   
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    @Override
    public int getCount() {
        return floatingImages.length;
    }
 
    @Override
    public Object getItem(int position) {
        return floatingImages[position];
    }
 
    @Override
    public long getItemId(int position) {
        return position;
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
 
        View rowView = convertView;
        if (rowView == null) {
                // Get a new instance of the row layout view
        	    LayoutInflater inflater = (LayoutInflater) this.context
 	   	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false gives the row layout params from the
                // parent while leaving it to the list to attach the row.
                rowView = inflater.inflate(rowResourceId, parent, false);
        } 
        
        updateRowView(rowView, position);
 
        return rowView;
    }
    
    public void updateRowView(View rowView, int atIndex) {
    	
        FloatingImages floatingImage = floatingImages[atIndex];

        // Even indexes use the left slot and odd ones the right, so positions 0, 1, 2 show left,
        // right, left. Both visibilities are set every time so a reused row never keeps a stale
        // side showing.
        if (atIndex % 2 == 0) {
            rowView.findViewById(R.id.floating_left).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.floating_right).setVisibility(View.GONE);

            TPImageService.imageLoader.displayImage(floatingImage.getImage(),
                    (ImageView) rowView.findViewById(R.id.floating_left), TPImageService.optionsListLoader);

        } else {
        	rowView.findViewById(R.id.floating_right).setVisibility(View.VISIBLE);
            rowView.findViewById(R.id.floating_left).setVisibility(View.GONE);
            
            TPImageService.imageLoader.displayImage(floatingImage.getImage(),
                    (ImageView) rowView.findViewById(R.id.floating_right), TPImageService.optionsListLoader);

        }
        
    }
}
