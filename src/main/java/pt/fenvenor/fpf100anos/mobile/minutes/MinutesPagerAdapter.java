/*
 * Tablet carousel adapter. Every page is a fresh inflation of the row layout, filled from the
 * Minutes array it was given, with a click that opens MinutesVideoActivity for that entry.
 * instantiateItem adds the page to the container and returns the view itself as its key, which
 * isViewFromObject matches by identity and destroyItem removes. Image links come from getLink,
 * which picks one of the placeholder's size variants by screen height on tablets and by density
 * bucket otherwise.
 */
package pt.fenvenor.fpf100anos.mobile.minutes;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.fpf100anos.mobile.moments.MomentsMobileMedia;
import pt.fenvenor.tpframework.imageloader.TPImageService;

class MinutesPagerAdapter extends PagerAdapter
{
    private Context context;
    
    private ImageView minutesImage;

    private TextView minutesTitle;

    private TextView minutesDate;

    /**
     * Must be non-null, because getCount reads its length.
     */
    private Minutes[] minutes;
    
    private int rowResourceId;

    public MinutesPagerAdapter(Context context, int rowResourceId, Minutes[] minutes)
    {
        super();
        
        this.rowResourceId = rowResourceId;
        this.context = context;
        this.minutes = minutes;
    }

    public int getCount()
    {
        return minutes.length;
    }

    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    public Object instantiateItem(ViewGroup container, int position)
    {
        final LayoutInflater inflater = (LayoutInflater)context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Pages are never recycled, and each call inflates a new view.
        View rowView = inflater.inflate(rowResourceId, container, false);
        updateRowView(rowView, position);
        
        // The position is copied into a final local so the click listener can capture it.
        final int actualPosition = position;
        
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, MinutesVideoActivity.class);
                // An entry without its media object opens the video screen with a null url.
                intent.putExtra("url", minutes[actualPosition].getImage() == null ? null : minutes[actualPosition].getImage().getVideoUrl());
                intent.putExtra("title", minutes[actualPosition].getTitle());
                context.startActivity(intent);
            }
        });
        
        container.addView(rowView);
        // The view doubles as the page key, which is why isViewFromObject compares by identity.
        return rowView;
    }

    @Override
    public float getPageWidth(int position)
    {
        // Each page fills the pager's full width.
        return 1f;
    }

    public void updateRowView(final View rowView, final int atIndex)
    {
        // atIndex must be within the array, because ViewPager only asks for positions below
        // getCount.
        final Minutes minute = minutes[atIndex];

        minutesImage = (ImageView) rowView.findViewById(R.id.minutes_row_image);

        minutesTitle = (TextView) rowView.findViewById(R.id.minutes_title);
        minutesDate = (TextView) rowView.findViewById(R.id.minutes_date);

        // With no media object, null is passed as the link, so the page shows no image.
        TPImageService.imageLoader.displayImage(minute.getImage() == null ? null : getLink(minute.getImage().getVideoPlaceholder()), minutesImage,
            TPImageService.optionsListLoader, null);

        // The title must be non-null. It is upper-cased with the device's default locale.
        minutesTitle.setText(minute.getTitle().toUpperCase());

        // A null or empty date hides the date view. Otherwise it is shown with the raw date
        // string.
        if (TextUtils.isEmpty(minute.getDate())) {
            minutesDate.setVisibility(View.GONE);
        } else {
            minutesDate.setVisibility(View.VISIBLE);
            minutesDate.setText(minute.getDate());
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // The cast requires the row layout's root to be a RelativeLayout, or destroying a page
        // throws.
        container.removeView((RelativeLayout) object);
    }

    /**
     * On a tablet an 800 px tall screen is above 720 but not 1080, so it gets xxhdpi. On a phone
     * an exact bucket maps straight across. Other densities take the first bucket above them:
     * DENSITY_TV at 213 dpi is above DENSITY_MEDIUM (160) but not DENSITY_HIGH (240), so it gets
     * hdpi.
     */
    public String getLink(MomentsMobileMedia element)
    {
        String link = "";
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        // Tablets ignore density and compare heightPixels, which depends on the current
        // orientation.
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
                // Tests run from the highest bucket down, so any density above XXHIGH that is not
                // exactly XXXHIGH still gets xxxhdpi.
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
}
