/*
 * Lays out an array of moments as a list whose rows repeat a five-row pattern over each group of
 * nine moments: a pair, one wide image, then three more pairs. getCount turns the array length
 * into a row count. getView inflates or reuses a row view and hands it to updateRowView, which
 * uses position % 5 to pick one of five line containers and position / 5 * 9 to find the group's
 * first array index. Each image is fetched asynchronously through TPImageService with a URL that
 * getLink picks from the moment's per-density variants, and a listener writes the bitmap into its
 * slot when loading completes. Each filled slot's overlay gets the array index as its tag, and the
 * slots scale and fade in, the second 100 ms after the first.
 */
package pt.fenvenor.fpf100anos.mobile.moments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import pt.fenvenor.fpf100anos.mobile.R;
import pt.fenvenor.tpframework.imageloader.TPImageService;

/**
 * Backed by the momentsMedia array rather than ArrayAdapter's own item list, which the constructor
 * leaves empty; the row count and row contents come from the overrides below.
 */
public class MomentsListAdapter extends ArrayAdapter<String>{

	/**
	 * Must be an Activity, because updateRowView casts it to reach the window manager; it also
	 * supplies the layout inflater and the resources that getLink reads.
	 */
	private Context context;
	/**
	 * Layout inflated for each new row; it has to hold all five line containers and every image,
	 * overlay and animation view that updateRowView looks up by id, since one layout carries every
	 * row pattern.
	 */
	private int rowResourceId;

	/**
	 * Source of every row, read here but not changed. A null array makes getCount throw, and an
	 * empty one gives zero rows.
	 */
	private MomentsMedia[] momentsMedia;

	public MomentsListAdapter(Context context, int rowResourceId, MomentsMedia[] momentsMedia) {

		// No item list goes to the superclass, so ArrayAdapter's own list stays empty and its
		// default count is replaced below.
		super(context, rowResourceId);

		this.rowResourceId = rowResourceId;
		this.context = context;
		this.momentsMedia = momentsMedia;

	}

	/**
	 * One view type per row, with a floor of 1 because a list needs at least one type even when
	 * there are zero rows; with 13 moments this returns 8.
	 */
	@Override
	public int getViewTypeCount() {
		if (getCount() >= 1)
			return getCount();
		else
			return 1;
	}

	/**
	 * Giving each position its own type means the list hands a recycled convertView back only to
	 * the position that built it, so the visibility changes updateRowView makes for one row
	 * pattern do not carry over to a row of another pattern.
	 */
	@Override
	public int getItemViewType(int position) {
		return position;
	}

	/**
	 * Example with 13 moments: 13 / 9 * 5 gives 5 rows for the full group; the remainder 4 adds 4
	 * / 2 = 2 plus 1 because it is above 2, for 8 rows, the last holding only moment 12. With 11
	 * moments the remainder 2 adds 1 and nothing more, for 6 rows.
	 */
	@Override
	public int getCount() {
		// every 9 moments fill 5 rows; leftovers take up to two per row, but the second row holds one
		return momentsMedia.length/9 * 5 + momentsMedia.length % 9 / 2 + (momentsMedia.length % 9 % 2 != 0 || momentsMedia.length % 9 > 2 ? 1 : 0);
	}

	/**
	 * The row position serves as the id; moments carry no id of their own here.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list offers one, otherwise inflates rowResourceId against the
	 * parent without attaching it, since the list attaches the returned view itself.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(rowResourceId, parent, false);
		}

		// Runs on every bind, including reuse, so the image loads and entry animations start again
		// each time the row is shown.
		updateRowView(rowView, position);

		return rowView;

	}

	/**
	 * Fills one row: pos % 5 picks the pattern and pos / 5 * 9 the index of the group's first
	 * moment, to which the pattern adds offset 0, 2, 3, 5 or 7. Example: position 7 is pattern 2
	 * in group 1, so its first moment is 9 + 3 = 12 and its second, if present, 13. The first slot
	 * is read without a bounds check; getCount counts a row only when its first moment exists.
	 */
	public void updateRowView(final View rowView, int position) {

		final int pos = position;
		// The width of this display, in pixels, sets the decode sizes: a quarter of the width
		// square for each paired slot, half by a quarter for the wide slot.
		Display display = ((Activity) context).getWindowManager().getDefaultDisplay();

		switch((pos % 5)) {
		case 0:

			int arrayPosition = pos/5 * 9;
			final MomentsMedia momentsMedia1 = momentsMedia[arrayPosition];

			// Only the line_1 container shows for this pattern; the image slots are then set to
			// resource 0, which empties them so pictures from an earlier bind don't stay visible
			// while the new loads run.
			rowView.findViewById(R.id.moments_row_line_1).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.moments_row_line_2).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_3).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_4).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_5).setVisibility(View.GONE);

			((ImageView)rowView.findViewById(R.id.moments_row_big_small_images_left)).setImageResource(0);
			((ImageView)rowView.findViewById(R.id.moments_row_big_small_images_right)).setImageResource(0);
			((ImageView)rowView.findViewById(R.id.moments_row_small_big_images_left)).setImageResource(0);
			((ImageView)rowView.findViewById(R.id.moments_row_small_big_images_right)).setImageResource(0);

			((ImageView)rowView.findViewById(R.id.moments_row_2_big_images_left)).setImageResource(0);
			((ImageView)rowView.findViewById(R.id.moments_row_2_big_images_right)).setImageResource(0);
			((ImageView)rowView.findViewById(R.id.moments_row_2_small_images_left)).setImageResource(0);
			((ImageView)rowView.findViewById(R.id.moments_row_2_small_images_right)).setImageResource(0);

			((ImageView)rowView.findViewById(R.id.minutes_row_image)).setImageResource(0);

			//load left big image
			ImageSize targetSize = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
			// loadImage is not tied to a view, so the listener places the bitmap itself, finding
			// the slot through the captured rowView when the callback runs.
			TPImageService.imageLoader.loadImage(getLink(momentsMedia1.getMedia()), targetSize, TPImageService.optionsListLoader, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				// Runs once the download and decode finish; the empty cancel and failure callbacks
				// leave the slot as it was reset above.
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					((ImageView)rowView.findViewById(R.id.moments_row_big_small_images_left)).setImageBitmap(loadedImage);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

			});

			// The moment's array index is stored as the overlay's tag, so a handler on the overlay
			// can map the view back into momentsMedia.
			rowView.findViewById(R.id.moments_row_big_small_images_left_overlay).setTag(arrayPosition);

			// Moves on to the row's second slot, which the last, partial group may not have.
			arrayPosition++;

			// Example with 10 moments: row 5 starts at index 9, index 10 fails this test, and only
			// the left slot is filled.
			if (arrayPosition < momentsMedia.length) {

				final MomentsMedia momentsMedia2 = momentsMedia[arrayPosition];
				// Made visible again here because the right slot's anim container is removed in
				// the else branch.
				rowView.findViewById(R.id.moments_row_big_small_images_right).setVisibility(View.VISIBLE);

				//load right small image
				ImageSize targetSize2 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
				TPImageService.imageLoader.loadImage(getLink(momentsMedia2.getMedia()), targetSize2, TPImageService.optionsListLoader, new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((ImageView)rowView.findViewById(R.id.moments_row_big_small_images_right)).setImageBitmap(loadedImage);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

				});


				rowView.findViewById(R.id.moments_row_big_small_images_right_overlay).setTag(arrayPosition);

				// Scale from zero about the centre plus a fade from transparent; the set is built
				// with true so both parts share its decelerate interpolator, and the 300 ms
				// duration applies to both.
				AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s = new AnimationSet(true);
				s.addAnimation(animation2);
				s.addAnimation(animation1);
				s.setDuration(300);
				s.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_big_small_images_left_anim).startAnimation(s);

				animation1 = new AlphaAnimation(0.0f, 1.0f);
				animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				s = new AnimationSet(true);
				s.addAnimation(animation2);
				s.addAnimation(animation1);
				s.setDuration(300);
				// The right slot starts 100 ms after the left, so the pair appears left then
				// right.
				s.setStartOffset(100);
				s.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_big_small_images_right_anim).startAnimation(s);

			} else {
				// With no second moment the right anim container is removed and only the left slot
				// animates.
				rowView.findViewById(R.id.moments_row_big_small_images_right_anim).setVisibility(View.GONE);
				AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s = new AnimationSet(true);
				s.addAnimation(animation2);
				s.addAnimation(animation1);
				s.setDuration(300);
				s.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_big_small_images_left_anim).startAnimation(s);
			}

			break;
		case 1:

			// Pattern 1 shows the group's third moment (offset 2) alone; getCount adds this row
			// only once the group's remainder is above 2, so the index exists.
			int arrayPosition2 = (pos/5 * 9) + 2;
			final MomentsMedia momentsMedia3 = momentsMedia[arrayPosition2];

			rowView.findViewById(R.id.moments_row_line_1).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_2).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_3).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_4).setVisibility(View.GONE);
			// line_5 is the container for the single wide image.
			rowView.findViewById(R.id.moments_row_line_5).setVisibility(View.VISIBLE);

			//load single big image
			ImageSize targetSize3 = new ImageSize(display.getWidth()/2, display.getWidth()/4); // result Bitmap will be fit to this size
			// The target here is half the width by a quarter, unlike the quarter-width squares of
			// the paired slots.
			TPImageService.imageLoader.loadImage(getLink(momentsMedia3.getMedia()), targetSize3, TPImageService.optionsListLoader, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					((ImageView)rowView.findViewById(R.id.minutes_row_image)).setImageBitmap(loadedImage);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

			});

			// The index goes on the wide slot's overlay, the same way as the paired slots.
			rowView.findViewById(R.id.minutes_row_image_overlay).setTag(arrayPosition2);

			AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
			ScaleAnimation animation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			AnimationSet s = new AnimationSet(true);
			s.addAnimation(animation2);
			s.addAnimation(animation1);
			s.setDuration(300);
			s.setInterpolator(new DecelerateInterpolator());
			// The whole row animates here rather than a child container, with no offset since it
			// holds one image.
			rowView.startAnimation(s);

			break;
		case 2:

			// Pattern 2 pairs offsets 3 and 4 in the line_2 container's row_2_small slots.
			int arrayPosition4 = (pos/5 * 9) + 3;
			final MomentsMedia momentsMedia4 = momentsMedia[arrayPosition4];

			rowView.findViewById(R.id.moments_row_line_1).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_2).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.moments_row_line_3).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_4).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_5).setVisibility(View.GONE);

			//load left small image
			ImageSize targetSize4 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
			TPImageService.imageLoader.loadImage(getLink(momentsMedia4.getMedia()), targetSize4, TPImageService.optionsListLoader, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					((ImageView)rowView.findViewById(R.id.moments_row_2_small_images_left)).setImageBitmap(loadedImage);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

			});

			rowView.findViewById(R.id.moments_row_2_small_images_left_overlay).setTag(arrayPosition4);

			arrayPosition4++;

			// Example with 13 moments: position 7 starts at 12, index 13 fails this test, and the
			// row keeps only its left slot.
			if (arrayPosition4 < momentsMedia.length) {

				final MomentsMedia momentsMedia5 = momentsMedia[arrayPosition4];
				rowView.findViewById(R.id.moments_row_2_small_images_right).setVisibility(View.VISIBLE);

				//load right small image
				ImageSize targetSize5 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
				TPImageService.imageLoader.loadImage(getLink(momentsMedia5.getMedia()), targetSize5, TPImageService.optionsListLoader, new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((ImageView)rowView.findViewById(R.id.moments_row_2_small_images_right)).setImageBitmap(loadedImage);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

				});

				rowView.findViewById(R.id.moments_row_2_small_images_right_overlay).setTag(arrayPosition4);

				AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation4 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s2 = new AnimationSet(true);
				s2.addAnimation(animation4);
				s2.addAnimation(animation3);
				s2.setDuration(300);
				s2.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_2_small_images_left_anim).startAnimation(s2);

				animation3 = new AlphaAnimation(0.0f, 1.0f);
				animation4 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				s2 = new AnimationSet(true);
				s2.addAnimation(animation4);
				s2.addAnimation(animation3);
				s2.setDuration(300);
				// Same 100 ms stagger between left and right as in pattern 0.
				s2.setStartOffset(100);
				s2.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_2_small_images_right_anim).startAnimation(s2);

			} else {
				rowView.findViewById(R.id.moments_row_2_small_images_right_anim).setVisibility(View.GONE);
				AlphaAnimation animation3 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation4 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s2 = new AnimationSet(true);
				s2.addAnimation(animation4);
				s2.addAnimation(animation3);
				s2.setDuration(300);
				s2.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_2_small_images_left_anim).startAnimation(s2);
			}
			break;
		case 3:

			// Pattern 3 pairs offsets 5 and 6 in the line_3 container's row_2_big slots, each
			// decoded to a quarter-width square.
			int arrayPosition6 = (pos/5 * 9) + 5;
			final MomentsMedia momentsMedia6 = momentsMedia[arrayPosition6];

			rowView.findViewById(R.id.moments_row_line_1).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_2).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_3).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.moments_row_line_4).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_5).setVisibility(View.GONE);

			//load left big image
			ImageSize targetSize6 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
			TPImageService.imageLoader.loadImage(getLink(momentsMedia6.getMedia()), targetSize6, TPImageService.optionsListLoader, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					((ImageView)rowView.findViewById(R.id.moments_row_2_big_images_left)).setImageBitmap(loadedImage);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

			});

			rowView.findViewById(R.id.moments_row_2_big_images_left_overlay).setTag(arrayPosition6);

			arrayPosition6++;

			// Example with 15 moments: position 8 starts at 14, index 15 fails this test, and only
			// the left slot is shown.
			if (arrayPosition6 < momentsMedia.length) {

				final MomentsMedia momentsMedia7 = momentsMedia[arrayPosition6];
				rowView.findViewById(R.id.moments_row_2_big_images_right).setVisibility(View.VISIBLE);

				//load right big image
				ImageSize targetSize7 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
				TPImageService.imageLoader.loadImage(getLink(momentsMedia7.getMedia()), targetSize7, TPImageService.optionsListLoader, new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((ImageView)rowView.findViewById(R.id.moments_row_2_big_images_right)).setImageBitmap(loadedImage);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

				});

				rowView.findViewById(R.id.moments_row_2_big_images_right_overlay).setTag(arrayPosition6);

				AlphaAnimation animation5 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation6 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s3 = new AnimationSet(true);
				s3.addAnimation(animation6);
				s3.addAnimation(animation5);
				s3.setDuration(300);
				s3.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_2_big_images_left_anim).startAnimation(s3);

				animation5 = new AlphaAnimation(0.0f, 1.0f);
				animation6 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				s3 = new AnimationSet(true);
				s3.addAnimation(animation6);
				s3.addAnimation(animation5);
				s3.setDuration(300);
				s3.setStartOffset(100);
				s3.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_2_big_images_right_anim).startAnimation(s3);
			} else {
				rowView.findViewById(R.id.moments_row_2_big_images_right_anim).setVisibility(View.GONE);
				AlphaAnimation animation5 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation6 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s3 = new AnimationSet(true);
				s3.addAnimation(animation6);
				s3.addAnimation(animation5);
				s3.setDuration(300);
				s3.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_2_big_images_left_anim).startAnimation(s3);
			}

			break;
		case 4:

			// Pattern 4 closes the group with offsets 7 and 8 in line_4's small_big slots; the
			// next position starts the following group nine indexes on, so position 4 uses 7 and 8
			// and position 5 starts at 9.
			int arrayPosition8 = (pos/5 * 9) + 7;
			final MomentsMedia momentsMedia8 = momentsMedia[arrayPosition8];

			rowView.findViewById(R.id.moments_row_line_1).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_2).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_3).setVisibility(View.GONE);
			rowView.findViewById(R.id.moments_row_line_4).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.moments_row_line_5).setVisibility(View.GONE);

			//load left small image
			ImageSize targetSize8 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
			TPImageService.imageLoader.loadImage(getLink(momentsMedia8.getMedia()), targetSize8, TPImageService.optionsListLoader, new ImageLoadingListener(){

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					((ImageView)rowView.findViewById(R.id.moments_row_small_big_images_left)).setImageBitmap(loadedImage);

				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

			});

			rowView.findViewById(R.id.moments_row_small_big_images_left_overlay).setTag(arrayPosition8);

			arrayPosition8++;

			// Example with 17 moments: position 9 starts at 16, index 17 fails this test, and the
			// group ends on a single left slot.
			if (arrayPosition8 < momentsMedia.length) {

				final MomentsMedia momentsMedia9 = momentsMedia[arrayPosition8];
				rowView.findViewById(R.id.moments_row_small_big_images_right).setVisibility(View.VISIBLE);

				//load right big image
				ImageSize targetSize9 = new ImageSize(display.getWidth()/4, display.getWidth()/4); // result Bitmap will be fit to this size
				TPImageService.imageLoader.loadImage(getLink(momentsMedia9.getMedia()), targetSize9, TPImageService.optionsListLoader, new ImageLoadingListener(){

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						((ImageView)rowView.findViewById(R.id.moments_row_small_big_images_right)).setImageBitmap(loadedImage);

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

				});

				rowView.findViewById(R.id.moments_row_small_big_images_right_overlay).setTag(arrayPosition8);

				AlphaAnimation animation7 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation8 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s4 = new AnimationSet(true);
				s4.addAnimation(animation8);
				s4.addAnimation(animation7);
				s4.setDuration(300);
				s4.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_small_big_images_left_anim).startAnimation(s4);

				animation7 = new AlphaAnimation(0.0f, 1.0f);
				animation8 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				s4 = new AnimationSet(true);
				s4.addAnimation(animation8);
				s4.addAnimation(animation7);
				s4.setDuration(300);
				s4.setStartOffset(100);
				s4.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_small_big_images_right_anim).startAnimation(s4);
			} else {
				rowView.findViewById(R.id.moments_row_small_big_images_right_anim).setVisibility(View.GONE);
				AlphaAnimation animation7 = new AlphaAnimation(0.0f, 1.0f);
				ScaleAnimation animation8 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				AnimationSet s4 = new AnimationSet(true);
				s4.addAnimation(animation8);
				s4.addAnimation(animation7);
				s4.setDuration(300);
				s4.setInterpolator(new DecelerateInterpolator());
				rowView.findViewById(R.id.moments_row_small_big_images_left_anim).startAnimation(s4);
			}
			break;
		// pos % 5 is 0 to 4 for any non-negative position, so this branch does nothing for rows
		// the list asks for.
		default:
			break;
		}
	}

	/**
	 * Picks the URL variant for this device. Devices flagged by the isTablet boolean resource
	 * choose by screen height in pixels, which follows the current orientation; other devices
	 * choose by density bucket.
	 */
	public String getLink(MomentsMobileMedia momentsMobileMedia) {
		String link = "";
	    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		if (context.getResources().getBoolean(R.bool.isTablet)) {
			// Thresholds are strict: a height of 1080 or of 800 both get xxhdpi, 481 gets xhdpi,
			// and 240 or less gets ldpi.
			if (metrics.heightPixels > 1080)
				link = momentsMobileMedia.getXxxhdpi();
			else if (metrics.heightPixels > 720)
				link = momentsMobileMedia.getXxhdpi();
			else if (metrics.heightPixels > 480)
				link = momentsMobileMedia.getXhdpi();
			else if (metrics.heightPixels > 320)
				link = momentsMobileMedia.getHdpi();
			else if (metrics.heightPixels > 240)
				link = momentsMobileMedia.getMdpi();
			else
				link = momentsMobileMedia.getLdpi();
		} else {
		    // The six named density buckets match exactly. Any other densityDpi value takes the
		    // next bucket up.
		    switch(metrics.densityDpi){
	            case DisplayMetrics.DENSITY_LOW:
	            	link = momentsMobileMedia.getLdpi();
	                break;
	            case DisplayMetrics.DENSITY_MEDIUM:
	            	link = momentsMobileMedia.getMdpi();
	                break;
	            case DisplayMetrics.DENSITY_HIGH:
	            	link = momentsMobileMedia.getHdpi();
	                break;
	            case DisplayMetrics.DENSITY_XHIGH:
	            	link = momentsMobileMedia.getXhdpi();
	                break;
	            case DisplayMetrics.DENSITY_XXHIGH:
	            	link = momentsMobileMedia.getXxhdpi();
	                break;
	            case DisplayMetrics.DENSITY_XXXHIGH:
	            	link = momentsMobileMedia.getXxxhdpi();
	                break;
	            default:
	                // Example: 213 dpi is not above HIGH (240) but is above MEDIUM (160), so it
	                // gets hdpi; 400 dpi is above XHIGH (320) and gets xxhdpi; any value above
	                // XXHIGH (480) other than 640 gets xxxhdpi.
	                link = metrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH ? momentsMobileMedia.getXxxhdpi()
	                	: metrics.densityDpi > DisplayMetrics.DENSITY_XHIGH ? momentsMobileMedia.getXxhdpi()
	                	: metrics.densityDpi > DisplayMetrics.DENSITY_HIGH ? momentsMobileMedia.getXhdpi()
	                	: metrics.densityDpi > DisplayMetrics.DENSITY_MEDIUM ? momentsMobileMedia.getHdpi()
	                	: metrics.densityDpi > DisplayMetrics.DENSITY_LOW ? momentsMobileMedia.getMdpi() : momentsMobileMedia.getLdpi();
	                break;
		    }
		}
		// The returned string goes straight to loadImage as the image URI.
		return link;
	}
}
