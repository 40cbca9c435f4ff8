// Stands in for MagicIndicator's net.lucode.hackware.magicindicator.abs.IPagerNavigator (not served): the view a
// MagicIndicator shows, fed with the pager's page events.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** Called once the navigator has been put into the indicator. */
    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
