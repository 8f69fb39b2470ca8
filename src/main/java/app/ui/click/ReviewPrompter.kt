/*
 * Counts app visits in preferences and asks Play for the in-app review once the count reaches its
 * threshold.
 */
package app.ui.click

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import prefs.AppPreferences

/**
 * Asks for a Play review once the app has come to the front [LAUNCHES_BEFORE_REVIEW] times; the
 * count is kept in review_count.
 */
object ReviewPrompter {
    const val LAUNCHES_BEFORE_REVIEW = 10

    fun requestReviewIfEligible(activity: Activity) {
        val preferences = AppPreferences.get(activity)
        val count = preferences.getInt("review_count", 0) + 1
        preferences.edit().putInt("review_count", count).apply()
        // Only the exact match fires: with 9 stored, this call saves 10 and asks; later calls save
        // 11, 12 and so on and return here.
        if (count != LAUNCHES_BEFORE_REVIEW) return
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnSuccessListener(activity) { manager.launchReviewFlow(activity, it) }
    }
}
