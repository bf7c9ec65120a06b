/*
 * Pager adapter for two preview images read from the extracted theme folder in the theme cache,
 * shown through the shared ImageLoader that MainActivity initialises. Each page is a freshly
 * inflated layout added to the container and returned as its own key, so isViewFromObject is plain
 * equality.
 */
package jp.obtenor.app.ccpltheme.theme1838;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ThemePagerAdapter extends PagerAdapter {

    private static final String TAG = ThemePagerAdapter.class.getSimpleName();

    /**
     * Static and fetched once; every later adapter reuses the same singleton reference.
     */
    static ImageLoader imageLoader = null;

    SharedPreferences prefs;

    private LayoutInflater inflater = null;


    public ThemePagerAdapter(Context context) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
        }

        this.prefs = context.getSharedPreferences("jp.obtenor.app.ccpltheme.theme1838.prefs",
                                          Context.MODE_MULTI_PROCESS);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent, so the page is attached only by the addView call below.
        LinearLayout page = (LinearLayout) this.inflater.inflate(R.layout.page_theme_image,
                                                                         null);
        ImageView imgView = (ImageView) page.findViewById(R.id.img);

        String baseUrl = "file://" + StorageHelper.getThemeCacheDir() + "/1838/previews/theme/";
        // Position 0 shows preview0.jpg and every other position shows preview1.jpg; with a count
        // of 2, that other position is 1.
        if (position == 0) {
            try {
                imageLoader.displayImage(baseUrl + "preview0.jpg", imgView);
            } catch (Exception e) {
                // Display errors are only passed to Logger, so they appear only when logging is
                // enabled.
                Logger.debug(TAG, e.getMessage());
            }
        } else {
            try {
                imageLoader.displayImage(baseUrl + "preview1.jpg", imgView);
            } catch (Exception e) {
                Logger.debug(TAG, e.getMessage());
            }
        }

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned, which is the page itself.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }
}
