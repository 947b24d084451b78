// Stand-in for the ads SDK's inner-page options.
package com.quavivik.ads.module.innerpage;

public class InnerPageOptions {
}
