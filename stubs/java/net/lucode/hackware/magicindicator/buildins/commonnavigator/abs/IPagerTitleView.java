/*
 * Stands in for MagicIndicator's IPagerTitleView (net.lucode.hackware.magicindicator): a working
 * replacement written from the app's calls. A tab title of a CommonNavigator (implemented by Views).
 * onEnter / onLeave tell how far the pager has moved onto or off this title (0..1) and in which
 * direction; onSelected / onDeselected follow the selected page.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
