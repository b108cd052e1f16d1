// Stand-in for Play's in-app review (the Play Store on a phone): makes the review manager.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager(context);
    }
}
