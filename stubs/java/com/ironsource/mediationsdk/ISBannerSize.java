// Stand-in for the ironSource SDK 7.x (com.ironsource.mediationsdk): a banner size (only the standard one).
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
