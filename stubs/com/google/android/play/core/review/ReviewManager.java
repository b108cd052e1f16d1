// Stand-in for Play's in-app review (the Play Store on a phone): the review card that the flow
// launches is written to the log under tag "Review".
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo(context.getPackageName()));
    }

    /**
     * This always shows the card, whereas Play may show nothing because of its quota.
     */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("Review", "review card shown for " + reviewInfo.packageName + " over " + activity.getClass().getSimpleName());
        return Tasks.forResult(null);
    }
}
