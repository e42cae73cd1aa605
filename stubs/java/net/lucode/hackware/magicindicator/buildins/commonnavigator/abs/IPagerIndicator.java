/*
 * Stands in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator): a working
 * replacement written from the app's calls. The mark under (behind) the titles of a
 * CommonNavigator (implemented by Views): it gets the titles' bounds and the pager's events.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The titles' bounds in the navigator's content, in page order. */
    void onPositionDataProvide(List<Rect> titleBounds);
}
