// Stand-in for Play's in-app review (the Play Store on a phone): the app that a flow reviews.
package com.google.android.play.core.review;

public class ReviewInfo {
    final String packageName;

    ReviewInfo(String packageName) {
        this.packageName = packageName;
    }
}
