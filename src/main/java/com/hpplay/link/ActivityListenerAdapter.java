/*
 * Holds the activity as a HpplayLinkActivity.LinkTarget and adds no methods of its own.
 */
package com.hpplay.link;

class ActivityListenerAdapter
        implements HpplayLinkActivity.LinkTarget {

    final HpplayLinkActivity activity;

    ActivityListenerAdapter(HpplayLinkActivity linkActivity) {
        activity = linkActivity;
    }
}
