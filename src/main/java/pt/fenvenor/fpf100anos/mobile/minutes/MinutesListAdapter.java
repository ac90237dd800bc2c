package pt.fenvenor.fpf100anos.mobile.minutes;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsMobileMedia;
import pt.fenvenor.tpframework.imageloader.TPImageService;

/**
 * Rows come from the minutes array through the overridden getCount and getView. The String items
 * of ArrayAdapter are never filled here.
 */
public class MinutesListAdapter extends ArrayAdapter<String>
{
    private int rowResourceId;
    
    private Context context;
    
    private ImageView minutesImage;

    private TextView minutesTitle;

    private TextView minutesDate;

    private Minutes[] minutes;

    /**
     * aMinutes is the minutes array. It must be non-null, because getCount reads its length.
     */
    public MinutesListAdapter(Context aContext, int aRowId, Minutes[] aMinutes)
    {
        super(aContext, aRowId);

        rowResourceId = aRowId;
        context = aContext;
        minutes = aMinutes;
    }

    public Minutes[] getMinutesList()
    {
        return minutes;
    }

    public void setMinutes(Minutes[] aMinutes)
    {
        minutes = aMinutes;
    }

    @Override
    public int getViewTypeCount()
    {
        // Rows are never recycled (see getItemViewType), so this only has to be valid when the list
        // reads it. An empty list still reports 1, since a ListView needs at least one type.
        return (getCount() >= 1) ? getCount() : 1;
    }

    @Override
    public int getItemViewType(int position)
    {
        // The list reads the type count only when attached, so a per-position type would outgrow
        // it after setMinutes gives a longer array. No row view is handed to another position.
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getCount()
    {
        return minutes.length;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;

        if (rowView == null) {
            final LayoutInflater inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(rowResourceId, parent, false);
        }

        updateRowView(rowView, position);

        // Every bind fades in over 300 ms, recycled rows and rows scrolled back into view
        // included.
        final AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(300);

        rowView.startAnimation(fadeIn);

        return rowView;
    }

    public void updateRowView(final View rowView, final int atIndex)
    {
        // The view fields are reassigned on every call, so they only refer to the last row bound.
        final Minutes minute = minutes[atIndex];

        minutesImage = (ImageView) rowView.findViewById(R.id.minutes_row_image);

        minutesTitle = (TextView) rowView.findViewById(R.id.minutes_title);
        minutesDate = (TextView) rowView.findViewById(R.id.minutes_date);

        // An entry without its media object shows no image.
        TPImageService.imageLoader.displayImage(minute.getImage() == null ? null : getLink(minute.getImage().getVideoPlaceholder()), minutesImage,
            TPImageService.optionsListLoader, null);

        // The title must be non-null. An empty or null date hides the date view instead of leaving
        // a blank line.
        minutesTitle.setText(minute.getTitle().toUpperCase());

        if (TextUtils.isEmpty(minute.getDate())) {
            minutesDate.setVisibility(View.GONE);
        } else {
            minutesDate.setVisibility(View.VISIBLE);
            minutesDate.setText(minute.getDate());
        }

    }

    /**
     * Tablets choose by screen height in pixels and phones by density bucket. For example, a
     * tablet 800 px tall gets xxhdpi. Densities between these six constants, such as DENSITY_TV,
     * take the next one up.
     */
    public String getLink(MomentsMobileMedia element)
    {
        String link = "";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        if (context.getResources().getBoolean(R.bool.isTablet)) {
            if (metrics.heightPixels > 1080) {
                link = element.getXxxhdpi();
            } else if (metrics.heightPixels > 720) {
                link = element.getXxhdpi();
            } else if (metrics.heightPixels > 480) {
                link = element.getXhdpi();
            } else if (metrics.heightPixels > 320) {
                link = element.getHdpi();
            } else if (metrics.heightPixels > 240) {
                link = element.getMdpi();
            } else {
                link = element.getLdpi();
            }
        } else {

            switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                link = element.getLdpi();
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                link = element.getMdpi();
                break;
            case DisplayMetrics.DENSITY_HIGH:
                link = element.getHdpi();
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                link = element.getXhdpi();
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                link = element.getXxhdpi();
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                link = element.getXxxhdpi();
                break;

            default:
                link = metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH ? element.getXxxhdpi()
                    : metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH ? element.getXxhdpi()
                    : metrics.densityDpi > DisplayMetrics.DENSITY_HIGH ? element.getXhdpi()
                    : metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM ? element.getHdpi()
                    : metrics.densityDpi > DisplayMetrics.DENSITY_LOW ? element.getMdpi() : element.getLdpi();
                break;
            }
        }
        return link;
    }

    public interface LineUpListDelegate {
        public void favoritRemoved(int canceledIndex, int pagerIndex);

        public void favButtonClicked(View backView, View frontView, int index);
    }
}
