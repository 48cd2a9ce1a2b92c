package com.lanrilia.english_a.adapter;

/**
 * The recommended tutorials under the player in the root VideoActivity: the same grid of
 * materials as ReviewAdapter, used without a header. Its OnItemClickListener is ReviewAdapter's.
 */
public class VideoReviewAdapter extends ReviewAdapter {
}
