// Stand-in for the Umeng social SDK, written from this app's calls only (not the real SDK).
package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng social SDK: Sina Weibo content.
 */
public class SinaShareContent extends BaseShareContent {
}
